package com.quamedor.easyapp.pager;

import android.support.v4.app.Fragment;

/**
 * The pages of a {@link FragmentPagerFramework}: each page's fragment is added under its tag.
 */
public interface IFragmentParser {
    int getFragmentCount();

    Fragment createFragment(int position);

    String getFragmentTag(int position);

    String getFragmentTitle(int position);

    /**
     * The page's width as a share of the pager's width (1 for a full page).
     */
    float getFragmentWidthScale(int position);
}
