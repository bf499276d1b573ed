/*
 * Provides an input bar with an emoticon button, an image button and a paged emoticon panel, all
 * acting on an EditText the host supplies through setmEdtContent. Emoticon taps insert "#[em,...]"
 * text covered by an EmoticonSpan, and album picks insert "#[pic,path]" text covered by an
 * ImageSpan, so the plain text always carries the markers. On submit, image paths come from those
 * markers or from PostContent items of type "image". They are compressed by ImageUtil.scaleImages
 * and uploaded by UploadHelper, and the returned addresses are stored before the
 * SubmitContentCallback runs, so replaceUploadImage can then swap paths for addresses.
 * restoreDraftContent turns saved marker text back into spans. The EditText and callback must be
 * set before any text or submit method is used, and the Context must be an Activity.
 */
package com.evmeto.yuba.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.PostContent;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.network.UploadHelper;
import com.evmeto.yuba.ui.adapter.EmoticonsAdapter;
import com.evmeto.yuba.ui.adapter.EmoticonsPagerAdapter;
import com.evmeto.message.utils.ImageUtil;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.evtaria.content.ActivityRouter;
import com.evtaria.content.element.EmoticonSpan;
import com.evtaria.content.parser.ContentFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the two input buttons and as the KeyClickListener passed to
 * EmoticonsPagerAdapter, receiving keyClickedIndex and keyDeleteContent calls.
 */
public class CustomKeyboard extends LinearLayout implements View.OnClickListener, EmoticonsAdapter.KeyClickListener {

    /**
     * Request code passed to ImageUtil.openAlbum in openAlbum.
     */
    public static final int REQUEST_PHOTO_ALBUM = 0x04be;
    /**
     * Upper bound on EmoticonSpans in the EditText; keyClickedIndex refuses insertion once the
     * recounted total reaches it.
     */
    private static final int MAX_EMOJI_COUNT = 50;
    /**
     * Number of emoticon codes generated for the pager, numbered 1 to 34, and the basis of the
     * page-dot count.
     */
    private static final int NO_OF_EMOTICONS = 34;
    /**
     * openAlbum refuses to open the album once mImageCount reaches this; the count changes only
     * through setImageCount or setImageSpans, not when an image is inserted.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    private static final String TAG = CustomKeyboard.class.getName();
    protected DYLog logger = new DYLog(this.getClass().getSimpleName());
    /**
     * Host-owned EditText that every insertion, parse and extraction works on; it stays null until
     * setmEdtContent is called.
     */
    private EditText mEdtContent;
    private Context mContext;
    private int mImageCount;//mEdtContent中的图片个数
    private boolean isShowing;//是否显示表情面板
    private UploadProgressDialog mProgressDialog;
    /**
     * Number of indicator pages, computed once in initPointView and compared against int indices
     * in both dot loops.
     */
    private Double mTotalPage;
    private LinearLayout mLlPoint;
    private InputMethodManager imm;
    private boolean isSoftInputShowing;
    private int mEmoticonCount;
    private LinearLayout mPopUpView;
    private ViewPager mViewPager;
    private ImageView mInputImage;
    private ImageView mInputEmotion;
    private LinearLayout mLlInputImage;
    /**
     * Addresses returned by the last successful upload, in upload order; replaceUploadImage
     * consumes them, and they remain until the next successful upload replaces them.
     */
    private List<String> mUploadResponse;
    private boolean hasPicture;
    /**
     * Invoked when content is ready to send: directly when there are no images, or after the
     * upload succeeds.
     */
    private SubmitContentCallback callback;
    /**
     * Mirrors the last showLlInputImage argument so hidePopUpView can restore the matching normal
     * or disabled emoticon icon.
     */
    private boolean isInputEmotionClickable = true;
    private EmoticonSpan[] emotionSpans;

    /**
     * Both constructors run the same sequence: the input manager first, then the inflated views,
     * then the listeners, which need those views to exist.
     */
    public CustomKeyboard(Context context) {
        super(context);
        this.mContext = context;
        initLocalData(context);
        initView();
        initListener();
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initLocalData(context);
        initView();
        initListener();
    }

    private void initLocalData(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        // Inflated without a parent and added as this layout's child only at the end, after the
        // pager and dots are set up.
        View top = LayoutInflater.from(getContext()).inflate(R.layout.view_keyboard, null);
        mInputEmotion = (ImageView) top.findViewById(R.id.iv_input_emotion);
        mInputImage = (ImageView) top.findViewById(R.id.iv_input_image);
        mViewPager = (ViewPager) top.findViewById(R.id.emoticons_pager);
        mPopUpView = (LinearLayout) top.findViewById(R.id.ll_popupwindow);
        mLlPoint = (LinearLayout) top.findViewById(R.id.ll_point);
        initPointView();
        // The emoticon panel starts hidden; selectEmotion shows it.
        mPopUpView.setVisibility(GONE);
        mLlInputImage = (LinearLayout) top.findViewById(R.id.ll_input_image);
        enablePopUpView();
        addView(top);
    }

    private void initPointView() {
        // ceil(34 / 21.0) = ceil(1.619) = 2.0, so two dot views are added, the first in orange for
        // the initially selected page.
        mTotalPage = Math.ceil((double) NO_OF_EMOTICONS / 21);
        for (int i = 0; i < mTotalPage; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(R.drawable.orange_point);
            } else {
                imageView.setImageResource(R.drawable.gray_point);
            }
            mLlPoint.addView(imageView);
        }
    }

    private void initListener() {
        mInputEmotion.setOnClickListener(this);
        mInputImage.setOnClickListener(this);
    }


    private void enablePopUpView() {
        List<String> emojis = new ArrayList<>();
        // Codes run from 1 to NO_OF_EMOTICONS and are formatted by StringUtil.formatEmoji into the
        // list given to the adapter.
        short start = 0x1;
        for (int i = 1; i <= NO_OF_EMOTICONS; i++, start++) {
            emojis.add(StringUtil.formatEmoji(start));
        }
        // This view is passed as the key listener, so taps in the pager come back to
        // keyClickedIndex and keyDeleteContent.
        EmoticonsPagerAdapter pagerAdapter = new EmoticonsPagerAdapter(mContext, emojis, this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_input_image) {
            openAlbum(v);
        } else if (id == R.id.iv_input_emotion) {
            selectEmotion(v);
        }

    }

    /** 打开系统相册*/
    private void openAlbum(View v) {
        logger.d("custommImageCount" + mImageCount);
        // The limit is checked against the stored count, so the host has to refresh it, for
        // example with setImageSpans, for the check to match the text.
        if (mImageCount >= MAX_IMAGE_COUNT) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_post_send_at_most_picture, MAX_IMAGE_COUNT), Toast.LENGTH_LONG);
        } else {
            hidePopUpView();
            hideSoftInput(v);
            // The panel and soft keyboard are closed before the album opens; the cast requires the
            // Context to be an Activity.
            ImageUtil.openAlbum((Activity) mContext, REQUEST_PHOTO_ALBUM);
        }
    }

    /** 选择表情*/
    private void selectEmotion(View v) {
        // Toggles the panel. If it is open, it is closed and the keyboard is brought back to the
        // focused view. Otherwise the keyboard is hidden first and the panel is shown 250 ms later
        // through the shared handler, a post that onEdtContentTouch can cancel.
        if (isShowing) {
            hidePopUpView();
            showSoftInput(((Activity) mContext).getCurrentFocus());
        } else {
            hideSoftInput(v);
            handler.postDelayed(runnable, 250);
        }
    }

    public void showSoftInput(View v) {
        if (v != null) {
            isSoftInputShowing = true;
            // A null view, as when no view has focus, is ignored.
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    public void hideSoftInput(View v) {
        if (v != null) {
            isSoftInputShowing = false;
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showLlInputImage(boolean isBoolean) {
        // Stored first so later panel hides pick the right icon; both buttons are enabled or
        // disabled together.
        isInputEmotionClickable = isBoolean;
        logger.d("showLlInputImage isInputEmotionClickable = " + isInputEmotionClickable);
        mInputEmotion.setImageResource(isBoolean ? R.drawable.icon_emoticon_normal : R.drawable.icon_emoticon_unable);
        mInputEmotion.setClickable(isBoolean);
        mInputImage.setImageResource(isBoolean ? R.drawable.pic_sel : R.drawable.pic_nor);
        mInputImage.setClickable(isBoolean);
    }

    /**
     * Per-instance task posted by selectEmotion; keeping a single object lets onEdtContentTouch
     * remove exactly this post.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            imm.hideSoftInputFromWindow(mEdtContent.getWindowToken(), 0);
            showPopUpView();
        }
    };

    public void hidePopUpView() {
        mPopUpView.setVisibility(GONE);
        isShowing = false;
        logger.d("hidePopUpView isInputEmotionClickable = " + isInputEmotionClickable);
        // The normal or disabled icon follows the last showLlInputImage state.
        mInputEmotion.setImageResource(isInputEmotionClickable ? R.drawable.icon_emoticon_normal : R.drawable.icon_emoticon_unable);
    }

    public void showPopUpView() {
        mPopUpView.setVisibility(VISIBLE);
        isShowing = true;
        logger.d("showPopUpView isInputEmotionClickable = " + isInputEmotionClickable);
        // While the panel is open, the emoticon icon always shows its pressed state, regardless of
        // isInputEmotionClickable.
        mInputEmotion.setImageResource(R.drawable.icon_emoticon_press);
    }



    public int getImageCount() {
        return mImageCount;
    }

    public void setImageCount(int mImageCount) {
        this.mImageCount = mImageCount;
    }

    /** 提取正文中的图片并上传,无图片时直接提交 */
    public void submitComment() {
        // A new dialog is created for each submission and kept in mProgressDialog, which the
        // upload callbacks and setUploadProgress use.
        mProgressDialog = new UploadProgressDialog(mContext);
        // Dismissing the dialog, whether by the user or on an error path below, cancels any upload
        // in progress.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UploadHelper.getInstance().cancelUpload();

            }
        });
        mProgressDialog.show();
        // Cancel stays hidden while images are located and compressed, and is shown only once a
        // file list exists.
        mProgressDialog.setCancelButtonVisibility(View.GONE);
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Runs on the main thread 100 ms after the dialog appears; the text is read at that point,
        // as plain text with its markers.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getContentImage(mEdtContent.getText().toString(), new FileListCallback() {
                    @Override
                    public void onFileList(List<File> files) {
                        // A null list means a scaled file came back null. The user is told, and
                        // the dialog is dismissed, which also cancels uploading.
                        if (files == null) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_upload_file_no_exit), Toast.LENGTH_SHORT);
                            mProgressDialog.dismiss();
                        } else {
                            mProgressDialog.setCancelButtonVisibility(View.VISIBLE);
                            if (files.size() > 0) {
                                hasPicture = true;
                                onUploadImage(files);
                            } else {
                                hasPicture = false;
                                // With no images to send, the callback runs at once while the
                                // dialog is still showing.
                                callback.submit();
                            }
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * Same flow as submitComment(), but the images come from PostContent items of type "image"
     * rather than from markers in the text.
     */
    public void submitComment(final List<PostContent> contents) {
        mProgressDialog = new UploadProgressDialog(mContext);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UploadHelper.getInstance().cancelUpload();

            }
        });
        mProgressDialog.show();
        mProgressDialog.setCancelButtonVisibility(View.GONE);
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                getContentImage(contents, new FileListCallback() {
                    @Override
                    public void onFileList(List<File> files) {
                        if (files == null) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_upload_file_no_exit), Toast.LENGTH_SHORT);
                            mProgressDialog.dismiss();
                        } else {
                            mProgressDialog.setCancelButtonVisibility(View.VISIBLE);
                            if (files.size() > 0) {
                                hasPicture = true;
                                onUploadImage(files);
                            } else {
                                hasPicture = false;
                                callback.submit();
                            }
                        }
                    }
                });
            }
        }, 100);
    }

    /** 将正文中的图片路径依次替换为上传返回的地址 */
    public String replaceUploadImage(String content) {
        // With no stored upload result, the content is returned unchanged.
        if (mUploadResponse != null && mUploadResponse.size() > 0) {
            SpannableStringBuilder build = new SpannableStringBuilder();

            int j = 0;
            int startPicIndex;
            int endJPGIndex;
            int endPNGIndex;
            int endJPEGIndex;
            int tempIndex;
            int startIndex;
            int endIndex;

            // Results are used strictly in order, one per inserted marker, so the j-th result goes
            // into the j-th replacement. The loop ends when results run out or no marker with a known
            // extension remains, and the rest is copied unchanged.
            while (j < mUploadResponse.size()) {

                // Stops once no marker opener is left, or once none of the three closers appears
                // anywhere in the remaining text.
                if (!content.contains("#[pic,") || !(content.contains(".jpg]") || content.contains
                        (".png]") || content
                        .contains(".jpeg]"))) {
                    break;
                }

                // Unlike in the extraction methods, this index is the start of "#[pic," itself,
                // not of the path.
                startPicIndex = content.indexOf("#[pic,");
                endJPGIndex = content.indexOf(".jpg]") + 5;
                endPNGIndex = content.indexOf(".png]") + 5;
                endJPEGIndex = content.indexOf(".jpeg]") + 6;

                // 取最近的图片结尾位置,忽略未出现的扩展名
                tempIndex = endJPGIndex;
                if (endPNGIndex < tempIndex || endPNGIndex == tempIndex) {
                    tempIndex = endPNGIndex;
                }
                if (endJPEGIndex < tempIndex || endJPEGIndex == tempIndex) {
                    tempIndex = endJPEGIndex;
                }

                // indexOf gives -1 for a missing closer, so a missing .jpg] or .png] yields 4 and
                // a missing .jpeg] yields 5, values a present closer never produces. The plain
                // minimum above would pick them, so these three blocks recompute the minimum over
                // present closers only. Example, "x#[pic,a.png]": the png end is 13, jpg is 4 and
                // jpeg is 5. The minimum gives 4, this block settles on 13, the png block is
                // skipped, and the jpeg block also ends on 13, the text length.
                if (endJPGIndex == 4) {
                    tempIndex = endPNGIndex;
                    if (endPNGIndex > endJPEGIndex) {
                        tempIndex = endJPEGIndex;
                    }
                    if (endJPEGIndex == 5) {
                        tempIndex = endPNGIndex;
                    }
                    if (endPNGIndex == 4) {
                        tempIndex = endJPEGIndex;
                    }
                }
                if (endPNGIndex == 4) {
                    tempIndex = endJPGIndex;
                    if (endJPGIndex > endJPEGIndex) {
                        tempIndex = endJPEGIndex;
                    }
                    if (endJPEGIndex == 5) {
                        tempIndex = endJPGIndex;
                    }
                    if (endJPGIndex == 4) {
                        tempIndex = endJPEGIndex;
                    }
                }
                if (endJPEGIndex == 5) {
                    tempIndex = endJPGIndex;
                    if (endPNGIndex < endJPGIndex) {
                        tempIndex = endPNGIndex;
                    }
                    if (endJPGIndex == 4) {
                        tempIndex = endPNGIndex;
                    }
                    if (endPNGIndex == 4) {
                        tempIndex = endJPGIndex;
                    }
                }
                startIndex = 0;
                endIndex = tempIndex;
                // A closer at or after the marker start ends this marker: the text before it is
                // kept and the marker is rebuilt around result j. Example: "hi#[pic,/a.jpg]bye"
                // with result u1 gives "hi#[pic,u1]bye".
                if (endIndex >= startPicIndex) {
                    build.append(content.substring(startIndex, startPicIndex));
                    build.append("#[pic,").append(mUploadResponse.get(j)).append("]");
                    j++;
                } else {
                    build.append(content.substring(startIndex, endIndex));
                }
                // Drops everything up to the chosen closer, so the next search starts after it.
                content = content.substring(endIndex, content.length());
            }

            // Whatever follows the last handled closer, including markers left over once the
            // results run out, is copied unchanged.
            startIndex = 0;
            endIndex = content.length();
            build.append(content.subSequence(startIndex, endIndex));
            logger.d("replaceUploadImage:" + build.toString());

            content = build.toString();
        }
        return content;
    }

    public void getPhotoAlbum(Intent data) {
        Uri originalUri = data.getData();
        // A pick can return no URI, in which case the user is asked to try again.
        if (originalUri == null) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_post_picture_select_fail_try_again), Toast.LENGTH_LONG);
            return;
        }
        String img_path = ImageUtil.getStoragePath(mContext, originalUri);
        if (!TextUtils.isEmpty(img_path)) {
            // Only these three extensions are accepted, matching the closers the marker parsers
            // look for.
            if (img_path.endsWith(".jpg") || img_path.endsWith(".png") || img_path.endsWith(".jpeg")) {
                Bitmap bmp = ImageUtil.loadFileImage(mContext, img_path);
                ImageUtil.imageMemory(img_path, bmp);
                // The inserted marker carries the local path; mImageCount is not changed here.
                addImageForEdit(bmp, img_path);
                return;
            } else {
                ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_post_only_allowed_jpg_jpeg), Toast.LENGTH_LONG);
                return;
            }
        } else {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_post_picture_select_fail_try_again), Toast.LENGTH_LONG);
        }
    }

    /** 把草稿内容还原到输入框,图片以ImageSpan显示 */
    public void restoreDraftContent(String content) {
        if (content != null) {
            SpannableStringBuilder singleBuild;
            int startPicIndex, tempIndex;
            int endJPGIndex;
            int endPNGIndex;
            int endJPEGIndex;
            int startIndex, i;
            String imgPath;
            ContentFormatter parser;
            startIndex = 0;
            // Repeats while a marker opener and at least one closer remain; the tail left after
            // the loop is applied as ordinary text.
            while (content.contains("#[pic,") && (content.contains(".jpg]") || content.contains(".png]") || content.contains(".jpeg]"))) {
                // Points just past "#[pic,", at the start of the path. Example: "a#[pic,/p.jpg]b"
                // gives 7 and a closer end of 14.
                startPicIndex = content.indexOf("#[pic,") + 6;
                endJPGIndex = content.indexOf(".jpg]") + 5;
                endPNGIndex = content.indexOf(".png]") + 5;
                endJPEGIndex = content.indexOf(".jpeg]") + 6;
                // Picks the end of the earliest closer actually present, by the same steps as in
                // replaceUploadImage.
                tempIndex = endJPGIndex;
                if (endPNGIndex < tempIndex || endPNGIndex == tempIndex) {
                    tempIndex = endPNGIndex;
                }
                if (endJPEGIndex < tempIndex || endJPEGIndex == tempIndex) {
                    tempIndex = endJPEGIndex;
                }
                if (endJPGIndex == 4) {
                    tempIndex = endPNGIndex;
                    if (endPNGIndex > endJPEGIndex) {
                        tempIndex = endJPEGIndex;
                    }
                    if (endJPEGIndex == 5) {
                        tempIndex = endPNGIndex;
                    }
                    if (endPNGIndex == 4) {
                        tempIndex = endJPEGIndex;
                    }
                }
                if (endPNGIndex == 4) {
                    tempIndex = endJPGIndex;
                    if (endJPGIndex > endJPEGIndex) {
                        tempIndex = endJPEGIndex;
                    }
                    if (endJPEGIndex == 5) {
                        tempIndex = endJPGIndex;
                    }
                    if (endJPGIndex == 4) {
                        tempIndex = endJPEGIndex;
                    }
                }
                if (endJPEGIndex == 5) {
                    tempIndex = endJPGIndex;
                    if (endPNGIndex < endJPGIndex) {
                        tempIndex = endPNGIndex;
                    }
                    if (endJPGIndex == 4) {
                        tempIndex = endPNGIndex;
                    }
                    if (endPNGIndex == 4) {
                        tempIndex = endJPGIndex;
                    }
                }

                int endIndex = tempIndex;
                // A closer ending before the path start belongs to plain text, so everything
                // through it goes to the parser and the search resumes after it.
                if (endIndex < startPicIndex) {
                    parser = ActivityRouter.getInstance().createParser(mContext);
                    parser.applyToEditText(mEdtContent, content.substring(0, endIndex));
                    content = content.substring(endIndex, content.length());
                    continue;
                }
                if (startIndex > startPicIndex - 6) {
                    startIndex = startPicIndex - 6;
                }
                if (endIndex > content.length()) {
                    endIndex = content.length();
                }
                singleBuild = new SpannableStringBuilder();
                // The path excludes the final "]"; in the example above it is substring(7, 13),
                // which is "/p.jpg".
                imgPath = content.substring(startPicIndex, endIndex - 1);
                singleBuild.append("#[pic,").append(imgPath).append("]");
                // The bitmap is loaded from the local path, so the span shows the stored image
                // while the text keeps the marker.
                ImageSpan ds = new ImageSpan(mContext, ImageUtil.loadFileImage(mContext, imgPath));
                singleBuild.setSpan(ds, 0, singleBuild.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                parser = ActivityRouter.getInstance().createParser(mContext);
                // Text before the marker is applied before the image is inserted, which keeps the
                // two in order.
                parser.applyToEditText(mEdtContent, content.substring(startIndex, startPicIndex - 6));
                singleBuild.append("\n");
                // The insertion point is read after that text is applied, so the image lands
                // wherever the cursor then stands, followed by a newline outside the span.
                i = mEdtContent.getSelectionStart();
                mEdtContent.getText().insert(i, singleBuild);
                content = content.substring(endIndex, content.length());
                startIndex = 0;
            }
            if (startIndex <= content.length()) {
                parser = ActivityRouter.getInstance().createParser(mContext);
                parser.applyToEditText(mEdtContent, content.substring(startIndex, content.length()));
            }
        }
    }

    public interface FileListCallback {
        void onFileList(List<File> files);
    }

    /**
     * Collects the local path of every "#[pic,...]" marker in the text, in order, as PostContent
     * values and passes them to getImageFile. If parsing throws, the trace is printed and the
     * callback is never called.
     */
    private void getContentImage(String content, FileListCallback callback) {
        List<PostContent> contents = new ArrayList<PostContent>();
        try {
            int startIndex;
            int endIndex;
            int tempIndex;
            int startPicIndex;
            int endJPGIndex;
            int endPNGIndex;
            int endJPEGIndex;
            String imgPath;
            while (content.contains("#[pic,") && (content.contains(".jpg]") || content.contains(".png]") || content.contains(".jpeg]"))) {
                PostContent _content = new PostContent();
                // Start of the path, as in restoreDraftContent.
                startPicIndex = content.indexOf("#[pic,") + 6;
                endJPGIndex = content.indexOf(".jpg]") + 5;
                endPNGIndex = content.indexOf(".png]") + 5;
                endJPEGIndex = content.indexOf(".jpeg]") + 6;

                // Chooses the end of the earliest present closer, by the same steps as in
                // replaceUploadImage.
                tempIndex = endJPGIndex;
                if (endPNGIndex < tempIndex || endPNGIndex == tempIndex) {
                    tempIndex = endPNGIndex;
                }
                if (endJPEGIndex < tempIndex || endJPEGIndex == tempIndex) {
                    tempIndex = endJPEGIndex;
                }

                if (endJPGIndex == 4) {
                    tempIndex = endPNGIndex;
                    if (endPNGIndex > endJPEGIndex) {
                        tempIndex = endJPEGIndex;
                    }
                    if (endJPEGIndex == 5) {
                        tempIndex = endPNGIndex;
                    }
                    if (endPNGIndex == 4) {
                        tempIndex = endJPEGIndex;
                    }
                }
                if (endPNGIndex == 4) {
                    tempIndex = endJPGIndex;
                    if (endJPGIndex > endJPEGIndex) {
                        tempIndex = endJPEGIndex;
                    }
                    if (endJPEGIndex == 5) {
                        tempIndex = endJPGIndex;
                    }
                    if (endJPGIndex == 4) {
                        tempIndex = endJPEGIndex;
                    }
                }
                if (endJPEGIndex == 5) {
                    tempIndex = endJPGIndex;
                    if (endPNGIndex < endJPGIndex) {
                        tempIndex = endPNGIndex;
                    }
                    if (endJPGIndex == 4) {
                        tempIndex = endPNGIndex;
                    }
                    if (endPNGIndex == 4) {
                        tempIndex = endJPGIndex;
                    }
                }

                startIndex = startPicIndex;
                endIndex = tempIndex;
                if (endIndex > content.length()) {
                    endIndex = content.length();
                }
                logger.d("start:" + startIndex + "end:" + endIndex);
                // A closer at or before the path start yields no path, but the text is still
                // advanced past it.
                if (endIndex > startIndex) {
                    imgPath = content.substring(startIndex, endIndex - 1);
                    logger.d("imgPath:" + imgPath);
                    _content.value = imgPath;
                    contents.add(_content);
                }
                content = content.substring(endIndex, content.length());
                startIndex = 0;
            }
            logger.d("" + contents.size());
            getImageFile(contents, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only items whose type is "image"; the filtered items go straight to getImageFile.
     */
    private void getContentImage(List<PostContent> contents, FileListCallback callback) {
        List<PostContent> newContent = new ArrayList<PostContent>();
        for (PostContent content : contents) {
            if ("image".equals(content.type)) {
                newContent.add(content);
            }
        }
        getImageFile(newContent, callback);
    }

    private void getImageFile(final List<PostContent> filePath, final FileListCallback callback) {
        //压缩图片,全部完成后在主线程回调
        final List<File> fileList = new ArrayList<>();
        // With no images, the callback fires synchronously with an empty list, which both submit
        // paths treat as sending without an upload.
        if (filePath.size() == 0) {
            callback.onFileList(fileList);
            return;
        }
        ImageUtil.scaleImages(filePath, new ImageUtil.FileCallback() {
            @Override
            public void onFile(File file) {
                // A null file is never added, so once one arrives the list can no longer reach the
                // input size and only null results are posted, one per null file.
                if (file == null) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFileList(null);
                        }
                    });
                } else {
                    logger.d(file.getName());
                    fileList.add(file);
                    // Completion is detected by count, not by input order, so the files are in the
                    // order onFile supplied them.
                    if (fileList.size() == filePath.size()) {
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFileList(fileList);
                            }
                        });
                    }
                }
            }
        });
    }

    private void onUploadImage(List<File> files) {
        UploadHelper.getInstance().upload(mContext, files, new UploadHelper.UploadCallBack() {
            @Override
            public void onProgress(final double progress) {
                logger.i("onUploadImage onProgress:" + progress);
                Handler mHandler = new Handler(mContext.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress values of 100 or more are not passed to the dialog.
                        if (progress < 100) {
                            mProgressDialog.setProgress(progress);
                        }
                    }
                });

            }

            @Override
            public void onSuccess(List<String> response) {
                logger.i("onUploadImage onSuccess:" + response);
                // Stored before submit() so replaceUploadImage can read the addresses from inside
                // the callback; the dialog is not dismissed here.
                mUploadResponse = response;
                callback.submit();
            }

            @Override
            public void onFailure() {
                ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_post_upload_failed_please_try_again), Toast.LENGTH_LONG);
                // Dismissing also triggers cancelUpload through the dialog's dismiss listener.
                mProgressDialog.dismiss();
            }
        });
    }

    private void addImageForEdit(Bitmap bitmap, String imgPath) {
        SpannableStringBuilder build = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(imgPath)) {
            // getSelectionStart returns -1 when there is no selection, and a cursor at 0 needs no
            // leading newline. Otherwise a newline separates the image from the text before it,
            // and the position is read again.
            int i = mEdtContent.getSelectionStart();
            if (i <= 0) {
                i = 0;
            } else {
                mEdtContent.getText().insert(i, "\n");
                i = mEdtContent.getSelectionStart();
            }
            build.append("#[pic," + imgPath + "]");
            ImageSpan ds = new ImageSpan(mContext, bitmap);
            build.setSpan(ds, 0, build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The trailing newline is appended after the span is set, so it lies outside the
            // ImageSpan.
            build.append("\n");

            View v = ((Activity) mContext).getCurrentFocus();
            // The image is inserted only when the focused view is the post content field; the
            // leading newline above is inserted regardless.
            if (v != null && v.getId() == R.id.edt_post_content) {
                mEdtContent.getText().insert(i, build);
            }
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Colours the dot for the selected page orange and every other dot grey.
            for (int i = 0; i < mTotalPage; i++) {
                if (i == arg0) {
                    ((ImageView) mLlPoint.getChildAt(i)).setImageResource(R.drawable.orange_point);
                } else {
                    ((ImageView) mLlPoint.getChildAt(i)).setImageResource(R.drawable.gray_point);
                }
            }
        }

    }

    @Override
    public void keyClickedIndex(String index) {
        // The limit uses the count from the last insertion or from setmEmoticonCount.
        if (mEmoticonCount >= MAX_EMOJI_COUNT) {
            ToastUtil.showMessage(mContext, mContext.getString(R.string.yuba_post_at_most_post_emoji_count, MAX_EMOJI_COUNT), Toast.LENGTH_LONG);
        } else {
            SpannableStringBuilder build = new SpannableStringBuilder();
            // Keys without a dot are ignored. The name is cut where the split pattern first
            // matches, so "12.png" becomes "12" and the marker "#[em,12]".
            if (index.contains(".")) {
                String[] val = index.split(".png");
                index = val[0];
                build.append("#[em,").append(index).append("]");
                EmoticonSpan ds = new EmoticonSpan(mContext, index);
                build.setSpan(ds, 0, build.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                View v = ((Activity) mContext).getCurrentFocus();
                // Insertion needs some view to have focus, though not necessarily the EditText; a
                // selection of -1 is treated as the start.
                if (v != null) {
                    int i = mEdtContent.getSelectionStart();
                    if (i < 0) {
                        i = 0;
                    }
                    mEdtContent.getText().insert(i, build);
                    // The count is recomputed from all EmoticonSpans in the text, so deletions
                    // made since the last insertion are reflected too.
                    emotionSpans = mEdtContent.getText().getSpans(0, mEdtContent.length(), EmoticonSpan.class);
                    mEmoticonCount = emotionSpans.length;
                    logger.d(mEdtContent.getText().toString());
                }
            }
        }
    }

    @Override
    public void keyDeleteContent() {
        // Only a key-down DEL is sent, and only when some view has focus.
        KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        View v = ((Activity) mContext).getCurrentFocus();
        if (v != null) {
            mEdtContent.dispatchKeyEvent(downEvent);
        }
    }

    public void setUploadProgress(int progress) {
        // Requires a dialog from an earlier submitComment call.
        mProgressDialog.setProgress(progress);
    }

    public UploadProgressDialog getmProgressDialog(){
        return mProgressDialog;
    }

    public void onEdtContentTouch() {
        // Cancels a pending panel opening from selectEmotion, so the keyboard is not hidden and
        // the panel is not shown.
        handler.removeCallbacks(runnable);
    }

    public interface SubmitContentCallback {
        void submit();
    }

    public ImageView getmInputImage() {
        return mInputImage;
    }

    public ImageView getmInputEmotion() {
        return mInputEmotion;
    }

    public LinearLayout getmPopUpView() {
        return mPopUpView;
    }

    public void setImageSpans(EditText edtContent) {
        // Counts every ImageSpan in the given field; this is the value openAlbum checks against
        // MAX_IMAGE_COUNT.
        mImageCount = edtContent.getText().getSpans(0, edtContent.length(), ImageSpan.class).length;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setmEmoticonCount(EditText edtContent) {
        // Recounts the EmoticonSpans in the given field for the MAX_EMOJI_COUNT check.
        mEmoticonCount = edtContent.getText().getSpans(0, edtContent.length(), EmoticonSpan.class).length;
    }

    public void setmEdtContent(EditText edtContent) {
        // Must be called before any method that reads the field, because the constructors do not
        // set it.
        this.mEdtContent = edtContent;
    }

    public void setCallback(SubmitContentCallback callback) {
        this.callback = callback;
    }

    public List<String> getUploadResponse() {
        return mUploadResponse;
    }

    public LinearLayout getmLlInputImage() {
        return mLlInputImage;
    }

    /**
     * Static, so one handler serves all instances. Created without a looper argument, it binds to
     * the looper of the thread that first initializes the class.
     */
    private static Handler handler = new Handler();

}
