package com.hpplay.link;

import android.content.Context;

import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.bean.WebPushInfo;
import com.hpplay.link.net.NetTask;
import com.hpplay.link.net.RefreshUIInterface;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.ReversedCallBack;
import com.hpplay.link.util.Util;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the casting SDK's control. It keeps one socket to the chosen receiver (a CastDevice from Device),
 * runs one task per call, in call order, on a background thread, and hands each result with the call's code to
 * RefreshUIInterface.onRefresh on the UI thread. The requests are the task classes' HTTP/1.1 text; playing a URL
 * and pause/resume are written here.
 */
public class HpplayLinkControl {
    private static final String TAG = "HpplayLinkControl";
    private static HpplayLinkControl instance;
    Context mContext;
    int mTextSize;
    int mTextAplha;
    volatile boolean isConnect;
    HpplayLinkReversedControl mHpplayLinkReversed;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private CastDevice mDevice;
    private Socket mSocket;

    public static synchronized HpplayLinkControl getInstance() {
        if (instance == null) {
            instance = new HpplayLinkControl();
        }
        return instance;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /** Chooses the receiver: drops the old links, asks the new one for its server info and opens its event channel. */
    public void setCastDevice(Context context, final CastDevice device) {
        mContext = context.getApplicationContext();
        Util.setContext(mContext);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (HpplayLinkControl.this) {
                    closeSocket();
                    mDevice = device;
                    isConnect = false;
                }
                if (mHpplayLinkReversed != null) {
                    mHpplayLinkReversed.colseLeReversed();
                }
                mHpplayLinkReversed = new HpplayLinkReversedControl(device);
                mHpplayLinkReversed.startReversed(new ReversedCallBack() {
                    @Override
                    public void onReversedCallBack(Object event) {
                        LogCat.d(TAG, "receiver event " + event);
                    }
                });
            }
        });
        executor.execute(new QueryServerInfo(this, null, 0));
        executor.execute(new ShowHintTask(this, null, 0, mContext));
    }

    public void setPlayVideo(RefreshUIInterface callback, int code, final String url) {
        executor.execute(new NetTask(callback, code) {
            @Override
            public Object doInBackground() {
                String body = "Content-Location: " + url + "\r\nStart-Position: 0\r\n";
                return post("/play", "Content-Type: text/parameters\r\n", body);
            }
        });
    }

    /** Pauses (false) or resumes (true) the receiver's playback. */
    public void setPlayControl(RefreshUIInterface callback, int code, final boolean play) {
        executor.execute(new NetTask(callback, code) {
            @Override
            public Object doInBackground() {
                return post("/rate?value=" + (play ? "1.000000" : "0.000000"), "", "");
            }
        });
    }

    public void setStopVideo(RefreshUIInterface callback, int code) {
        executor.execute(new StopPlayTask(this, callback, code));
        executor.execute(new ClearDanmaku(this, null, 0));
    }

    public void setPlayVolume(RefreshUIInterface callback, int code, int volume) {
        executor.execute(new VolumeScrubTask(this, callback, code, volume));
    }

    public void setVolumeStep(RefreshUIInterface callback, int code, boolean increase) {
        executor.execute(new VolumeStepTask(this, callback, code, increase));
    }

    public void setPlayProgress(RefreshUIInterface callback, int code, int position) {
        executor.execute(new SeekProgressTask(this, callback, code, position));
    }

    public void setSeekTo(RefreshUIInterface callback, int code, int position) {
        executor.execute(new SeekReplyTask(this, callback, code, position));
    }

    public void setIsBackgroundPlay(RefreshUIInterface callback, int code, boolean enable) {
        executor.execute(new SetBackgroundPlay(this, callback, code, enable));
    }

    public void getServerInfo(RefreshUIInterface callback, int code) {
        executor.execute(new QueryServerInfo(this, callback, code));
    }

    public void sendUserSingleBeantoJSon(RefreshUIInterface callback, int code, WebPushInfo info, int type) {
        executor.execute(new SendDanmakuItem(this, callback, code, info, type));
    }

    public void sendOtherSingleBeantoJSon(RefreshUIInterface callback, int code, WebPushInfo info, int type) {
        executor.execute(new SendDanmakuTask(this, callback, code, info, type));
    }

    public void sendUserListBeantoJSon(RefreshUIInterface callback, int code, List<WebPushInfo> infos, int type) {
        executor.execute(new SendDanmakuBatch(this, callback, code, infos, type));
    }

    public void sendOtherListBeantoJSon(RefreshUIInterface callback, int code, List<WebPushInfo> infos, int type) {
        executor.execute(new SendDanmakuListTask(this, callback, code, infos, type));
    }

    public void setWebPushAlpha(RefreshUIInterface callback, int code, int alpha) {
        executor.execute(new SetDanmakuAlpha(this, callback, code, alpha));
    }

    public void setWebPushSize(RefreshUIInterface callback, int code, int size) {
        executor.execute(new SetDanmakuTextSize(this, callback, code, size));
    }

    public void setWebPushPlay(RefreshUIInterface callback, int code, boolean play) {
        executor.execute(new SetDanmakuPlaying(this, callback, code, play));
    }

    public void setWebPushVisible(RefreshUIInterface callback, int code, boolean visible) {
        executor.execute(new SetDanmakuVisible(this, callback, code, visible));
    }

    public void setWebPushSpeed(RefreshUIInterface callback, int code, float speed) {
        executor.execute(new SetDanmakuSpeed(this, callback, code, speed));
    }

    public void setWebPushLocation(RefreshUIInterface callback, int code, int location) {
        executor.execute(new SetDanmakuLocation(this, callback, code, location));
    }

    public void setWebPushMaxLines(RefreshUIInterface callback, int code, int maxLines) {
        executor.execute(new SetDanmakuMaxLines(this, callback, code, maxLines));
    }

    public void setWebPushOverlap(RefreshUIInterface callback, int code, boolean overlap) {
        executor.execute(new SetDanmakuOverlap(this, callback, code, overlap));
    }

    public void setWebPushBottom(RefreshUIInterface callback, int code, boolean bottom) {
        executor.execute(new SetDanmakuBottom(this, callback, code, bottom));
    }

    /** The one-field JSON body of a danmaku setting: {"key":"value"}. */
    String controlJsonData(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Sends one request on the receiver socket (opened again once if it broke) and returns the reply; an empty
     * array when the receiver cannot be reached. isConnect follows the outcome.
     */
    synchronized byte[] sendData(byte[] request) {
        for (int attempt = 0; attempt < 2 && mDevice != null; attempt++) {
            try {
                if (mSocket == null) {
                    mSocket = new Socket();
                    mSocket.connect(new InetSocketAddress(mDevice.getDeviceIp(), mDevice.getDevicePort()), 3000);
                    mSocket.setSoTimeout(5000);
                }
                byte[] reply = Util.exchange(mSocket.getInputStream(), mSocket.getOutputStream(), request);
                isConnect = true;
                return reply;
            } catch (IOException e) {
                LogCat.e(TAG, "send failed: " + e);
                closeSocket();
            }
        }
        isConnect = false;
        return new byte[0];
    }

    private boolean post(String path, String headers, String body) {
        String request = "POST " + path + " HTTP/1.1\r\n" + headers + "User-Agent: HappyCast3,1\r\n"
                + "X-LeLink-Session-ID: " + UUID.randomUUID() + "\r\n"
                + "Content-Length: " + body.getBytes().length + "\r\n\r\n" + body;
        String reply = new String(sendData(request.getBytes())).trim();
        LogCat.e(TAG, reply);
        return reply.contains("200 OK");
    }

    private synchronized void closeSocket() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException ignored) {
        }
        mSocket = null;
    }
}
