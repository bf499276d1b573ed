/*
 * Keyboard-only overlay screen for the id passed as jid: it sets that id on the custom edit text
 * and opens the system keyboard at once. A keyboard listener fades a background in when the
 * keyboard shows and out when it hides, and a hide finishes the activity once isExitImm is true.
 * Taps on the background close the keyboard, which leads into that hide path, while taps on the
 * content root finish directly.
 */
package com.evmeto.yuba.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evmeto.yuba.R;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.widget.CustomJokeEditText;
import com.evmeto.yuba.widget.FrameLayoutWithImmListener;

public class KeyBoardActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent key for the id; a missing extra reads as 0.
     */
    public static final String JID = "jid";

    @FindView(id = "custom_editText")
    private CustomJokeEditText mCustomJokeEditText;
    @FindView(id = "custom_editText_bg")
    private View mCustomEditTextBg;
    @FindView(id = "frament_listener")
    private FrameLayoutWithImmListener frameLayoutWithImmListener;

    private int mJid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);

        overridePendingTransition(R.anim.alpha_into_comment, 0);

        mJid = getIntent().getIntExtra(JID, 0);
        initView();
        initListener();
    }

    private void initView() {
        mCustomJokeEditText.setJid(mJid);
        mCustomJokeEditText.openSystemInput();

        frameLayoutWithImmListener.setOnImmListener(new FrameLayoutWithImmListener.ImmChangeListener() {
            @Override
            public void onShow() {
                if (mCustomEditTextBg.getVisibility() == View.GONE) {
                    mCustomEditTextBg.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(KeyBoardActivity.this, R.anim.alpha_into_comment);
                    mCustomEditTextBg.startAnimation(animation);
                }
                // onHide finishes only after this flag is set, which happens here on a keyboard
                // show.
                mCustomJokeEditText.isExitImm = true;
            }

            @Override
            public void onHide() {
                if (mCustomEditTextBg.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(KeyBoardActivity.this, R.anim.alpha_out_comment);
                    mCustomEditTextBg.startAnimation(animation);
                    mCustomEditTextBg.setVisibility(View.GONE);
                }
                if (mCustomJokeEditText.isExitImm) {
                    finish();
                }
            }
        });
    }

    private void initListener() {
        mCustomEditTextBg.setOnClickListener(this);

        //外层的切换, FrameLayoutWithImmListener无法监听手势
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        // Child 0 of the content frame is the root of activity_keyboard; any tap that reaches it
        // finishes the screen.
        vg.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // 连续点击窗口
        if (isWindowRepeatClick()) {
            return;
        }
        if (v.getId() == R.id.custom_editText_bg) {
            // Closing the keyboard triggers onHide, which finishes the activity when isExitImm is
            // set.
            mCustomJokeEditText.closeSystemInput();
        }
    }

    @Override
    public void finish() {
        // The background is hidden before finishing; the fade-out transition set after
        // super.finish replaces the theme one set in the base class.
        mCustomEditTextBg.setVisibility(View.GONE);
        super.finish();
        overridePendingTransition(R.anim.alpha_out_comment, 0);
    }

    public static void start(Context context, int jid) {
        Intent intent = new Intent(context, KeyBoardActivity.class);
        // NEW_TASK lets a context that is not an activity start this screen; setFlags replaces any
        // flags already on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(JID, jid);
        context.startActivity(intent);
    }
}
