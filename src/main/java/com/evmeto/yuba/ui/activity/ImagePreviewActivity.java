/*
 * Full-screen image viewer. start puts a URL array and a start index into the intent; onCreate
 * rewrites thumbnail-sized URLs to the full .jpg, then initViewPager shows one of two pagers,
 * chosen by no-photo mode and Wi-Fi, whose adapter builds one PictureFragment per URL. Page-change
 * listeners on both pagers keep pagerPosition and the "n / total" counter in step, and the save
 * button stores urls[pagerPosition] through FrescoUtil and toasts the outcome. Back is first
 * passed to the last fragment the adapter created.
 */
package com.evmeto.yuba.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.service.settingservice.Setting;
import com.evmeto.yuba.service.settingservice.SettingImpl;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.ui.fragment.PictureFragment;
import com.evmeto.yuba.util.FrescoUtil;
import com.evmeto.yuba.widget.HackyViewPager;
import com.evmeto.yuba.widget.LazyViewPager;

/**
 * Description:显示图片的Activity
 * [1] show 单张图片(从Activity跳转过来)<br/>
 * [2] show 多张图片 <br/>
 * [3] save 当前显示图片 <br/>
 */
public class ImagePreviewActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent keys written by start and read in onCreate.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @FindView(id = "tv_image_save")
    private TextView mImageSave;
    @FindView(id = "tv_image_count")
    private TextView mImageCount;

    @FindView(id = "lazy_viewpager_show_big_pic")
    private LazyViewPager mLazyViewPager;
    @FindView(id = "hack_viewpager_show_big_pic")
    private HackyViewPager mHackViewPager;
    @FindView(id = "iv_image_back")
    private ImageView mBack;
    @FindView(id = "rl_image_head_layout")
    private RelativeLayout mHeadLayout;

    /**
     * Starts as the intent index and follows page selections; a caller may pass a negative value,
     * which hides the counter and is clamped when saving.
     */
    private int pagerPosition;

    /**
     * Hides the base class's field of the same name; this class reads only its own instance.
     */
    private Setting mSetting;
    private String url;

    private String[] urls;

    /**
     * Set by the adapter's getItem, so it is the most recently created page, not necessarily the
     * one on screen.
     */
    private PictureFragment fragment;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_bigimageview);
        overridePendingTransition(R.anim.image_into_anim, 0);

        mSetting = new SettingImpl();
        mSetting.setContext(this);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // A missing extra reads as null and the loop below dereferences it, so callers must always
        // supply an array.
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

        // Only a URL ending in one of the three size suffixes is changed, so "p/a.580x0.jpg"
        // becomes "p/a.jpg"; any other URL is left as is, and the array is rewritten in place.
        for (int i = 0; i < urls.length; i++) {
            //1.缩略图,清晰图,原图
            // 替换策略
            if (urls[i].endsWith(".200x0.jpg")) {
                urls[i] = urls[i].replace(".200x0.jpg", ".jpg");
                logger.i("url:--" + urls[i]);
            } else if(urls[i].endsWith(".580x0.jpg")) {
                urls[i] = urls[i].replace(".580x0.jpg", ".jpg");
                logger.i("url:--2" + urls[i]);
            } else if (urls[i].endsWith(".160x0.jpg")) {
                urls[i] = urls[i].replace(".160x0.jpg", ".jpg");
                logger.i("url:--2" + urls[i]);
            }
        }

        mHeadLayout.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mImageSave.setOnClickListener(this);

        // Page listeners later set the counter text but never make it visible again.
        if (pagerPosition < 0) {
            mImageCount.setVisibility(View.GONE);
        }

        initViewPager();

        mHackViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg0) {
                        pagerPosition = arg0;
                        // Shown one-based: page index 2 of 5 URLs reads "3 / 5".
                        mImageCount.setText((arg0 + 1) + " / " + urls.length);
                        mHeadLayout.setVisibility(View.VISIBLE);
                        logger.d("lengthImage:" + arg0 + "    " + urls.length);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });

        // Only the pager that got an adapter in initViewPager fires these events.
        mLazyViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                pagerPosition = arg0;
                mImageCount.setText((arg0 + 1) + " / " + urls.length);
                mHeadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


    }

    private void initViewPager() {
        ViewPagerAdapter adapterViewpager = new ViewPagerAdapter(
                getSupportFragmentManager(), urls);
        // Set before either pager is shown; a negative index would read like "0 / 4", but the
        // counter is then already hidden.
        mImageCount.setText((pagerPosition + 1) + " / " + urls.length);
        mLazyViewPager = (LazyViewPager) findViewById(R.id.lazy_viewpager_show_big_pic);
        // No-photo mode without Wi-Fi shows the lazy pager, otherwise the hacky one. Only the
        // visible pager gets the adapter.
        if (mSetting.isNoPhotoModeOpen() && !mSetting.isWifiConnected()) {
            mHackViewPager.setVisibility(View.GONE);
            mLazyViewPager.setVisibility(View.VISIBLE);
            mLazyViewPager.setAdapter(adapterViewpager);
            mLazyViewPager.setCurrentItem(pagerPosition);
        } else {
            mLazyViewPager.setVisibility(View.GONE);
            mHackViewPager.setVisibility(View.VISIBLE);
            mHackViewPager.setAdapter(adapterViewpager);
            mHackViewPager.setCurrentItem(pagerPosition);
        }
        logger.d("length Image Start:" + pagerPosition + "    " + urls.length);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_image_back) {
            finish();
        } else if (id == R.id.tv_image_save) {
            // Clamps a negative position to the first image.
            saveImage(urls[Math.max(pagerPosition, 0)]);
        }
    }

    /**
     * 保存到本地
     *
     * @param url
     */
    public void saveImage(String url) {
        // savePicture's boolean picks the success or failure string for the toast.
        boolean isSave = FrescoUtil.savePicture(url, this);
        int result = isSave ? R.string.yuba_image_preview_activity_image_save_success : R.string.yuba_image_preview_activity_image_save_fail;

        showToast(getString(result));
    }


    /**
     * A fragment state pager removes pages that fall out of range and saves their state, so
     * getItem may run again for a page already seen.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ViewPagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public Fragment getItem(int pos) {

            // Writes the outer url and fragment fields as a side effect of building each page.
            url = fileList[pos];

            fragment = PictureFragment.newInstance(url);

            return fragment;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fileList == null ? 0 : fileList.length;
        }

    }

    public static void start(Context context, String[] urls, int pos) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IMAGE_URLS, urls);
        intent.putExtra(EXTRA_IMAGE_INDEX, pos);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
        super.onBackPressed();
        // Runs after super.onBackPressed, whose finish set the theme transition, so this exit
        // animation is the one used.
        overridePendingTransition(0, R.anim.image_out_anim);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
