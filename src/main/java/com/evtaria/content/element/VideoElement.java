/*
 * A video item that inflates a player layout showing the source text and, when a thumbnail url
 * exists, calls loadThumb. It opens the screen registered under id 1003 with the video url. A tap
 * on the source text always opens the video. The first tap on the thumbnail area calls loadThumb
 * instead when no-picture mode is on and wifi is off, and later taps open the video. The context
 * given to createView must be an Activity, because it is kept for starting screens and reading
 * settings.
 */
package com.evtaria.content.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evtaria.content.ActivityRouter;
import com.evtaria.content.util.DisplayUtils;
import com.evtaria.content.util.PreferenceHelper2;

public class VideoElement implements View.OnClickListener, Element {
	public String sourceText;
	public String url;
	public String thumbUrl;
	public String title;

	/**
	 * Set on the first thumbnail tap in no-picture mode without wifi, so that path runs only once
	 * and later taps open the video.
	 */
	private boolean loading;

	private ImageView thumbView;
	private Activity activity;

	@Override
	public View createView(Context context) {
		View container = inflateView(context);
		bindViews(container);
		return container;
	}

	private void bindViews(View container) {
		thumbView = (ImageView) container.findViewById(R.id.iv_video_thumb);
		TextView sourceView = (TextView) container.findViewById(R.id.tv_video_source);

		if (!TextUtils.isEmpty(thumbUrl)) {
			loadThumb();
		}

		sourceView.setText(TextUtils.isEmpty(sourceText) ? "" : sourceText);
	}

	private void loadThumb() {
	}

	@NonNull
	private View inflateView(Context context) {
		this.activity = (Activity) context;

		// The layout is inflated with a null parent, so the layout params on its root element are
		// not applied.
		View container = LayoutInflater.from(context).inflate(R.layout.view_video_player, null);
		container.findViewById(R.id.rl_video_thumb).setOnClickListener(this);
		container.findViewById(R.id.tv_video_source).setOnClickListener(this);
		return container;
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_video_source) {
			openVideo();
		} else if (id == R.id.rl_video_thumb) {
			if (isNoPicMode() && !isWifiConnected() && !loading) {
				loading = true;
				loadThumb();
			} else {
				openVideo();
			}
		}
	}

	private void openVideo() {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityRouter.getInstance().resolveClass(1003));
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	public boolean isNoPicMode() {
		return (Boolean)PreferenceHelper2.getPreference(activity, "setting_no_pic_mode", false);
	}

	public boolean isWifiConnected() {
		return DisplayUtils.getNetworkType(activity) == ConnectivityManager.TYPE_WIFI;
	}
}
