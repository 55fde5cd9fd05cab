/*
 * Runs StoreBannerView inside a real Activity over a working download stack: an in-memory Room
 * database, AppDownloadManager, InstallTracker and a logged-out BannerRewardsGate, all sharing one
 * MapKeyValueStorage. The stack is exposed through App's static Component, which implements
 * StoreEntryPoint and BannerRewardsEntryPoint, and setUp assigns it before the view is built. The
 * tests bind an AppInfo, then click the download button or advance the main looper's clock, and
 * read the gate's storage keys to see what the banner recorded. quiet supplies no-op proxies for
 * collaborators whose effects are not checked.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import org.robolectric.shadows.ShadowPackageManager;
import android.widget.FrameLayout;

import androidx.room.Room;

import app.install.check.ApkInstallHandler;
import app.install.check.DownloadListener;
import app.keyvalue.KeyValueStorage;
import app.launcher.AppLauncher;
import app.launcher.DefaultAppLauncher;
import app.logreport.MapKeyValueStorage;
import app.store.download.ApkIndex;
import app.store.download.AppDownloadManager;
import app.store.download.DownloadCleanupScheduler;
import app.store.download.DownloadRecordLocalDataSource;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.DownloadTaskConverter;
import app.store.download.DownloadTaskManager;
import app.store.download.DownloadTaskRepositoryImpl;
import app.store.download.InstallTracker;
import app.store.download.StoreEntryPoint;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import download.DownloadManager;
import download.DownloadManagerOptions;
import dwell.NewbieTaskExecutionTracker;
import session.AuthSessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/**
 * The global download banner and banner watching: the banner shows the app with its reward,
 * downloads it through its button and counts the install start for the reward; a callout seen
 * for its full time records the watch under the app's reward sign; opening the installed app
 * from the banner claims the reward before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreBannerViewTest.App.class)
public class StoreBannerViewTest {

    public static class App extends Application implements GeneratedComponentManager<Object> {
        static Object component;

        @Override
        public Object generatedComponent() {
            // Returns the static component, so whatever setUp assigned last is what every lookup
            // sees.
            return component;
        }
    }

    /** The singleton component's store and banner entry points over the stack built below. */
    static final class Component implements GeneratedComponent, StoreEntryPoint, BannerRewardsEntryPoint {
        /**
         * These fields are filled in by setUp, and the getters below hand them out unchanged.
         */
        DownloadTaskManager taskStore;
        ApkIndex records;
        AppDownloadManager manager;
        ApkInstallHandler installer;
        InstallTracker tracker;
        DownloadListener reporter;
        BannerRewardsGate gate;

        @Override public DownloadTaskManager downloadTaskStore() { return taskStore; }
        @Override public ApkIndex downloadRecordRepository() { return records; }
        @Override public AppDownloadManager storeDownloader() { return manager; }
        @Override public ApkInstallHandler apkInstallLauncher() { return installer; }
        @Override public InstallTracker installedAppsManager() { return tracker; }
        @Override public DownloadListener downloadEventReporter() { return reporter; }
        /**
         * A new DefaultAppLauncher is built on each call, so launches go through the real package
         * manager.
         */
        @Override public AppLauncher externalAppLauncher() { return new DefaultAppLauncher(); }
        /**
         * No newbie task tracker is supplied.
         */
        @Override public NewbieTaskExecutionTracker newbieTaskExecutionTracker() { return null; }
        @Override public BannerRewardsGate bannerRewardsGate() { return gate; }
    }

    private static final String PKG = "com.target.app";
    private static final String SIGN = "sign-1";

    private final Application context = RuntimeEnvironment.getApplication();
    private final Component component = new Component();
    private final MapKeyValueStorage storage = new MapKeyValueStorage();
    private MockWebServer server;
    private DownloadRecordDatabase db;
    private StoreBannerView banner;

    @SuppressWarnings("unchecked")
    private static <T> T quiet(Class<T> type) {
        // The proxy answers "1" to any "get" on a KeyValueStorage. Every other method returns
        // false when its return type is boolean and null otherwise.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("get") && type == KeyValueStorage.class) {
                return "1";
            }
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Robolectric tests run on the main thread, so Room has to allow queries there.
        db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class).allowMainThreadQueries().build();
        DownloadRecordRepositoryImpl records = new DownloadRecordRepositoryImpl(
                new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
        DownloadTaskRepositoryImpl tasks = new DownloadTaskRepositoryImpl(new DownloadTaskConverter(db.downloadTaskDao()));
        component.taskStore = new DownloadTaskManager(tasks);
        component.records = records;
        component.reporter = quiet(DownloadListener.class);
        component.installer = quiet(ApkInstallHandler.class);
        // The tracker and the download manager share the same records repository and task store,
        // so a finished download is visible to install tracking.
        component.tracker = new InstallTracker(context, records, component.taskStore, component.reporter);
        component.manager = new AppDownloadManager(context, new DownloadManager(context, new DownloadManagerOptions()),
                records, tasks, component.taskStore, component.tracker, quiet(KeyValueStorage.class),
                component.reporter, component.installer);
        // Logged out (no token in the store).
        component.gate = new BannerRewardsGate(context, component.tracker, null, storage,
                new AuthSessionManager(new AuthStore(storage)), new AuthEventDispatcher(), null);
        // Assigned before the view is created, so any entry-point lookup the view makes finds this
        // stack.
        App.component = component;

        // Only created here. The content view is set first, and then the activity is started,
        // resumed and made visible.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        banner = new StoreBannerView(activity, null);
        root.addView(banner);
        activity.setContentView(root);
        controller.start().resume().visible();
        // The window manager shows the activity's window (Robolectric leaves it hidden), so views
        // in it see a visible window, as the callout window's watch timer requires.
        Object viewRoot = activity.getWindow().getDecorView().getParent();
        // The method is called by reflection because the view root's class is not part of the
        // public SDK.
        viewRoot.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(viewRoot, true);
        // Runs the work queued by the visibility change before any test binds the banner.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // The in-memory database stays open: closing it while the task store's load thread is still
        // opening it deadlocks Room (close and open take the same two locks in turn).
    }

    /**
     * Version code 3 matches the package installed in the third test. The URL points at the mock
     * server, and 30 points is the figure the button labels show.
     */
    private AppInfo app() {
        AppInfo app = new AppInfo();
        app.setPackageName(PKG);
        app.setVersionCode(3);
        app.setAppName("Target");
        app.setDspCode("dsp1");
        app.setRewardSign(SIGN);
        app.setPoints(30);
        app.setUrl(server.url("/target.apk").toString());
        return app;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Fifteen-second deadline. After the loop there is one more idle, and the assertTrue makes
        // a timeout fail the test.
        long end = System.currentTimeMillis() + 15_000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void bannerShowsTheRewardDownloadsAndCountsTheInstallStart() throws Exception {
        // A 20,000-byte body of zeros is served as the APK.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[20_000])));

        // Both the app and this call carry 30 points, which matches the figure in the expected
        // button label.
        banner.bind(app(), StoreBannerSharedViewModel.BannerMode.NORMAL, false, Collections.emptyList(), 30);

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Target", banner.titleView.getText().toString());
        assertEquals("下载领30积分", banner.downloadButton.getText().toString());

        banner.downloadButton.performClick();
        // The download runs off the main thread, so the test polls until the button reaches
        // INSTALL.
        await(() -> banner.downloadButton.getState() == DownloadButtonState.INSTALL);

        assertEquals("/target.apk", server.takeRequest().getPath());
        // Reaching INSTALL in reward mode starts the gate's install watch for this app.
        assertEquals(BannerRewardsGate.rewardKey("dsp1", PKG), component.gate.pendingPackage);
        // The banner records that it asked for the install.
        assertTrue(banner.installInvoked);
    }

    @Test
    public void aCalloutSeenForItsFullTimeRecordsTheWatch() {
        // Binding with one callout makes the banner show its callout window once the looper runs.
        banner.bind(app(), StoreBannerSharedViewModel.BannerMode.NORMAL, true,
                Collections.singletonList(new CalloutBanner()), 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.windowView.getVisibility());
        String key = BannerRewardsGate.rewardKey("dsp1", PKG);

        // Four seconds into the watch, nothing has been recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, storage.get(BannerRewardsGate.NAMESPACE, "watched_" + key));

        // Two more seconds, six in all, completes the watch, so the callout's full time falls
        // between four and six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SIGN, storage.get(BannerRewardsGate.NAMESPACE, "watched_" + key));
        // Logged out: the watch waits for the login as a pending claim.
        assertEquals(SIGN, storage.get(BannerRewardsGate.NAMESPACE, "wclaim_sign_" + key));
    }

    @Test
    public void openingTheAppFromTheBannerKeepsTheClaimAndLaunchesIt() throws Exception {
        // A package at version 3 with a launcher activity, so that opening it resolves to a real
        // component.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.setLongVersionCode(3);
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        // The installed-apps refresh completes asynchronously, so the test waits until
        // checkInstalled returns 1 for version 3. In that state bind shows OPEN.
        component.tracker.refreshInstalledApps();
        await(() -> component.tracker.checkInstalled(3, PKG, "1.0") == 1);
        String key = BannerRewardsGate.rewardKey("dsp1", PKG);
        // Installed through the banner and eligible for the reward.
        component.gate.setFlag("installed_via_" + PKG, true);
        component.gate.setFlag("eligible_" + key, true);
        boolean[] opened = {false};
        // The listener only records that it was called, which the test checks after the click.
        banner.setOnOpenClickListener(v -> opened[0] = true);

        banner.bind(app(), StoreBannerSharedViewModel.BannerMode.NORMAL, false, Collections.emptyList(), 30);
        assertEquals(DownloadButtonState.OPEN, banner.downloadButton.getState());
        assertEquals("打开领30积分", banner.downloadButton.getText().toString());

        // One click stores the pending claim and then launches the app.
        banner.downloadButton.performClick();

        // Logged out: the claim waits for the login under the app's reward sign.
        assertEquals(SIGN, storage.get(BannerRewardsGate.NAMESPACE, "claim_sign_" + key));
        assertTrue(opened[0]);
        // The launch goes through the application context, so its shadow holds the started intent.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(main, started.getComponent());
    }
}
