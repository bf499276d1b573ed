/*
 * Wraps one local image file in a row with a menu button and sort, delete and rotate buttons. The
 * user's actions go to an OnImageEditListener: long-pressing the sort button calls onSort, rotate
 * calls onRotate with the path and the image view, and delete calls onDelete after a confirm
 * dialog. The menu button toggles the delete and rotate buttons between two states: slid out to
 * the left of it, or slid back and hidden, with menuIsSpread recording which. setImageResource
 * supplies both the path and the listener, so until it is called, delete and rotate do nothing.
 */
package com.evmeto.yuba.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmeto.yuba.R;
import com.evmeto.yuba.util.DialogUtil;
import com.evmeto.yuba.util.FrescoUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ImageCompile extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    private Context mContext;
    private ImageView mIvSort, mIvDelete, mIvRotate, mIvMenu;
    private SimpleDraweeView mIvSource;
    private OnImageEditListener mOnImageEditListener;
    private String mImgSrc;
    /**
     * True while the delete and rotate buttons are slid out. ImageMenu flips it after animating
     * and setMenuHidden forces it back to false, but open and close leave it alone.
     */
    private boolean menuIsSpread;

    private static final int IMG_LOAD_WIDTH = 100;
    private static final String TAG = ImageCompile.class.getName();

    public ImageCompile(Context context) {
        super(context);
        init(context);

    }

    public ImageCompile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        this.mContext = context;
        setFocusable(true);
        initView();
        initListener();
    }

    private void initView() {
        // Inflating with a null root drops the layout_ attributes of the inflated root, so addView
        // gives it this LinearLayout's default params.
        View view = View.inflate(mContext, R.layout.view_image_compile, null);
        mIvSource = (SimpleDraweeView) view.findViewById(R.id.iv_image_source);
        mIvMenu = (ImageView) view.findViewById(R.id.iv_image_menu);
        mIvSort = (ImageView) view.findViewById(R.id.iv_image_sort);
        mIvDelete = (ImageView) view.findViewById(R.id.iv_image_delete);
        mIvRotate = (ImageView) view.findViewById(R.id.iv_image_rotate);
        addView(view);
    }

    private void initListener() {
        // Only the sort button takes long presses; the image itself has no listener here.
        mIvSort.setOnLongClickListener(this);
        mIvMenu.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mIvRotate.setOnClickListener(this);
    }

    public ImageView getIvSource(){
       return mIvSource;
    }

    @Override
    public boolean onLongClick(View view) {
        // With no listener the long press is still consumed, so no click is delivered after it.
        if (mOnImageEditListener == null) {
            return true;
        }
        return mOnImageEditListener.onSort();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_image_menu) {
            ImageMenu();
        } else if (id == R.id.iv_image_delete) {
            ImageDelete();
        } else if (id == R.id.iv_image_rotate) {
            imageRotate();
        }
    }

    private void imageRotate() {
        if (mOnImageEditListener != null) {
            mOnImageEditListener.onRotate(mImgSrc,mIvSource);
        }
    }

    // 删除图片弹出框
    private void ImageDelete() {
        if (mOnImageEditListener != null) {
            // The dialog appears only when a listener exists; any button dismisses it, but only
            // the positive one triggers onDelete.
            DialogUtil.showDialog(mContext,
                    mContext.getResources().getString(R.string.yuba_post_delete_image),
                    mContext.getResources().getString(R.string.yuba_post_is_delete_image),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                mOnImageEditListener.onDelete();
                            }
                            dialog.dismiss();
                        }
                    });


        }
    }

    private void ImageMenu() {
        // The two buttons open to different distances, 150 and 300 px, so they end up side by side
        // rather than on top of each other.
        if (menuIsSpread) {
            close(mIvDelete);
            close(mIvRotate);

        } else {
            open(mIvDelete, 150);
            open(mIvRotate, 300);
        }
        menuIsSpread = !menuIsSpread;
    }

    public void setImageResource(String path, OnImageEditListener listener) {
        this.mImgSrc = path;
        this.mOnImageEditListener = listener;

        // 以UNSPECIFIED测量自身，得到加载图片所用的宽高
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();

        FrescoUtil.init(mContext);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://" + mImgSrc))
                .setResizeOptions(new ResizeOptions(width, height))
                .build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(mIvSource.getController()).setImageRequest(imageRequest).build();
        mIvSource.setController(controller);

    }

    public void setMenuHidden(boolean isHide) {
        // Whatever isHide is, the two buttons are hidden and the menu is reset to its closed icon
        // and state.
        mIvMenu.setVisibility(isHide ? GONE : VISIBLE);
        mIvDelete.setVisibility(GONE);
        mIvRotate.setVisibility(GONE);
        mIvMenu.setImageResource(R.drawable.open_menu_post);
        menuIsSpread = false;

    }


    public interface OnImageEditListener {
        boolean onSort();

        void onDelete();

        void onRotate(String path,ImageView ivSource);

        void onLoadPicError();
    }

    /**
     * Shows both buttons whichever view is passed. px is how far left of the menu button the view
     * ends up, e.g. button at x 600 within the view's parent and px 150 gives x values 568 to 418.
     */
    public void open(View menu, int px) {
        mIvDelete.setVisibility(VISIBLE);
        mIvRotate.setVisibility(VISIBLE);
        mIvMenu.setImageResource(R.drawable.close_menu_post);
        int menuLoc[] = new int[2];
        // The menu button's window x is its left edge on screen; subtracting the parent's left
        // edge puts it in the same coordinates as the animated view's x property.
        mIvMenu.getLocationInWindow(menuLoc);
        float menuLocX = menuLoc[0] - parentLeftInWindow(menu) - 32;

        AnimatorSet set = new AnimatorSet();
        set
                .playTogether(ObjectAnimator.ofFloat(menu, "rotation", 0f, 360f),
                        ObjectAnimator.ofFloat(menu, "x", menuLocX, menuLocX - px));
        // An overshoot tension of 2.0 carries the button past its target and springs it back
        // within the 250 ms.
        set.setInterpolator(new OvershootInterpolator(2.0f));
        set.setDuration(250).start();
    }

    public void close(final View menu) {
        mIvMenu.setImageResource(R.drawable.open_menu_post);
        int menuLoc[] = new int[2];
        // The start x is wherever the view sits now, so a button that was opened slides back from
        // its opened position.
        menu.getLocationInWindow(menuLoc);
        float menuLocX = menuLoc[0] - parentLeftInWindow(menu) - 32;

        mIvMenu.getLocationInWindow(menuLoc);
        // The return target is worked out the same way as the start in open, so closing lands the
        // view back at its starting point.
        float area = menuLoc[0] - parentLeftInWindow(menu) - 32;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(menu, "rotation", 0f, -360f),
                ObjectAnimator.ofFloat(menu, "x", menuLocX, area));
        set.setDuration(250).start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both buttons are hidden only when this animation ends, so they stay visible
                // while they slide back.
                mIvDelete.setVisibility(View.GONE);
                mIvRotate.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Returns the parent's left edge in window coordinates. For example, a parent at window x 20
     * and a menu button at window x 420 give 420 - 20 - 32 = 368 as the x the buttons start from.
     */
    private float parentLeftInWindow(View child) {
        int[] parentLoc = new int[2];
        ((View) child.getParent()).getLocationInWindow(parentLoc);
        return parentLoc[0];
    }


}
