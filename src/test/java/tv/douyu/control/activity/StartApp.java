/*
 * Brings up the app's launcher flow and prints each screen it reaches. start runs the chat server
 * and the shared community server, then follows the launch intent for up to 8 screens: it builds
 * each activity, prints its texts, signs in where a form is offered, and waits for the next
 * started activity. find, roots and collect look in both the activity window and the views of its
 * dialog fragments, so login dialogs are found and printed too.
 */
package tv.douyu.control.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evmeto.yuba.server.CommunityServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.douyu.server.chat.ChatServer;
import tv.douyu.singleton.AccountManager;

/**
 * The start command (README "Start"): with the stand-in servers up, runs the Application named in
 * the manifest and its launcher activity, then prints each screen it reaches and what it shows. On
 * a screen that offers it, it signs in with the seeded account viewer / 123456. Not a test (its name
 * keeps it out of `mvn test`); run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The application Robolectric created for this run from the manifest.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        System.setProperty("douyu.chat.address", "127.0.0.1:" + ChatServer.start());
        CommunityServer.shared();
        System.out.println("stand-in servers: API " + System.getProperty("douyu.api.base") + ", chat "
                + System.getProperty("douyu.chat.address") + ", community " + System.getProperty("yuba.host")
                + ", messaging " + System.getProperty("message.server"));
        // A class whose simple name starts with Test is taken as the test form of the real
        // Application, so its superclass is reported instead.
        Class<?> appType = app.getClass().getSimpleName().startsWith("Test") ? app.getClass().getSuperclass() : app.getClass();
        System.out.println("Application: " + appType.getName() + (appType != app.getClass() ? " (as " + app.getClass().getSimpleName() + ", its form in tests)" : ""));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 8 screens, so a screen cycle cannot loop forever; a null intent ends the walk.
        for (int i = 0; i < 8 && intent != null; i++) {
            // An implicit intent names no class to build, so the walk stops there.
            if (intent.getComponent() == null) {
                System.out.println("  asks the system for " + intent.getAction());
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup brings the activity through create, start and resume to visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("screen " + type.getSimpleName() + ": " + texts(activity));
            act(activity);
            intent = next(activity);
        }
    }

    /** Runs the screen's clock on (the splash waits 3 s) until it starts another screen or 10 s pass. */
    private Intent next(Activity activity) throws InterruptedException {
        Intent next = null;
        // 200 rounds of 50 ms give up to 10 s of looper time, plus a short real sleep so
        // background requests can answer.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        // When nothing starts, it reports whether the screen closes, what it shows and the sign-in
        // state before the walk ends.
        if (next == null) {
            AccountManager accounts = AccountManager.getInstance();
            System.out.println("  " + (activity.isFinishing() ? "closes" : "stays") + "; shows " + texts(activity) + "; "
                    + (accounts.isLoggedIn() ? "signed in as " + accounts.getNickname() : "not signed in"));
        }
        return next;
    }

    /** Signs in where the screen offers it: the account button, then the name and password form. */
    private void act(Activity activity) {
        if (find(activity, "login_douyu") != null) {
            System.out.println("  taps the account login");
            find(activity, "login_douyu").performClick();
            // Advances a second so the form that the tap opens is shown before it is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View submit = find(activity, "login_douyu_submit"), name = find(activity, "login_douyu_nickname");
        // The form is filled only when both the submit button and the name field are visible.
        if (submit != null && name != null) {
            ((EditText) name).setText("viewer");
            ((EditText) find(activity, "login_douyu_password")).setText("123456");
            System.out.println("  signs in as viewer / 123456");
            submit.performClick();
        } else if (find(activity, "login_submit") != null) {
            System.out.println("  taps the account login");
            find(activity, "login_submit").performClick();
        }
    }

    private View find(Activity activity, String id) {
        // Ids are resolved by resource name at run time, so the layouts' ids need no compile-time
        // reference here.
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        for (View root : roots(activity)) {
            View view = root.findViewById(res);
            // isShown requires the view and all its ancestors to be visible, so hidden forms are
            // skipped.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The activity's window and the views of the dialogs it shows. */
    private List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // A fragment view that is attached but sits outside the activity's window belongs
                // to a dialog, so it is added as a separate root.
                if (fragment.getView() != null && fragment.getView().getParent() != null
                        && fragment.getView().getRootView() != activity.getWindow().getDecorView()) {
                    roots.add(fragment.getView());
                }
            }
        }
        return roots;
    }

    private String texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, texts);
        }
        return texts.toString();
    }

    private static void collect(View view, List<String> texts) {
        // Hidden subtrees are skipped entirely.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
