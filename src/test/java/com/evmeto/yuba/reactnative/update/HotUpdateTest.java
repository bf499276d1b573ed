/*
 * Robolectric tests run the JS bundle hot-update flow end to end. setUp serves an in-memory zip
 * from a local HttpServer, points every HotUpdateService directory at the app's files dir and
 * fills the live bundle dir with a "v1" bundle and an asset. Each test starts an update through
 * YubaSDKMethodModule, waits for the state event it emits with bridge.awaitEvent, then checks the
 * files left on disk. tearDown stops the server and puts the static path fields back to their
 * relative names, since those fields are shared by every test in the process.
 */
package com.evmeto.yuba.reactnative.update;

import com.evmeto.yuba.reactnative.TestBridge;
import com.evmeto.yuba.reactnative.module.YubaSDKMethodModule;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.facebook.react.bridge",
        shadows = {TestBridge.ShadowArguments.class, TestBridge.ShadowReactBridge.class})
public class HotUpdateTest {
    private final TestBridge bridge = new TestBridge(null, Collections.emptyMap());
    private final YubaSDKMethodModule module = new YubaSDKMethodModule(bridge.context);
    private HttpServer server;
    private byte[] zip;
    private String url;
    private File root;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The zip holds only a new bundle and a version file, with no assets, so a merge must keep
        // the assets of the old bundle.
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("index.android.bundle"));
        out.write("v2".getBytes(StandardCharsets.UTF_8));
        out.putNextEntry(new ZipEntry("version"));
        out.write("1.2.0".getBytes(StandardCharsets.UTF_8));
        out.close();
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port, and the real port is read back into url below;
        // a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bundle.zip", exchange -> {
            // The declared length equals the zip size, so the client reads exactly those bytes.
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/bundle.zip";

        root = RuntimeEnvironment.getApplication().getFilesDir();
        // The five directories are the live bundle, the download temp, the unzip check, the merge
        // area and the backup of the replaced bundle.
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = root + "/js_bundle";
        HotUpdateService.HOT_UPDATE_TEMP_PATH = root + "/js_download";
        HotUpdateService.HOT_UPDATE_UNZIP_PATH = root + "/js_validate";
        HotUpdateService.HOT_UPDATE_MERGE_PATH = root + "/js_merge";
        HotUpdateService.HOT_UPDATE_BACKUP_PATH = root + "/js_expired";
        // The old bundle has an asset that the zip lacks, which lets the tests tell a merge from a
        // plain replace.
        write("js_bundle/index.android.bundle", "v1");
        write("js_bundle/assets/logo.png", "png");
    }

    @After
    public void tearDown() {
        server.stop(0);
        HotUpdateService.HOT_UPDATE_BUNDLE_PATH = "js_bundle";
        HotUpdateService.HOT_UPDATE_TEMP_PATH = "js_download";
        HotUpdateService.HOT_UPDATE_UNZIP_PATH = "js_validate";
        HotUpdateService.HOT_UPDATE_MERGE_PATH = "js_merge";
        HotUpdateService.HOT_UPDATE_BACKUP_PATH = "js_expired";
    }

    @Test
    public void immediateUpdateChecksMd5AndSwapsTheMergedBundleIn() throws Exception {
        // The upper-cased digest here and the lower-case one in the silent test both succeed, so
        // the check accepts either case.
        module.updateJsBundle(url, md5(zip).toUpperCase(), HotUpdateService.MODE_IMMEDIATE);
        // The state is read as a double because bridge maps store numbers that way; the delta of 0
        // demands an exact match.
        assertEquals(HotUpdateService.STATE_SUCCESS, bridge.awaitEvent("HotUpdateState").getDouble("state"), 0);
        assertEquals("merge", bridge.awaitEvent("HotUpdateProgress").getString("stepTag"));
        // After a merge, the bundle comes from the zip, the asset is kept from the old bundle, the
        // old bundle is moved to js_expired, and the merge and download dirs are gone.
        assertEquals("v2", read("js_bundle/index.android.bundle"));
        assertEquals("png", read("js_bundle/assets/logo.png"));
        assertEquals("v1", read("js_expired/index.android.bundle"));
        assertTrue(!new File(root, "js_merge").exists() && !new File(root, "js_download").exists());
        module.getFetchParams(bridge.callback());
        // js_version comes from the zip's version file, "1.2.0".
        assertEquals("1.2.0", ((ReadableMap) bridge.results.get(0)).getString("js_version"));
        assertEquals("10001", ((ReadableMap) bridge.results.get(0)).getString("product_id"));
    }

    @Test
    public void wrongMd5IsRefusedAndKeepsTheBundle() throws Exception {
        // A digest of other bytes gives STATE_MD5_FAIL, leaves the live bundle at "v1" and creates
        // no merge dir.
        module.updateJsBundle(url, md5("other".getBytes()), HotUpdateService.MODE_IMMEDIATE);
        assertEquals(HotUpdateService.STATE_MD5_FAIL, bridge.awaitEvent("HotUpdateState").getDouble("state"), 0);
        assertEquals("v1", read("js_bundle/index.android.bundle"));
        assertTrue(!new File(root, "js_merge").exists());
        // No context is registered for missing.zip, so HttpServer answers 404 and the update ends
        // in STATE_DOWNLOAD_FAIL.
        module.updateJsBundle(url.replace("bundle.zip", "missing.zip"), md5(zip), HotUpdateService.MODE_IMMEDIATE);
        assertEquals(HotUpdateService.STATE_DOWNLOAD_FAIL, bridge.awaitEvent("HotUpdateState").getDouble("state"), 0);
    }

    @Test
    public void silentUpdateIsMarkedAndWaitsForInstall() throws Exception {
        // A silent update reports success but leaves "v1" live until installJsBundle is called;
        // checkSilentUpdate resolves true while an update is pending.
        module.updateJsBundle(url, md5(zip), HotUpdateService.MODE_SILENT);
        assertEquals(HotUpdateService.STATE_SUCCESS, bridge.awaitEvent("HotUpdateState").getDouble("state"), 0);
        module.checkSilentUpdate(bridge.promise());
        assertEquals(true, bridge.results.get(0));
        assertEquals("v1", read("js_bundle/index.android.bundle"));
        module.installJsBundle();
        assertEquals(HotUpdateService.STATE_SUCCESS, bridge.awaitEvent("SilentInstall").getDouble("state"), 0);
        assertEquals("v2", read("js_bundle/index.android.bundle"));
        // The first install used up the pending update, so a second one reports
        // STATE_INSTALL_FAIL.
        module.installJsBundle();
        assertEquals(HotUpdateService.STATE_INSTALL_FAIL, bridge.awaitEvent("SilentInstall").getDouble("state"), 0);
    }

    // A signum of 1 keeps the digest unsigned, and %032x pads leading zeros, so the result is
    // always 32 lower-case hex digits.
    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    // Creates the parent dirs first, so nested paths such as js_bundle/assets can be written into
    // an empty files dir.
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
