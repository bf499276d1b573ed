/*
 * Robolectric tests exercise Injection and ActivityFramework using hand-written injector classes
 * named after their targets with a $$Injector suffix. The first test injects an anonymous subclass
 * of Target, so the injector has to be found for the superclass. It checks that views are
 * assigned, that listeners call the target's methods, and that layout gives 0. The second test
 * builds a Screen activity and checks the order in which injection and the lifecycle hooks run,
 * including a refresh that comes only after a later resume.
 */
package com.quamedor.easyapp.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quamedor.easyapp.base.activity.ActivityFramework;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InjectionTest {
    public static class Target {
        /**
         * Assigned by the injector, then compared by identity with the button placed in the
         * layout.
         */
        Button button1;
        final List<String> calls = new ArrayList<>();

        void button1() {
            calls.add("click");
        }

        void checkbox(boolean checked) {
            calls.add("checked " + checked);
        }
    }

    /** Written the way the generated injectors are: every view is found by its name. */
    public static class Target$$Injector<T extends Target> implements IInject<T> {
        /**
         * Finds each view by resource name in the android package, so button1 and checkbox resolve
         * to android.R.id.button1 and android.R.id.checkbox, the ids the test gives its views.
         */
        @Override
        public void inject(final T target, View source) {
            Resources res = source.getResources();
            target.button1 = (Button) source.findViewById(res.getIdentifier("button1", "id", "android"));
            target.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    target.button1();
                }
            });
            ((CheckBox) source.findViewById(res.getIdentifier("checkbox", "id", "android"))).setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean checked) {
                            target.checkbox(checked);
                        }
                    });
        }
    }

    @Test
    public void wiresViewsAndListenersByNameThroughTheSuperclassInjector() {
        LinearLayout source = new LinearLayout(RuntimeEnvironment.getApplication());
        Button button = new Button(source.getContext());
        CheckBox checkBox = new CheckBox(source.getContext());
        button.setId(android.R.id.button1);
        checkBox.setId(android.R.id.checkbox);
        source.addView(button);
        source.addView(checkBox);
        // The empty body makes an anonymous subclass whose own class has no injector, so Injection
        // has to use Target$$Injector.
        Target target = new Target() { };

        Injection.inject(target, source);
        button.performClick();
        // setChecked(true) fires the change listener, which records checked true after the click.
        checkBox.setChecked(true);

        assertSame(button, target.button1);
        assertEquals("[click, checked true]", target.calls.toString());
        // No layout injector exists for Target, and layout is expected to return 0.
        assertEquals(0, Injection.layout(target, source.getContext()));
    }

    public static class Screen extends ActivityFramework {
        final List<String> calls = new ArrayList<>();

        @Override
        public void argument(Intent arguments) {
            calls.add("argument " + arguments.getStringExtra("room"));
        }

        @Override
        public void config() {
            calls.add("config");
            // With a refresh time of 0 set here, onRefresh is expected on the resume that follows
            // a pause.
            setRefreshTime(0);
        }

        @Override
        public void launch() {
            calls.add("launch");
        }

        @Override
        public void onRefresh() {
            calls.add("refresh");
        }
    }

    public static class Screen$$Injector<T extends Screen> implements IInject<T> {
        @Override
        public void inject(T target, View source) {
            target.calls.add("inject");
        }
    }

    @Test
    public void activityInjectsThenRunsItsHooksAndRefreshesOnLaterResumes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen.class).putExtra("room", "58428");
        // setup runs create, start and resume, which yields inject, argument with the room extra,
        // config and launch in that order; the first resume adds no refresh.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, intent).setup();

        // Only this second resume adds refresh to the list.
        controller.pause().resume();

        assertEquals("[inject, argument 58428, config, launch, refresh]", controller.get().calls.toString());
    }
}
