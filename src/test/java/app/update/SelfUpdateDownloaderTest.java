/*
 * Downloads a self-update APK from a MockWebServer with SelfUpdateDownloader and records the
 * single listener callback in results: a File on success, a ProgressTaskState on failure.
 * awaitResult idles the main looper for up to 10 s and requires exactly one result. A body
 * matching the expected md5 is handed over, even with the md5 written in upper case. A body that
 * does not match ends as CHECKSUM_FAILED, with no file left where targetFile points and no second
 * request.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import download.DownloadManager;
import download.DownloadManagerOptions;
import download.FileChecksum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The self-update download and its md5 check. */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateDownloaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private SelfUpdateDownloader downloader;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        downloader = new SelfUpdateDownloader(context, new DownloadManager(context, new DownloadManagerOptions()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SelfUpdateDownloader.ProgressTaskListener listener() {
        return new SelfUpdateDownloader.ProgressTaskListener() {
            public void onSuccess(File file) { results.add(file); }
            public void onFailure(SelfUpdateDownloader.ProgressTaskState state) { results.add(state); }
        };
    }

    /**
     * Idling each round lets a callback posted to the main looper run; the size check also fails
     * if a second callback arrives.
     */
    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000L;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
    }

    private static String md5Of(byte[] bytes) throws Exception {
        // FileChecksum works on files, so the bytes are written to a temp file first.
        File f = File.createTempFile("md5", ".bin");
        Files.write(f.toPath(), bytes);
        return FileChecksum.md5Hex(f);
    }

    @Test
    public void apkMatchingTheMd5IsHandedOver() throws Exception {
        byte[] apk = "new version of the app".getBytes(StandardCharsets.UTF_8);
        server.enqueue(new MockResponse().setBody(new String(apk, StandardCharsets.UTF_8)));
        // The expected md5 is passed in upper case, and the download must still pass the check.
        String md5 = md5Of(apk).toUpperCase();

        downloader.download(server.url("/app.apk").toString(), md5, listener());
        awaitResult();

        File file = (File) results.get(0);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void apkWithAnotherMd5IsRejectedAndDeleted() throws Exception {
        server.enqueue(new MockResponse().setBody("tampered bytes"));
        String md5 = md5Of("the real release".getBytes(StandardCharsets.UTF_8));

        downloader.download(server.url("/app.apk").toString(), md5, listener());
        awaitResult();

        assertEquals(SelfUpdateDownloader.ProgressTaskState.CHECKSUM_FAILED, results.get(0));
        // targetFile with the same url and md5 names where the download was stored; after a failed
        // check nothing is there.
        assertFalse(downloader.targetFile(server.url("/app.apk").toString(), md5).exists());
        // One request only: a checksum failure is not retried.
        assertEquals(1, server.getRequestCount());
    }
}
