package app.pluginhost;

import com.tencent.shadow.dynamic.host.PluginManagerUpdater;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Plugin manager updater over one fixed APK file (the copy that ShadowPluginController keeps in
 * the code cache). Nothing is downloaded here; the package manager has already placed the file.
 */
public final class CodedCallback implements PluginManagerUpdater {
    public final int type;
    public final File file;

    public CodedCallback(int type, File file) {
        this.type = type;
        this.file = file;
    }

    @Override
    public File getLatest() {
        // The file only while it is a readable regular file, null otherwise.
        return file.isFile() && file.canRead() ? file : null;
    }

    @Override
    public Future<Boolean> isAvailable(File candidate) {
        return CompletableFuture.completedFuture(candidate != null && candidate.isFile() && candidate.canRead());
    }

    @Override
    public Future<File> update() {
        return CompletableFuture.completedFuture(getLatest());
    }

    @Override
    public boolean wasUpdating() {
        return false;
    }
}
