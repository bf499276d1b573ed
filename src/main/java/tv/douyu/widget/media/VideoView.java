/*
 * Plays a video URL with an IjkMediaPlayer drawn into a SurfaceView child that is created anew on
 * each play call. play() first tears down any earlier player through release(), builds the surface
 * and the player, applies options, and starts asynchronous preparation. The player then calls back
 * into this view: onPrepared starts playback, onVideoSizeChanged resizes the surface to the chosen
 * ScreenRatio, and the other callbacks forward buffering, completion and error states to an
 * optional MediaListener. Sizing needs both the view size cached by onMeasure and a non-zero video
 * size, so the surface is only resized once both are known.
 */
package tv.douyu.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.douyu.model.enumeration.MediaStatus;
import tv.douyu.model.enumeration.ScreenRatio;

/**
 * The view registers itself as every player listener in play(), so these callbacks only fire for
 * the player built there.
 */
public class VideoView extends FrameLayout implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Null when nothing is loaded; play() replaces it and release() sets it back to null.
     */
    public IjkMediaPlayer mediaPlayer = null;
    private MediaListener mediaListener = null;
    /**
     * Set only by onPrepared and cleared by release(); start() checks it so the player is never
     * started before preparation.
     */
    private boolean prepared = false;
    private ScreenRatio screenRatio = ScreenRatio.Ratio_Auto;
    /**
     * Cached by onMeasure; zero until the first measure pass, and updateLayout does nothing while
     * it is zero.
     */
    private int measuredHeight = 0;
    private SurfaceView surfaceView = null;
    private int measuredWidth = 0;
    /**
     * Read only inside play(), so setUseHW takes effect on the next play call, not on the current
     * stream.
     */
    private boolean hardwareDecode = false;
    /**
     * Stored only from non-zero size reports and not cleared by release(), so the last video's
     * size stays until a new size arrives.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void notifyBufferingEnd() {
        if (mediaListener != null) {
            mediaListener.onBufferingEnd();
        }
    }

    private void notifyBufferingStart() {
        if (mediaListener != null) {
            mediaListener.onBufferingStart();
        }
    }

    private void notifyPrepared() {
        if (mediaListener != null) {
            mediaListener.onPrepared();
        }
    }

    private void notifyStatus(MediaStatus mediaStatus) {
        if (mediaListener != null) {
            mediaListener.onStatusChanged(mediaStatus);
        }
    }

    public boolean isPlayerReady() {
        return this.mediaPlayer != null && this.prepared;
    }

    /**
     * The player is released before listeners hear of the completion, so isPlayerReady() is
     * already false when they react.
     */
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        release();
        notifyStatus(MediaStatus.Completion);
    }

    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // This specific player error / extra pair is reported as a hardware decoding failure
        if (what == -10000 && extra == -101010) {
            notifyStatus(MediaStatus.Error_HardWare);
            return false;
        }
        notifyStatus(MediaStatus.Error_Unsupported);
        return false;
    }

    /**
     * Only buffering start and end are forwarded; every other info code is ignored, and each
     * branch returns false.
     */
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                notifyBufferingStart();
                return false;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                notifyBufferingEnd();
                return false;
            default:
                return false;
        }
    }

    /**
     * The sizes are read after super.onMeasure has set them; nothing is re-laid out here, so a
     * size change reaches the surface only through a later updateLayout.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
    }

    /**
     * prepared must be set before start(), which otherwise refuses to run; listeners hear
     * onPrepared before playback begins.
     */
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        this.prepared = true;
        notifyPrepared();
        start();
    }

    /**
     * Reports with a zero width or height are dropped, which keeps the ratio division in
     * updateLayout from dividing by zero.
     */
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (width != 0 && height != 0) {
            this.videoWidth = width;
            this.videoHeight = height;
            updateLayout(this.screenRatio);
        }
    }

    public void play(String videoUrl) {
        // Releasing first keeps at most one player and one surface alive; it also removes every
        // child view of this layout.
        release();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        this.surfaceView = new SurfaceView(getContext());
        this.surfaceView.setLayoutParams(layoutParams);
        addView(this.surfaceView);
        // The display is not set here: the holder callback below binds it once the surface exists,
        // and the null checks cover a release() that runs before or after the surface appears.
        this.mediaPlayer = new IjkMediaPlayer();
        this.mediaPlayer.setLogEnabled(false);
        SurfaceHolder surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.setFormat(-3);
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            public void surfaceCreated(SurfaceHolder holder) {
                if (VideoView.this.mediaPlayer != null) {
                    VideoView.this.mediaPlayer.setDisplay(holder);
                }
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                if (VideoView.this.mediaPlayer != null) {
                    VideoView.this.mediaPlayer.setDisplay(null);
                }
            }
        });
        // FourCC "RV32"
        this.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        // Every option is set before setDataSource and prepareAsync; the mediacodec value follows
        // the hardwareDecode flag at this moment.
        this.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);
        this.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
        this.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);
        if (this.hardwareDecode) {
            this.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
        } else {
            this.mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
        }
        this.mediaPlayer.setScreenOnWhilePlaying(true);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        // prepareAsync returns at once and onPrepared follows later; an IOException from
        // setDataSource tears everything down and reports a network error instead.
        try {
            this.mediaPlayer.setDataSource(videoUrl);
            this.mediaPlayer.prepareAsync();
        } catch (IOException e) {
            release();
            notifyStatus(MediaStatus.Error_Network);
        }
    }

    /**
     * Posts the refresh to the view's queue, so it runs later on the UI thread, for example once a
     * pending measure pass has set the cached size.
     */
    public void postRefresh() {
        post(new Runnable() {
            public void run() {
                VideoView.this.refreshLayout();
            }
        });
    }

    public void refreshLayout() {
        updateLayout(this.screenRatio);
    }

    /**
     * Safe to call with no player: it then only removes the child views and drops the surface
     * reference.
     */
    public void release() {
        if (this.mediaPlayer != null) {
            if (this.prepared) {
                this.prepared = false;
            }
            this.mediaPlayer.stop();
            this.mediaPlayer.setDisplay(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        removeAllViews();
        this.surfaceView = null;
    }

    public void setOnMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Only stores the ratio; the surface is resized on the next updateLayout, refreshLayout or
     * video size change.
     */
    public void setScreenRatio(ScreenRatio screenRatio) {
        this.screenRatio = screenRatio;
    }

    public void setUseHW(boolean useHW) {
        this.hardwareDecode = useHW;
    }

    public void start() {
        if (isPlayerReady()) {
            this.mediaPlayer.start();
        }
    }

    /**
     * The ratio is remembered only when a surface exists, and the layout is changed only when view
     * and video sizes are all non-zero; otherwise the call has no effect.
     */
    public void updateLayout(ScreenRatio ratio) {
        if (this.surfaceView != null) {
            this.screenRatio = ratio;
            if (this.measuredWidth != 0 && this.measuredHeight != 0 && this.videoWidth != 0 && this.videoHeight != 0) {
                int viewWidth;
                int viewHeight;
                switch (this.screenRatio) {
                    case Ratio_Auto:
                        // Auto keeps the video's shape and fits it in the view. For example,
                        // 1280x720 gives 1.778: in a 1080x1920 view the height is 1080 / 1.778 =
                        // 607. A portrait 720x1280 video gives 0.5625: at a height of 1920 the
                        // width is 1080. A 4:3 video in a 1600x900 view is 900 high and 1200 wide.
                        float videoRatio = ((float) this.videoWidth) / ((float) this.videoHeight);
                        if (videoRatio > ((float) this.measuredWidth) / ((float) this.measuredHeight)) {
                            viewWidth = this.measuredWidth;
                            viewHeight = (int) (((float) this.measuredWidth) / videoRatio);
                            break;
                        } else {
                            viewHeight = this.measuredHeight;
                            viewWidth = (int) (((float) this.measuredHeight) * videoRatio);
                            break;
                        }
                    // Fills the width and derives the height, e.g. a 1080-wide view gives 1080 * 9
                    // / 16 = 607.
                    case Ratio_16x9:
                        viewWidth = this.measuredWidth;
                        viewHeight = (int) ((((float) this.measuredWidth) * 9.0f) / 16.0f);
                        break;
                    // Fills the height and derives the width, e.g. a 900-high view gives 900 * 4 /
                    // 3 = 1200.
                    case Ratio_4x3:
                        viewHeight = this.measuredHeight;
                        viewWidth = (int) ((((float) this.measuredHeight) * 4.0f) / 3.0f);
                        break;
                    // Any other ratio stretches the surface to the whole measured view.
                    default:
                        viewWidth = this.measuredWidth;
                        viewHeight = this.measuredHeight;
                        break;
                }
                ViewGroup.LayoutParams layoutParams = this.surfaceView.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                this.surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Each method is called only while a listener is set; onStatusChanged carries completion and
     * error states.
     */
    public interface MediaListener {
        void onBufferingEnd();

        void onBufferingStart();

        void onPrepared();

        void onStatusChanged(MediaStatus mediaStatus);
    }
}
