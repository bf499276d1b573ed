/*
 * Shows one image from a URL in a zoomable view. newInstance stores the URL in the arguments under
 * "url", onCreateView reads it, and onViewCreated loads it into the view. A tap on the image
 * passes to the host activity's back handling. onBackPressed finishes the activity with an exit
 * animation.
 */
package com.evmeto.yuba.ui.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.yuba.R;
import com.evmeto.yuba.widget.ZoomableDraweeView;
import com.evtaria.content.util.ImageLoader;

@SuppressLint("ValidFragment")
public class PictureFragment extends BaseFrag {

    private ZoomableDraweeView scaleView;
    private String mImageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here so the URL is in place before initView runs in onViewCreated.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Inflated with no parent, so the root view's layout params from the XML are not applied.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.scale_pic_item, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        scaleView = (ZoomableDraweeView) view.findViewById(R.id.scale_pic_item);
        ImageLoader.loadImage(getContext(), scaleView, Uri.parse(mImageUrl));
        scaleView.setOnClickListener(new ZoomableDraweeView.OnClickListener() {
            @Override
            public void onClick() {
                // getActivity is null once the fragment has been detached.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    public static PictureFragment newInstance(String url) {
        PictureFragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fragment has no such callback, so this runs only when called directly; the activity closes
     * with no enter animation and image_out_anim as its exit.
     */
    public void onBackPressed() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.image_out_anim);
        }
    }
}
