/*
 * Contract for installing a downloaded APK for an AppInfo; installWithFallback by default ignores
 * its fallback text and goes straight to onInstallError.
 */
package app.install.check;

import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;

public interface ApkInstallHandler {
    String install(Context context, File apkFile, AppInfo appInfo);

    void onInstallError(Context context, File apkFile);

    default void installWithFallback(Context context, File apkFile, String fallbackInfo) {
        onInstallError(context, apkFile);
    }
}
