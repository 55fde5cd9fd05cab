package com.beldetix.zhuanqubao.feature.store.install;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import app.install.ApkInstallHelper;

import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Transparent relay activity that launches the system package installer via
 * {@code startActivityForResult} and reports an {@code install_result} event
 * when the installer returns.
 *
 * <p>{@code onActivityResult} behaviour:
 * <ul>
 *   <li>ACTION_VIEW fallback used → {@code "unknown"}, {@code install_code} = null</li>
 *   <li>{@code RESULT_OK} → {@code "ok"}, {@code install_code} = null</li>
 *   <li>{@code RESULT_CANCELED} → {@code "cancel"}, {@code install_code} = null</li>
 *   <li>otherwise → {@code "fail"}, carrying
 *       {@code android.intent.extra.INSTALL_RESULT} when present, null otherwise</li>
 * </ul>
 */
public class InstallResultRelayActivity extends Activity {

    private static final int REQUEST_CODE_INSTALL_RESULT = 82;
    private static final String EXTRA_APK_PATH = "extra_apk_path";
    private static final String EXTRA_PKG = "extra_pkg";
    private static final String EXTRA_STARTED_AT = "extra_started_at";

    // Process-level guard against concurrent relays.
    public static final AtomicBoolean inProgress = new AtomicBoolean(false);
    public boolean ownsGuard;

    public String apkPath;
    public String packageName;
    public long startedAt;

    /**
     * True when the ACTION_VIEW fallback was taken. Drives the
     * {@code "unknown"} result in {@link #onActivityResult}. Persisted via
     * {@link #onSaveInstanceState} so recreation keeps the branch decision.
     */
    public boolean usedViewAction;

    public static void launch(Context context,
                              File apkFile,
                              String packageName) {
        Intent intent = new Intent(context, InstallResultRelayActivity.class);
        intent.putExtra(EXTRA_APK_PATH, apkFile.getAbsolutePath());
        intent.putExtra(EXTRA_PKG, packageName);
        // dwell_s in the install_result report is measured from this moment.
        intent.putExtra(EXTRA_STARTED_AT, System.currentTimeMillis());
        // Callers may pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If the relay cannot start, the installer is opened directly and no install_result
            // event is reported.
            context.startActivity(intent);
        } catch (Exception e) {
            // Fall back to launching the package installer directly.
            ApkInstallHelper.launchSystemInstaller(context, apkFile);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkPath = getIntent() != null ? getIntent().getStringExtra(EXTRA_APK_PATH) : null;
        packageName = getIntent() != null ? getIntent().getStringExtra(EXTRA_PKG) : null;
        startedAt = getIntent() != null ? getIntent().getLongExtra(EXTRA_STARTED_AT, System.currentTimeMillis()) : System.currentTimeMillis();

        if (savedInstanceState != null) {
            // Recreated: do not re-launch the install flow. Restore the
            // branch decision so onActivityResult still emits the
            // correct result tag.
            usedViewAction = savedInstanceState.getBoolean("used_view_action", false);
            // Recreated instances take the guard only if it is free, like the permission relay.
            ownsGuard = inProgress.compareAndSet(false, true);
            return;
        }

        // Finishes before taking the guard, so onDestroy has nothing to release.
        if (apkPath == null || apkPath.isEmpty()) {
            finish();
            return;
        }

        // Only one install relay at a time; a later launch finishes and is dropped.
        if (!inProgress.compareAndSet(false, true)) {
            // Another relay is in-flight; drop this event.
            finish();
            return;
        }
        ownsGuard = true;

        File apkFile = new File(apkPath);
        // analytics may stay null; each report below checks for that.
        StoreAnalytics analytics = null;
        try {
            analytics = StoreAnalyticsAccessor.getStoreAnalytics(this);
        } catch (Exception ignored) {
            // Telemetry is best-effort.
        }

        if (!apkFile.exists()) {
            // The APK is gone: report it and finish without launching the installer.
            if (analytics != null) {
                // Reported under "install_package" because no launch method has been chosen yet;
                // finish then releases the guard through onDestroy.
                analytics.reportInstallerLaunch(
                        packageName, /*targetPackage*/ null,
                        "install_package",
                        /*guideLaunchResult*/ "apk_missing",
                        /*guideFailReason*/ null);
            }
            finish();
            return;
        }

        Uri apkUri = ApkInstallHelper.getApkUri(this, apkFile);
        // The installer needs read access to the URI returned by getApkUri.
        int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        Intent installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Asks the installer to send a result back, which onActivityResult turns into ok, cancel
        // or fail.
        installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        installIntent.addFlags(flags);

        // Fall back to ACTION_VIEW when nothing handles ACTION_INSTALL_PACKAGE;
        // that branch's result is not meaningful, so it is reported as "unknown".
        ComponentName resolved = installIntent.resolveActivity(getPackageManager());
        String targetPackage;
        String launchMethod;
        if (resolved == null) {
            usedViewAction = true;
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // setFlags replaces all flags, so the view intent carries only the read grant.
            viewIntent.setFlags(flags);
            installIntent = viewIntent;
            launchMethod = "view";
            // Re-resolve to populate targetPackage for the launch report.
            resolved = viewIntent.resolveActivity(getPackageManager());
        } else {
            launchMethod = "install_package";
        }
        // targetPackage is null when not even ACTION_VIEW resolves; the launch is still attempted.
        targetPackage = resolved != null ? resolved.getPackageName() : null;

        try {
            // If no activity can take the intent, this throws and the catch below reports
            // "failed".
            startActivityForResult(installIntent, REQUEST_CODE_INSTALL_RESULT);
            // One row per installer launch; `launched` means
            // startActivityForResult returned without throwing.
            if (analytics != null) {
                analytics.reportInstallerLaunch(
                        packageName, targetPackage,
                        launchMethod,
                        "launched",
                        /*guideFailReason*/ null);
            }
        } catch (Exception e) {
            // Report the failure and fall back to the direct installer path.
            if (analytics != null) {
                analytics.reportInstallerLaunch(
                        packageName, targetPackage,
                        launchMethod,
                        "failed",
                        e.getClass().getSimpleName());
            }
            // On this path the direct installer takes over, and no install_result event is
            // reported for it.
            ApkInstallHelper.launchSystemInstaller(this, apkFile);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or recreation loses the fallback flag.
        outState.putBoolean("used_view_action", usedViewAction);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INSTALL_RESULT) {
            // Whole seconds since launch; for example, 45,300 ms gives 45.
            long dwell = Math.max(0, (System.currentTimeMillis() - startedAt) / 1000);

            final String result;
            final Integer installCode;
            // Checked first, so the fallback always reports "unknown" whatever resultCode the
            // viewer returned.
            if (usedViewAction) {
                // "unknown" is kept apart from "cancel" for the ACTION_VIEW fallback.
                result = "unknown";
                installCode = null;
            } else if (resultCode == Activity.RESULT_OK) {
                result = "ok";
                installCode = null;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                result = "cancel";
                installCode = null;
            } else {
                result = "fail";
                // The result code is optional; null means "unknown code".
                if (data != null && data.hasExtra("android.intent.extra.INSTALL_RESULT")) {
                    // The default 0 is never used, because hasExtra was checked first.
                    installCode = data.getIntExtra("android.intent.extra.INSTALL_RESULT", 0);
                } else {
                    installCode = null;
                }
            }

            StoreAnalytics analytics = null;
            try {
                analytics = StoreAnalyticsAccessor.getStoreAnalytics(this);
            } catch (Exception ignored) {
                // Telemetry is best-effort.
            }
            if (analytics != null) {
                MultiCallback params = new MultiCallback(2);
                params.putIfPresent("pkg", packageName);
                params.putIfPresent("result", result);
                params.putIfPresent("install_code", installCode);
                params.putIfPresent("dwell_s", dwell >= 0 ? Long.valueOf(dwell) : null);
                analytics.sendEvent(params.copyMap(), "install_result");
            }
        }
        // The relay finishes for every request code, which releases the guard.
        finish();
    }

    @Override
    public final void onDestroy() {
        if (ownsGuard) {
            inProgress.set(false);
            ownsGuard = false;
        }
        super.onDestroy();
    }
}
