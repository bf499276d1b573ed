package com.hpplay.link;

import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.ReversedCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * Stand-in for the casting SDK's reverse event channel: a second socket to the receiver, upgraded with
 * "POST /reverse" to PTTH, on which ReversedEventListenTask answers heartbeats and passes events to the callback.
 */
public class HpplayLinkReversedControl {
    volatile int mOnce;
    volatile boolean isConnect;
    ReversedCallBack mReversedCallBack;
    InputStream mInputStream;
    OutputStream mOutputStream;
    private final CastDevice device;
    private Socket mSocket;
    private Thread mListener;

    HpplayLinkReversedControl(CastDevice device) {
        this.device = device;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /** Opens the channel (closing an open one first) and sends its events to callback. */
    public void startReversed(ReversedCallBack callback) {
        new Thread(new StartReversedTask(this, null, 0, callback)).start();
    }

    public void restartReversed() {
        new Thread(new RestartReversedTask(this, null, 0)).start();
    }

    /** Closes the socket; unless called by the listening loop itself, waits for that loop to end. */
    void colseLeReversed() {
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            LogCat.e("HpplayLinkReversedControl", "close: " + e);
        }
        Thread listener = mListener;
        if (listener != null && listener != Thread.currentThread()) {
            try {
                listener.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void initSocket() {
        try {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(device.getDeviceIp(), device.getDevicePort()), 3000);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
        } catch (IOException e) {
            LogCat.e("HpplayLinkReversedControl", "reverse connect failed: " + e);
            isConnect = false;
            return;
        }
        StringBuffer upgrade = new StringBuffer();
        upgrade.append("POST /reverse HTTP/1.1\r\n");
        upgrade.append("Upgrade: PTTH/1.0\r\n");
        upgrade.append("Connection: Upgrade\r\n");
        upgrade.append("X-LeLink-Purpose: event\r\n");
        upgrade.append("Content-Length: 0\r\n");
        upgrade.append("User-Agent: HappyCast3,1\r\n");
        upgrade.append("X-LeLink-Session-ID: " + UUID.randomUUID() + "\r\n\r\n");
        mListener = new Thread(new ReversedEventListenTask(this, null, 0, upgrade), "hpplay-reverse");
        mListener.setDaemon(true);
        mListener.start();
    }
}
