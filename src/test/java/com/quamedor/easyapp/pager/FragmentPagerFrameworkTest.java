/*
 * A Robolectric test builds a Pages activity that acts as its own IFragmentParser, so
 * FragmentPagerFramework asks it for the count, fragments, tags, titles and width scales. The
 * activity sends data to the fragment tagged page1 through sendDataToFragment. The Page answers
 * with sendDataToActivity, and the answer must arrive in onReceiveDataFromFragment with that tag.
 * Changing a title and calling refreshAll must then update the matching tab.
 */
package com.quamedor.easyapp.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.quamedor.easyapp.R;
import com.quamedor.easyapp.base.activity.ActivityFramework;
import com.quamedor.easyapp.base.fragment.FragmentFramework;
import com.quamedor.easyapp.injection.ILayoutInject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentPagerFrameworkTest {
    public static class Page extends FragmentFramework {
        final List<String> received = new ArrayList<>();

        @Override
        public void argument(Bundle arguments) {
        }

        @Override
        public void config() {
        }

        @Override
        public void launch() {
        }

        @Override
        public void onReceiveDataFromActivity(String action, Object data) {
            received.add(action + "=" + data);
            // Answers every message with ack and the same data, so the round trip can be checked
            // on the activity side.
            sendDataToActivity("ack", data);
        }
    }

    public static class Pages extends ActivityFramework implements IFragmentParser {
        final List<String> received = new ArrayList<>();
        final String[] titles = {"chat", "info"};
        FragmentPagerFramework pager;

        @Override
        public void argument(Intent arguments) {
        }

        @Override
        public void config() {
            // The parser is set before attachAdapter, and the test later uses the pager field to
            // call refreshAll.
            pager = new FragmentPagerFramework(this);
            pager.setFragmentParser(this);
            pager.attachAdapter();
        }

        @Override
        public void launch() {
        }

        @Override
        public int getFragmentCount() {
            return 2;
        }

        @Override
        public Fragment createFragment(int position) {
            return new Page();
        }

        @Override
        public String getFragmentTag(int position) {
            // The tags page0 and page1 are the names used by sendDataToFragment and
            // findFragmentByTag.
            return "page" + position;
        }

        @Override
        public String getFragmentTitle(int position) {
            return titles[position];
        }

        @Override
        public float getFragmentWidthScale(int position) {
            return 1;
        }

        @Override
        public void onReceiveDataFromFragment(String fragmentTag, String action, Object data) {
            received.add(fragmentTag + ":" + action + "=" + data);
        }
    }

    public static class Pages$$LayoutInjector<T extends Pages> implements ILayoutInject<T> {
        @Override
        public int layout(T target, Context context) {
            // Looks the layout up by name in the app's package; getIdentifier gives 0 if no
            // framework_pager layout exists.
            return context.getResources().getIdentifier("framework_pager", "layout", context.getPackageName());
        }
    }

    @Test
    public void pagesAreAddedUnderTheirTagsAndExchangeDataWithTheActivity() {
        Pages activity = Robolectric.buildActivity(Pages.class).setup().get();
        // Idling the main looper lets pending fragment work finish so that page1 exists before
        // data is sent.
        shadowOf(Looper.getMainLooper()).idle();

        activity.sendDataToFragment("page1", "online", 42);
        // getFragmentTitle reads the titles array, so the tab should show this changed value after
        // refreshAll.
        activity.titles[1] = "info（42）";
        activity.pager.refreshAll();

        Page page = (Page) activity.getSupportFragmentManager().findFragmentByTag("page1");
        assertEquals("[online=42]", page.received.toString());
        // The ack carries the fragment's tag, page1, with the same data, 42.
        assertEquals("[page1:ack=42]", activity.received.toString());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.pager_tabs);
        assertEquals("info（42）", tabs.getTabAt(1).getText().toString());
    }
}
