/*
 * Hosts a three-page pager of recommended, game and live fragments. config attaches a
 * FragmentPagerFramework that calls back into this class for the page count and, per index, for
 * the fragment, its tag and its title. Every page is full width, and launch does nothing.
 */
package tv.douyu.control.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quamedor.easyapp.injection.annotations.InjectLayout;
import com.quamedor.easyapp.pager.FragmentPagerFramework;
import com.quamedor.easyapp.pager.IFragmentParser;

import tv.douyu.R;
import tv.douyu.control.sso.SSOFragment;

@InjectLayout
public class MainFragment extends SSOFragment implements IFragmentParser {
    private FragmentPagerFramework pager;

    @Override
    public void argument(Bundle arguments) {
    }

    @Override
    public void config() {
        pager = new FragmentPagerFramework(this);
        pager.setFragmentParser(this);
        pager.attachAdapter();
    }

    @Override
    public void launch() {
    }

    @Override
    public Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return RecommendFragment.newInstance();
            case 1:
                return GameFragment.newInstance();
            case 2:
                return LiveFragment.newInstance();
        }

        // Indexes outside 0 to 2 give null here and in getFragmentTag, and an empty string in
        // getFragmentTitle.
        return null;
    }

    @Override
    public int getFragmentCount() {
        // Must match the cases in createFragment, getFragmentTag and getFragmentTitle, which cover
        // indexes 0 to 2.
        return 3;
    }

    @Override
    public String getFragmentTag(int index) {
        switch (index) {
            case 0:
                return "recommendFragment";
            case 1:
                return "gameFragment";
            case 2:
                return "liveFragment";
        }

        return null;
    }

    @Override
    public float getFragmentWidthScale(int index) {
        return 1f;
    }

    @Override
    public String getFragmentTitle(int index) {
        switch (index) {
            case 0:
                return getString(R.string.app_recommend);
            case 1:
                return getString(R.string.app_game);
            case 2:
                return getString(R.string.app_live);
        }

        return "";
    }
}
