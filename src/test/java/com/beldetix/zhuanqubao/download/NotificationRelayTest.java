/*
 * Checks the two relay activities behind the store's notifications. An install-ready task makes
 * the notifier post an install notification whose tap starts the system installer through a
 * file-provider URI. An install report posts an open notification whose tap launches the app,
 * sends the download reports and starts the dwell session of the reward task registered for the
 * package. The test application's component hands the relays only the notifier, the reward tracker
 * and a recording download listener, all built fresh in setUp. Each test then checks that the
 * notifier's bookkeeping was updated, the notification cancelled and the relay finished.
 */
package com.beldetix.zhuanqubao.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;

import app.image.ImageLoader;
import app.install.check.ApkInstallHandler;
import app.install.check.DownloadListener;
import app.launcher.AppLauncher;
import app.logreport.MapKeyValueStorage;
import app.store.download.ApkIndex;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.InstallTracker;
import app.store.download.StoreEntryPoint;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.feature.rewards.task.DwellRewardTracker;
import com.beldetix.zhuanqubao.feature.rewards.task.ExternalAppDwellCoordinator;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import dwell.AppEventListener;
import dwell.DwellCallback;
import dwell.NewbieTaskExecutionTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The notifications' relay activities: tapping the install notification starts
 * the system installer for the finished APK; tapping the open notification opens the app, reports
 * the open and settles the reward task registered for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationRelayTest.RelayTestApp.class)
public class NotificationRelayTest {

    /**
     * One interface joins both entry points, so a single anonymous object answers every accessor
     * the relays look up.
     */
    interface TestComponent extends AppEntryPoint, StoreEntryPoint, GeneratedComponent {
    }

    /**
     * Only the notifier, the tracker and the reporter are answered from fields; every other
     * accessor returns null.
     */
    public static class RelayTestApp extends Application implements GeneratedComponentManager<Object> {
        OpenAppNotifier notifier;
        DwellRewardTracker tracker;
        DownloadListener reporter;

        @Override
        public Object generatedComponent() {
            return new TestComponent() {
                public DownloadForegroundController downloadForegroundController() { return null; }
                public OpenAppNotifier openAppNotifier() { return notifier; }
                public DwellRewardTracker pendingOpenTaskCoordinator() { return tracker; }
                public DownloadListener downloadEventReporter() { return reporter; }
                public DownloadTaskManager downloadTaskStore() { return null; }
                public ApkIndex downloadRecordRepository() { return null; }
                public AppDownloadManager storeDownloader() { return null; }
                public ApkInstallHandler apkInstallLauncher() { return null; }
                public InstallTracker installedAppsManager() { return null; }
                public AppLauncher externalAppLauncher() { return null; }
                public NewbieTaskExecutionTracker newbieTaskExecutionTracker() { return null; }
            };
        }
    }

    private final RelayTestApp app = (RelayTestApp) RuntimeEnvironment.getApplication();
    /**
     * The task store is built with no repository and starts empty.
     */
    private final DownloadTaskManager taskStore = new DownloadTaskManager();
    /**
     * A synchronized list, so appends from the reporter proxy on any thread are serialized.
     */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * Receives the packages passed to the plain open listener, which is called when an open is
     * reported without a dwell session.
     */
    private final List<String> plainOpens = new ArrayList<>();
    private ExternalAppDwellCoordinator dwell;

    @Before
    public void setUp() {
        // The notifier gets a null second argument and an image loader whose every call returns
        // null.
        app.notifier = new OpenAppNotifier(app, null, taskStore,
                (ImageLoader) Proxy.newProxyInstance(ImageLoader.class.getClassLoader(), new Class[]{ImageLoader.class},
                        (p, m, a) -> null));
        // The dwell coordinator keeps its state in a map-backed key-value store with Gson; its
        // other dependencies are null.
        dwell = new ExternalAppDwellCoordinator(app, null, new MapKeyValueStorage(), new Gson(), null, null);
        AppEventListener opened = (pkg, params, title) -> plainOpens.add(pkg);
        app.tracker = new DwellRewardTracker(taskStore, dwell, opened);
        // Each reporter call is recorded as its method name followed by its argument list, for the
        // exact comparison at the end of the open test.
        app.reporter = (DownloadListener) Proxy.newProxyInstance(DownloadListener.class.getClassLoader(),
                new Class[]{DownloadListener.class}, (p, m, a) -> {
                    reports.add(m.getName() + " " + Arrays.toString(a));
                    return null;
                });
    }

    /**
     * Builds an install-ready task keyed package plus ":5:", named "Notes", with version 5 and the
     * given APK path; the other positional values are fixed or null.
     */
    private static DownloadTask installReady(String pkg, String apk) {
        return new DownloadTask(pkg + ":5:", DownloadTask.DownloadState.INSTALL_READY, 100, null, null, pkg,
                "Notes", null, 5, null, null, null, apk, null, null, 1L, 2L, null, null, null);
    }

    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void installNotificationStartsTheSystemInstallerForTheFinishedApk() throws Exception {
        // The APK is written as package_version.apk under the download directory, so a real file
        // exists at the path the task carries.
        File apk = new File(download.ApkFileInfo.apkDirectory(app), "com.example.notes_5.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        app.notifier.onInstallReadyTasks(Collections.singletonList(installReady("com.example.notes", apk.getPath())));
        Notification notification = posted(69);
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(InstallRelayActivity.class.getName(), tap.getComponent().getClassName());

        // Only create() is driven; the assertions below show that the installer was already
        // started and the activity already finishing by then.
        ActivityController<InstallRelayActivity> relay = Robolectric.buildActivity(InstallRelayActivity.class, tap).create();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The URI authority is the application's package name followed by ".store.fileprovider",
        // and the read grant lets the installer open it.
        assertEquals(app.getPackageName() + ".store.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The package leaves the install notification, which is cancelled as the last one.
        assertFalse(app.notifier.pendingInstalls.containsKey("com.example.notes"));
        assertTrue(app.notifier.dismissedPackages.contains("com.example.notes"));
        assertEquals(null, posted(69));
        assertTrue(relay.get().isFinishing());
    }

    @Test
    public void openNotificationOpensTheAppReportsAndStartsTheRewardSession() {
        String pkg = "com.example.notes";
        // The app is installed with a launcher activity.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        } catch (Exception e) {
            // addIntentFilterForActivity declares a checked exception, so it is rethrown as a test
            // failure.
            throw new AssertionError(e);
        }
        // A reward task registered the package, and its download became install-ready just now.
        app.tracker.register(JsonParser.parseString("{\"task\":7}"), UsageDurationModule.DOWNLOAD, pkg, "newbie",
                "Notes", DwellCallback.values()[0]);
        // Stamps the pending entry with the current elapsed time, matching the comment above about
        // the download becoming install-ready just now.
        app.tracker.pendingEntries.get(pkg).registeredAtElapsed = SystemClock.elapsedRealtime();
        // InstallTracker reports the install with its dsp extras.
        new DownloadStateListener(app.notifier).onInstallReport(pkg, 5, "{\"ad\":1}", "dsp9", "tag3");
        Intent tap = shadowOf(posted(70).contentIntent).getSavedIntent();
        assertEquals(OpenAppRelayActivity.class.getName(), tap.getComponent().getClassName());

        ActivityController<OpenAppRelayActivity> relay = Robolectric.buildActivity(OpenAppRelayActivity.class, tap).create();

        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, launched.getComponent().getPackageName());
        // The launch intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The registered task starts its dwell session instead of a plain open report.
        assertNotNull(dwell.pendingSession);
        assertEquals(pkg, dwell.pendingSession.packageName);
        assertTrue(plainOpens.isEmpty());
        // The order is fixed: the JSON event with the extras comes first, then the plain report,
        // both with "notification" as the source.
        assertEquals(Arrays.asList(
                "reportJsonEvent [{\"ad\":1}, " + pkg + ", notification, dsp9, tag3]",
                "onReportEvent [" + pkg + ", notification, dsp9, tag3]"), reports);
        // The package leaves the completed set and the open notification is cancelled.
        assertFalse(app.notifier.completedPackages.contains(pkg));
        assertEquals(null, posted(70));
        assertTrue(relay.get().isFinishing());
    }
}
