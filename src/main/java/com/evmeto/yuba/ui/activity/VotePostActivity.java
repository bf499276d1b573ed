/*
 * Collects a title, body text and vote options for a topic and publishes them as a vote post. The
 * option list starts with two blank rows and is the same list instance given to
 * VotePostOptionAdapter. On submit, the title and at least two non-blank options are checked. The
 * custom keyboard then runs its submit step and calls back into publish, which sends the trimmed
 * fields with the options as JSON and closes with RESULT_OK on success.
 */
package com.evmeto.yuba.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.ExperienceLv;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.ui.adapter.VotePostOptionAdapter;
import com.evmeto.yuba.util.GsonUtil;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.SystemUtil;
import com.evmeto.yuba.widget.CustomKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 发投票帖(标题、正文、2 到 8 个选项), POST post/vote
 */
public class VotePostActivity extends BaseFragmentActivity implements View.OnClickListener {

    @FindView(id = "edt_post_title")
    public EditText mEditPostTitle;
    @FindView(id = "edt_post_content")
    public EditText mEdtContent;
    @FindView(id = "rec_post")
    public RecyclerView mRecyclerView;
    @FindView(id = "customizekeyboard")
    public CustomKeyboard mKeyboard;
    @FindView(id = "tv_vote_add_option")
    private TextView mAddOption;

    /**
     * filledOptions reads this list, so option text reaches the request only through what is
     * stored here.
     */
    private final List<String> mOptions = new ArrayList<>();
    private VotePostOptionAdapter mAdapter;
    /**
     * 0 when the intent has no topic_id extra; it is sent as tid.
     */
    private int mTopicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_post);
        mTopicId = getIntent().getIntExtra("topic_id", 0);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.yuba_vote_post_title));
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        Button submit = (Button) findViewById(R.id.bt_right_head);
        submit.setText(getString(R.string.yuba_post_publish_message));
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(this);
        mAddOption.setOnClickListener(this);

        mKeyboard.setmEdtContent(mEdtContent);
        // Two blank entries give the form its two starting option rows.
        mOptions.add("");
        mOptions.add("");
        mAdapter = new VotePostOptionAdapter(this, mOptions);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (isWindowRepeatClick()) return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_vote_add_option) {
            mAdapter.addItem();
        } else if (id == R.id.bt_right_head) {
            mRecyclerView.clearFocus();
            if (!SystemUtil.isNetworkConnected(this)) {
                showToast(getString(R.string.yuba_no_connect_retry_after));
            } else if (checkData()) {
                mKeyboard.hidePopUpView();
                mKeyboard.hideSoftInput(v);
                mKeyboard.submitComment();
                mKeyboard.setCallback(new CustomKeyboard.SubmitContentCallback() {
                    @Override
                    public void submit() {
                        publish();
                    }
                });
            }
        }
    }

    /**
     * Trims each option and drops blank ones; e.g. ["  A ", "", " "] becomes ["A"], which fails
     * the two-option rule. publish calls it again, so the request uses the list as it is at that
     * moment.
     */
    private List<String> filledOptions() {
        List<String> list = new ArrayList<>();
        for (String o : mOptions) {
            if (!TextUtils.isEmpty(o.trim())) list.add(o.trim());
        }
        return list;
    }

    /**
     * Checks in order and toasts only the first problem: first a blank trimmed title, then fewer
     * than two filled options.
     */
    private boolean checkData() {
        if (StringUtil.isEmpty(mEditPostTitle.getText().toString().trim())) {
            showToast(getString(R.string.yuba_post_title_is_null));
        } else if (filledOptions().size() < 2) {
            showToast(getString(R.string.yuba_post_at_least_two));
        } else {
            return true;
        }
        return false;
    }

    private void publish() {
        Map<String, String> params = new HashMap<>();
        params.put("title", StringUtil.converUTF8(mEditPostTitle.getText().toString().trim()));
        // The body first goes through replaceUploadImage and trim, then converUTF8, like the
        // title.
        params.put("content", StringUtil.converUTF8(mKeyboard.replaceUploadImage(mEdtContent.getText().toString()).trim()));
        params.put("tid", String.valueOf(mTopicId));
        // Sent as a JSON array of the trimmed, non-blank options, e.g. ["Yes","No"].
        params.put("options", GsonUtil.getINSTANCE().getGson().toJson(filledOptions()));
        // The headers are derived from this path, the params and POST, so the params must not
        // change before the call.
        Map<String, String> headers = new HeaderHelper().getHeaderMap(this, "post/vote", params, "POST");
        RetrofitHelper.getRetrofit().create(APIHelper.class).publishVotePost(headers, params)
                .enqueue(new DefaultCallback<ExperienceLv>(this) {
                    @Override
                    public void onResponse(ExperienceLv data) {
                        // Both outcomes dismiss the keyboard's progress dialog; only success sets
                        // RESULT_OK and closes.
                        mKeyboard.getmProgressDialog().dismiss();
                        showToast(getString(R.string.yuba_post_publish_succeed));
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        mKeyboard.getmProgressDialog().dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album picks that return RESULT_OK are handed to the keyboard.
        if (resultCode == Activity.RESULT_OK && requestCode == CustomKeyboard.REQUEST_PHOTO_ALBUM) {
            mKeyboard.getPhotoAlbum(data);
        }
    }

    public static void start(Context context, int topicId) {
        Intent intent = new Intent(context, VotePostActivity.class);
        // NEW_TASK lets a non-Activity context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic_id", topicId);
        context.startActivity(intent);
    }
}
