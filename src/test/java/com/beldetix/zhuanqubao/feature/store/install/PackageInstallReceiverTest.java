/*
 * Calls PackageInstallReceiver.onReceive directly with an installer result intent for a prepared
 * download. Before each test there is a three-byte APK file, a Room record pointing at it, and an
 * INSTALL_READY task. A proxy Hilt component hands out the same record repository and task manager
 * the test inspects. Each test checks which of the record, task and file survive, what toast
 * appears, and whether an install activity is started again.
 */
package com.beldetix.zhuanqubao.feature.store.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.room.Room;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

import app.store.download.DownloadCleanupScheduler;
import app.store.download.DownloadRecordLocalDataSource;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.StoreEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/** What the app does with the installer's result for a downloaded APK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PackageInstallReceiverTest.InstallTestApp.class)
public class PackageInstallReceiverTest {

    /** An application whose component answers the store entry point with the test's stores. */
    public static class InstallTestApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * setUp sets this field, so Hilt entry point lookups made by the receiver get the proxy
         * built there.
         */
        Object component;

        @Override
        public Object generatedComponent() {
            return component;
        }
    }

    private static final String PKG = "com.example.notes";

    private final InstallTestApp app = (InstallTestApp) RuntimeEnvironment.getApplication();
    /**
     * An in-memory database lets the receiver's repository calls run on Robolectric's main thread;
     * JUnit builds a new test instance, and so a new database, for each test.
     */
    private final DownloadRecordDatabase db = Room.inMemoryDatabaseBuilder(app, DownloadRecordDatabase.class)
            .allowMainThreadQueries().build();
    private final DownloadTaskManager taskStore = new DownloadTaskManager();
    private DownloadRecordRepositoryImpl records;
    private AppInfo notes;
    private File apk;

    @Before
    public void setUp() throws Exception {
        records = new DownloadRecordRepositoryImpl(
                new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(app));
        // The proxy answers by method name: downloadRecordRepository gives records,
        // downloadTaskStore gives taskStore, and anything else gives null.
        app.component = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{StoreEntryPoint.class, GeneratedComponent.class}, (p, m, a) ->
                        "downloadRecordRepository".equals(m.getName()) ? records
                                : "downloadTaskStore".equals(m.getName()) ? taskStore : null);
        // The file name joins the package and version code 5, and the same version is used for the
        // record and the task key below.
        apk = new File(download.ApkFileInfo.apkDirectory(app), PKG + "_5.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        notes = new AppInfo();
        notes.setPackageName(PKG);
        notes.setVersionCode(5);
        // The record ties version 5 of the package to this APK path, and records.find looks it up
        // in the tests.
        records.saveApkPath(notes, apk.getPath());
        // The task key "com.example.notes:5:" is the one the success test expects to be gone; the
        // task holds the same APK path.
        taskStore.putTask(PKG + ":5:", new DownloadTask(PKG + ":5:", DownloadTask.DownloadState.INSTALL_READY, 100,
                null, null, PKG, "Notes", null, 5, null, null, null, apk.getPath(), null, null, 1L, 2L,
                null, null, null), false);
    }

    @After
    public void tearDown() throws Exception {
        db.close();
        // FileProvider keeps the roots of the first context it served in a static cache; each test
        // has its own data directory, so a later test's APK would be outside the cached roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        // The lock is taken on the same map object before clearing it.
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    /**
     * The extras imitate an installer result: status, package, message and the APK path. Idling
     * afterwards runs any work the receiver posted, such as a toast or an activity start.
     */
    private void deliver(int status, String message) {
        Intent result = new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, PKG)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message)
                .putExtra("apk_path", apk.getPath());
        new PackageInstallReceiver().onReceive(app, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedAppLeavesNeitherItsRecordNorItsTask() {
        deliver(PackageInstaller.STATUS_SUCCESS, null);

        // Success removes both the record and the task.
        assertNull(records.find(5, PKG, ""));
        assertNull(taskStore.getTask(PKG + ":5:"));
    }

    @Test
    public void signatureMismatchDropsTheRecordAndAsksForANewDownload() {
        deliver(PackageInstaller.STATUS_FAILURE, "INSTALL_FAILED_UPDATE_INCOMPATIBLE: Signature mismatch");

        assertNull(records.find(5, PKG, ""));
        assertEquals(app.getString(R.string.store_install_failed_redownload), ShadowToast.getTextOfLatestToast());
        // After a signature mismatch the installer is not reopened; the user is asked to download
        // again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherFailureKeepsTheApkAndOpensTheInstallerAgain() {
        deliver(PackageInstaller.STATUS_FAILURE, "INSTALL_FAILED_INSUFFICIENT_STORAGE");

        // A storage failure keeps the record, so the same APK can be installed again.
        assertNotNull(records.find(5, PKG, ""));
        assertEquals(app.getString(R.string.store_install_failed_reinstall), ShadowToast.getTextOfLatestToast());
        // The restarted installer is a VIEW intent with the APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void cancelledInstallKeepsTheApkWithoutToastOrNewInstaller() {
        deliver(PackageInstaller.STATUS_FAILURE_ABORTED, "INSTALL_FAILED_ABORTED: User rejected permissions");

        // Aborting deletes neither the file nor the record.
        assertTrue(apk.exists());
        assertNotNull(records.find(5, PKG, ""));
        assertEquals(0, ShadowToast.shownToastCount());
        // The user said no; the installer is not put in front of them again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
