/*
 * Drives a ViewPager with fragments supplied by an IFragmentParser through an inline PagerAdapter.
 * instantiateItem and destroyItem gather attach, add and detach steps in one shared transaction,
 * and finishUpdate commits it at once. Fragments are looked up by the parser's tag, so a detached
 * page is re-attached rather than created again. setPrimaryItem moves the menu and user-visible
 * flags to the current page. The parser must be set before attachAdapter, because the adapter asks
 * it for the count, tags and titles.
 */
package com.quamedor.easyapp.pager;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quamedor.easyapp.R;

/**
 * Fragment pages on a ViewPager (id pager_viewpager) with optional tabs (a TabLayout with id
 * pager_tabs), see layout framework_pager. Each page's fragment is added under the parser's tag,
 * so the activity's sendDataToFragment reaches it by that tag.
 */
public class FragmentPagerFramework {
    private final ViewPager       viewPager;
    private final TabLayout       tabLayout;
    private final FragmentManager fragmentManager;
    private IFragmentParser       fragmentParser;
    private final PagerAdapter    adapter = new PagerAdapter() {
        // The transaction shared by instantiateItem and destroyItem until the next finishUpdate;
        // null when nothing is pending.
        private FragmentTransaction transaction;
        // The page marked visible. Every other page has its menu visibility and user-visible hint
        // turned off.
        private Fragment            primary;

        @Override
        public int getCount() {
            return fragmentParser.getFragmentCount();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String tag = fragmentParser.getFragmentTag(position);
            Fragment fragment = fragmentManager.findFragmentByTag(tag);

            // Begun lazily, so one update pass of the pager gives one commit.
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            if (fragment != null) {
                // A fragment found by its tag is still held by the manager, for example after
                // destroyItem detached it, so it is only re-attached.
                transaction.attach(fragment);
            } else {
                fragment = fragmentParser.createFragment(position);
                // Added into the ViewPager itself, so the container must have an id.
                transaction.add(container.getId(), fragment, tag);
            }
            // A page that is not primary starts hidden from menus and the visible hint until
            // setPrimaryItem picks it.
            if (fragment != primary) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (transaction == null) {
                transaction = fragmentManager.beginTransaction();
            }
            // Detaching destroys only the fragment's view; the fragment stays in the manager under
            // its tag for instantiateItem to re-attach.
            transaction.detach((Fragment) object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            Fragment fragment = (Fragment) object;

            if (fragment != primary) {
                if (primary != null) {
                    primary.setMenuVisibility(false);
                    primary.setUserVisibleHint(false);
                }
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                primary = fragment;
            }
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            if (transaction != null) {
                // commitNow runs the steps at once, so page views exist before the pager lays them
                // out. Allowing state loss avoids an exception when an update comes after the
                // state was saved.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The pager matches its child views to pages through each fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentParser.getFragmentTitle(position);
        }

        @Override
        public float getPageWidth(int position) {
            return fragmentParser.getFragmentWidthScale(position);
        }
    };

    public FragmentPagerFramework(@NonNull FragmentActivity activity) {
        // The decor view is searched, so the pager and tabs may sit anywhere in the activity's
        // window.
        this(activity.getWindow().getDecorView(), activity.getSupportFragmentManager());
    }

    /**
     * Needs the fragment's view: create it in config() or later.
     */
    public FragmentPagerFramework(@NonNull Fragment fragment) {
        // The child fragment manager keeps the page fragments nested inside this fragment.
        this(fragment.getView(), fragment.getChildFragmentManager());
    }

    private FragmentPagerFramework(View root, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        viewPager = (ViewPager) root.findViewById(R.id.pager_viewpager);
        // May be null, and attachAdapter then skips the tab setup.
        tabLayout = (TabLayout) root.findViewById(R.id.pager_tabs);
    }

    public void setFragmentParser(IFragmentParser fragmentParser) {
        this.fragmentParser = fragmentParser;
    }

    /**
     * The pages the pager keeps around its current one are added under their tags at once, not on
     * its first layout, so data sent to them before that layout reaches them.
     */
    public void attachAdapter() {
        viewPager.setAdapter(adapter);
        // Example: current 0 and limit 1 instantiate pages 0 and 1, or only page 0 when the count
        // is 1. A count of 0 makes the upper bound -1, so no page is made.
        int current = viewPager.getCurrentItem(), limit = viewPager.getOffscreenPageLimit();
        for (int i = Math.max(0, current - limit); i <= Math.min(adapter.getCount() - 1, current + limit); i++) {
            adapter.instantiateItem(viewPager, i);
        }
        // When the pager later instantiates these positions itself, it finds the fragments by tag
        // and attaches them instead of adding duplicates.
        adapter.finishUpdate(viewPager);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Reads the titles and widths of the pages again.
     */
    public void refreshAll() {
        // getItemPosition is not overridden, so existing pages keep their fragments; the pager
        // reads the count and widths again.
        adapter.notifyDataSetChanged();
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public void setCurrentPage(int position, boolean smoothScroll) {
        viewPager.setCurrentItem(position, smoothScroll);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }
}
