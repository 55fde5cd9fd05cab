/*
 * Drives a list row's download button end to end under Robolectric. The test application acts as
 * Hilt's component manager and returns a Component whose StoreEntryPoint getters give a download
 * stack built in setUp. That stack sits on an in-memory Room database, and a MockWebServer serves
 * the APK. StoreDownloadHelper binds a StoreDownloadButton to an AppInfo, clicks move it from
 * download through pause to install, and await pumps the main looper until the expected state
 * shows. The installer and event reporter are proxies that do nothing, except that each File
 * passed to the installer is recorded in installed.
 */
package app.store.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.Room;

import app.install.check.ApkInstallHandler;
import app.install.check.DownloadListener;
import app.launcher.AppLauncher;
import app.logreport.MapKeyValueStorage;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.quguo.qumiao.R;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import download.DownloadManager;
import download.DownloadManagerOptions;
import download.FileChecksum;
import dwell.NewbieTaskExecutionTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
import okio.Buffer;

/**
 * A download from a list row: the row's download button, bound by StoreDownloadHelper over the download
 * stack as the Hilt component joins it, downloads the APK from the server's URL on a tap and ends
 * in the install state with the file handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreDownloadHelperTest.App.class)
public class StoreDownloadHelperTest {

    /** The application's component answers the store entry point with the stack built below. */
    public static class App extends Application implements GeneratedComponentManager<Object> {
        /**
         * Static so the application Robolectric creates can return what setUp built; setUp
         * replaces it before each test.
         */
        static Object component;

        @Override
        public Object generatedComponent() {
            return component;
        }
    }

    /**
     * Implements StoreEntryPoint so the object generatedComponent returns can serve as that entry
     * point; the external launcher and newbie tracker getters return null because this stack
     * provides neither.
     */
    static final class Component implements GeneratedComponent, StoreEntryPoint {
        final DownloadTaskManager taskStore;
        final ApkIndex records;
        final AppDownloadManager manager;
        final ApkInstallHandler installer;
        final InstallTracker tracker;
        final DownloadListener reporter;

        Component(DownloadTaskManager taskStore, ApkIndex records, AppDownloadManager manager,
                  ApkInstallHandler installer, InstallTracker tracker, DownloadListener reporter) {
            this.taskStore = taskStore;
            this.records = records;
            this.manager = manager;
            this.installer = installer;
            this.tracker = tracker;
            this.reporter = reporter;
        }

        @Override public DownloadTaskManager downloadTaskStore() { return taskStore; }
        @Override public ApkIndex downloadRecordRepository() { return records; }
        @Override public AppDownloadManager storeDownloader() { return manager; }
        @Override public ApkInstallHandler apkInstallLauncher() { return installer; }
        @Override public InstallTracker installedAppsManager() { return tracker; }
        @Override public DownloadListener downloadEventReporter() { return reporter; }
        @Override public AppLauncher externalAppLauncher() { return null; }
        @Override public NewbieTaskExecutionTracker newbieTaskExecutionTracker() { return null; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized so a File recorded by the installer proxy on any thread does not race with the
     * test thread reading the list.
     */
    private final List<File> installed = Collections.synchronizedList(new ArrayList<>());
    private MockWebServer server;
    private DownloadRecordDatabase db;
    private DownloadTaskManager taskStore;

    /** The app's settings; cellular downloads are allowed unless a case takes that back. */
    private final MapKeyValueStorage settings = new MapKeyValueStorage();

    /** An interface whose methods do nothing. */
    @SuppressWarnings("unchecked")
    private <T> T quiet(Class<T> type) {
        // Every proxy method is a no-op, but for the installer interface each File argument is
        // also appended to installed; that is how the tests see the hand-off to installation.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (type == ApkInstallHandler.class && args != null) {
                for (Object a : args) {
                    if (a instanceof File) {
                        installed.add((File) a);
                    }
                }
            }
            // A method returning boolean must get a non-null value, because the proxy unboxes the
            // result and null would throw a NullPointerException; every other method gets null.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The record repository and the task repository both sit on this one in-memory database,
        // so what the manager writes is what the test reads through taskStore.
        db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class).allowMainThreadQueries().build();
        DownloadRecordRepositoryImpl records = new DownloadRecordRepositoryImpl(
                new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
        // The same taskRepository goes into the task store and into AppDownloadManager, so both
        // work on one set of task rows.
        DownloadTaskRepositoryImpl taskRepository = new DownloadTaskRepositoryImpl(new DownloadTaskConverter(db.downloadTaskDao()));
        taskStore = new DownloadTaskManager(taskRepository);
        // With this flag at 1 a download may run on mobile data without asking; the
        // pause-and-resume test removes it to force the consent dialog.
        settings.put("settings", "cellular_download_allowed", "1");
        DownloadListener reporter = quiet(DownloadListener.class);
        InstallTracker tracker = new InstallTracker(context, records, taskStore, reporter);
        ApkInstallHandler installer = quiet(ApkInstallHandler.class);
        AppDownloadManager manager = new AppDownloadManager(context,
                new DownloadManager(context, new DownloadManagerOptions()), records, taskRepository, taskStore,
                tracker, settings, reporter, installer);
        // Stored before any test binds a button, so generatedComponent already returns this stack
        // when the helper is used.
        App.component = new Component(taskStore, records, manager, installer, tracker, reporter);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The in-memory database stays open (see StoreBannerViewTest.tearDown).
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 15 s and idles the main looper each round, so callbacks posted there
        // run. The final idle and assertion turn a timeout into a test failure instead of a hang.
        long end = System.currentTimeMillis() + 15_000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void tapOnARowButtonDownloadsTheApkAndOffersTheInstall() throws Exception {
        byte[] bytes = new byte[40_000];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low eight bits, so the bytes vary along the file: i = 0 gives 3,
            // i = 1 gives 10, and i = 37 gives 262, which is stored as 6. A short or reordered
            // file would therefore not match.
            bytes[i] = (byte) (i * 7 + 3);
        }
        File expected = new File(context.getCacheDir(), "expected.bin");
        // The same bytes are written to a file only so the md5 can be computed below, making the
        // checksum the AppInfo carries match what the server sends.
        Files.write(expected.toPath(), bytes);
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        AppInfo app = new AppInfo();
        app.setPackageName("com.example.game");
        app.setVersionCode(12);
        app.setAppName("Game");
        app.setUrl(server.url("/game.apk").toString());
        app.setApkMd5(FileChecksum.md5Hex(expected));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StoreDownloadButton button = new StoreDownloadButton(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(button);
        activity.setContentView(root);
        new StoreDownloadHelper().bindButton(button, app);
        // Right after binding, with no task and no file yet, the button offers the download.
        assertEquals(DownloadButtonState.DOWNLOAD, button.getState());

        button.performClick();
        // The wait ends only once the download has finished and the button shows INSTALL.
        await(() -> button.getState() == DownloadButtonState.INSTALL);

        assertEquals("/game.apk", server.takeRequest().getPath());
        // The task key is the package name and the version code joined by colons, with an empty
        // last part here.
        DownloadTask task = taskStore.getTask("com.example.game:12:");
        assertNotNull(task);
        assertEquals(DownloadTask.DownloadState.INSTALL_READY, task.state);
        assertArrayEquals(bytes, Files.readAllBytes(new File(task.localApkPath).toPath()));
        // The installer is reached apart from the button state change, so it gets its own wait.
        await(() -> !installed.isEmpty());
        assertEquals(task.localApkPath, installed.get(0).getAbsolutePath());
    }

    @Test
    public void continueConfirmedOnMobileDataResumesThePausedDownload() throws Exception {
        byte[] bytes = new byte[40_000];
        // Throttling at 1024 bytes per 100 ms spreads the 40,000 bytes over about 40 chunks,
        // roughly four seconds, which leaves time to pause mid-download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes))
                .throttleBody(1024, 100, TimeUnit.MILLISECONDS));
        AppInfo app = new AppInfo();
        app.setPackageName("com.example.game");
        app.setVersionCode(12);
        app.setUrl(server.url("/game.apk").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreDownloadButton button = new StoreDownloadButton(activity);
        activity.setContentView(button);
        new StoreDownloadHelper().bindButton(button, app);

        button.performClick();
        String key = "com.example.game:12:";
        // Waits until the task reports DOWNLOADING, so the next click pauses a running download
        // rather than starting one.
        await(() -> taskStore.getTask(key) != null
                && taskStore.getTask(key).state == DownloadTask.DownloadState.DOWNLOADING);
        button.performClick();
        await(() -> button.getState() == DownloadButtonState.PAUSED);

        // Wi-Fi is gone and mobile data was never allowed: continuing asks first.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        // The active network now reports cellular transport.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), cellular);
        // With the flag removed, mobile data was never allowed, so continuing must ask first.
        settings.delete("settings", "cellular_download_allowed");
        // A fresh, unthrottled response serves the request made when the download resumes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        button.performClick();
        // Idling lets the dialog's fragment transaction commit so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("store_cellular_download_dialog");
        // Pressing the dialog's primary button confirms mobile data and lets the paused download
        // continue.
        consent.requireView().findViewById(R.id.dialog_common_primary).performClick();

        await(() -> button.getState() == DownloadButtonState.INSTALL);
        // The finished file holds all 40,000 bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(taskStore.getTask(key).localApkPath).toPath()));
    }
}
