package com.beldetix.zhuanqubao.feature.store.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Transparent relay activity that sends the user to the system "unknown
 * sources" settings page when the app may not yet request package installs.
 *
 * After the user returns:
 *   API 26+: canRequestPackageInstalls() true → granted (install proceeds)
 *            canRequestPackageInstalls() false → denied (nothing launched)
 *   API < 26: no permission needed → granted (install proceeds)
 */
public class InstallPermissionRelayActivity extends Activity {

    private static final int REQUEST_CODE_UNKNOWN_SOURCES = 81;
    private static final String EXTRA_APK_PATH = "extra_apk_path";
    private static final String EXTRA_PKG = "extra_pkg";
    private static final String EXTRA_STARTED_AT = "extra_started_at"; // ms since epoch

    // Guard against multiple concurrent relays.
    public static final AtomicBoolean inProgress = new AtomicBoolean(false);
    public boolean ownsGuard;

    public String apkPath;
    public String packageName;
    public long startedAt;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apkPath = getIntent() != null ? getIntent().getStringExtra(EXTRA_APK_PATH) : null;
        packageName = getIntent() != null ? getIntent().getStringExtra(EXTRA_PKG) : null;
        // A missing start time falls back to now, so elapsed time is then counted from this
        // onCreate.
        startedAt = getIntent() != null ? getIntent().getLongExtra(EXTRA_STARTED_AT, System.currentTimeMillis()) : System.currentTimeMillis();

        if (savedInstanceState != null) {
            // On recreation nothing is relaunched; the result still arrives in onActivityResult.
            // ownsGuard is true only if the guard was free, so onDestroy never releases a guard
            // held by another relay.
            ownsGuard = inProgress.compareAndSet(false, true);
            return;
        }

        // Finishes before the guard is taken, so there is nothing to release.
        if (apkPath == null || apkPath.isEmpty()) {
            finish();
            return;
        }

        // Only one relay at a time across the process; a later one finishes at once.
        if (!inProgress.compareAndSet(false, true)) {
            // Another relay is in-flight; drop this event.
            finish();
            return;
        }
        // Tells onDestroy that this instance must release the guard.
        ownsGuard = true;

        // On API 26+, check if we need to request the install permission.
        // Below API 26 there is no permission to request.
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            // Permission not granted — report that the settings page is shown
            reportPermission(-1, "shown");
            // The "package:" URI opens the settings page for this app only. The -1 above marks a
            // report sent before any time has passed.
            Uri uri = Uri.parse("package:" + getPackageName());
            Intent settingsIntent = new Intent(
                    android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
            try {
                // The activity stays open until the settings page returns, holding the guard until
                // onDestroy.
                startActivityForResult(settingsIntent, REQUEST_CODE_UNKNOWN_SOURCES);
                return;
            } catch (Exception e) {
                // Fallback to app details settings; finish the relay if that
                // cannot be opened either.
                Intent appSettings = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri);
                try {
                    startActivityForResult(appSettings, REQUEST_CODE_UNKNOWN_SOURCES);
                } catch (Exception e2) {
                    // If neither settings page opens, the relay ends with no "granted" or "denied"
                    // report.
                    finish();
                }
                return;
            }
        }

        // Permission already granted (API < 26, or API 26+ already allowed).
        // Proceed to install result collector.
        launchInstallResult();
        // The relay finishes at once; the result relay keeps a separate guard of its own.
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UNKNOWN_SOURCES) {
            // Whole seconds, clamped at zero if the clock moved back; for example, 12,900 ms gives
            // 12.
            long elapsed = Math.max(0, (System.currentTimeMillis() - startedAt) / 1000);
            if (Build.VERSION.SDK_INT >= 26) {
                // The permission is read again, so resultCode is not relied on.
                if (getPackageManager().canRequestPackageInstalls()) {
                    reportPermission(elapsed, "granted");
                    launchInstallResult();
                } else {
                    // User went to settings but did not grant permission;
                    // the install is not started.
                    reportPermission(elapsed, "denied");
                }
            } else {
                // Below API 26 no permission is needed; proceed directly.
                reportPermission(elapsed, "granted");
                launchInstallResult();
            }
            finish();
        } else {
            // Any other request code also ends the relay.
            finish();
        }
    }

    public final void launchInstallResult() {
        // A missing or empty path, or a file that no longer exists, ends silently with no install
        // and no report.
        if (apkPath == null || apkPath.isEmpty()) return;
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return;
        }
        InstallResultRelayActivity.launch(this, apkFile, packageName);
    }

    /**
     * Reports the permission step with elapsed seconds since the relay
     * started and the result. Failures are swallowed so the relay flow is
     * never blocked.
     */
    public final void reportPermission(long elapsedSeconds, String result) {
        try {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(this);
            analytics.reportInstallPermission(packageName, elapsedSeconds, result);
        } catch (Exception ignored) {
            // Telemetry is best-effort.
        }
    }

    @Override
    public final void onDestroy() {
        if (ownsGuard) {
            // Only the instance that took the guard clears it.
            inProgress.set(false);
            ownsGuard = false;
        }
        super.onDestroy();
    }
}
