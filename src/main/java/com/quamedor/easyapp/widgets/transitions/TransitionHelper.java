/*
 * Runs shared-view activity transitions on the window's decor view. prepareActivityTransition
 * hides the content and adds a full-size FrameLayout holding an invisible inflated copy of a
 * layout. startActivityEnterTransition then moves views out of that copy, animates them from their
 * start geometry to the geometry of same-id views in the content, fades the content in and calls
 * onEnter. The start/end pairs are kept in a static map keyed by the activity's hashCode, so
 * startActivityExitTransition can fade the content out and animate the views back before onExit.
 * prepare must run before enter, because enter looks up the dummy layer.
 */
package com.quamedor.easyapp.widgets.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamedor.easyapp.R;
import com.quamedor.easyapp.utils.ViewUtil;
import com.quamedor.easyapp.widgets.animators.ViewAnimator;

import java.util.HashMap;
import java.util.WeakHashMap;

public class TransitionHelper {
    /**
     * Keyed by Activity.hashCode(); the inner WeakHashMap holds its views as weak keys, each
     * mapped to a {start, end} ViewInfo pair.
     */
    private static HashMap<Integer, WeakHashMap<View, ViewInfo[]>> mSharedMap = new HashMap<>();

    /**
     * Attached only to the content fade-in, so onEnter runs when that fade ends.
     */
    private static class EnterListener extends AnimatorListenerAdapter {
        private OnTransitionListener mListener;

        public EnterListener(OnTransitionListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mListener.onEnter();
        }
    }

    /**
     * Attached only to the content fade-out, so onExit runs when that fade ends.
     */
    private static class ExitListener extends AnimatorListenerAdapter {
        private OnTransitionListener mListener;

        public ExitListener(OnTransitionListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mListener.onExit();
        }
    }

    /**
     * Drops this activity's stored pairs and removes the first dummy layer found; prepare calls it
     * first so an earlier dummy is not left behind.
     */
    public static void clear(@NonNull Activity mActivity) {
        ViewGroup rootView = getRootView(mActivity);

        mSharedMap.remove(mActivity.hashCode());
        if (rootView != null) {
            View dummy = rootView.findViewById(R.id.sharedViewDummy);

            if (dummy != null) {
                rootView.removeView(dummy);
            }
        }
    }

    /**
     * Child 0 of this decor view is used as the content view throughout.
     */
    private static ViewGroup getRootView(Activity mActivity) {
        return (ViewGroup) mActivity.getWindow().getDecorView();
    }

    /**
     * Only the Shared transition changes anything; for other transitions the activity is left as
     * it is.
     */
    public static void prepareActivityTransition(@NonNull Activity mActivity, int layoutResId,
                                                 @NonNull TransitionOptions mOptions) {
        if (mOptions.transition == ActivityTransition.Shared) {
            /**
             * 隐藏ContentView
             */
            clear(mActivity);

            ViewGroup rootView = getRootView(mActivity);
            View contentView = rootView.getChildAt(0);

            contentView.setVisibility(View.INVISIBLE);
            // Alpha 0 as well as INVISIBLE so the enter fade can start from fully transparent.
            ViewCompat.setAlpha(contentView, 0);

            /**
             * 添加虚拟View Dummy
             */
            ViewGroup dummy = new FrameLayout(mActivity);

            dummy.setId(R.id.sharedViewDummy);
            dummy.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // addView appends, so the content stays at index 0 and the dummy draws above it.
            rootView.addView(dummy);

            /**
             * 装载共享View Layout
             */
            View inflate = LayoutInflater.from(mActivity).inflate(layoutResId, rootView, false);

            // The copy stays hidden; only the views moved out of it in the enter step are shown.
            inflate.setVisibility(View.INVISIBLE);
            dummy.addView(inflate);
        }
    }

    /**
     * Needs an earlier prepareActivityTransition call, since dummy and its child 0 come from it.
     */
    public static void startActivityEnterTransition(@NonNull Activity mActivity,
                                                    @NonNull TransitionOptions mOptions,
                                                    @NonNull OnTransitionListener mListener) {
        /**
         * 共享模式
         */
        if (mOptions.transition == ActivityTransition.Shared) {
            ViewGroup rootView = getRootView(mActivity);
            View contentView = rootView.getChildAt(0);
            ViewGroup dummy = (ViewGroup) rootView.findViewById(R.id.sharedViewDummy);
            View dummyView = dummy.getChildAt(0);
            ViewAnimator animator;
            SharedViewInfo sharedViewInfo;
            ViewGroup startParentView;
            View startView;
            int id;
            ViewInfo startViewInfo, endViewInfo;
            int i;
            int count = mOptions.viewInfoList.size();
            WeakHashMap<View, ViewInfo[]> sharedMap;

            /**
             * 提取开始View和结束View参数
             * 向dummy添加开始View
             */
            sharedMap = new WeakHashMap<>(count);
            for (i = 0; i < count; i++) {
                sharedViewInfo = mOptions.viewInfoList.get(i);

                id = sharedViewInfo.endViewId;
                startViewInfo = sharedViewInfo.startViewInfo;

                // endViewId is used to find both the start view in the inflated copy and the
                // target in the content, so both layouts must use the same id.
                startView = dummyView.findViewById(id);
                startParentView = (ViewGroup) startView.getParent();
                // A View can have only one parent, so it must be detached before being added to
                // the visible dummy layer.
                startParentView.removeView(startView);
                dummy.addView(startView);

                // Measured from the real target; the flag decides whether the status bar height is
                // counted.
                endViewInfo = ViewUtil.getViewInfo(contentView.findViewById(id), sharedViewInfo.endViewWithStatusBarHeight);
                // The target is hidden until the moving copy reaches it.
                contentView.findViewById(id).setVisibility(View.INVISIBLE);

                /**
                 * 根据Bitmap或文本设置开始View和结束View的内容
                 */
                if ((startView instanceof ImageView) && (contentView.findViewById(id) instanceof ImageView)) {
                    ((ImageView) startView).setImageBitmap(ViewUtil.bytes2Bitmap(sharedViewInfo.bitmap));
                    ((ImageView) contentView.findViewById(id)).setImageBitmap(ViewUtil.bytes2Bitmap(sharedViewInfo.bitmap));
                } else if ((startView instanceof TextView) && (contentView.findViewById(id) instanceof TextView)) {
                    ((TextView) startView).setText(sharedViewInfo.text);
                    ((TextView) contentView.findViewById(id)).setText(sharedViewInfo.text);
                }

                sharedMap.put(startView, new ViewInfo[]{startViewInfo, endViewInfo});
                // The copy moves and resizes from start to end geometry and is set INVISIBLE at
                // the end, while the target is set VISIBLE, so the two hand over.
                ViewAnimator.animate(startView)
                        .coordinateStart(startViewInfo).coordinateEnd(endViewInfo)
                        .sizeStart(startViewInfo).sizeEnd(endViewInfo)
                        .visibilityEnd(View.INVISIBLE).start();
                ViewAnimator.animate(contentView.findViewById(id)).visibilityEnd(View.VISIBLE).start();
            }

            /**
             * 移除开始View基层
             */
            dummy.removeView(dummyView);

            /**
             * 存储共享View Map
             */
            mSharedMap.put(mActivity.hashCode(), sharedMap);

            /**
             * 执行内容渐显动画
             */
            animator = ViewAnimator.animate(contentView);
            animator.alpha(1).visibilityStart(View.VISIBLE);
            animator.addListener(new EnterListener(mListener));
            animator.start();
        } else {
            // Without the Shared transition, the callback runs at once with no animation.
            mListener.onEnter();
        }
    }

    /**
     * The content fade and the shared-view animations start together; onExit follows only the
     * fade.
     */
    public static void startActivityExitTransition(@NonNull Activity mActivity,
                                                   @NonNull TransitionOptions mOptions,
                                                   @NonNull OnTransitionListener mListener) {
        if (mOptions.transition == ActivityTransition.Shared) {
            /**
             * 共享模式
             * 内容渐隐动画
             */
            ViewAnimator animator = ViewAnimator.animate(getRootView(mActivity).getChildAt(0));

            animator.alpha(0).visibilityEnd(View.INVISIBLE);
            animator.addListener(new ExitListener(mListener));
            animator.start();

            /**
             * 共享View动画执行
             */
            WeakHashMap<View, ViewInfo[]> sharedMap = mSharedMap.get(mActivity.hashCode());

            // The map is null if enter never ran or clear removed it; then only the content fades.
            if (sharedMap != null) {
                ViewInfo[] viewInfos;

                for (View view : sharedMap.keySet()) {
                    viewInfos = sharedMap.get(view);
                    // Index 0 is the start geometry, so each view is shown and sent back to where
                    // it began, then hidden.
                    ViewAnimator.animate(view)
                            .coordinate(viewInfos[0]).size(viewInfos[0])
                            .visibilityStart(View.VISIBLE).visibilityEnd(View.INVISIBLE)
                            .start();
                }
            }
        } else {
            // Without the Shared transition, onExit is called right away.
            mListener.onExit();
        }
    }
}
