/*
 * Runs the middle layer of a media controller overlay: touch gestures over the video, a gift
 * button that slides in from the left, a ball icon and panel that slide in from the right, and a
 * buffering indicator. Touches on the gesture view go to a GestureHelper, which calls back onDown,
 * onScroll, onScale, the pointer methods, onTap and onUp. gestureType, chosen in onDown or
 * onPointerDown, decides what the later callbacks do. Brightness and volume are copied from the
 * subclass when a drag starts, stepped locally and pushed back through hooks. The subclass
 * supplies the current values, the gating checks and the actions for gifts, the ball and zoom.
 */
package tv.douyu.widget.mediacontroller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quamedor.easyapp.helpers.GestureHelper;
import com.quamedor.easyapp.helpers.MetricHelper;
import com.quamedor.easyapp.widgets.animators.ViewAnimator;
import com.quamedor.easyapp.widgets.circluarprogresses.CircularProgressView;

import tv.douyu.library.R;

public abstract class MiddleController
        implements View.OnClickListener, View.OnTouchListener, GestureHelper.OnGestureListener {
    /**
     * Values of gestureType, which is set when a touch goes down and read by onScroll and onUp.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_BRIGHTNESS = 1;
    private static final int GESTURE_VOLUME = 2;
    private static final int GESTURE_POINTER = 3;

    private View controllerMiddle;

    private View gestureView;
    private View gestureIcon;
    private View brightnessIcon;
    private CircularProgressView gestureProgress;
    private TextView gestureText;
    private View volumeIcon;

    private View giftView;
    private CircularProgressView giftProgress;
    private View giftReceive;
    private View giftReceiveReady;

    private View ballIcon;
    private View ballPanel;
    private View ballInfo;
    private View ballAnimate;
    private View ballSend;

    private View bufferingPanel;
    private View lagView;
    private TextView bufferingText;
    private CircularProgressView bufferingProgress;

    private ViewAnimator giftAnimator;
    private ViewAnimator ballIconAnimator;
    private ViewAnimator ballPanelAnimator;
    private ViewAnimator ballAnimateAnimator;

    private GestureHelper gestureHelper;
    /**
     * Read once, through getMaxVolume in the constructor, so later changes to the maximum are not
     * seen.
     */
    private int maxVolume;

    private String bufferingMessage;
    private int gestureType;
    /**
     * Pinch tracking: baseScale is reset to 1 when a second finger goes down, and currentScale is
     * the running product of scale factors.
     */
    private float baseScale;
    private float currentScale;
    /**
     * Working copies taken in onDown and stepped in onScroll.
     */
    private int volume;
    private float brightness;

    public MiddleController(View itemView) {
        gestureType = GESTURE_NONE;
        baseScale = 1.0F;
        currentScale = 1.0F;

        controllerMiddle = itemView.findViewById(R.id.controller_middle);

        gestureView = itemView.findViewById(R.id.middle_gesture);
        gestureIcon = itemView.findViewById(R.id.middle_gesture_icon);
        brightnessIcon = itemView.findViewById(R.id.middle_gesture_icon_brightness);
        gestureProgress = (CircularProgressView) itemView.findViewById(R.id.middle_gesture_icon_progress);
        gestureText = (TextView) itemView.findViewById(R.id.middle_gesture_icon_text);
        volumeIcon = itemView.findViewById(R.id.middle_gesture_icon_volume);

        giftView = itemView.findViewById(R.id.middle_gift);
        giftProgress = (CircularProgressView) itemView.findViewById(R.id.middle_gift_progress);
        giftReceive = itemView.findViewById(R.id.middle_gift_receive);
        giftReceiveReady = itemView.findViewById(R.id.middle_gift_receive_ready);

        ballIcon = itemView.findViewById(R.id.middle_ball_icon);
        ballPanel = itemView.findViewById(R.id.middle_ball_panel);
        ballInfo = itemView.findViewById(R.id.middle_ball_panel_info);
        ballAnimate = itemView.findViewById(R.id.middle_ball_panel_animate);
        ballSend = itemView.findViewById(R.id.middle_ball_panel_send);

        bufferingPanel = itemView.findViewById(R.id.middle_progress);
        bufferingText = (TextView) itemView.findViewById(R.id.middle_progress_text);
        bufferingProgress = (CircularProgressView) itemView.findViewById(R.id.middle_progress_view);
        lagView = itemView.findViewById(R.id.middle_progress_lag);

        giftAnimator = ViewAnimator.animate(giftView);
        ballIconAnimator = ViewAnimator.animate(ballIcon);
        ballPanelAnimator = ViewAnimator.animate(ballPanel);

        // Parks the gift view left by its own width, and the ball icon and panel at the
        // container's right edge. The offsets come from measured sizes.
        resetPositions();
        ballAnimateAnimator = ViewAnimator.animate(ballAnimate);
        bufferingMessage = itemView.getResources().getString(R.string.media_buffering);

        gestureHelper = new GestureHelper(this);
        // Turns on the multi-finger callbacks, so onPointerDown, onScale and onPointerUp can take
        // part.
        gestureHelper.setPointerEnabled(true);
        gestureView.setOnTouchListener(this);
        giftView.setOnClickListener(this);
        ballIcon.setOnClickListener(this);
        ballSend.setOnClickListener(this);

        maxVolume = getMaxVolume();
    }

    /**
     * Hides the gift, the ball icon and the ball panel, passing the animate flag to each.
     */
    public void setControlsVisible(boolean animate) {
        hideGift(animate);
        hideBallIcon(animate);
        hideBallPanel(animate);
    }

    private void hideBallIcon(boolean animate) {
        // x = container width puts the icon's left edge on the container's right edge, off-screen.
        ballIconAnimator.clear()
                .x(controllerMiddle.getMeasuredWidth())
                .visibilityEnd(View.INVISIBLE)
                .start(animate);
    }

    private void hideBallPanel(boolean animate) {
        ballPanelAnimator.clear()
                .x(controllerMiddle.getMeasuredWidth())
                .visibilityEnd(View.INVISIBLE)
                .start(animate);
    }

    public void resetGesture() {
        gestureIcon.setVisibility(View.GONE);
        // Zeroes the progress as well, so the next display does not start from the last value.
        setGestureProgress(0);
    }

    private void hideGift(boolean animate) {
        giftAnimator.clear()
                .x(-giftView.getMeasuredWidth())
                .visibilityEnd(View.INVISIBLE)
                .start(animate);
    }

    public void hideLag() {
        lagView.setVisibility(View.GONE);
    }

    public void hideBuffering() {
        // The progress is zeroed before the panel is hidden.
        bufferingProgress.setProgress(0);
        bufferingPanel.setVisibility(View.GONE);
    }

    public boolean isControlsVisible() {
        return giftView.getVisibility() == View.VISIBLE || ballIcon.getVisibility() == View.VISIBLE || ballPanel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.middle_gift) {
            // The gift state comes from the subclass: 0 sends, 1 marks receive-ready, 2 receives,
            // and any other value does nothing.
            switch (getGiftState()) {
                case 0:
                    onGiftSend();
                    break;
                case 1:
                    onGiftReceiveReady();
                    break;
                case 2:
                    onGiftReceive();
                    break;
            }
        }
        else if (i == R.id.middle_ball_icon) {
            // Passes true for showToast here, unlike setBallVisible. On success the gift and icon
            // slide away as the panel slides in.
            if (canShowBall(true)) {
                onBallOpened(true);
                hideGift(true);
                hideBallIcon(true);
                showBallPanel(true);
            }
        }
        else if (i == R.id.middle_ball_panel_send) {
            onBallSend();
        }
    }

    @Override
    public boolean onDown(float x, float y) {
        // The top quarter starts no gesture. Below it, the left half controls brightness and the
        // right half volume; for a 1080x600 view, y > 150 with x < 540 means brightness. The
        // current value is copied so that the drag steps from it.
        if (y > gestureView.getMeasuredHeight() / 4) {
            if (x < gestureView.getMeasuredWidth() / 2) {
                gestureType = GESTURE_BRIGHTNESS;
                brightness = getBrightness();
            }
            else {
                gestureType = GESTURE_VOLUME;
                volume = getVolume();
            }
        }
        else {
            gestureType = GESTURE_NONE;
        }

        // Returns true even when no gesture was chosen.
        return true;
    }

    @Override
    public boolean onPointerDown() {
        // A second finger replaces whatever onDown chose, so onScroll ignores the drag from then
        // on.
        baseScale = 1.0F;
        currentScale = baseScale;
        gestureType = GESTURE_POINTER;

        return false;
    }

    @Override
    public boolean onPointerUp() {
        // Compared by exact float equality. Below 1 calls onZoomIn and above calls onZoomOut;
        // factors 0.9 and 0.9 give 0.81, which calls onZoomIn. Returns true only when the scale
        // changed.
        if (currentScale != baseScale) {
            if (currentScale < baseScale) {
                onZoomIn();
            }
            else {
                onZoomOut();
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY, long duration) {
        // Multiplying keeps the value relative to the start of the pinch: 1.2 then 1.1 give 1.32.
        currentScale *= scaleFactor;

        return false;
    }

    @Override
    public boolean onScroll(float scrollX, float scrollY, long duration) {
        // Only brightness and volume drags with |scrollY| above MetricHelper.Density count, and
        // each qualifying event moves one step whatever its size.
        if ((gestureType == GESTURE_BRIGHTNESS || gestureType == GESTURE_VOLUME) && Math.abs(scrollY) > MetricHelper.Density) {
            // When gestures are enabled but blocked, nothing changes. When they are disabled,
            // volume still works and brightness drags do nothing.
            if (isGestureEnabled()) {
                if (!isGestureBlocked()) {
                    if (gestureType == GESTURE_BRIGHTNESS) {
                        // A negative scrollY raises brightness by 0.04 and a positive one lowers
                        // it. The result is clamped to 0.04..1, so 0.98 plus 0.04 becomes 1.
                        if (scrollY < 0) {
                            brightness += 0.04F;
                        }
                        else if (scrollY > 0) {
                            brightness -= 0.04F;
                        }

                        if (brightness < 0.04F) {
                            brightness = 0.04F;
                        }
                        else if (brightness > 1) {
                            brightness = 1;
                        }

                        onBrightnessChanged(brightness);
                        showBrightness(brightness);
                    }
                    else {
                        // Volume moves one unit per event, clamped to 0..maxVolume. The indicator
                        // gets the ratio: 7 of 15 gives 0.466, shown as 46%.
                        if (scrollY < 0) {
                            ++volume;
                        }
                        else if (scrollY > 0) {
                            --volume;
                        }

                        if (volume < 0) {
                            volume = 0;
                        }
                        else if (volume > maxVolume) {
                            volume = maxVolume;
                        }

                        onVolumeChanged(volume);
                        showVolume((float) volume / maxVolume);
                    }
                }
            }
            else if (gestureType == GESTURE_VOLUME) {
                // Same volume steps as above, for when gestures are disabled.
                if (scrollY < 0) {
                    ++volume;
                }
                else if (scrollY > 0) {
                    --volume;
                }

                if (volume < 0) {
                    volume = 0;
                }
                else if (volume > maxVolume) {
                    volume = maxVolume;
                }

                onVolumeChanged(volume);
                showVolume((float) volume / maxVolume);
            }
        }

        return false;
    }

    @Override
    public void onTap(float x, float y, int tapCount) {
        // A tap hides the gesture indicator before it is reported.
        resetGesture();
        onPanelTap();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the gesture view goes through the helper, and its result decides whether
        // the event is consumed.
        return gestureHelper.onTouch(event);
    }

    @Override
    public boolean onUp() {
        // The indicator is hidden for every gesture, but end hooks fire only for brightness and
        // volume. A pointer gesture returns true with no callback, and no gesture returns false.
        // gestureType is not cleared here; the next onDown or onPointerDown sets it.
        resetGesture();
        if (gestureType == GESTURE_BRIGHTNESS) {
            onBrightnessEnd();
        }
        else if (gestureType == GESTURE_VOLUME) {
            onVolumeEnd();
        }
        else if (gestureType == GESTURE_POINTER) {

        }
        else {
            return false;
        }

        return true;
    }

    public void resetPositions() {
        giftView.setX(-giftView.getMeasuredWidth());
        ballIcon.setX(controllerMiddle.getMeasuredWidth());
        ballPanel.setX(controllerMiddle.getMeasuredWidth());
    }

    public void showBrightness(float brightness) {
        showGestureIcon();
        showBrightnessIcon();
        setGestureProgress(brightness);
        // The percentage is truncated by the int cast, so 0.999 shows 99.
        gestureText.setText("亮度：" + (int) (brightness * 100) + "%");
    }

    private void setGestureProgress(float percentage) {
        gestureProgress.setProgress(percentage);
    }

    /**
     * Takes a 0..1 fraction, not a raw volume level.
     */
    public void showVolume(float volume) {
        showGestureIcon();
        showVolumeIcon();
        setGestureProgress(volume);
        gestureText.setText("音量：" + (int) (volume * 100) + "%");
    }

    // -1 hides the gift view; 0 shows the progress, 1 only the ready mark, 2 only the receive icon
    public void setGiftState(int state) {
        switch (state) {
            case 0:
                giftProgress.setVisibility(View.VISIBLE);
                giftReceive.setVisibility(View.VISIBLE);
                giftReceiveReady.setVisibility(View.GONE);
                break;
            case 1:
                giftProgress.setVisibility(View.GONE);
                giftReceive.setVisibility(View.GONE);
                giftReceiveReady.setVisibility(View.VISIBLE);
                break;
            case 2:
                giftProgress.setVisibility(View.GONE);
                giftReceive.setVisibility(View.VISIBLE);
                giftReceiveReady.setVisibility(View.GONE);
                break;
            // Hides only the container, without animation, and leaves the children as they were;
            // showGift makes it visible again.
            case -1:
                giftView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void setGiftProgress(int countFrom, int giftTime) {
        // Updates only when both values are positive, which also avoids dividing by zero; 30 of
        // 120 gives 0.25. Otherwise the previous progress stays.
        if (countFrom > 0 && giftTime > 0) {
            giftProgress.setProgress((float) countFrom / (float) giftTime);
        }
    }

    public void setBallVisible(boolean animate) {
        // The gift appears only if both checks pass, with canShowBall's toast flag off; the ball
        // icon is shown either way.
        if (canShowBall(false) && canShowGift()) {
            showGift(animate);
        }
        showBallIcon(animate);
    }

    private void showBallIcon(boolean animate) {
        // Right-aligns the icon: a 1080 px container and a 120 px icon give x = 960.
        ballIconAnimator.clear()
                .x(controllerMiddle.getMeasuredWidth() - ballIcon.getMeasuredWidth())
                .visibilityStart(View.VISIBLE)
                .start(animate);
    }

    private void showBallPanel(boolean animate) {
        // The subclass resets the panel's content before it slides in.
        resetBallPanel();
        ballPanelAnimator.clear()
                .x(controllerMiddle.getMeasuredWidth() - ballPanel.getMeasuredWidth())
                .visibilityStart(View.VISIBLE)
                .start(animate);
    }

    public void animateBall() {
        // Starts 50 and ends 250 density units above the panel's vertical middle, with
        // setDuration(600). A 600 px panel with Density 3 gives y from 150 to -450. Halving the
        // height uses integer division before the float subtraction.
        ballAnimateAnimator.clear()
                .yStart(ballPanel.getMeasuredHeight() / 2 - MetricHelper.Density * 50)
                .yEnd(ballPanel.getMeasuredHeight() / 2 - MetricHelper.Density * 250)
                .visibilityStart(View.VISIBLE)
                .visibilityEnd(View.GONE)
                .setDuration(600);
        ballAnimateAnimator.start(true);
    }

    /**
     * region Gesture icon
     */
    private void showGestureIcon() {
        gestureIcon.setVisibility(View.VISIBLE);
    }

    private void showBrightnessIcon() {
        brightnessIcon.setVisibility(View.VISIBLE);
        volumeIcon.setVisibility(View.GONE);
    }

    private void showVolumeIcon() {
        volumeIcon.setVisibility(View.VISIBLE);
        brightnessIcon.setVisibility(View.GONE);
    }
    /** endregion */

    /**
     * region Gift
     */
    private void showGift(boolean animate) {
        // x = 0 places the gift flush with the left edge.
        giftAnimator.clear()
                .x(0)
                .visibilityStart(View.VISIBLE)
                .start(animate);
    }
    /** endregion */

    /**
     * region Buffering
     */
    public void showLag() {
        lagView.setVisibility(View.VISIBLE);
    }

    public void setBuffering(String message, boolean isLoading) {
        // The panel is always made visible. Loading shows the progress view with -1 as its
        // progress; otherwise the progress is zeroed and the view removed. The message is shown in
        // both cases.
        bufferingPanel.setVisibility(View.VISIBLE);
        if (isLoading) {
            bufferingProgress.setVisibility(View.VISIBLE);
            bufferingProgress.setProgress(-1);
        }
        else {
            bufferingProgress.setProgress(0);
            bufferingProgress.setVisibility(View.GONE);
        }
        bufferingText.setText(message);
    }

    public void showBuffering() {
        // Uses the default message, read from R.string.media_buffering in the constructor.
        setBuffering(bufferingMessage, true);
    }
    /** endregion */

    protected abstract boolean canShowBall(boolean showToast);

    protected abstract boolean canShowGift();

    protected abstract int getGiftState();

    /**
     * Read on each brightness-region touch down; values sent back through onBrightnessChanged stay
     * within 0.04..1.
     */
    protected abstract float getBrightness();

    protected abstract int getMaxVolume();

    /**
     * Read on each volume-region touch down; values sent back through onVolumeChanged stay within
     * 0..maxVolume.
     */
    protected abstract int getVolume();

    /**
     * Consulted only when isGestureEnabled returns true.
     */
    protected abstract boolean isGestureBlocked();

    protected abstract boolean isGestureEnabled();

    protected abstract void onBallOpened(boolean immediately);

    protected abstract void onBallSend();

    protected abstract void onBrightnessChanged(float brightness);

    protected abstract void onBrightnessEnd();

    protected abstract void onVolumeChanged(int volume);

    protected abstract void onVolumeEnd();

    protected abstract void onGiftReceive();

    protected abstract void onGiftReceiveReady();

    protected abstract void onGiftSend();

    protected abstract void onPanelTap();

    protected abstract void onZoomIn();

    protected abstract void onZoomOut();

    protected abstract void resetBallPanel();
}
