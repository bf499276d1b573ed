/*
 * Builds and launches a Umeng share from state set in advance. The setters normalize title,
 * content, target url and image into fields, and performShare, on the main thread, maps a platform
 * name to SHARE_MEDIA and shares with them. A "webView" image is a screenshot of the focused view,
 * kept by ImageUtil under "webViewScreenShots" and released on result, error, cancel or a null
 * platform. The module also opens an address in a browser and copies one to the clipboard. The
 * context must be an Activity, and a MainActivity for screenshots.
 */
package com.evmeto.yuba.reactnative.module;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmeto.yuba.MainActivity;
import com.evmeto.yuba.R;
import com.evmeto.message.utils.ImageUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareModule {
    private static final String TAG = ShareModule.class.getName();
    private static final String WEBVIEW = "webView";

    private Context mContext;
    private UMShareAPI mShareAPI;
    private String mContent;
    private String mTitle;
    private String mUrl;
    private UMImage mImageUrl;

    public ShareModule(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        mShareAPI = UMShareAPI.get(mContext);
    }

    public void performShare(final String platform) {
        // Posting to the main looper runs the share on the UI thread, whichever thread calls
        // performShare.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SHARE_MEDIA shareMedia = null;
                // A null platform means nothing is shared, so the stored screenshot is freed here
                // instead of by the share listener.
                if (platform == null) {
                    ImageUtil.releaseImage("webViewScreenShots");
                    return;
                }
                // Any other name leaves shareMedia null, and it is passed to setPlatform as it is.
                switch (platform) {
                    case "WEIXIN":
                        shareMedia = SHARE_MEDIA.WEIXIN;
                        break;
                    case "WEIXIN_CIRCLE":
                        shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case "SINA":
                        shareMedia = SHARE_MEDIA.SINA;
                        break;
                    case "QQ":
                        shareMedia = SHARE_MEDIA.QQ;
                        break;
                    case "QQ_QZONE":
                        shareMedia = SHARE_MEDIA.QZONE;
                        break;
                }
                // Uses whatever the setters stored; a field never set stays null.
                new ShareAction((Activity) mContext).setPlatform(shareMedia).setCallback(umShareListener)
                        .withText(mContent)
                        .withTitle(mTitle)
                        .withTargetUrl(mUrl)
                        .withMedia(mImageUrl)
                        .share();
            }
        });
    }

    public void setTitle(String title) {
        mTitle = getShareTitle(title);
    }

    public void setImageUrl(String url) {
        mImageUrl = getShareImg(url);
    }

    public void setUrl(String url) {
        mUrl = getShareUrl(url);
    }

    public void setContent(String content) {
        mContent = getShareContent(content);
    }

    private String getShareUrl(String url) {
        // A null or empty url falls back to this fixed share address.
        String shareUrl = "http://share.example";
        if (!TextUtils.isEmpty(url)) {
            shareUrl = url;
        }
        return shareUrl;
    }

    private String getShareTitle(String title) {
        // A single space, not an empty string, is the fallback title; content uses the same
        // fallback.
        String shareTitle = " ";
        if (!TextUtils.isEmpty(title)) {
            shareTitle = title;
        }
        return shareTitle;
    }

    private String getShareContent(String content) {
        String shareContent = " ";
        if (!TextUtils.isEmpty(content)) {
            int length = content.length();
            // Content is capped at 120 characters: a 200-character text keeps its first 120, and a
            // 50-character text is kept whole.
            length = length > 120 ? 120 : length;
            shareContent = content.substring(0, length);
        }
        return shareContent;
    }

    private UMImage getShareImg(String imgUrl) {
        UMImage image;
        if (TextUtils.isEmpty(imgUrl)) {
            // With no image url, the bundled share icon is used.
            image = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon144));
        } else if (WEBVIEW.equals(imgUrl)) {
            // screenshot of the currently focused view
            Bitmap webViewScreenShots = ImageUtil.getScreenShots(((MainActivity) mContext).getCurrentFocus());
            // Stored under the same key that the share listener and a null platform release.
            ImageUtil.imageMemory("webViewScreenShots", webViewScreenShots);
            image = new UMImage(mContext, webViewScreenShots);

        } else {
            // Any other string is handed to UMImage as an image url.
            image = new UMImage(mContext, imgUrl);
        }
        return image;
    }


    /**
     * All three outcomes release the screenshot, so it is freed however the share ends.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ImageUtil.releaseImage("webViewScreenShots");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ImageUtil.releaseImage("webViewScreenShots");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ImageUtil.releaseImage("webViewScreenShots");
        }
    };

    public void openWithBrowser(String address) {
        // An empty address only shows a toast; no intent is started.
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_share_board_dialog_address_not_open), Toast.LENGTH_SHORT);
            return;
        }

        Uri uri = Uri.parse(address);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
    }

    public void copyUrl(String address) {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the address as given, even when empty, then confirms with a toast.
        cmb.setText(address);
        ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_share_board_dialog_address_has_copy), Toast.LENGTH_SHORT);
    }
}
