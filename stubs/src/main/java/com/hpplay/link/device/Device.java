package com.hpplay.link.device;

import android.app.Activity;

import com.hpplay.link.bean.CastDevice;
import com.hpplay.link.util.LogCat;
import com.hpplay.link.util.PullParseXml;
import com.hpplay.link.util.Util;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the casting SDK's receiver discovery. Instead of searching the LAN it asks each receiver named by
 * the system property "hpplay.receivers" ("host:port,host:port", none by default) for GET /server-info every few
 * seconds while browsing, and broadcasts "com.hpplaysdk.happycast.updatedevice" when the answering set changes.
 */
public class Device {
    public static final String RECEIVERS = "hpplay.receivers";
    public static final String ACTION_UPDATE = "com.hpplaysdk.happycast.updatedevice";
    private final List<CastDevice> devices = new CopyOnWriteArrayList<>();
    private volatile Thread browser;

    public Device(Activity activity) {
        Util.setContext(activity);
    }

    public synchronized void startBrowse() {
        if (browser == null) {
            browser = new Thread(new Runnable() {
                @Override
                public void run() {
                    browse();
                }
            }, "hpplay-browse");
            browser.setDaemon(true);
            browser.start();
        }
    }

    public synchronized void stopBrowse() {
        if (browser != null) {
            browser.interrupt();
            browser = null;
        }
    }

    public List<CastDevice> getDeviceList() {
        return new ArrayList<>(devices);
    }

    private void browse() {
        Thread self = Thread.currentThread();
        while (browser == self) {
            List<CastDevice> found = new ArrayList<>();
            for (String entry : System.getProperty(RECEIVERS, "").split(",")) {
                CastDevice device = entry.contains(":") ? probe(entry.trim()) : null;
                if (device != null) {
                    found.add(device);
                }
            }
            if (browser == self && !found.equals(devices)) {
                devices.clear();
                devices.addAll(found);
                Util.sendBroadCastEvent(ACTION_UPDATE);
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The receiver at host:port as a CastDevice named by its server-info, or null when it does not answer. */
    private CastDevice probe(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1))), 1000);
            socket.setSoTimeout(2000);
            String reply = new String(Util.exchange(socket.getInputStream(), socket.getOutputStream(),
                    "GET /server-info HTTP/1.1\r\nUser-Agent: HappyCast3,1\r\nContent-Length: 0\r\n\r\n".getBytes()));
            if (!reply.contains("200 OK")) {
                return null;
            }
            String name = PullParseXml.PullParseXML(new ByteArrayInputStream(reply.substring(reply.indexOf("\r\n\r\n") + 4).getBytes())).get("name");
            return new CastDevice(name == null ? hostPort : name, socket.getInetAddress().getHostAddress(), socket.getPort());
        } catch (Exception e) {
            LogCat.d("Device", hostPort + " not answering: " + e);
            return null;
        }
    }
}
