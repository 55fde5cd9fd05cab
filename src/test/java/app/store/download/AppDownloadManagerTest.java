/*
 * Builds the store download stack over an in-memory download database and a MockWebServer, and
 * drives it through full downloads, pause and resume, a cellular block and the start-up fallback.
 * startProcess assembles a new DownloadTaskManager, InstallTracker and AppDownloadManager over the
 * same repositories, so calling it again models a restarted process that must recover tasks from
 * download_tasks. Collaborators the tests don't watch come from quiet, whose KeyValueStorage proxy
 * answers get with cellularSetting; that is how the cellular test changes the user's permission.
 * Tests wait by polling while idling the main looper.
 */
package app.store.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.room.Room;

import app.install.check.ApkInstallHandler;
import app.keyvalue.KeyValueStorage;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import download.DownloadManager;
import download.DownloadManagerOptions;
import download.FileChecksum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Proxy;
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

/**
 * The store's download stack as the Hilt component joins it: AppDownloadManager over the engine,
 * the task store and the records of store_downloads.db.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private DownloadRecordDatabase db;
    private DownloadRecordRepositoryImpl records;
    private DownloadTaskRepositoryImpl taskRepository;
    private DownloadTaskManager taskStore;
    private AppDownloadManager manager;
    /**
     * Returned by the KeyValueStorage proxy for every get; 1 allows cellular downloads and null
     * blocks them, as the cellular test shows.
     */
    private String cellularSetting = "1";
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Written by onFileReady and read in await's polling loop, so volatile keeps the write visible
     * across threads.
     */
    private volatile File ready;

    /** An interface whose methods do nothing and return null (or the given value for get). */
    @SuppressWarnings("unchecked")
    private <T> T quiet(Class<T> type) {
        // Boolean methods return FALSE because a proxy that returns null for a primitive return
        // type throws NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            // Only get on KeyValueStorage is answered, with cellularSetting read at call time, so
            // later changes to the field take effect.
            if (method.getName().equals("get") && type == KeyValueStorage.class) {
                return cellularSetting;
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class).allowMainThreadQueries().build();
        records = new DownloadRecordRepositoryImpl(new DownloadRecordLocalDataSource(db.downloadRecordDao()),
                new DownloadCleanupScheduler(context));
        taskRepository = new DownloadTaskRepositoryImpl(new DownloadTaskConverter(db.downloadTaskDao()));
        startProcess();
    }

    /** The stack as a (new) process builds it over the same database. */
    private void startProcess() {
        // The new DownloadTaskManager starts with empty in-memory state; only taskRepository and
        // the database carry over, which is what survives a restart.
        taskStore = new DownloadTaskManager(taskRepository);
        app.install.check.DownloadListener reporter = quiet(app.install.check.DownloadListener.class);
        InstallTracker installTracker = new InstallTracker(context, records, taskStore, reporter);
        // The APK check has its own test; here every file passes it.
        ApkInstallHandler installHandler = quiet(ApkInstallHandler.class);
        manager = new AppDownloadManager(context, new DownloadManager(context, new DownloadManagerOptions()),
                records, taskRepository, taskStore, installTracker, quiet(KeyValueStorage.class), reporter,
                installHandler);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The in-memory database stays open (see StoreBannerViewTest.tearDown).
    }

    /**
     * The callback logs errors, queueing and cancels as strings in events, keeps the ready file,
     * and ignores progress.
     */
    private AppDownloadManager.DownloadCallback callback() {
        return new AppDownloadManager.DownloadCallback() {
            public void onError(String message) { events.add("error " + message); }
            public void onProgress(int progress) { }
            public void onQueued(String key) { events.add("queued"); }
            public void onCanceled() { events.add("canceled"); }
            public void onFileReady(File file) { ready = file; }
        };
    }

    private AppInfo app(String md5) {
        AppInfo app = new AppInfo();
        app.setPackageName("com.example.game");
        app.setVersionCode(12);
        app.setAppName("Game");
        app.setUrl(server.url("/game.apk").toString());
        app.setApkMd5(md5);
        return app;
    }

    /**
     * Deterministic bytes, i*13+5 truncated to a byte (index 0 is 5, index 1 is 18), so the served
     * and compared content is the same on every run.
     */
    private static byte[] body(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (i * 13 + 5);
        }
        return b;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 15 seconds, idling the main looper on each pass; a final idle and assert
        // run even after timeout, and the message includes events.
        long end = System.currentTimeMillis() + 15_000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out, events " + events, done.getAsBoolean());
    }

    private DownloadTask.DownloadState state(String key) {
        // Reads the manager's map directly; null means no task exists for the key.
        DownloadTask t = taskStore.tasksByKey.get(key);
        return t == null ? null : t.state;
    }

    @Test
    public void downloadWritesTheFileItsRecordAndAnInstallReadyTask() throws Exception {
        byte[] bytes = body(30_000);
        File tmp = new File(context.getCacheDir(), "expected.bin");
        Files.write(tmp.toPath(), bytes);
        // The MD5 of the expected bytes, taken from a temp file, lets the downloaded file pass the
        // checksum.
        AppInfo app = app(FileChecksum.md5Hex(tmp));
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));

        manager.download(app, callback(), false);
        await(() -> ready != null);

        assertArrayEquals(bytes, Files.readAllBytes(ready.toPath()));
        LocalApkEntry record = records.find(12, "com.example.game", "");
        assertNotNull(record);
        assertEquals(ready.getAbsolutePath(), record.apkPath);
        // Keys join package name, version code and an empty last part with colons:
        // com.example.game:12:.
        DownloadTask task = taskStore.getTask("com.example.game:12:");
        assertEquals(DownloadTask.DownloadState.INSTALL_READY, task.state);
        assertEquals(ready.getAbsolutePath(), task.localApkPath);
    }

    @Test
    public void pausedDownloadIsStoredAndResumesWhereItStopped() throws Exception {
        byte[] bytes = body(200_000);
        // Throttling to 4,000 bytes per 100 ms makes the 200,000-byte body take about 5 seconds
        // (50 chunks), leaving time to pause mid-transfer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes))
                .throttleBody(4_000, 100, TimeUnit.MILLISECONDS));
        AppInfo app = app(null);
        String key = "com.example.game:12:";
        manager.download(app, callback(), false);
        // Waits until progress reaches at least 2, so some bytes sit in the temp file before the
        // pause.
        await(() -> state(key) == DownloadTask.DownloadState.DOWNLOADING && taskStore.tasksByKey.get(key).progress >= 2);

        manager.pause(key);
        await(() -> state(key) == DownloadTask.DownloadState.PAUSED);
        // The paused task is in download_tasks, so it survives the process.
        taskStore.awaitLoad();
        DownloadTaskRecord stored = taskRepository.findByKey(key);
        assertNotNull(stored);
        assertEquals(DownloadTask.DownloadState.PAUSED, stored.status);
        // Partial data lives in package_versionCode.apk.temp; its length is the offset the resume
        // must request.
        File partial = new File(download.ApkFileInfo.apkDirectory(context), "com.example.game_12.apk.temp");
        long have = partial.length();
        assertTrue(have > 0 && have < bytes.length);
        // Removes the first request from the server's queue so the next takeRequest returns the
        // resume request.
        server.takeRequest();

        // rest is everything after offset have; for example, with have = 80,000 the 206 response
        // serves the remaining 120,000 bytes.
        byte[] rest = new byte[bytes.length - (int) have];
        System.arraycopy(bytes, (int) have, rest, 0, rest.length);
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(rest)));
        assertTrue(manager.resume(key, false));
        await(() -> ready != null);

        RecordedRequest second = server.takeRequest();
        // The resume must ask for an open-ended range starting at the partial length.
        assertEquals("bytes=" + have + "-", second.getHeader("Range"));
        // The final file equals the whole body only if the partial bytes and the 206 part join
        // with no gap or overlap.
        assertArrayEquals(bytes, Files.readAllBytes(ready.toPath()));
    }

    @Test
    public void cellularOnlyNetworkBlocksTheDownloadUntilAllowed() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The active network reports a cellular transport only.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        cellularSetting = null;

        manager.download(app(null), callback(), false);
        shadowOf(Looper.getMainLooper()).idle();

        // The single event is the cellular-blocked error, and the server saw no request at all.
        assertEquals(Collections.singletonList("error " + context.getString(com.quguo.qumiao.R.string.store_download_error_cellular_blocked)), events);
        assertEquals(0, server.getRequestCount());
        assertTrue(manager.isCellularBlocked());
        // isCellularBlocked reads the setting again at call time, so setting it to 1 unblocks
        // without building a new manager.
        cellularSetting = "1";
        assertTrue(!manager.isCellularBlocked());
    }

    /** Wi-Fi with internet, as the start-up fallback requires. */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The internet capability is added alongside the Wi-Fi transport.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void downloadLeftRunningByAKilledProcessResumesAfterTheStartupFallback() throws Exception {
        byte[] bytes = body(50_000);
        int have = 20_000;
        File dir = download.ApkFileInfo.apkDirectory(context);
        dir.mkdirs();
        File target = new File(dir, "com.example.game_12.apk");
        // Models a killed process: a 20,000-byte temp file on disk and, below, a DOWNLOADING
        // record, with no transfer running.
        Files.write(new File(dir, "com.example.game_12.apk.temp").toPath(), java.util.Arrays.copyOf(bytes, have));
        File whole = new File(context.getCacheDir(), "expected.bin");
        Files.write(whole.toPath(), bytes);
        String key = "com.example.game:12:";
        long t = System.currentTimeMillis();
        // The MD5 covers all 50,000 bytes, so only a correctly completed file passes the check;
        // the other arguments are passed as given.
        taskRepository.save(new DownloadTaskRecord(key, server.url("/game.apk").toString(), target.getPath(),
                FileChecksum.md5Hex(whole),
                "com.example.game", "Game", "", 12, "", "", DownloadTask.DownloadState.DOWNLOADING,
                40, t, t, "", ""));
        byte[] rest = java.util.Arrays.copyOfRange(bytes, have, bytes.length);
        // The server answers only with bytes 20,000 to 49,999, so a restart from zero would leave
        // a file that doesn't match.
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(rest)));
        startProcess();
        wifi();

        manager.maybeFallbackSystemAbortedDownloadsAsync();
        await(() -> state(key) == DownloadTask.DownloadState.INSTALL_READY);

        // Range bytes=20000- shows the fallback resumed from the temp file's length.
        assertEquals("bytes=" + have + "-", server.takeRequest().getHeader("Range"));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void downloadPausedByTheUserStaysPausedAfterTheStartupFallback() throws Exception {
        String key = "com.example.game:12:";
        long t = System.currentTimeMillis();
        File target = new File(download.ApkFileInfo.apkDirectory(context), "com.example.game_12.apk");
        // A PAUSED record with no response enqueued, because the fallback should not request
        // anything for it.
        taskRepository.save(new DownloadTaskRecord(key, server.url("/game.apk").toString(), target.getPath(), "0",
                "com.example.game", "Game", "", 12, "", "", DownloadTask.DownloadState.PAUSED,
                40, t, t, "", ""));
        startProcess();
        wifi();

        manager.maybeFallbackSystemAbortedDownloadsAsync();
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        // This latch job is queued on manager.executor after the fallback's work; once it runs,
        // the test idles the main looper and checks the state.
        manager.executor.execute(drained::countDown);
        assertTrue(drained.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DownloadTask.DownloadState.PAUSED, state(key));
        // Zero requests show the fallback left the user-paused download alone.
        assertEquals(0, server.getRequestCount());
    }
}
