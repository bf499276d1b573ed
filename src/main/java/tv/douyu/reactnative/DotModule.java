/*
 * Lets React Native JavaScript record analytics dots. Each bridge method fills a
 * DotReporter.DotBuilder with page, play time, action and upload, and the two variants also attach
 * an extension object. The builder is then queued on the DotReporter singleton. Play time crosses
 * the bridge as a string and is parsed to a long first, so a bad value throws before anything is
 * queued.
 */
package tv.douyu.reactnative;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import tv.douyu.model.bean.PosExt;
import tv.douyu.model.bean.TypeEmExt;
import tv.douyu.singleton.DotReporter;

public class DotModule extends ReactContextBaseJavaModule {
    public DotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void addDot(String page, String playTime, String action, String upload) {
        // Long.parseLong accepts only an optional sign and decimal digits, so "1500" works but
        // "15.0", "" or null throws NumberFormatException.
        DotReporter.getInstance()
                   .addDotBuilder(new DotReporter.DotBuilder().setPage(page)
                                                              .setPlayTime(Long.parseLong(playTime))
                                                              .setAction(action)
                                                              .setUpload(upload));
    }

    @ReactMethod
    public void addDotPos(String page, String playTime, String action, String upload, int pos, String rid, String rt,
            String tid, int rpos, String sub_rt) {
        // The position fields are copied onto a PosExt before the builder exists, and withExt then
        // attaches them to this dot only.
        PosExt ext = new PosExt();

        ext.setPos(pos);
        ext.setRid(rid);
        ext.setRt(rt);
        ext.setTid(tid);
        ext.setRpos(rpos);
        ext.setSub_rt(sub_rt);
        DotReporter.getInstance()
                   .addDotBuilder(new DotReporter.DotBuilder().setPage(page)
                                                              .setPlayTime(Long.parseLong(playTime))
                                                              .setAction(action)
                                                              .setUpload(upload)
                                                              .withExt(ext));
    }

    @ReactMethod
    public void addDotTypeEm(String page, String playTime, String action, String upload, String type_em, String
            type_em_sub) {
        // Both type strings go straight into the TypeEmExt constructor, which the builder then
        // carries alongside the common fields.
        TypeEmExt ext = new TypeEmExt(type_em, type_em_sub);

        DotReporter.getInstance()
                   .addDotBuilder(new DotReporter.DotBuilder().setPage(page)
                                                              .setPlayTime(Long.parseLong(playTime))
                                                              .setAction(action)
                                                              .setUpload(upload)
                                                              .withExt(ext));
    }

    @Override
    public String getName() {
        // JavaScript reaches these methods under this exact name, so renaming it breaks every
        // caller.
        return "DotModule";
    }
}
