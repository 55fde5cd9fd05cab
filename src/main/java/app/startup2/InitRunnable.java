package app.startup2;

/**
 * Runs first-launch registration (kind 1) or the upgrade check (kind 2) once the device id gate
 * lets it.
 */
public final class InitRunnable implements Runnable {
    public final FirstLaunchInitRepository repository;
    public final InitCallback callback;
    public final int kind;
    public final int versionCode;

    public InitRunnable(FirstLaunchInitRepository repository, InitCallback callback, int kind, int versionCode) {
        this.repository = repository;
        this.callback = callback;
        this.kind = kind;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        repository.register(kind, versionCode, callback);
    }
}
