/*
 * Single-line input for commenting on a joke: Send or Enter posts the trimmed text with the joke
 * id set through setJid. A flag blocks duplicate posts while one is pending. Success clears the
 * box, hides the keyboard and sends the response in a broadcast before the hosting activity
 * finishes.
 */
package com.evmeto.yuba.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeto.yuba.R;
import com.evmeto.yuba.bean.JokeComment;
import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.DefaultCallback;
import com.evmeto.yuba.network.retrofit.HeaderHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.util.StringUtil;
import com.evmeto.yuba.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 段子评论输入框: 按发送键时 POST joke/comment, 成功后广播 com.douyusdk.jokeComment 并关闭界面
 */
public class CustomJokeEditText extends EditText implements TextView.OnEditorActionListener {

    /**
     * 键盘弹出过一次后, 收起键盘即关闭界面
     */
    public boolean isExitImm;
    /**
     * Sent as "funnies_id"; 0 until setJid is called.
     */
    private int mJid;
    /**
     * True while a post is in flight; both callbacks reset it.
     */
    private boolean mSending;

    public CustomJokeEditText(Context context) {
        this(context, null);
    }

    public CustomJokeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With single-line mode this makes the keyboard show a Send key.
        setImeOptions(EditorInfo.IME_ACTION_SEND);
        setSingleLine(true);
        setOnEditorActionListener(this);
    }

    public void setJid(int jid) {
        mJid = jid;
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
        // Handles both the IME Send action and a hardware Enter key.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            send();
            return true;
        }
        return false;
    }

    private void send() {
        String content = StringUtil.converUTF8(getText().toString().trim());
        // Whitespace-only input counts as empty and only shows the hint toast.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showMessage(getContext(), getContext().getString(R.string.yuba_comment_write_something), Toast.LENGTH_SHORT);
            return;
        }
        // The check follows the empty check, so no request is built while one is pending.
        if (mSending) return;
        mSending = true;
        Map<String, String> params = new HashMap<>();
        params.put("funnies_id", String.valueOf(mJid));
        params.put("content", content);
        // Headers are computed from the path "joke/comment", the complete params and "POST".
        Map<String, String> headers = new HeaderHelper().getHeaderMap(getContext(), "joke/comment", params, "POST");
        RetrofitHelper.getRetrofit().create(APIHelper.class).commentJoke(headers, params).enqueue(new DefaultCallback<JokeComment>(getContext()) {
            @Override
            public void onResponse(JokeComment data) {
                mSending = false;
                setText("");
                closeSystemInput();
                // The response travels as the "joke_comment" extra, so receivers registered for
                // this action get the new comment.
                Intent intent = new Intent("com.douyusdk.jokeComment");
                intent.putExtra("joke_comment", data);
                getContext().sendBroadcast(intent);
                // Finishing only works when the view's context is an Activity; otherwise the
                // screen stays open.
                if (getContext() instanceof Activity) ((Activity) getContext()).finish();
            }

            @Override
            public void onFailure() {
                // The text stays in the box on failure so the user can resend it.
                mSending = false;
            }
        });
    }
}
