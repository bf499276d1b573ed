/*
 * Animates RecyclerView item adds and removes by sliding the view horizontally by its measured
 * width, and animates moves by sliding the view vertically back to its laid-out place. Each
 * animate call starts its animation at once, which is why runPendingAnimations does nothing. The
 * holder list is the shared state: a holder joins it when its animation starts and leaves it when
 * that animation ends. isRunning reads that list, and dispatchFinishedWhenDone reports all
 * animations finished once it is empty. endAnimation and endAnimations cancel the animations,
 * reset the translations and report the holders themselves.
 */
package com.quamedor.easyapp.frameworks.swipe.recyclerview.itemanimators;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.quamedor.easyapp.widgets.animators.ViewAnimator;

import java.util.ArrayList;

public class SlideLeftItemAnimator extends SimpleItemAnimator {
    /**
     * Holders whose animation has started and has not yet ended or been ended, in start order.
     */
    ArrayList<ViewHolder> mAnimatingHolderList = new ArrayList<>();

    @Override
    public boolean animateAdd(final ViewHolder holder) {
        final View view = holder.itemView;
        final ViewAnimator animator = ViewAnimator.animate(view);

        // Clears any listeners already on the animator, so only this add animation's callbacks
        // fire.
        animator.removeAllListeners();
        // The view starts one full width to its left. For example, a view 300 pixels wide starts
        // at translationX -300 and slides to 0.
        view.setTranslationX(-view.getMeasuredWidth());
        animator.translationX(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled animation loses its listeners, so endAnimation or endAnimations
                // report the holder instead.
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The holder is untracked before the finished check, so the last animation to end
                // empties the list and triggers the all-finished report.
                mAnimatingHolderList.remove(holder);
                dispatchAddFinished(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The holder is tracked only once the animation actually starts, so isRunning
                // stays false between animateAdd and this callback.
                mAnimatingHolderList.add(holder);
                dispatchAddStarting(holder);
            }
        });
        animator.start();

        // Returning false tells RecyclerView that runPendingAnimations need not be called, since
        // the animation is already running.
        return false;
    }

    @Override
    public boolean animateChange(ViewHolder viewHolder, ViewHolder viewHolder2, int i, int i2, int i3, int i4) {
        // Change animations are not run.
        return false;
    }

    @Override
    public boolean animateMove(final ViewHolder holder, int i, int i2, int i3, int i4) {
        final View view = holder.itemView;
        final ViewAnimator animator = ViewAnimator.animate(view);

        // Unlike add and remove, a move first cancels any animation still running on the view, so
        // the new offset starts from a settled state.
        animator.cancel();
        animator.removeAllListeners();
        // Only the vertical values i2 and i4 are used; i and i3 are ignored. The view is already
        // laid out at i4, so it starts offset by i2 - i4 and slides back to its place.
        view.setTranslationY(i2 - i4);
        animator.translationY(0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimatingHolderList.remove(holder);
                dispatchMoveFinished(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                mAnimatingHolderList.add(holder);
                dispatchMoveStarting(holder);
            }
        });
        animator.start();

        return false;
    }

    @Override
    public boolean animateRemove(final ViewHolder holder) {
        final View view = holder.itemView;
        final ViewAnimator animator = ViewAnimator.animate(view);

        animator.removeAllListeners();
        view.setTranslationX(0);
        // The view slides out to the left by its full width. For example, a view 300 pixels wide
        // ends at translationX -300.
        animator.translationX(-view.getMeasuredWidth());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimatingHolderList.remove(holder);
                dispatchRemoveFinished(holder);
                dispatchFinishedWhenDone();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                mAnimatingHolderList.add(holder);
                dispatchRemoveStarting(holder);
            }
        });
        animator.start();

        return false;
    }

    /**
     * Sends the all-finished callback only when no holder is still tracked. For example, with two
     * adds running, the first end leaves one holder and sends nothing, and the second end empties
     * the list and sends it.
     */
    final void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    @Override
    public void endAnimation(ViewHolder holder) {
        ViewAnimator.animate(holder.itemView).cancel();
        // The cancel callback strips the listeners, so the holder is reported finished here.
        if (mAnimatingHolderList.remove(holder)) {
            // Translations are reset so that a cancelled holder does not stay offset partway
            // through a slide. Only a holder that was still tracked gets this reset and the
            // per-holder callback, but the all-finished check runs in every case.
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            dispatchAnimationFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Cancels every tracked animation and reports each holder finished, then clears the list
        // so that isRunning returns false before the finished callback.
        for (ViewHolder holder : mAnimatingHolderList) {
            ViewAnimator.animate(holder.itemView).cancel();
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            dispatchAnimationFinished(holder);
        }
        mAnimatingHolderList.clear();
        dispatchFinishedWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !mAnimatingHolderList.isEmpty();
    }

    /**
     * Empty because each animate method has already started its own animation.
     */
    @Override
    public void runPendingAnimations() {

    }
}
