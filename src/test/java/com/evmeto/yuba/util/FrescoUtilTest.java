/*
 * A Robolectric test checks that FrescoUtil.savePicture copies an image out of the main disk cache
 * of Fresco into external storage, and returns false for a URL whose picture was never cached.
 */
package com.evmeto.yuba.util;

import android.app.Application;
import android.os.Environment;

import com.evmeto.yuba.network.APIHelper;
import com.evmeto.yuba.network.retrofit.RetrofitHelper;
import com.evmeto.yuba.server.CommunityServer;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.ResponseBody;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FrescoUtilTest {

    /** The preview's save copies a picture the pipeline has already fetched into its disk cache. */
    @Test
    public void savesOnlyPicturesInTheDiskCache() throws Exception {
        CommunityServer server = CommunityServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        server.images.put("shown.jpg", jpeg);
        String url = "http://" + server.host() + "/images/shown.jpg";

        // fetched as the image pipeline would, through the module's download endpoint
        ResponseBody body = RetrofitHelper.getRetrofit().create(APIHelper.class).download(url).execute().body();
        final byte[] fetched = body.bytes();
        // Fresco must be initialized before its image pipeline factory is used.
        FrescoUtil.init(app);
        // The entry is stored under the encoded key Fresco derives for an ImageRequest of the same
        // URL, so the lookup in savePicture finds it.
        Fresco.getImagePipelineFactory().getMainDiskStorageCache().insert(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url), null),
                (WriterCallback) os -> os.write(fetched));

        assertTrue(FrescoUtil.savePicture(url, app));
        // The copy is written under external storage, keeping the file name from the URL.
        File saved = new File(Environment.getExternalStorageDirectory(), "douyu/yuba/picture/shown.jpg");
        assertTrue(Arrays.equals(jpeg, Files.readAllBytes(saved.toPath())));
        // never.jpg was never inserted into the cache, so savePicture returns false.
        assertFalse(FrescoUtil.savePicture("http://" + server.host() + "/images/never.jpg", app));
    }
}
