/*
 * Runs the real DownloadManager against a MockWebServer, with target files under the cache
 * directory. A recording listener appends event names to a synchronized list and puts the finished
 * file in a volatile field, which a polling helper reads while it idles the main looper. The first
 * test checks that the served bytes reach the target and that no .temp file is left. The second
 * throttles the answer, stops the download partway and expects a partial .temp file. It then
 * queues a 206 answer and checks that resume asks for the rest with a Range header and completes
 * the file byte for byte.
 */
package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The download engine: bytes from the URL into the file, and a stopped download resumed. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private MockWebServer server;
    private DownloadManager manager;
    private File dir;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by onCompleted and read by the polling loop, so it is volatile.
     */
    private volatile File completed;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        manager = new DownloadManager(context, new DownloadManagerOptions(2, 10, 30_000L));
        dir = new File(context.getCacheDir(), "dl-test");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A repeating byte pattern makes a wrong offset show up in the array comparison. Example: i=0
     * gives 7 and i=1 gives 38, with the result truncated to a byte.
     */
    private static byte[] body(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 31 + 7);
        }
        return b;
    }

    private DownloadListener listener() {
        return new DownloadListener() {
            public void onWaiting(String tag) { events.add("waiting"); }
            public void onQueued(String tag) { events.add("queued"); }
            public void onStarted(String tag) { events.add("started"); }
            public void onProgress(String tag, DownloadProgress p) { }
            public void onCompleted(File file, String tag) { completed = file; events.add("completed"); }
            public void onFailed(String tag, Throwable error, DownloadError reason) { events.add("failed " + error); }
            public void onCanceled(String tag) { events.add("canceled"); }
        };
    }

    /**
     * Polls for up to ten seconds, idling the main looper on each pass so that callbacks posted
     * there run. The failure message carries the events seen so far.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out, events " + events, done.getAsBoolean());
    }

    @Test
    public void downloadWritesTheServedBytesIntoTheFile() throws Exception {
        byte[] bytes = body(40_000);
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        File target = new File(dir, "a.apk");
        // The returned id is expected to equal the key "k1".
        String id = manager.enqueue(new ApkFileInfo("k1", server.url("/a.apk").toString(), target, null, null), listener());

        await(() -> completed != null);
        assertEquals("k1", id);
        assertEquals(target.getAbsolutePath(), completed.getAbsolutePath());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
        assertTrue(events.contains("queued"));
        // Once the download completes, no partial file with the .temp suffix is left next to the
        // target.
        assertTrue(!new File(dir, "a.apk.temp").exists());
    }

    @Test
    public void stoppedDownloadResumesFromItsPartialFile() throws Exception {
        byte[] bytes = body(64_000);
        // Slow first answer, so the stop comes while it is still sending.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes))
                .throttleBody(4_000, 100, TimeUnit.MILLISECONDS));
        File target = new File(dir, "b.apk");
        ApkFileInfo spec = new ApkFileInfo("k2", server.url("/b.apk").toString(), target, null, null);
        manager.enqueue(spec, listener());
        File temp = new File(dir, "b.apk.temp");
        await(() -> temp.exists() && temp.length() >= 8_000);
        manager.stop("k2");
        // Stopping is reported as "canceled", but the partial file stays on disk.
        await(() -> events.contains("canceled"));
        long partial = temp.length();
        assertTrue(partial > 0 && partial < bytes.length);
        // Takes the first request off the server's queue, so the next takeRequest returns the
        // resumed request.
        server.takeRequest();

        // Example: a partial of 12,000 leaves 52,000 bytes and the header "bytes
        // 12000-63999/64000".
        byte[] rest = new byte[bytes.length - (int) partial];
        System.arraycopy(bytes, (int) partial, rest, 0, rest.length);
        server.enqueue(new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes " + partial + "-" + (bytes.length - 1) + "/" + bytes.length)
                .setBody(new Buffer().write(rest)));
        // Resume must accept the stopped key.
        assertTrue(manager.resume("k2"));
        await(() -> completed != null);

        RecordedRequest second = server.takeRequest();
        // The open-ended range starts exactly at the partial file's length.
        assertEquals("bytes=" + partial + "-", second.getHeader("Range"));
        // The partial bytes and the served rest together must equal the whole body.
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }
}
