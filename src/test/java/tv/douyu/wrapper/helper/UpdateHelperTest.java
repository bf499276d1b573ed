/*
 * Runs UpdateHelper.checkUpdate in a Robolectric activity against the server set up by
 * ApiServerTestBase, and inspects the AlertDialog it shows. check builds an activity with AppTheme
 * and overrides the three callbacks; only onDialogDismissed does anything, recording whether the
 * update was forced. It then idles the main looper in 10 ms steps, up to 500 times, until a dialog
 * appears. A forced update is brought about by setting ApiRequests.updateCode to 0 for one check
 * and then restoring it.
 */
package tv.douyu.wrapper.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.douyu.R;
import tv.douyu.api.ApiRequests;
import tv.douyu.server.ApiServerTestBase;
import tv.douyu.singleton.DouyuTv;

/**
 * The update check against the API stand-in: a newer version is offered, and a forced one keeps its
 * dialog without a cancel button and ends the app when dismissed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DouyuTv.class)
public class UpdateHelperTest extends ApiServerTestBase {

    private static AlertDialog check(final Boolean[] exit) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        new UpdateHelper(activity) {
            @Override
            protected void onAlreadyLatest() {
            }

            @Override
            protected void onCheckFailed() {
            }

            @Override
            protected void onDialogDismissed(boolean isForceUpdate) {
                // exit[0] stays null until the dialog is dismissed, so the asserts after dismiss
                // also prove that the callback ran.
                exit[0] = isForceUpdate;
            }
        }.checkUpdate();
        // ShadowDialog.getLatestDialog gives the last dialog shown. The loop stops as soon as one
        // exists, or after about five seconds.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedAndForcedUpdateCannotBeSkipped() throws Exception {
        Boolean[] exit = new Boolean[1];
        AlertDialog dialog = check(exit);

        assertEquals("1.1.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("12.5mb", ((TextView) dialog.findViewById(R.id.update_size)).getText().toString());
        // For an update that is not forced, the cancel button is visible.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing a dialog that is not forced reports false to onDialogDismissed.
        assertEquals(false, exit[0]);

        // Below the server's minimum code the update is forced.
        int code = ApiRequests.updateCode;
        ApiRequests.updateCode = 0;
        // Reset drops the first dialog; otherwise check would find it at once and return it
        // instead of waiting for the new one.
        ShadowDialog.reset();
        dialog = check(exit);
        // updateCode is restored right after the check and before the asserts, so a failing assert
        // cannot leave it at 0 for later tests.
        ApiRequests.updateCode = code;
        // A forced update hides the cancel button (INVISIBLE), so the dialog cannot be skipped
        // that way.
        assertEquals(View.INVISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit[0]);
    }
}
