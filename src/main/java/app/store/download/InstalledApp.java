/*
 * Unchangeable package name, version code and version name describing one installed package, in
 * the form InstallTracker reports.
 */
package app.store.download;

/**
 * One launchable, non-system package as InstallTracker found it.
 */
public final class InstalledApp {
    public final String packageName;
    public final int versionCode;
    public final String versionName;

    public InstalledApp(String packageName, int versionCode, String versionName) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
