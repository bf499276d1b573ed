package com.evmeto.yuba.reactnative.update;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateServiceTest {
    private HttpServer server;
    private byte[] zip;
    private String url;
    private File root;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("index.android.bundle"));
        out.write("v2".getBytes(StandardCharsets.UTF_8));
        out.close();
        zip = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle.zip";

        root = RuntimeEnvironment.getApplication().getFilesDir();
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = root + "/js_bundle";
        HotUpdateService.HOT_UPDATE_TEMP_PATH = root + "/js_download";
        HotUpdateService.HOT_UPDATE_UNZIP_PATH = root + "/js_validate";
        HotUpdateService.HOT_UPDATE_MERGE_PATH = root + "/js_merge";
        HotUpdateService.HOT_UPDATE_BACKUP_PATH = root + "/js_expired";
        write("js_bundle/index.android.bundle", "v1");
        write("js_bundle/assets/logo.png", "png");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void immediateUpdateChecksMd5AndSwapsTheMergedBundleIn() throws Exception {
        assertEquals(HotUpdateService.STATE_SUCCESS, update(md5(zip).toUpperCase(), HotUpdateService.MODE_IMMEDIATE));
        assertEquals("v2", read("js_bundle/index.android.bundle"));
        assertEquals("png", read("js_bundle/assets/logo.png"));
        assertEquals("v1", read("js_expired/index.android.bundle"));
        assertTrue(!new File(root, "js_merge").exists() && !new File(root, "js_download").exists());
    }

    @Test
    public void wrongMd5IsRefusedAndKeepsTheBundle() throws Exception {
        assertEquals(HotUpdateService.STATE_MD5_FAIL, update(md5("other".getBytes()), HotUpdateService.MODE_IMMEDIATE));
        assertEquals("v1", read("js_bundle/index.android.bundle"));
        assertTrue(!new File(root, "js_merge").exists());
        url = url.replace("bundle.zip", "missing.zip");
        assertEquals(HotUpdateService.STATE_DOWNLOAD_FAIL, update(md5(zip), HotUpdateService.MODE_IMMEDIATE));
    }

    @Test
    public void silentUpdateWaitsForInstall() throws Exception {
        assertEquals(HotUpdateService.STATE_SUCCESS, update(md5(zip), HotUpdateService.MODE_SILENT));
        assertEquals("v1", read("js_bundle/index.android.bundle"));
        BlockingQueue<Integer> states = new ArrayBlockingQueue<>(2);
        HotUpdateService.getInstance(RuntimeEnvironment.getApplication()).silentUpdate(callback(states));
        assertEquals(HotUpdateService.STATE_SUCCESS, (int) states.poll(10, TimeUnit.SECONDS));
        assertEquals("v2", read("js_bundle/index.android.bundle"));
        HotUpdateService.getInstance(RuntimeEnvironment.getApplication()).silentUpdate(callback(states));
        assertEquals(HotUpdateService.STATE_INSTALL_FAIL, (int) states.poll(10, TimeUnit.SECONDS));
    }

    private int update(String md5, int mode) throws InterruptedException {
        BlockingQueue<Integer> states = new ArrayBlockingQueue<>(1);
        HotUpdateService.getInstance(RuntimeEnvironment.getApplication()).hotUpdate(url, md5, mode, callback(states));
        return states.poll(10, TimeUnit.SECONDS);
    }

    private static HotUpdateCallback callback(final BlockingQueue<Integer> states) {
        return new HotUpdateCallback() {
            @Override
            public void onUpdateFinish(int updateState) {
                states.add(updateState);
            }

            @Override
            public void onProgress(double progress, String stepTag) {
            }
        };
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private void write(String path, String text) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()), StandardCharsets.UTF_8);
    }
}
