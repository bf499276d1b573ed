/*
 * Single-line comment box whose Send or Enter key posts the trimmed text with the reply target set
 * through setComment or setAidAndQid. A flag stops a second post while one is in flight. Success
 * clears the box, hides the keyboard and passes the response to the listener.
 */
package com.evmeto.yuba.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.ExperienceLv;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.ToastUtil;
import com.evtaria.content.model.CommentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论输入框: 按发送键时 POST comment(回复或回复某条评论), 成功后回调 OnCallbackListener
 */
public class CustomCommentEditText extends EditText implements TextView.OnEditorActionListener {

    public interface OnCallbackListener {
        void onCallback(ExperienceLv commentInfo);
    }

    /**
     * 键盘弹出过一次后, 收起键盘即关闭界面
     */
    public boolean isExitImm;
    /**
     * Post id sent as "qid"; stays null if neither setter was called.
     */
    private String mQid;
    /**
     * Sent as "aid"; stays -1 until a setter supplies a value.
     */
    private int mAid = -1;
    /**
     * Non-null only when replying to a comment; it adds the to_uid and to_cid params.
     */
    private CommentInfo mComment;
    private OnCallbackListener mListener;
    /**
     * True from the moment a post is enqueued until its success or failure callback runs.
     */
    private boolean mSending;

    public CustomCommentEditText(Context context) {
        this(context, null);
    }

    public CustomCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Send action and single-line mode together make the keyboard show Send instead of
        // inserting a line break.
        setImeOptions(EditorInfo.IME_ACTION_SEND);
        setSingleLine(true);
        setOnEditorActionListener(this);
    }

    /**
     * 回复某条评论
     */
    public void setComment(CommentInfo comment, String topicId) {
        // Qid and aid are taken from the comment, replacing any values from setAidAndQid.
        mComment = comment;
        mQid = comment.qid;
        mAid = comment.aid;
        setHint("@" + comment.nickname);
    }

    /**
     * 回复某个回答
     */
    public void setAidAndQid(String qid, int aid) {
        mQid = qid;
        mAid = aid;
    }

    public void setSendListener(OnCallbackListener listener) {
        mListener = listener;
    }

    public void openSystemInput() {
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void closeSystemInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Both the IME Send action and a hardware Enter key reach send; returning true marks the
        // action as handled.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            send();
            return true;
        }
        return false;
    }

    private void send() {
        // The empty check runs on the trimmed, converted text, so whitespace alone counts as empty
        // and shows the hint toast.
        String content = StringUtil.converUTF8(getText().toString().trim());
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(getContext(), getContext().getString(R.string.yuba_comment_write_something), Toast.LENGTH_SHORT);
            return;
        }
        // The guard comes after the empty check, so an empty box shows the toast even while a post
        // is pending.
        if (mSending) return;
        mSending = true;
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("qid", mQid);
        params.put("aid", String.valueOf(mAid));
        if (mComment != null) {
            params.put("to_uid", String.valueOf(mComment.uid));
            params.put("to_cid", mComment.cid);
        }
        // The headers are built from the endpoint "comment", the finished params and "POST", so
        // every param is put first.
        Map<String, String> headers = new HeaderHelper().getHeaderMap(getContext(), "comment", params, "POST");
        RetrofitHelper.getRetrofit().create(APIHelper.class).comment(headers, params).enqueue(new DefaultCallback<ExperienceLv>(getContext()) {
            @Override
            public void onResponse(ExperienceLv data) {
                // The flag is cleared before the listener runs, so the listener may start another
                // post.
                mSending = false;
                setText("");
                closeSystemInput();
                if (mListener != null) mListener.onCallback(data);
            }

            @Override
            public void onFailure() {
                // The text is kept on failure, so pressing Send again retries the same content.
                mSending = false;
            }
        });
    }
}
