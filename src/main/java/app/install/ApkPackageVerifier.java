/*
 * Checks a downloaded APK against the AppInfo it was requested for. It returns null when accepted,
 * otherwise one of "apk_missing", "archive_parse_failed", "package_mismatch" or
 * "version_mismatch". The archive is parsed with the signature flag suited to the API level.
 * Package names must match exactly, then versions are compared by code, or by name when the
 * request carries no code. Both fallback methods hand the file to ApkInstallHelper.installApk.
 */
package app.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import app.install.check.ApkInstallHandler;
import app.install.check.VersionComparator;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

/** APK 包校验：验证包名与版本兼容性 */
public final class ApkPackageVerifier implements ApkInstallHandler {
    /**
     * Callers must treat a null return as success; every rejection comes back as a non-null code.
     */
    @Override
    public String install(Context context, File apkFile, AppInfo appInfo) {
        ExecutorService ioExecutor = ApkInstallHelper.ioExecutor;
        // A null appInfo throws NullPointerException here, before any file check.
        appInfo.getPackageName();

        if (!apkFile.exists()) {
            apkFile.getAbsolutePath();
            return "apk_missing";
        }

        PackageManager pm = context.getPackageManager();
        String result = null;
        PackageInfo packageInfo;
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // API 33+ needs the PackageInfoFlags overload; GET_SIGNING_CERTIFICATES exists from
            // API 28, and older releases fall back to GET_SIGNATURES.
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                        PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));
            } else if (sdkInt >= 28) {
                packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            }
        } catch (Exception e) {
            // A parse exception is handled the same way as a null result and becomes
            // "archive_parse_failed".
            apkFile.getAbsolutePath();
            packageInfo = null;
        }

        if (packageInfo == null) {
            apkFile.getAbsolutePath();
            apkFile.length();
            result = "archive_parse_failed";
        } else {
            // The comparison is exact and case-sensitive; a null or empty name on either side
            // yields "package_mismatch".
            String targetPkg = appInfo.getPackageName();
            String apkPkg = packageInfo.packageName;

            // 检查 1：包名必须非空且一致
            if (targetPkg != null && !targetPkg.isEmpty() && apkPkg != null && !apkPkg.isEmpty()
                    && targetPkg.equals(apkPkg)) {
                // 检查 2：两侧 versionCode 均有效时必须相等；
                // 请求方无 versionCode 时改用 versionName 比较。
                long requestedCode = appInfo.getVersionCode();

                long actualCode;
                // On P+ the long code also carries versionCodeMajor; older releases only have the
                // int field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    actualCode = packageInfo.getLongVersionCode();
                } else {
                    actualCode = packageInfo.versionCode;
                }

                // Zero or negative counts as unknown. Example: requested 120 with actual 120
                // passes; requested 0 with actual 121 passes to the name check; requested 120 with
                // actual 121 falls to "version_mismatch".
                if (requestedCode <= 0L || actualCode <= 0L || requestedCode == actualCode) {
                    String requestedStr = appInfo.getVersionName();
                    String actualStr = packageInfo.versionName;
                    // Accepts without comparing names when the request had a positive code, which
                    // already matched, or when either name is blank. Example: requested code 0,
                    // name "1.2.0", actual name blank is accepted.
                    if (requestedCode > 0L || requestedStr == null || requestedStr.trim().isEmpty()
                            || actualStr == null || actualStr.trim().isEmpty()) {
                        return result;
                    }
                    Pattern versionPattern = VersionComparator.VERSION_PATTERN;
                    String requestedTrimmed = requestedStr.trim();
                    String actualTrimmed = actualStr.trim();
                    boolean sameVersion = false;
                    if (!requestedTrimmed.isEmpty() && !actualTrimmed.isEmpty()) {
                        // Only a result of 0 counts as equal. Example: "1.2.0" against "1.3.0"
                        // gives non-zero and ends in "version_mismatch".
                        Integer compare = VersionComparator.compareVersions(requestedTrimmed, actualTrimmed);
                        if (compare != null) {
                            if (compare.intValue() == 0) {
                                sameVersion = true;
                            }
                        } else {
                            // 无法按版本规则比较时退回字符串比较
                            sameVersion = requestedTrimmed.equals(actualTrimmed);
                        }
                    }
                    if (sameVersion) {
                        return result;
                    }
                }
                // Reached when both codes are positive and differ, or when the version names
                // differ.
                result = "version_mismatch";
            } else {
                result = "package_mismatch";
            }
        }

        return result;
    }

    /**
     * No target package is forwarded on this path.
     */
    @Override
    public void onInstallError(Context context, File apkFile) {
        ApkInstallHelper.installApk(context, apkFile, null);
    }

    /**
     * The package name is forwarded unchanged as the target package for the relay activities.
     */
    @Override
    public void installWithFallback(Context context, File apkFile, String packageName) {
        ApkInstallHelper.installApk(context, apkFile, packageName);
    }
}
