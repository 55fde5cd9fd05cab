/*
 * Classifies the installed copy of a package against a target version code, returning one of four
 * fixed strings.
 */
package app.install.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class InstalledVersionChecker {

    /**
     * Returns not_installed, older, newer or same; installed 12 against target 15 gives older. A
     * null or empty packageName skips the lookup entirely.
     */
    public static String getInstalledVersionState(Context context, String packageName, long targetVersionCode) {
        Long installedVersionCode = null;
        if (packageName != null && !packageName.isEmpty()) {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    // API 28 and up read the full 64-bit version code; older releases only have
                    // the int field.
                    installedVersionCode = Build.VERSION.SDK_INT >= 28
                            ? packageInfo.getLongVersionCode()
                            : (long) packageInfo.versionCode;
                }
            } catch (Exception ignored) {
            }
        }

        // Null here covers a missing name, a package that is not found, or any other lookup
        // exception.
        if (installedVersionCode == null) {
            return "not_installed";
        }
        if (installedVersionCode < targetVersionCode) {
            return "older";
        }
        if (installedVersionCode > targetVersionCode) {
            return "newer";
        }
        return "same";
    }
}
