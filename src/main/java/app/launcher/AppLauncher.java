/*
 * Contract to start an installed app by its package name, reporting success as a boolean.
 */
package app.launcher;

import android.content.Context;

public interface AppLauncher {
    boolean launchPackage(Context context, String packageName);
}
