/*
 * Runs the screen for writing a new post: a title plus an ordered body of text and image blocks
 * held in mContentList and shown through PostAdapter in a RecyclerView. onCreate reads the topic
 * id, builds a per-topic draft key, sets up the views, and loads any saved draft into the list.
 * Album results insert image blocks into the list and split text around them. The publish button
 * checks the input and hands the list to CustomKeyboard. When the keyboard calls back, release()
 * builds the body string with the uploaded image URLs and posts it through Retrofit. The finish()
 * override then deletes the draft after a successful post, or otherwise saves it when anything was
 * entered.
 */
package com.evmeto.yuba.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.ExperienceLv;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.bean.LvInfo;
import com.evmeto.yuba.bean.PostContent;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.service.draft.Draft;
import com.evmeto.yuba.service.draft.DraftMgrImpl;
import com.evmeto.yuba.service.draft.DraftUnique;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.ui.adapter.PostAdapter;
import com.evmeto.yuba.ui.helper.OnStartDragListener;
import com.evmeto.yuba.ui.helper.SimpleItemTouchHelperCallback;
import com.evmeto.message.utils.ImageUtil;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.SystemUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.evmeto.yuba.util.Util;
import com.evmeto.yuba.widget.CustomKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :发帖
 */
public class NewPostActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, OnStartDragListener {

    /**
     * Maximum title length in characters; the title watcher shows a toast and trims or rolls back
     * any longer text.
     */
    public static final int MAX_TITLE_LEN = 32;
    /**
     * Stored in PostContent.type and in draft JSON; image blocks are counted in mImageCount and
     * replaced by uploaded URLs in getPostContent.
     */
    public static final String TYPE_IMAGE = "image";
    public final String TYPE_STRING = "string";


    /**
     * Shares CustomKeyboard's album request code; onActivityResult handles no other code.
     */
    public static final int REQUEST_PHOTO_ALBUM = CustomKeyboard.REQUEST_PHOTO_ALBUM;
    public static final int REQUEST_TAKE_PHOTO = 1215;
    public static final int REQ_SELECT_TOPIC = 100;

    @FindView(id = "edt_post_title")
    public EditText mEditPostTitle;
    @FindView(id = "rec_post")
    public RecyclerView mRecyclerView;

    private PostAdapter mAdapter;

    @FindView(id = "customizekeyboard")
    public CustomKeyboard mKeyboard;

    /**
     * Ordered body blocks. The same list instance goes to PostAdapter and
     * CustomKeyboard.submitComment, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<PostContent> mContentList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Image blocks added from the draft or the album, pushed to both the adapter and the keyboard
     * after each change so their counts agree.
     */
    private int mImageCount;
    private int topicId;
    /**
     * Position and time of the last ACTION_DOWN on the list, used to tell a tap from a scroll.
     */
    private int mDownX, mDownY;
    private long touchTimeDown;
    /**
     * Public index where the next picked image goes; insertImage skips its focus clearing when
     * this is -1, then clamps it into the list range and may advance it.
     */
    public int insertLocation;
    public boolean mIsFirstIn;
    /**
     * Last title that fit within MAX_TITLE_LEN, restored when an over-long input contains emoji.
     */
    private String mLastInput;

    private DraftMgrImpl mDraftMgr;
    /**
     * Draft key built from the topic id and "p", so each topic keeps its own post draft.
     */
    private String mDraftUnique;
    /**
     * Set only in the publish success callback, before finish, so finish deletes the draft instead
     * of saving it.
     */
    private boolean isPostSuccess;

    private ItemTouchHelper mItemTouchHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        // Must run before initView, which builds the adapter on mContentList and reads the draft
        // through mDraftMgr and mDraftUnique.
        initLocalData(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initLocalData(Bundle savedInstanceState) {
        setupImmerse(this);
        mIsFirstIn = true;
        mContentList = new ArrayList<>();
        // The topic id arrives as a string extra (see start) and must parse as an int; restored
        // instance state then overrides it.
        topicId = Integer.parseInt(getIntent().getStringExtra("topic_id"));
        if (savedInstanceState != null) {
            topicId = savedInstanceState.getInt("topic_id");
        }
        mDraftMgr = new DraftMgrImpl(this);
        mDraftUnique = DraftUnique.getInstance().getDefaultUnique(this, "" + topicId, "p");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the topic id across recreation so the same draft key is rebuilt.
        outState.putInt("topic_id", topicId);
    }

    private void initData() {
        mEditPostTitle.setFocusableInTouchMode(true);
        mEditPostTitle.setLongClickable(false);
        // onCreateActionMode returns false, which cancels the selection menu; together with
        // setLongClickable(false) this turns off copy and paste on the title.
        mEditPostTitle.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        mEditPostTitle.requestFocus();
        mKeyboard.showSoftInput(mEditPostTitle);
    }

    private void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mEditPostTitle.setOnTouchListener(this);
        mEditPostTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works on the widget's live Editable rather than s, because setText below
                // replaces it.
                Editable editable = mEditPostTitle.getText();
                int len = editable.length();
                if (len > MAX_TITLE_LEN) {
                    showToast(getString(R.string.yuba_post_title_at_most_length, MAX_TITLE_LEN));
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    // Without emoji, a 33-character title is cut to its first 32 characters. With
                    // emoji, the last accepted text is restored instead of cutting by index.
                    String newStr = !Util.includeEmoji(str) ? str.substring(0, MAX_TITLE_LEN) : mLastInput;
                    // setText fires this watcher again; the new text is within the limit, so that
                    // nested pass takes the else branch and records mLastInput.
                    mEditPostTitle.setText(newStr);
                    editable = mEditPostTitle.getText();
                    // 新字符串的长度
                    int newLen = editable.length();
                    // Keeps the cursor where it was, clamped to the new length: a cursor at 33 in
                    // a 33-character title lands at 32.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                } else {
                    mLastInput = editable.toString();
                }
                localTitle = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditPostTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the title hides the keyboard's image row and pop-up. Losing focus makes
                // the title non-focusable until it is clicked, and the click listener below
                // restores focusability and requests focus.
                if (hasFocus) {
                    mKeyboard.showLlInputImage(false);
                    mKeyboard.hidePopUpView();
                    logger.i("keyboard Title.OnFocusChangeListener  showing = " + mKeyboard.isShowing());
                } else {
                    mEditPostTitle.setFocusable(false);
                }
            }
        });
        mEditPostTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditPostTitle.setFocusable(true);
                mEditPostTitle.setFocusableInTouchMode(true);
                mEditPostTitle.requestFocus();
            }
        });
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * 1.控件初始化
     * 2.设置控件属性
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.yuba_my_post_message));
        ImageView iv = (ImageView) findViewById(R.id.iv_back);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);

        Button tvPost = (Button) findViewById(R.id.bt_right_head);
        tvPost.setText(getString(R.string.yuba_post_publish_message));
        tvPost.setVisibility(View.VISIBLE);
        tvPost.setTextColor(getResources().getColor(R.color.my_title_bg));
        tvPost.setOnClickListener(this);

        mKeyboard.getmLlInputImage().setBackgroundColor(Color.WHITE);
        mAdapter = new PostAdapter(this, mContentList, this);
        mRecyclerView.setAdapter(mAdapter);


        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells a tap from a drag on the list to decide whether to focus the last text block or
        // hide the input panels.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent motionEvent) {
                int deathX = Math.abs((int) (motionEvent.getX() - mDownX));
                int deathY = Math.abs((int) (motionEvent.getY() - mDownY));
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    long timeDeath = System.currentTimeMillis() - touchTimeDown;
                    // Counts as a tap only under 150 ms and under 30 px on both axes, with the
                    // last block visible. For example, down at (100,200) and up at (110,215) after
                    // 90 ms focuses the last block with the cursor at its end.
                    if (timeDeath < 150 && deathX < 30 && deathY < 30 && mLinearLayoutManager.findLastVisibleItemPosition() >= (mContentList.size() - 1)) {
                        int currentItemCount = mRecyclerView.getAdapter().getItemCount();
                        mRecyclerView.scrollToPosition(currentItemCount - 1);
                        // A count of 0 maps to position 0 instead of -1.
                        EditText v = (EditText) mLinearLayoutManager.findViewByPosition(currentItemCount == 0 ? 0 : currentItemCount - 1).findViewById(R.id.edt_post_content);
                        if (v != null) {
                            v.requestFocus();
                            v.setSelection(v.getText().length());
                        }

                        mKeyboard.showLlInputImage(true);
                        mKeyboard.hidePopUpView();
                        mKeyboard.showSoftInput(getCurrentFocus());
                    }

                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchTimeDown = System.currentTimeMillis();
                    mDownX = (int) motionEvent.getX();
                    mDownY = (int) motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    int currentX = (int) (motionEvent.getX() - mDownX);
                    int currentY = (int) (motionEvent.getY() - mDownY);
                    // A mostly vertical drag (|dy| > |dx|) hides the image row, the pop-up and the
                    // soft keyboard while the user scrolls.
                    if (Math.abs(currentX) < Math.abs(currentY)) {
                        mKeyboard.showLlInputImage(false);
                        mKeyboard.hidePopUpView();
                        mKeyboard.hideSoftInput(mEditPostTitle);
                    }
                }
                // Returns false so the RecyclerView still handles the event for scrolling and item
                // clicks.
                return false;
            }
        });
        // Starts the body with one empty text block, so there is an input even without a draft; a
        // non-empty draft replaces it.
        addEmptyEditContent();
        mAdapter.notifyDataSetChanged();

        //从草稿箱中取草稿
        Draft draft = mDraftMgr.get(mDraftUnique);
        if (draft != null) {
            mEditPostTitle.setText(draft.title);
            // Puts the cursor at the end of the restored title and seeds mLastInput so the emoji
            // rollback has a value.
            mEditPostTitle.setSelection(draft.title.length());
            mLastInput = draft.title;
            logger.i("draft get content:" + draft.content);
            parserDraftContent(draft.content);
        }
        // Attaches drag reordering; onStartDrag forwards the adapter's drag requests to this
        // helper.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * finish stores mContentList.toString() and this reads it back as a JSON array of {type,
     * value, degree}, so the two formats must agree. Malformed text throws in the JSONArray
     * constructor before anything is cleared. An empty array keeps the default empty block.
     */
    private void parserDraftContent(String content) {
        try {
            JSONArray json = new JSONArray(content);
            if (json.length() > 0) {
                mContentList.clear();
            }
            for (int i = 0; i < json.length(); i++) {
                JSONObject o = json.optJSONObject(i);
                PostContent pc = new PostContent();
                pc.type = o.optString("type");
                pc.value = o.optString("value");
                pc.degree = o.optInt("degree");
                mContentList.add(pc);
                if (TYPE_IMAGE.equals(pc.type)) {
                    mImageCount++;
                }
            }
            // Gives the adapter and keyboard the image count rebuilt from the draft.
            mAdapter.setImageCount(mImageCount);
            mKeyboard.setImageCount(mImageCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The base-class check drops repeated clicks.
        if (isWindowRepeatClick()) {//防止重复点击
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Goes through the finish override, which saves or deletes the draft.
            finish();
        } else if (id == R.id.bt_right_head) {
            mRecyclerView.clearFocus();
            if (!SystemUtil.isNetworkConnected(this)) {
                showToast(getString(R.string.yuba_no_connect_retry_after));
                return;
            }

            mKeyboard.hidePopUpView();
            mKeyboard.hideSoftInput(v);
            //未输入正文时，不能发送
            if (checkData(mEditPostTitle.getText().toString(), getPostContent(null), LoginUser.getToken(this))) {
                //用于上传图片以及标题和内容
                mKeyboard.submitComment(mContentList);
                // release runs only when the keyboard invokes this submit callback after its own
                // processing of the list.
                mKeyboard.setCallback(new CustomKeyboard.SubmitContentCallback() {
                    @Override
                    public void submit() {
                        release();
                    }
                });
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen leaves the foreground.
        mKeyboard.hideSoftInput(mEditPostTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mKeyboard.isShowing()) {
            mKeyboard.hidePopUpView();
        }
    }

    @Override
    public void finish() {
        mRecyclerView.clearFocus();
        // Three cases: after a successful post the draft is deleted. If a title or any non-empty
        // block exists, the draft is saved with a toast. Otherwise any stale draft is removed.
        if (isPostSuccess) {
            mDraftMgr.delete(mDraftUnique);
        } else if (mEditPostTitle.length() > 0 || !isPostContentEmpty()) {
            Draft draft = new Draft();
            draft.identify = mDraftUnique;
            draft.title = mEditPostTitle.getText().toString();
            draft.content = mContentList.toString();
            logger.i("draft saved content:" + draft.content);
            mDraftMgr.saveOrUpdate(draft);
            showToast(getString(R.string.yuba_post_draft_saved));
        } else {
            mDraftMgr.delete(mDraftUnique);
        }
        mKeyboard.hideSoftInput(mRecyclerView);
        super.finish();
    }

    /**
     * 发表主贴
     */
    private void release() {
        final String title = StringUtil.converUTF8(mEditPostTitle.getText().toString().trim());
        // Passing the keyboard's upload response swaps each image block's local path for its
        // uploaded URL.
        String content = StringUtil.converUTF8(getPostContent(mKeyboard.getUploadResponse()).trim());
        logger.i("releaseContent:" + content);
        // Bodies longer than 15000 characters are refused with a toast and the progress dialog
        // closed; no request is sent.
        if (content.length() > 15000) {
            ToastUtil.showMessage(NewPostActivity.this, getString(R.string.yuba_post_content_hint), Toast.LENGTH_SHORT);
            mKeyboard.getmProgressDialog().dismiss();
        } else {

            // Form fields title, content and tid; the header map is derived from this same field
            // map plus "post" and "POST".
            Map<String,String> map =new HashMap<>();
            map.put("title",title);
            map.put("content",content);
            map.put("tid",topicId+"");
            HeaderHelper headerHelper =new HeaderHelper();
            Map<String,String> mapMD5 = headerHelper.getHeaderMap(this,"post",map,"POST");

            RetrofitHelper.getRetrofit().create(APIHelper.class)
                    .releasePost(mapMD5, map)
                    .enqueue(new DefaultCallback<ExperienceLv>(this) {
                        @Override
                        public void onResponse(ExperienceLv response) {
                            mKeyboard.setUploadProgress(100);
                            mKeyboard.getmProgressDialog().dismiss();
                            showLevelToast(response);
                            setResult(1);
                            mDraftMgr.delete(mDraftUnique);
                            isPostSuccess = true;
                            finish();

                        }

                        @Override
                        public void onFailure() {
                            mKeyboard.getmProgressDialog().dismiss();

                        }
                    });

        }

    }

    /**
     * With experience data, shows an LvInfo toast of type "4" with a fixed gain of 3. If levelUp
     * is "1", it reuses the same object as type "1" for a second toast. Without experience data,
     * it shows a plain success toast.
     */
    private void showLevelToast(ExperienceLv response) {
        if (response.hasExp) {
            LvInfo lvInfo = new LvInfo();
            lvInfo.setToastType("4");
            lvInfo.setCurrentEx(response.currentExp);
            lvInfo.setTotalEx(response.nextExp);
            lvInfo.setCurrentLevel(response.level + "");
            lvInfo.setAddEx(3);
            lvInfo.setTid(topicId + "");
            lvInfo.setToastTitle("发表成功");
            ToastUtil.showRnToast(this, lvInfo);
            if ("1".equals(response.levelUp)) {
                lvInfo.setToastType("1");
                ToastUtil.showRnToast(this, lvInfo);
            }
        } else {
            showToast(getString(R.string.yuba_post_publish_succeed));
        }
    }

    /**
     * 发布文章校验
     *
     * @param postTitle
     * @param postContent
     * @return 能否发布成功
     */
    private boolean checkData(String postTitle, String postContent, String token) {
        //未输入标题时，不能发送
        if (StringUtil.isEmpty(postTitle.replaceAll("\n", "").trim())) {
            showToast(getString(R.string.yuba_post_title_is_null));
        }
        //未输入正文时，不能发送
        else if (StringUtil.isEmpty(postContent.replaceAll("\n", "").trim())) {
            showToast(getString(R.string.yuba_post_content_is_null));
        }
        //未登录时，不能发送
        else if (StringUtil.isEmpty(token)) {
            showToast(getString(R.string.yuba_post_no_token));
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored; only album results are handled.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_PHOTO_ALBUM:
                insertImage(data);
                break;
        }
    }

    /**
     * Places a picked image relative to insertLocation. If that block is non-blank text, if the
     * adapter holds split text, or if it is index 0, the image goes after it, followed by a new
     * text block. For [“abcdef”] split into "abc"/"def", this gives ["abc", image, "def"].
     * Otherwise, for [“abc”, image, ""] at index 2, the image goes before the blank block: ["abc",
     * image, image, ""].
     */
    private void insertImage(Intent data) {
        try {
            if (insertLocation != -1) {
                mAdapter.mIsInsertImage = true;
                if (mRecyclerView.getFocusedChild() != null) {
                    mRecyclerView.getFocusedChild().clearFocus();
                }
                mKeyboard.showLlInputImage(false);
            }
            logger.d("insertLocation::::::::" + insertLocation);
            if (insertLocation < 0) {
                insertLocation = 0;
            }

            // Clamps into [0, size-1] so the get below has a valid index.
            if (insertLocation > mContentList.size() - 1) {
                insertLocation = mContentList.size() - 1;
            }
            boolean isPreviousEditText;
            if ((mContentList.get(insertLocation).type.equals(TYPE_STRING) && (!TextUtils.isEmpty(mContentList.get(insertLocation).value.replaceAll("\\n", "")))) || !TextUtils.isEmpty(mAdapter.mInsertString) || (insertLocation == 0)) {
                isPreviousEditText = true;
                insertLocation++;

            } else {
                isPreviousEditText = false;
            }
            Uri uri = data.getData();
            if (uri == null) {
                showToast(getString(R.string.yuba_post_picture_select_fail_try_again));
                return;
            }
            String imgPath = ImageUtil.getStoragePath(this, uri);

            if (TextUtils.isEmpty(imgPath)) {
                showToast(getString(R.string.yuba_post_picture_select_fail_try_again));
            } else if (imgPath.endsWith(".jpg") || imgPath.endsWith(".jpeg") || imgPath.endsWith(".png")) {
                addImageContent(insertLocation, imgPath);

                mImageCount++;
                mKeyboard.setImageCount(mImageCount);
                mAdapter.setImageCount(mImageCount);
                logger.d("newmImageCount" + mImageCount);
                if (isPreviousEditText) {
                    // The text after the cursor (mInsertString) goes below the image, and the text
                    // before it (mInsertBeforeString) stays above. Both are then reset so the next
                    // insert starts fresh.
                    addEditContent(insertLocation + 1, TextUtils.isEmpty(mAdapter.mInsertString) ? "" : mAdapter.mInsertString);
                    if (!TextUtils.isEmpty(mAdapter.mInsertString)) {
                        mContentList.get(insertLocation - 1).value = mAdapter.mInsertBeforeString;
                        mAdapter.mInsertString = "";
                        mAdapter.mInsertBeforeString = "";
                    }
                }
                mAdapter.notifyDataSetChanged();
                mRecyclerView.requestFocus();

            } else {
                showToast(getString(R.string.yuba_post_only_allowed_jpg_jpeg));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        ImageUtil.deleteFileImage(this);
        super.onDestroy();
    }

    /**
     * 判断发帖正文是否为空
     */
    public boolean isPostContentEmpty() {
        boolean isEmpty = true;
        for (int i = 0; i < mContentList.size(); i++) {
            if (!TextUtils.isEmpty(mContentList.get(i).value)) {
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    /**
     * 保存图片内容
     *
     * @param index :当前在第几个中插入
     * @param path  ：图片路径
     */
    public void addImageContent(int index, String path) {
        // Inserts at index and shifts later blocks down; callers must update image counts and
        // notify the adapter.
        PostContent postContent = new PostContent();
        postContent.type = TYPE_IMAGE;
        postContent.value = path;
        mContentList.add(index, postContent);

    }

    /**
     * 保存文本内容
     *
     * @param index : 当前在第几个中插入
     * @param str   ：当前文本的值
     */
    public void addEditContent(int index, String str) {
        // Inserts at index without notifying; insertImage calls notifyDataSetChanged afterward.
        PostContent postContent = new PostContent();
        postContent.type = TYPE_STRING;
        postContent.value = str;
        mContentList.add(index, postContent);

    }

    /**
     * 默认添加空EditText
     */
    public void addEmptyEditContent() {
        // Appends at the end of the list.
        PostContent postContent = new PostContent();
        postContent.type = TYPE_STRING;
        postContent.value = "";
        mContentList.add(postContent);

    }

    /**
     * 获取正文
     *
     * @return 图文混排的内容
     */
    private String getPostContent(List<String> imgUrlList) {
        int count = 0;
        StringBuilder finalContent = new StringBuilder();
        for (PostContent pc : mContentList) {
            String content = pc.value;
            if (imgUrlList != null && imgUrlList.size() > 0 && TYPE_IMAGE.equals(pc.type)) {
                content = "#[pic," + imgUrlList.get(count++) + "]";
            }
            if (!pc.isPicDeleted) {
                finalContent.append(content).append("\n");
            }
        }
        return finalContent.toString();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A press on the title is reported to the keyboard; returning false lets the EditText
        // still handle the touch.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mKeyboard.onEdtContentTouch();
                break;
        }

        return false;
    }

    public int getImageCount() {
        return mImageCount;
    }

    public void setImageCount(int imageCount) {
        this.mImageCount = imageCount;
    }

    /**
     * Updated with the title text on every change by the title watcher.
     */
    public CharSequence localTitle;


    /**
     * context must be an Activity because of the cast. Request code 1 pairs with setResult(1) on
     * success, and topic_id must be a numeric string, since initLocalData parses it.
     */
    public static void start(Context context, String topic_id) {
        Intent i = new Intent(context, NewPostActivity.class);
        i.putExtra("topic_id", topic_id);
        ((Activity)context).startActivityForResult(i,1);
    }

}
