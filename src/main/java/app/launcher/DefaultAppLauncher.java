/*
 * Starts another app through the package manager's launch intent. It returns false instead of
 * throwing when the name is empty, when no launch intent exists or when starting fails.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class DefaultAppLauncher implements AppLauncher {
    @Override
    public final boolean launchPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            return false;
        }
        // Needed because the application context used below has no activity task to start into.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.getApplicationContext().startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
