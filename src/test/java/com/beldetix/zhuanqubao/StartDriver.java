package com.beldetix.zhuanqubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.store.download.InstallTracker;
import app.store.download.StoreEntryPoint;

import com.beldetix.zhuanqubao.core.network.BaseUrlSetting;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * Takes the app through its start as the system and a user do, under Robolectric: the activity
 * that the manifest names for an intent, the privacy dialog, the installed-apps permission and the
 * start-up gate, then the activity started next. The start command (StartApp) and StartFlowTest
 * use it; it names no app screen class, the manifest and the started intents do.
 */
final class StartDriver {
    /** SplashFragment shows its consent dialog under this tag. */
    static final String CONSENT_DIALOG_TAG = "privacy_dialog";

    private StartDriver() {
    }

    /** The JVM's own java.vm.name, put back when the server stops. */
    private static String jvmName;

    /**
     * Starts the stand-in server and points both Retrofit clients at it; call before the app starts.
     * Retrofit and OkHttp take their platform from java.vm.name when first used in the sandbox: as
     * "Dalvik" the app's Retrofit callbacks arrive on the main looper, as on a device (the JVM ignores
     * -Djava.vm.name on the command line, so it is set here).
     */
    static AppServer startServer() throws IOException {
        StartHost.prepare();
        jvmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        AppServer server = new AppServer();
        String url = server.start();
        System.setProperty(BaseUrlSetting.API_PROPERTY, url);
        System.setProperty(BaseUrlSetting.STORE_PROPERTY, url);
        return server;
    }

    static void stopServer(AppServer server) throws IOException {
        System.clearProperty(BaseUrlSetting.API_PROPERTY);
        System.clearProperty(BaseUrlSetting.STORE_PROPERTY);
        if (jvmName != null) {
            System.setProperty("java.vm.name", jvmName);
        }
        if (server != null) {
            server.stop();
        }
    }

    static Intent launcherIntent(Context context) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
    }

    /** The manifest's activity for this implicit intent, or null when none is declared. */
    static ActivityInfo resolve(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo;
    }

    /** Creates, starts and resumes the activity that the manifest gives this implicit intent. */
    static ActivityController<? extends Activity> launch(Context context, Intent intent) throws ClassNotFoundException {
        ActivityInfo info = resolve(context, intent);
        if (info == null) {
            throw new IllegalStateException("no activity in the manifest for " + intent);
        }
        return start(new Intent(intent).setClassName(info.packageName, info.name));
    }

    /**
     * The app's activity that {@code from} started last, created as the system creates it; null if
     * none. Other packages' screens (the system's permission screen, answered by
     * grantPermissionsAndPassGate) are passed over.
     */
    static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && from.getPackageName().equals(started.getComponent().getPackageName())) {
                return start(started);
            }
        }
        return null;
    }

    private static ActivityController<? extends Activity> start(Intent explicit) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(explicit.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, explicit).setup();
        idle();
        return controller;
    }

    /** The privacy dialog the splash shows on a first start, or null. */
    static DialogFragment consentDialog(FragmentActivity splash) {
        idle();
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(CONSENT_DIALOG_TAG);
    }

    /** Taps agree (the primary button) or disagree on the privacy dialog. */
    static void answerConsent(FragmentActivity splash, boolean agree) {
        DialogFragment dialog = consentDialog(splash);
        if (dialog == null) {
            throw new IllegalStateException("no privacy dialog on " + splash);
        }
        dialog.requireView().findViewById(agree ? R.id.dialog_common_primary : R.id.dialog_common_secondary)
                .performClick();
        idle();
    }

    /**
     * Grants the permission request the activity has open (the installed-apps list), as a user
     * tapping allow, then lets the start-up gate open: the installed-apps scan on the tracker's
     * single thread, then the task it posts to the main thread.
     */
    static void grantPermissionsAndPassGate(Activity activity) throws InterruptedException {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            idle();
        }
        InstallTracker tracker = EntryPointAccessors.fromApplication(activity, StoreEntryPoint.class)
                .installedAppsManager();
        CountDownLatch scanned = new CountDownLatch(1);
        tracker.executor.execute(scanned::countDown);
        if (!scanned.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("installed-apps scan did not finish");
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's due tasks until the screen shows what the stand-in server sent: its
     * replies reach the app on OkHttp's threads and are handed to the main thread, so each round
     * waits briefly for the next hand-over. Fails when the condition is not met within 10 s.
     */
    static void idleUntil(String what, BooleanSupplier shown) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        idle();
        while (!shown.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("not shown within 10 s: " + what);
            }
            Thread.sleep(20);
            // the main thread's clock moves on with the wait, so its frames (layout) come too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Whether a shown view of the activity has this text. */
    static boolean showsText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return true;
            }
        }
        return false;
    }
}
