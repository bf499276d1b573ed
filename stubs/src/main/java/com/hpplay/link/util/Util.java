package com.hpplay.link.util;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Stand-in for the casting SDK's helpers: this machine's MAC address, the SDK's broadcasts (sent through the
 * context the control or Device was given) and one HTTP exchange with a receiver.
 */
public class Util {
    private static Context context;

    public static void setContext(Context c) {
        context = c.getApplicationContext();
    }

    /** First hardware address of a non-loopback interface, as "aa:bb:..", or "" when there is none. */
    public static String getLocalMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.isLoopback() ? null : ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format(Locale.US, "%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            LogCat.e("Util", "no mac address: " + e);
        }
        return "";
    }

    public static void sendBroadCastEvent(String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    /** Writes one request and reads one reply: the header block, then Content-Length bytes of body. */
    public static byte[] exchange(InputStream in, OutputStream out, byte[] request) throws IOException {
        out.write(request);
        out.flush();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        int c, matched = 0;
        while (matched < 4) {
            if ((c = in.read()) < 0) {
                throw new IOException("connection closed");
            }
            reply.write(c);
            matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        int length = 0;
        for (String line : reply.toString().split("\r\n")) {
            if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        for (int i = 0; i < length; i++) {
            if ((c = in.read()) < 0) {
                throw new IOException("connection closed");
            }
            reply.write(c);
        }
        return reply.toByteArray();
    }
}
