// Stand-in for ijkplayer's IjkMediaPlayer (no decoding): it opens the data source by HTTP GET and
// reports prepared, video size (from FLV metadata), buffering, completion and errors on the main looper.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    private static final long STALL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private String dataSource;
    private volatile boolean closed, reading;
    private volatile long lastData;
    private volatile HttpURLConnection connection;
    private boolean buffering;

    /** While started and the stream still flows, a gap of over a second in the data is buffering. */
    private final Runnable watchdog = new Runnable() {
        @Override
        public void run() {
            if (closed || !reading) {
                return;
            }
            // The check runs every 500 ms, so buffering start is reported about 1 to 1.5 s after
            // bytes stop, unlike ijkplayer, which reports it from its own buffered data.
            boolean stalled = SystemClock.uptimeMillis() - lastData > STALL_MS;
            if (stalled != buffering) {
                buffering = stalled;
                if (onInfoListener != null) {
                    onInfoListener.onInfo(IjkMediaPlayer.this, stalled ? MEDIA_INFO_BUFFERING_START : MEDIA_INFO_BUFFERING_END, 0);
                }
            }
            handler.postDelayed(this, STALL_MS / 2);
        }
    };

    public void setLogEnabled(boolean enable) {
    }

    /** No decoder here to tune. */
    public void setOption(int category, String name, long value) {
    }

    /** Nothing is drawn. */
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * Ignored in this stub; ijkplayer keeps the screen on through the display's surface while
     * playing.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    /** Opens the source on its own thread; any failure arrives through the error listener. */
    public void prepareAsync() {
        final String source = dataSource;
        Thread thread = new Thread(() -> load(source), "IjkMediaPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Only arms the stall watchdog; unlike ijkplayer, no playback begins.
     */
    public void start() {
        handler.removeCallbacks(watchdog);
        handler.post(watchdog);
    }

    public void stop() {
        closed = true;
        handler.removeCallbacksAndMessages(null);
        HttpURLConnection open = connection;
        if (open != null) {
            new Thread(open::disconnect).start();
        }
    }

    public void release() {
        stop();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onVideoSizeChangedListener = null;
    }

    private void load(String source) {
        reading = true;
        try {
            HttpURLConnection open = (HttpURLConnection) new URL(source).openConnection();
            connection = open;
            open.setConnectTimeout(10000);
            open.setReadTimeout(15000);
            int code = open.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = open.getInputStream()) {
                byte[] head = new byte[4096];
                int count = 0;
                // An FLV stream is read until its metadata gives the size; any other stream, one read.
                for (int n; count < head.length && (n = in.read(head, count, head.length - count)) > 0; ) {
                    count += n;
                    boolean flv = count >= 3 && head[0] == 'F' && head[1] == 'L' && head[2] == 'V';
                    if (!flv && count >= 3 || amfNumber(head, count, "width") > 0 && amfNumber(head, count, "height") > 0) {
                        break;
                    }
                }
                if (count == 0) {
                    throw new IOException("empty stream");
                }
                lastData = SystemClock.uptimeMillis();
                final int width = amfNumber(head, count, "width");
                final int height = amfNumber(head, count, "height");
                post(() -> {
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(this);
                    }
                    if (width > 0 && height > 0 && onVideoSizeChangedListener != null) {
                        // The sample aspect ratio is fixed at 1:1 and the size comes only from FLV
                        // metadata in the first 4096 bytes, unlike ijkplayer, which takes both
                        // from the decoder.
                        onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
                    }
                });
                byte[] buffer = new byte[8192];
                while (!closed && in.read(buffer) >= 0) {
                    lastData = SystemClock.uptimeMillis();
                }
            }
            reading = false;
            post(() -> {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(this);
                }
            });
        } catch (IOException | RuntimeException e) {
            reading = false;
            post(() -> {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                }
            });
        }
    }

    private void post(Runnable event) {
        handler.post(() -> {
            if (!closed) {
                event.run();
            }
        });
    }

    /** A number of the FLV onMetaData (AMF0: 2-byte key length, key, marker 0, 8-byte double), or 0. */
    private static int amfNumber(byte[] data, int count, String key) {
        byte[] name = key.getBytes(StandardCharsets.US_ASCII);
        search:
        for (int i = 2; i + name.length + 9 <= count; i++) {
            if (data[i - 2] != 0 || data[i - 1] != name.length || data[i + name.length] != 0) {
                continue;
            }
            for (int j = 0; j < name.length; j++) {
                if (data[i + j] != name[j]) {
                    continue search;
                }
            }
            return (int) ByteBuffer.wrap(data, i + name.length + 1, 8).getDouble();
        }
        return 0;
    }
}
