/*
 * Lazily creates one process-wide JniDanmu bound to the application context and forwards each call
 * to it unchanged, returning whatever the native method returns. Every caller of getInstance
 * therefore shares the same native object, its state and its info listener.
 */
package tv.douyu.singleton;

import android.content.Context;

import com.evmeto.lib.xdanmuku.x.JniDanmu;
import com.quamedor.easyapp.base.application.ApplicationFramework;

public class DanmuManager {
    /**
     * volatile, together with the second null check inside the synchronized block, lets
     * double-checked locking hand other threads a fully constructed instance.
     */
    private static volatile DanmuManager instance = null;
    private final           JniDanmu     jniDanmu;

    private DanmuManager (Context context) {
        jniDanmu = new JniDanmu(context);
    }

    public static DanmuManager getInstance () {
        if (instance == null) {
            synchronized (DanmuManager.class) {
                if (instance == null) {
                    // Built from the application instance rather than a caller's context, so the
                    // singleton does not keep an Activity alive.
                    instance = new DanmuManager(ApplicationFramework.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * DotReporter calls this to encode its JSON dot payload before uploading it.
     */
    public String encodeAuthcode (String authcode, String key) {
        return jniDanmu.authcodeEncode(authcode, key);
    }

    public String makeUrl (String cookie, String[] keys, String[] v, String[] cErrors, String[] cBlocks, int cMin, int bMAX) {
        return jniDanmu.newmakeUrl(cookie, keys, v, cErrors, cBlocks, cMin, bMAX);
    }

    public int queryRankList (String data, int size) {
        return jniDanmu.queryRankList(data, size);
    }

    public int queryTaskTime (String data) {
        return jniDanmu.queryTaskTime(data);
    }

    public int relogin (String data, int delay, long dataSize) {
        return jniDanmu.relogin(data, delay, dataSize);
    }

    public int sendYuWan (String data) {
        return jniDanmu.sendYuWan(data);
    }

    public int sendMsg (String text, int sendState, int finish, long reSend) {
        return jniDanmu.sendMsg(text, sendState, finish, reSend);
    }

    public int sendPlayPoints (String[] points) {
        return jniDanmu.sendPlayPoint(points);
    }

    public void setInfoListener (JniDanmu.DanmuInfoListener listener) {
        jniDanmu.setOnInfoListener(listener);
    }

    /**
     * Arguments go to setParaments in exactly this positional order. Most are neighbouring String
     * parameters, so swapping two still compiles but passes the wrong values.
     */
    public int setParameters (int lastAddFlag, int flagserverbusy, int flagprintdebug, String key, String userid, String videostream, String vipid, String roomid, String nickname, String nicknameother, String msg, String bgcol) {
        return jniDanmu.setParaments(lastAddFlag, flagserverbusy, flagprintdebug, key, userid, videostream, vipid, roomid, nickname, nicknameother, msg, bgcol);
    }

    public int start (String dataSize, int start, long end) {
        return jniDanmu.start(dataSize, start, end);
    }

    public int stop () {
        return jniDanmu.stop();
    }
}
