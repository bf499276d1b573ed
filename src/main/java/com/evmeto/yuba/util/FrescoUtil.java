/*
 * Initializes Fresco once per process. It saves an already downloaded image from Fresco's main
 * disk cache into a picture folder on external storage. Nothing is downloaded here, so an image
 * that is not in that cache yields false.
 */
package com.evmeto.yuba.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FrescoUtil {
    /**
     * Guards init so that repeated calls do not initialize Fresco again.
     */
    private static boolean initialized;

    /**
     * Fresco 只初始化一次
     */
    public static void init(Context context) {
        if (!initialized) {
            // Uses the application context, so the caller's activity is not the one kept.
            Fresco.initialize(context.getApplicationContext());
            initialized = true;
        }
    }

    /**
     * 把 Fresco 磁盘缓存中已下载的图片复制到相册目录, 缓存中没有时返回 false
     */
    public static boolean savePicture(String url, Context context) {
        init(context);
        // Looks up the encoded image bytes under the key that Fresco's default factory derives
        // from the URL.
        CacheKey key = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null);
        BinaryResource res = Fresco.getImagePipelineFactory().getMainDiskStorageCache().getResource(key);
        if (res == null) {
            return false;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "douyu/yuba/picture");
        String name = Uri.parse(url).getLastPathSegment();
        // Names the file after the URL's last path segment, so a URL whose path ends in cat.png
        // saves as cat.png. Without a segment it uses the current milliseconds plus ".jpg". An
        // existing file with that name is overwritten.
        File out = new File(dir, name == null ? System.currentTimeMillis() + ".jpg" : name);
        // Returns false when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (InputStream in = res.openStream(); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or write failure returns false.
            return false;
        }
        // Asks the media scanner to index the new file so it shows in gallery apps.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(out)));
        return true;
    }
}
