/*
 * Each accepted socket gets its own thread running serve, which reads a header block up to the
 * blank line, then exactly Content-Length body bytes, and answers under the receiver's lock before
 * looping for the next request on the same connection. A PTTH upgrade instead adds that
 * connection's output stream to channels, after which its thread only drains input until the
 * sender closes it. Calls to play, stop and rate send a state plist to every channel through event
 * and push. A missing or malformed parameter or JSON body gives 400, and an unknown path gives
 * 404. Calling close shuts the listening socket, which ends the accept loop, and then closes each
 * accepted socket.
 */
package com.hpplay.link.receiver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a casting receiver (a TV box) on 127.0.0.1: answers the casting SDK's HTTP/1.1 text requests on
 * kept-alive connections and keeps the playback and danmaku state they set. A "POST /reverse" connection
 * becomes the PTTH event channel, on which each playback state change is sent as a "POST /event" plist.
 */
public class CastReceiver {
    public final String name;
    public volatile String url;
    public volatile boolean playing;
    public volatile int volume = 50;
    public volatile int position;
    public volatile boolean danmakuVisible = true;
    public volatile boolean danmakuPlaying = true;
    public volatile Boolean backgroundPlay;
    /** Danmaku settings by the key of their JSON body (speed, location, maxlines, overtext, isbottom). */
    public final Map<String, String> settings = new HashMap<>();
    /** Every danmaku item received, each with "live" added: whether it came to the live endpoint. */
    public final List<JSONObject> danmaku = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final List<OutputStream> channels = new CopyOnWriteArrayList<>();

    public CastReceiver(String name) throws IOException {
        this.name = name;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket s = server.accept();
                        sockets.add(s);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        }).start();
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
        for (Socket s : sockets) {
            s.close();
        }
    }

    /** Writes raw text on every event channel. */
    public void push(String text) throws IOException {
        for (OutputStream out : channels) {
            out.write(text.getBytes());
            out.flush();
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String head = readHead(in);
                if (head == null) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                String[] lines = head.split("\r\n");
                for (int i = 1; i < lines.length; i++) {
                    int colon = lines[i].indexOf(':');
                    headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.US), lines[i].substring(colon + 1).trim());
                }
                String length = headers.get("content-length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
                for (int n = 0; n < body.length; ) {
                    int r = in.read(body, n, body.length - n);
                    if (r < 0) {
                        return;
                    }
                    n += r;
                }
                String[] target = lines[0].split(" ")[1].split("\\?", 2);
                if ("/reverse".equals(target[0]) && "PTTH/1.0".equals(headers.get("upgrade"))) {
                    out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\n\r\n".getBytes());
                    out.flush();
                    channels.add(out);
                    while (in.read() >= 0) {
                        // heartbeat answers from the sender
                    }
                    return;
                }
                String reply;
                synchronized (this) {
                    reply = answer(target[0], target.length > 1 ? target[1] : "", headers, new String(body));
                }
                out.write(reply.getBytes());
                out.flush();
            }
        } catch (IOException closed) {
            // connection ended
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c, matched = 0;
        while (matched < 4) {
            if ((c = in.read()) < 0) {
                return null;
            }
            head.write(c);
            matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        return head.toString().trim();
    }

    private String answer(String path, String query, Map<String, String> headers, String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.contains("=")) {
                params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        try {
            switch (path) {
                case "/server-info":
                    return reply("200 OK", "", "<plist><dict>\r\n<key>name</key>\r\n<string>" + name + "</string>\r\n</dict>\r\n</plist>");
                case "/play":
                    for (String line : body.split("\r?\n")) {
                        if (line.startsWith("Content-Location:")) {
                            url = line.substring(17).trim();
                        }
                    }
                    if (url == null) {
                        return reply("400 Bad Request", "", "");
                    }
                    playing = true;
                    position = 0;
                    event("playing");
                    return ok();
                case "/stop":
                    url = null;
                    playing = false;
                    event("stopped");
                    return ok();
                case "/rate":
                    if (url == null) {
                        return reply("404 Not Found", "", "");
                    }
                    playing = Float.parseFloat(params.get("value")) > 0;
                    event(playing ? "playing" : "paused");
                    return ok();
                case "/scrub":
                    if (params.containsKey("volume")) {
                        volume = Integer.parseInt(params.get("volume"));
                        return ok();
                    }
                    if (url == null) {
                        return reply("404 Not Found", "", "");
                    }
                    position = Integer.parseInt(params.get("position"));
                    return ok();
                case "/add_volume":
                case "/sub_volume":
                    volume = Math.max(0, Math.min(100, volume + (path.startsWith("/add") ? 1 : -1)));
                    return ok();
                case "/BackgroundPlay":
                    String flag = headers.get("backgroundplay");
                    if (flag == null) {
                        return reply("400 Bad Request", "", "");
                    }
                    backgroundPlay = "Yes".equals(flag);
                    return reply("200 OK", "BackgroundPlay: " + flag + "\r\n", "");
                case "/app_danmu_sendtext":
                case "/app_danmu_sendtextlive":
                    JSONArray data = new JSONObject(body).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        danmaku.add(data.getJSONObject(i).put("live", path.endsWith("live")));
                    }
                    return ok();
                case "/app_danmu_show":
                case "/app_danmu_hide":
                    danmakuVisible = path.endsWith("show");
                    return ok();
                case "/app_danmu_resume":
                case "/app_danmu_pause":
                    danmakuPlaying = path.endsWith("resume");
                    return ok();
                case "/app_danmu_speed":
                case "/app_danmu_location":
                case "/app_danmu_maxlines":
                case "/app_danmu_overtext":
                case "/app_danmu_isbottom":
                    String key = path.substring("/app_danmu_".length());
                    settings.put(key, new JSONObject(body).getString(key));
                    return ok();
                default:
                    return reply("404 Not Found", "", "");
            }
        } catch (RuntimeException | org.json.JSONException e) {
            return reply("400 Bad Request", "", "");
        }
    }

    private void event(String state) throws IOException {
        String plist = "<plist><dict>\r\n<key>state</key>\r\n<string>" + state + "</string>\r\n</dict>\r\n</plist>\r\n";
        push("POST /event HTTP/1.1\r\nContent-Type: text/x-apple-plist+xml\r\nContent-Length: " + plist.getBytes().length + "\r\n\r\n" + plist);
    }

    private static String ok() {
        return reply("200 OK", "", "");
    }

    private static String reply(String status, String headers, String body) {
        return "HTTP/1.1 " + status + "\r\n" + headers + "Content-Length: " + body.getBytes().length + "\r\n\r\n" + body;
    }
}
