/*
 * Comment entry screen. start packs the topic and post ids, an answer id, an optional CommentInfo
 * and an origin tag; initLocalData sets the custom edit text either to reply to that comment or to
 * target the post and answer, then opens the keyboard. When the edit text reports a send, the
 * result is broadcast under the action com.douyusdk.commentAnswer as JSON with its aid and the
 * origin tag, and the screen finishes. Keyboard show and hide fade a background in and out, and
 * taps outside or on the background dismiss the screen.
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
import com.evmeto.yuba.bean.ExperienceLv;
import com.evmeto.message.log.DYLog;
import com.evmeto.yuba.ui.BaseFragmentActivity;
import com.evmeto.yuba.ui.FindView;
import com.evmeto.yuba.util.GsonUtil;
import com.evmeto.yuba.widget.CustomCommentEditText;
import com.evmeto.yuba.widget.FrameLayoutWithImmListener;
import com.evtaria.content.model.CommentInfo;

/**
 * Description:评论页面
 */
public class KeyBoardComment extends BaseFragmentActivity {
    /**
     * Hides the base class's logger; the tag is the same simple name.
     */
    private DYLog logger = new DYLog(getClass().getSimpleName());
    //评论的输入框，自定义的一些处理
    @FindView(id = "edit_comment")
    private CustomCommentEditText mCustomEdit;
    //底部屏幕的颜色，点击后隐藏键盘
    @FindView(id = "view_edit_bg")
    private View mCustomEditBg;
    @FindView(id = "frame_imm")
    private FrameLayoutWithImmListener immLayout;

    /**
     * Origin tag copied unchanged into the send broadcast.
     */
    private String mFrom;
    //是否是管理员
    public boolean isManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_key_board_comment);
        overridePendingTransition(R.anim.alpha_into_comment, 0);

        initLocalData();
        initListener();
    }

    private void initLocalData() {
        Intent intent = getIntent() ;
        String topicId = intent.getStringExtra("topic_id");
        String postId = intent.getStringExtra("post_id");
        mFrom = intent.getStringExtra("invoke_from");
        // -1 when the extra is missing.
        int answerId = intent.getIntExtra("answer_id",-1);
        isManager = intent.getBooleanExtra("is_manager", false);

        // start always puts this key, possibly with null; null selects the post and answer path.
        CommentInfo commentInfo = (CommentInfo) intent.getSerializableExtra("comment_info");
        if (commentInfo != null) {
            logger.d("setComment");
            mCustomEdit.setComment(commentInfo, topicId);
        } else {
            logger.d("setAidAndQid");
            mCustomEdit.setAidAndQid(postId, answerId);
        }

        mCustomEdit.openSystemInput();
    }

    private void initListener() {
        //外层的切换, FrameLayoutWithImmListener无法监听手势
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
        vg.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.d("getDecorView getChildAt(0) onClick, finish activity");
                finish();
            }
        });

        mCustomEditBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomEdit.closeSystemInput();
            }
        });

        // A null result still broadcasts, only without the comment and aid extras, and then
        // finishes.
        mCustomEdit.setSendListener(new CustomCommentEditText.OnCallbackListener() {
            @Override
            public void onCallback(ExperienceLv commentInfo) {
                Intent intent = new Intent("com.douyusdk.commentAnswer");
                if (commentInfo != null) {
                    logger.d("CommentInfo:" + commentInfo.toString());
                    // Serialised with the shared Gson instance.
                    intent.putExtra("comment", GsonUtil.getINSTANCE().getGson().toJson(commentInfo));
                    intent.putExtra("aid", commentInfo.aid);
                }
                intent.putExtra("invoke_from",mFrom);
                sendBroadcast(intent);
                finish();
            }
        });

        immLayout.setOnImmListener(new FrameLayoutWithImmListener.ImmChangeListener() {
            @Override
            public void onShow() {
                logger.d("ImmChangeListener: onShow");

                if (mCustomEditBg.getVisibility() == View.GONE) {
                    mCustomEditBg.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(KeyBoardComment.this, R.anim.alpha_into_comment);
                    mCustomEditBg.startAnimation(animation);
                }
                // onHide finishes only once this is set, which happens here on a keyboard show.
                mCustomEdit.isExitImm = true;
            }

            @Override
            public void onHide() {
                logger.d("ImmChangeListener: onHide");

                if (mCustomEditBg.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(KeyBoardComment.this, R.anim.alpha_out_comment);
                    mCustomEditBg.startAnimation(animation);
                    mCustomEditBg.setVisibility(View.GONE);
                }
                // Closing the keyboard from the background tap ends up here and finishes the
                // screen.
                if (mCustomEdit.isExitImm) {
                    finish();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so this fade replaces the theme close animation from the base
        // class.
        overridePendingTransition(R.anim.alpha_out_comment, 0);
    }

    public static void start(Context context, String topicId, String postId, int answerId, CommentInfo commentInfo, String fromWhere) {
        Intent intent = new Intent(context, KeyBoardComment.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("post_id", postId);
        intent.putExtra("answer_id", answerId);
        intent.putExtra("invoke_from", fromWhere);

        // The CommentInfo, possibly null, travels as a Serializable under comment_info, which
        // initLocalData reads back with getSerializableExtra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("comment_info", commentInfo);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }
}
