/*
 * An Android screen where the user writes a reply to a post, then submits it to the server. The
 * caller passes the topic, post, uid and manager flag through start(), and after recreation these
 * come back from saved state. At startup, any draft saved for the post is restored into the
 * editor. Submitting goes through CustomKeyboard, which calls back submit() and so onSendAnswer().
 * On success the screen broadcasts the answer as JSON, deletes the draft and closes; otherwise
 * finish() stores the unsent text as a draft under mDraftUnique.
 */
package com.evmeto.yuba.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.bean.LvInfo;
import com.evmeto.yuba.bean.PostAnswer;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.service.draft.Draft;
import com.evmeto.yuba.service.draft.DraftMgrImpl;
import com.evmeto.yuba.service.draft.DraftUnique;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.util.GsonUtil;
import com.evmeto.message.utils.ImageUtil;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.SystemUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.evmeto.yuba.util.Util;
import com.evmeto.yuba.widget.CustomKeyboard;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PostAnswerActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "PostAnswerActivity";

    public static final String TOPIC_ID = "topic_id";
    public static final String POST_ID = "post_id";
    public static final String POST_UID = "post_uid";
    public static final String POST_TOPIC_MANAGER = "post_topic_manager";

    /**
     * Shares CustomKeyboard's request code so that the photo picker result started from the
     * keyboard matches the case in onActivityResult and goes back to mKeyboard.getPhotoAlbum.
     */
    public static final int REQUEST_PHOTO_ALBUM = CustomKeyboard.REQUEST_PHOTO_ALBUM;

    public static final String ANSWER_AID = "aid";
    public static final String CONTENT = "content";
    public static final String OPEN_TYPE = "open_type";

    /**
     * Inflated once in initLocalData with no parent, then added to and removed from mRootView by
     * showLoading and hideLoading.
     */
    private View mLoadingLayout;

    private CustomKeyboard mKeyboard;

    /**
     * Never assigned in this class, yet initView, onPause and finish all use it, so it must be
     * filled through the FindView binding before initView runs.
     */
    @FindView(id = "edt_post_content")
    private EditText mEdtContent;

    private String mTopicId;
    private String mSQid;
    /**
     * Holds -1 when neither the intent nor saved state supplies a uid.
     */
    private int mSUid;

    private boolean mSTopicManager;

    private DraftMgrImpl mDraftMgr;

    /**
     * Key for this post's draft, derived from mSQid; the same key is used to read, save and delete
     * the draft, so all three refer to one record.
     */
    private String mDraftUnique;

    /**
     * Set only in onAnswerSuccess just before finish(), so that finish() deletes the draft instead
     * of saving the sent text again.
     */
    private boolean isPostSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.i("onCreate");

        // Must run before initView, which reads mDraftMgr and mDraftUnique to restore the draft.
        initLocalData(savedInstanceState);

        setContentView(R.layout.activity_post_answer);

        overridePendingTransition(R.anim.post_into_anim, 0);

        setupImmerse(this);

        initView();

    }

    private void initLocalData(Bundle savedInstanceState) {
        mLoadingLayout = LayoutInflater.from(this).inflate(R.layout.view_loading_login, null);
        mTopicId = getIntent().getStringExtra(TOPIC_ID);
        mSQid = getIntent().getStringExtra(POST_ID);
        mSUid = getIntent().getIntExtra(POST_UID, -1);
        mSTopicManager = getIntent().getBooleanExtra(POST_TOPIC_MANAGER, false);
        // After recreation the saved values replace the intent extras; the same keys are used in
        // both places so onSaveInstanceState mirrors this read.
        if (savedInstanceState != null) {
            mTopicId = savedInstanceState.getString(TOPIC_ID);
            mSQid = savedInstanceState.getString(POST_ID);
            mSUid = savedInstanceState.getInt(POST_UID, -1);
            mSTopicManager = savedInstanceState.getBoolean(POST_TOPIC_MANAGER, false);
        }
        mDraftMgr = new DraftMgrImpl(this);
        // Computed after the restore above so that the draft key follows the restored post id.
        mDraftUnique = DraftUnique.getInstance().getDefaultUnique(this,mSQid);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TOPIC_ID, mTopicId);
        outState.putString(POST_ID, mSQid);
        outState.putInt(POST_UID, mSUid);
        outState.putBoolean(POST_TOPIC_MANAGER, mSTopicManager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKeyboard.hideSoftInput(mEdtContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the keyboard's popup panel that may still be open when the screen comes back, for
        // example from the photo picker.
        if (mKeyboard.isShowing()) {
            mKeyboard.hidePopUpView();
        }
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.yuba_reply_detail_adapter_reply));

        ImageView imgBack = (ImageView) findViewById(R.id.iv_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);

        Button btnSubmit = (Button) findViewById(R.id.bt_right_head);
        btnSubmit.setText(getString(R.string.yuba_post_publish_message));
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);

        mKeyboard = (CustomKeyboard) findViewById(R.id.customizekeyboard);
        // The keyboard edits this same EditText, so emoticons, images and draft restore all act on
        // the visible text.
        mKeyboard.setmEdtContent(mEdtContent);

        mEdtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mEdtContent.setOnClickListener(this);
        mEdtContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mKeyboard.hidePopUpView();
                return false;
            }
        });

        // Long press is disabled, and the selection callback below returns false from
        // onCreateActionMode, so no copy or paste menu can open on the editor.
        mEdtContent.setLongClickable(false);
        mEdtContent.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                return false;
            }
        });

        mEdtContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is forwarded, once per touch; returning false lets the EditText
                // still handle the touch itself, for focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    mKeyboard.onEdtContentTouch();
                return false;
            }
        });
        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit so that the emoticon count and the image spans always match
                // the current text.
                mKeyboard.setmEmoticonCount(mEdtContent);
                mKeyboard.setImageSpans(mEdtContent);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // If a draft exists, it is restored and the cursor moves to the end of the restored text.
        Draft post_answer = mDraftMgr.get(mDraftUnique);
        if (post_answer != null) {
            // showLoading and hideLoading only queue work on mRootView while restoreDraftContent
            // runs at once between them, so the overlay is added and then removed afterwards, in
            // the order the two calls were posted.
            showLoading();
            mKeyboard.restoreDraftContent(post_answer.content);
            hideLoading();
            mEdtContent.setSelection(mEdtContent.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early on a repeated click.
        if (isWindowRepeatClick()) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.bt_right_head) {
            // Trims, then removes inner newlines; for example "\n \n" becomes "" and shows the
            // write-something toast, while " hi\n" becomes "hi" and goes on to submit.
            if (!TextUtils.isEmpty(mEdtContent.getText().toString().trim().replaceAll("\n", ""))) {
                if (!SystemUtil.isNetworkConnected(this)) {
                    showToast(getString(R.string.yuba_no_connect_retry_after));
                    return;
                }
                mKeyboard.hideSoftInput(v);
                mKeyboard.showLlInputImage(true);
                mKeyboard.hidePopUpView();
                // submitComment starts the keyboard's part of the submit, and the callback set
                // here routes its submit() into onSendAnswer.
                mKeyboard.submitComment();
                mKeyboard.setCallback(new CustomKeyboard.SubmitContentCallback() {
                    @Override
                    public void submit() {
                        onSendAnswer();
                    }
                });
            } else {
                showToast(getString(R.string.yuba_comment_write_something));
            }
        } else if (id == R.id.edt_post_content) {
            // Tapping the field shows the keyboard's image input row and closes its popup panel.
            mKeyboard.showLlInputImage(true);
            mKeyboard.hidePopUpView();
        }
    }

    private String parseSendContent;

    private void onSendAnswer() {
        // Upload image markers are replaced first, then line breaks, then the text is converted;
        // the length limit below applies to this converted string.
        String trimComment = Util.replaceWrap(mKeyboard.replaceUploadImage(mEdtContent.getText().toString()));
        parseSendContent = StringUtil.converUTF8(trimComment);
        logger.d("ExperienceLv" + parseSendContent);

        // Over 15000 characters, no request is sent; the keyboard's progress dialog is dismissed
        // and the text stays in the editor.
        if (parseSendContent.length() > 15000) {
            ToastUtil.showMessage(PostAnswerActivity.this, getString(R.string.yuba_post_content_hint), Toast.LENGTH_SHORT);
            mKeyboard.getmProgressDialog().dismiss();
            return;
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(CONTENT, parseSendContent);
        paramsMap.put("pid", mSQid);
        // The header map is built from the name "answer", the same params map and "POST", and that
        // params map is sent as the body with keys content and pid.
        Map<String, String> map = new HeaderHelper().getHeaderMap(this, "answer", paramsMap, "POST");
        APIHelper client = RetrofitHelper.getRetrofit().create(APIHelper.class);
        Call<HttpResult<PostAnswer>> call = client.postAnswer(map, paramsMap);
        call.enqueue(new DefaultCallback<PostAnswer>(this) {
            @Override
            public void onResponse(PostAnswer response) {
                // Sets the progress to 100, then handles success, which finishes the activity, and
                // then dismisses the dialog.
                mKeyboard.setUploadProgress(100);
                onAnswerSuccess(response);
                mKeyboard.getmProgressDialog().dismiss();

            }

            @Override
            public void onFailure() {
                // On failure only the dialog is dismissed; the text stays in the editor for
                // another try, and finish() will save it as a draft.
                mKeyboard.getmProgressDialog().dismiss();
            }
        });
    }

    private void onAnswerSuccess(PostAnswer response) {
        showLevelToast(response);

        // Other components get the created answer through this broadcast, serialized to JSON with
        // the shared Gson instance.
        Intent intent = new Intent("com.douyusdk.postAnswer");
        intent.putExtra("answer", GsonUtil.getINSTANCE().getGson().toJson(response));
        sendBroadcast(intent);

        // The draft is deleted and the flag set before finish(), so finish() takes its delete
        // branch and shows no draft-saved toast.
        mDraftMgr.delete(mDraftUnique);
        isPostSuccess = true;
        finish();
    }

    private void showLevelToast(PostAnswer response) {
        // With experience data, a type "4" level toast shows the current and next experience with
        // 1 added; if levelUp is "1", the same info is shown again as type "1". Without it, a
        // plain success toast is shown.
        if (response.hasExp) {
            LvInfo lvInfo = new LvInfo();
            lvInfo.setToastType("4");
            lvInfo.setCurrentEx(response.currentExp);
            lvInfo.setTotalEx(response.nextExp);
            lvInfo.setCurrentLevel(response.level + "");
            lvInfo.setAddEx(1);
            lvInfo.setTid(mTopicId);
            lvInfo.setToastTitle("回复成功");
            ToastUtil.showRnToast(PostAnswerActivity.this,lvInfo);
            if ("1".equals(response.levelUp)) {
                lvInfo.setToastType("1");
                ToastUtil.showRnToast(PostAnswerActivity.this,lvInfo);
            }
        } else {
            showToast(getString(R.string.yuba_post_reply_has_been_successfully_send));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled, and only the photo album request among them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO_ALBUM:// 相册
                    mKeyboard.getPhotoAlbum(data);
                    break;
            }
        }

    }

    @Override
    public void finish() {
        // Any text that was not sent is saved, including text that is only whitespace, since
        // length() counts it. Each "]\n" is collapsed to "]", so "a]\nb" is stored as "a]b". Empty
        // text, or a successful post, deletes the draft.
        if (!isPostSuccess && mEdtContent.length() > 0) {
            Draft sncComment = new Draft();
            sncComment.identify = mDraftUnique;
            sncComment.content = mEdtContent.getText().toString().replace("]\n", "]");
            mDraftMgr.saveOrUpdate(sncComment);
            showToast(getString(R.string.yuba_reply_draft_saved));
        } else {
            mDraftMgr.delete(mDraftUnique);
        }
        mKeyboard.hideSoftInput(mEdtContent);
        super.finish();
        // The exit animation is set right after super.finish() so that it applies to this closing
        // transition.
        overridePendingTransition(0, R.anim.comment_out_anim);
    }

    private void showLoading() {
        // The work is posted to the root view's queue; an exception from addView, such as the
        // overlay already having a parent, is caught and printed.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mRootView.addView(mLoadingLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hideLoading() {
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mRootView.removeView(mLoadingLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The context must be an Activity, since it is cast for the transition after starting;
     * FLAG_ACTIVITY_NEW_TASK is set on the intent.
     */
    public static void start(Context context, String topicId, String postId, int postUid, boolean topicManager) {
        Intent intent = new Intent(context, PostAnswerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TOPIC_ID, topicId);
        intent.putExtra(POST_ID, postId);
        intent.putExtra(POST_UID, postUid);
        intent.putExtra(POST_TOPIC_MANAGER, topicManager);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.post_into_anim, R.anim.post_out_anim);
    }

    @Override
    protected void onDestroy() {
        // ImageUtil releases its images and deletes its image files for this context before the
        // base class tears down.
        ImageUtil.releaseImage();
        ImageUtil.deleteFileImage(this);
        super.onDestroy();
    }
}
