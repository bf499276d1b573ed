/*
 * Robolectric tests run SoUpdateManager update checks against an in-process HttpServer that serves
 * files from a temporary folder and counts each .so it hands out. A test publishes a
 * so_version.xml under update/<pkg>/android and may seed the local folder with an installed
 * version and library. It then calls doSoUpdate and polls the main looper until downloads and
 * files settle. The cases cover a newer version with the right MD5 being installed, a wrong MD5
 * being refused without leaving files, a refused update being fetched again on a later check, and
 * the default staging folder when no download path is given.
 */
package com.lantazo.venus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

/** Update checks against a local file server standing in for the .so update host. */
@RunWith(RobolectricTestRunner.class)
public class SoUpdateManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] so = "new engine build".getBytes();
    /**
     * Incremented on the server's thread and read from the test thread, hence atomic; only names
     * ending in .so count, so fetches of the version file are excluded.
     */
    private final AtomicInteger soDownloads = new AtomicInteger();
    private HttpServer server;
    private File served;

    @Before
    public void startFileServer() throws Exception {
        served = tmp.newFolder("served");
        Files.write(new File(served, "libVenusServer.so").toPath(), so);
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // base URL and the download links.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(served, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = Files.readAllBytes(file.toPath());
                if (file.getName().endsWith(".so")) {
                    soDownloads.incrementAndGet();
                }
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        // The venus.update.host property carries this server's base URL for the whole test and is
        // cleared in stopFileServer.
        System.setProperty("venus.update.host", "http://127.0.0.1:" + server.getAddress().getPort());
        // External storage is reported as mounted to the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopFileServer() {
        server.stop(0);
        System.clearProperty("venus.update.host");
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        File local = tmp.newFolder("app");
        // Installed version 1 against published version 2, so the check sees a newer build; the
        // published MD5 matches the served bytes.
        Files.write(new File(local, "so_version.xml").toPath(), xml(1, "00").getBytes());
        Files.write(new File(local, "libVenusServer.so").toPath(), "old build".getBytes());
        publish("app", xml(2, md5(so)));
        update("app", local);
        File installed = new File(local, "libVenusServer.so");
        // Done means one .so fetched, the staging .tmp file gone, and the installed file at the
        // new 16-byte length, which differs from the 9-byte old build.
        waitFor(() -> soDownloads.get() == 1 && !new File(local, "libVenusServer.so.tmp").exists() && installed.length() == so.length);
        assertArrayEquals(so, Files.readAllBytes(installed.toPath()));
    }

    @Test
    public void wrongMd5IsRefusedOnce() throws Exception {
        File local = tmp.newFolder("other");
        // No local version file or library exists, and the published MD5 does not match the served
        // bytes.
        publish("other", xml(3, "0123456789abcdef0123456789abcdef"));
        update("other", local);
        waitFor(() -> soDownloads.get() == 1);
        // About a second of extra idling gives a retry the chance to happen before the count is
        // checked again.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        assertEquals(1, soDownloads.get());
        assertFalse(new File(local, "libVenusServer.so.tmp").exists());
        assertFalse(new File(local, "libVenusServer.so").exists());
    }

    @Test
    public void refusedUpdateIsTriedAgainOnTheNextCheck() throws Exception {
        File local = tmp.newFolder("kept");
        // Version 1 is recorded with the MD5 of the old build, which is the library installed.
        Files.write(new File(local, "so_version.xml").toPath(), xml(1, md5("old build".getBytes())).getBytes());
        Files.write(new File(local, "libVenusServer.so").toPath(), "old build".getBytes());
        publish("kept", xml(2, "0123456789abcdef0123456789abcdef"));
        update("kept", local);
        waitFor(() -> soDownloads.get() == 1);
        for (int i = 0; i < 100; i++) {
            idle();
        }
        // the next check (a new start) still sees version 1 as installed and fetches version 2 again
        update("kept", local);
        // A second manager on the same folders downloads again, and the old library must stay in
        // place after both refusals.
        waitFor(() -> soDownloads.get() == 2);
        assertArrayEquals("old build".getBytes(), Files.readAllBytes(new File(local, "libVenusServer.so").toPath()));
    }

    @Test
    public void withoutADownloadPathFilesAreStagedInTheAppsOwnFolder() {
        SoUpdateManager manager = new SoUpdateManager(RuntimeEnvironment.getApplication());
        // With null paths, the staging path is expected to sit under the app's files directory.
        manager.initSoUpdateManager("app", null, null);
        assertTrue(manager.getDownloadSoPath().startsWith(RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/"));
    }

    private void update(String pkg, File local) {
        SoUpdateManager manager = new SoUpdateManager(RuntimeEnvironment.getApplication());
        // Both paths end in a slash; the second is an exe subfolder of the same local folder.
        manager.initSoUpdateManager(pkg, local.getPath() + "/", local.getPath() + "/exe/");
        manager.doSoUpdate();
    }

    private void publish(String pkg, String xml) throws Exception {
        File dir = new File(served, "update/" + pkg + "/android");
        // mkdirs returns false if the folder already exists, so each package can be published only
        // once per test.
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "so_version.xml").toPath(), xml.getBytes());
    }

    private String xml(int version, String md5) {
        // downloadURL points back at this server, so the .so fetch is counted by soDownloads.
        return "<so><versionCode>" + version + "</versionCode><downloadURL>http://127.0.0.1:" + server.getAddress().getPort()
                + "/libVenusServer.so</downloadURL><soName>libVenusServer.so</soName><md5Value>" + md5 + "</md5Value></so>";
    }

    private static String md5(byte[] bytes) throws Exception {
        // Signum 1 reads the digest as a positive number, and %032x pads it to 32 lowercase hex
        // digits even when it begins with zero bits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idle, about ten seconds, after which the condition is asserted.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
