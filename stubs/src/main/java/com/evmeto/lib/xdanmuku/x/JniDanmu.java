package com.evmeto.lib.xdanmuku.x;

import android.content.Context;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Stand-in for the native chat client library's Java face. It speaks to the chat server over TCP:
 * each frame is a 4-byte big-endian length and then that many bytes of UTF-8 text, one
 * "key@=value/" message ('@' escaped as "@A", '/' as "@S"). Login sends loginreq; the first loginres
 * is answered with joingroup, which the server confirms with a second loginres. Every server
 * message goes to the listener with flag 0; a lost or failed connection is reported with flag 1 as
 * an error message with code 52. Also computes the request signature and the authcode encoding.
 */
public class JniDanmu {
    public interface DanmuInfoListener {
        void onMessage(int flag, String msg);
    }

    /** Seconds between the client's keeplive frames. */
    static final int KEEPALIVE_SECONDS = 45;

    private volatile DanmuInfoListener listener;
    private String[] login = new String[0];
    private volatile Socket socket;
    private DataOutputStream out;

    public JniDanmu(Context context) {
    }

    public void setOnInfoListener(DanmuInfoListener listener) {
        this.listener = listener;
    }

    /** Login fields, sent with the next start: version, device id, user, password, room, long token id, biz type, short token. */
    public int setParaments(int flag, int busy, int version, String devid, String username, String password, String roomid,
                            String ltkid, String biz, String stk, String imei, String rpwd) {
        login = new String[]{"ver", String.valueOf(version), "devid", devid, "username", username, "password", password,
                "roomid", roomid, "ltkid", ltkid, "biz", biz, "stk", stk, "imei", imei};
        return 0;
    }

    /** Connects in the background and logs in with the fields set last; returns at once. */
    public synchronized int start(String ip, int port, long roomId) {
        stop();
        final Socket s = new Socket();
        socket = s;
        new Thread(() -> run(s, ip, port), "JniDanmu").start();
        return 0;
    }

    public int relogin(String ip, int port, long roomId) {
        return start(ip, port, roomId);
    }

    public synchronized int stop() {
        if (socket == null) {
            return -1;
        }
        Socket s = socket;
        send("type", "logout");
        socket = null;
        out = null;
        try {
            s.close();
        } catch (IOException ignored) {
        }
        return 0;
    }

    public int sendMsg(String text, int color, int chatType, long toid) {
        return send("type", "chatmsg", "txt", text, "col", String.valueOf(color), "ct", String.valueOf(chatType), "toid", String.valueOf(toid));
    }

    /** Gives the room's owner this many fish balls. */
    public int sendYuWan(String count) {
        return send("type", "donate", "ms", count);
    }

    public int queryRankList(String roomId, int gid) {
        return send("type", "queryrl", "rid", roomId, "gid", String.valueOf(gid));
    }

    public int queryTaskTime(String uid) {
        return send("type", "qtlq", "uid", uid);
    }

    public int sendPlayPoint(String[] points) {
        StringBuilder list = new StringBuilder();
        for (String p : points) {
            list.append(escape(p == null ? "" : p)).append("//");
        }
        return send("type", "playpoint", "list", list.toString());
    }

    /** Signature of a request: the same V2 signature as the native request signer's stand-in. */
    public String newmakeUrl(String url, String[] keys, String[] values, String[] bodyKeys, String[] bodyValues, int a, int b) {
        return com.evmeto.lib.http.MakeUrlClient.getInstance().newmakeUrl(null, url, keys, values, bodyKeys, bodyValues, a, b);
    }

    /** Base64 of a 4-byte nonce and the text XORed with a SHA-256 key stream of key and nonce; authcodeDecode reverses it. */
    public String authcodeEncode(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8), res = new byte[data.length + 4];
        byte[] nonce = new byte[4];
        new SecureRandom().nextBytes(nonce);
        System.arraycopy(nonce, 0, res, 0, 4);
        System.arraycopy(crypt(data, key, nonce), 0, res, 4, data.length);
        return Base64.encodeToString(res, Base64.NO_WRAP);
    }

    public static String authcodeDecode(String code, String key) {
        byte[] raw = Base64.decode(code, Base64.NO_WRAP), data = new byte[raw.length - 4];
        System.arraycopy(raw, 4, data, 0, data.length);
        return new String(crypt(data, key, new byte[]{raw[0], raw[1], raw[2], raw[3]}), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(byte[] data, String key, byte[] nonce) {
        byte[] res = new byte[data.length], block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                block = digest("SHA-256", (key + ":" + Base64.encodeToString(nonce, Base64.NO_WRAP) + ":" + i / 32).getBytes(StandardCharsets.UTF_8));
            }
            res[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return res;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String escape(String s) {
        return s.replace("@", "@A").replace("/", "@S");
    }

    private synchronized int send(String... kv) {
        if (out == null) {
            return -1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            sb.append(escape(kv[i])).append("@=").append(escape(kv[i + 1] == null ? "" : kv[i + 1])).append('/');
        }
        try {
            byte[] b = sb.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(b.length);
            out.write(b);
            out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private void run(Socket s, String ip, int port) {
        Thread keepAlive = null;
        try {
            s.connect(new InetSocketAddress(ip, port), 5000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            synchronized (this) {
                if (socket != s) {
                    return;
                }
                out = new DataOutputStream(s.getOutputStream());
                String[] req = new String[login.length + 2];
                req[0] = "type";
                req[1] = "loginreq";
                System.arraycopy(login, 0, req, 2, login.length);
                send(req);
            }
            boolean joined = false;
            while (true) {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                String msg = new String(b, StandardCharsets.UTF_8);
                if (!joined && msg.startsWith("type@=loginres/")) {
                    joined = true;
                    send("type", "joingroup");
                    keepAlive = new Thread(() -> {
                        try {
                            while (socket == s) {
                                Thread.sleep(KEEPALIVE_SECONDS * 1000L);
                                send("type", "keeplive", "tick", String.valueOf(System.currentTimeMillis() / 1000));
                            }
                        } catch (InterruptedException ignored) {
                        }
                    }, "JniDanmu-keeplive");
                    keepAlive.setDaemon(true);
                    keepAlive.start();
                }
                deliver(0, msg);
            }
        } catch (IOException e) {
            if (socket == s) {
                synchronized (this) {
                    socket = null;
                    out = null;
                }
                deliver(1, "type@=error/code@=52/");
            }
        } finally {
            if (keepAlive != null) {
                keepAlive.interrupt();
            }
        }
    }

    private void deliver(int flag, String msg) {
        DanmuInfoListener l = listener;
        if (l != null) {
            l.onMessage(flag, msg);
        }
    }
}
