/*
 * Turns image files copied under the app's assets folder into drawables sized for inline text.
 * createDrawable resolves a relative path under FilesDir/assets and sets bounds by kind: paths
 * starting with "emoji" get a square, all others a wide, short box. The shared ImageGetter sends
 * Html image sources through createDrawable. listEmojiNames lists the emoji folder's file names
 * with ".png" removed.
 */
package tv.douyu.singleton;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.quamedor.easyapp.misc.helpers.MetricHelper;
import com.quamedor.easyapp.misc.helpers.PackageHelper;
import com.quamedor.easyapp.misc.utils.DirUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmojiManager {
    private static EmojiManager       instance     = null;
    /**
     * All sizes are pixels computed once from MetricHelper.Density. At density 2.0, emojiSize and
     * imageWidth are 64 and imageHeight is 32.
     */
    private        int                emojiSize    = (int) (MetricHelper.Density * 32);
    private        int                imageHeight  = (int) (MetricHelper.Density * 16);
    private        int                imageWidth   = (int) (MetricHelper.Density * 32);
    private        Html.ImageGetter   imageGetter  = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable (String source) {
            return createDrawable(source);
        }
    };

    public static EmojiManager getInstance () {
        if (instance == null) {
            synchronized (EmojiManager.class) {
                if (instance == null) {
                    instance = new EmojiManager();
                }
            }
        }
        return instance;
    }

    public Drawable createDrawable(String path) {
        Drawable emojiDrawable = null;
        if (!TextUtils.isEmpty(path)) {
            // The result stays null for an empty path or for a file that cannot be decoded. Bounds
            // are set only on a drawable that was created.
            emojiDrawable = Drawable.createFromPath(PackageHelper.FilesDir + "/assets/" + path);
            if (emojiDrawable != null) {
                if (path.startsWith("emoji")) {
                    emojiDrawable.setBounds(0, 0, emojiSize, emojiSize);
                } else {
                    emojiDrawable.setBounds(0, 0, imageWidth, imageHeight);
                }
            }
        }
        return emojiDrawable;
    }

    public List<String> listEmojiNames () {
        List<String> emojis = null;
        File[] files = DirUtil.getDirFiles(PackageHelper.FilesDir + "/assets/emoji");
        if (files != null) {
            // Returns null when the folder listing is null, and entries follow getDirFiles' order.
            // replace removes every ".png" in a name, so "dy012.png" becomes "dy012".
            emojis = new ArrayList<>(files.length + 1);
            for (int i = 0; i < files.length; i++) {
                emojis.add(files[i].getName().replace(".png", ""));
            }
        }
        return emojis;
    }

    public Html.ImageGetter getImageGetter () {
        return imageGetter;
    }
}
