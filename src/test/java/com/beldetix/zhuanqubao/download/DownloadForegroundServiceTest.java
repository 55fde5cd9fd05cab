/*
 * Drives a real download through the store's download manager against a local mock server, over an
 * in-memory Room database. It checks the foreground service that the controller starts for it. The
 * test application's generated component injects the service with the same task store the manager
 * updates, so the service sees the task's progress. Robolectric only records started services, so
 * the test builds the service from the captured intent itself. It polls the main looper until the
 * notification shows progress, and then until the finished download makes the service stop itself
 * and leave the foreground.
 */
package com.beldetix.zhuanqubao.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.room.Room;

import app.image.ImageLoader;
import app.install.check.ApkInstallHandler;
import app.keyvalue.KeyValueStorage;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadCleanupScheduler;
import app.store.download.DownloadRecordLocalDataSource;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskConverter;
import app.store.download.DownloadTaskManager;
import app.store.download.DownloadTaskRepositoryImpl;
import app.store.download.InstallTracker;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import download.DownloadManager;
import download.DownloadManagerOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The foreground-service notification of a running download: the controller starts the service
 * when a task becomes active, the service shows the task's name and progress, and leaves the
 * foreground once the download is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadForegroundServiceTest.ServiceTestApp.class)
public class DownloadForegroundServiceTest {

    /**
     * One interface joins the service component and DownloadServiceComponent, so a single lambda
     * can serve as the component the service is injected from.
     */
    interface TestServiceComponent extends ServiceComponent, DownloadServiceComponent, GeneratedComponent {
    }

    /**
     * The singleton-level entry point; its single method returns the ServiceComponentBuilder used
     * below.
     */
    interface TestSingletonComponent extends ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
    }

    /** The singleton component hands the service the task store and image loader of the test's stack. */
    public static class ServiceTestApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * Filled in by setUp before any service is built; the component lambda reads these fields
         * when the service is injected, not when generatedComponent is called.
         */
        DownloadTaskManager taskStore;
        ImageLoader imageLoader;

        @Override
        public Object generatedComponent() {
            // The builder ignores the service it is given; build returns a component whose
            // injection sets the task store and image loader on that service.
            return (TestSingletonComponent) () -> new ServiceComponentBuilder() {
                public ServiceComponentBuilder service(Service service) { return this; }
                public ServiceComponent build() {
                    return (TestServiceComponent) service -> {
                        DownloadServiceInjector.setDownloadTaskStore(service, taskStore);
                        DownloadServiceInjector.setImageLoader(service, imageLoader);
                    };
                }
            };
        }
    }

    private final ServiceTestApp app = (ServiceTestApp) RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private DownloadRecordDatabase db;
    private DownloadTaskManager taskStore;
    private AppDownloadManager manager;

    /**
     * Builds a do-nothing implementation of an interface: boolean methods return false and every
     * other call returns null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T quiet(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The database is in memory, so each test starts empty; main-thread queries are allowed
        // because the test drives everything from the main thread.
        db = Room.inMemoryDatabaseBuilder(app, DownloadRecordDatabase.class).allowMainThreadQueries().build();
        DownloadRecordRepositoryImpl records = new DownloadRecordRepositoryImpl(
                new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(app));
        DownloadTaskRepositoryImpl tasks = new DownloadTaskRepositoryImpl(new DownloadTaskConverter(db.downloadTaskDao()));
        taskStore = new DownloadTaskManager(tasks);
        // One quiet listener is shared by the InstallTracker and the manager.
        app.install.check.DownloadListener reporter = quiet(app.install.check.DownloadListener.class);
        manager = new AppDownloadManager(app, new DownloadManager(app, new DownloadManagerOptions()), records, tasks,
                taskStore, new InstallTracker(app, records, taskStore, reporter), quiet(KeyValueStorage.class),
                reporter, quiet(ApkInstallHandler.class));
        // The service reads this store through the component, so it observes the same tasks the
        // manager updates.
        app.taskStore = taskStore;
        app.imageLoader = quiet(ImageLoader.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    /**
     * Polls for up to 15 seconds, idling the main looper on each pass so work posted to it runs,
     * then idles once more and fails with "timed out" if the condition still does not hold.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private Notification posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification the service posts, under id 68.
        return shadowOf(nm).getNotification(68);
    }

    /** Wi-Fi with internet (the sandbox's default network is cellular, which the download gate blocks). */
    private void wifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Replaces the capabilities of the active network, so the download gate sees Wi-Fi with
        // internet.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private DownloadTask task() {
        // The task key joins the package name and version code with colons, here the
        // "com.example.game" and 12 set on the AppInfo in the test.
        return taskStore.getTask("com.example.game:12:");
    }

    @Test
    public void runningDownloadShowsItsProgressInTheForegroundNotification() throws Exception {
        // Three hundred thousand bytes sent as 20,000 bytes every 250 ms gives 15 chunks over
        // about 3.75 s, so the task stays active long enough to show progress within the 15-second
        // wait.
        byte[] bytes = new byte[300_000];
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes))
                .throttleBody(20_000, 250, TimeUnit.MILLISECONDS));
        wifi();
        DownloadForegroundController controller = new DownloadForegroundController(app, taskStore);
        taskStore.addListener(new ForegroundTaskCallback(0, controller));
        AppInfo game = new AppInfo();
        game.setPackageName("com.example.game");
        game.setVersionCode(12);
        game.setAppName("Game");
        game.setUrl(server.url("/game.apk").toString());

        manager.download(game, AppDownloadManager.noOpCallback, false);
        // The controller starts the service once the task is active.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService removes the intent it returns, while the wait above only peeked at
        // it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadForegroundService.class.getName(), started.getComponent().getClassName());
        // create() triggers injection through the test component; startCommand(0, 1) passes flags
        // 0 and start id 1.
        ServiceController<DownloadForegroundService> service =
                Robolectric.buildService(DownloadForegroundService.class, started).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // Waits for a progress above zero, so the notification read next reflects the running
        // download rather than its first state.
        await(() -> {
            Notification n = posted();
            return n != null && n.extras.getInt(Notification.EXTRA_PROGRESS) > 0;
        });
        Notification n = posted();
        int shown = n.extras.getInt(Notification.EXTRA_PROGRESS);
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The expected text is built from the progress read off the same notification, so a later
        // update cannot make the two disagree.
        assertEquals(app.getString(R.string.download_notification_progress, shown),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification opens the download manager page.
        assertEquals(DownloadManagerActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Once the file is complete no task is active: the service leaves the foreground and stops.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // A finished download leaves the task install-ready; the service has both stopped itself
        // and left the foreground.
        assertEquals(DownloadTask.DownloadState.INSTALL_READY, task().state);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }
}
