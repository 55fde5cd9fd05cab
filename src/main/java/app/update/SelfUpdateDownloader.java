package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import download.ApkFileInfo;
import download.DownloadError;
import download.DownloadListener;
import download.DownloadManager;
import download.DownloadProgress;
import download.FileChecksum;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the new APK of the app itself (POST /apps/selfUpdate gives url and md5) with the
 * download engine, then checks its md5. The listener hears the verified file, or why there is
 * none.
 */
public final class SelfUpdateDownloader {

    public enum ProgressTaskState {
        FAILED,
        CANCELED,
        CHECKSUM_FAILED
    }

    public interface ProgressTaskListener {
        void onSuccess(File file);

        void onFailure(ProgressTaskState state);
    }

    /** One self-update download at a time: a new request replaces the running one. */
    public static final String TASK_ID = "self_update";

    public final Context context;
    public final DownloadManager downloadManager;
    public final ExecutorService verifier = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SelfUpdateDownloader(Context context, DownloadManager downloadManager) {
        this.context = context.getApplicationContext();
        this.downloadManager = downloadManager;
    }

    /** The file of a version: named after its md5, so an older download is never taken for it. */
    public final File targetFile(String url, String md5) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        String name = md5 != null && !md5.trim().isEmpty()
                ? md5.trim().toLowerCase(java.util.Locale.US)
                : Integer.toHexString(url.hashCode());
        return new File(new File(base, "self_update"), "update_" + name + ".apk");
    }

    public final void download(String url, String md5, ProgressTaskListener listener) {
        File target = targetFile(url, md5);
        // A file already downloaded for this md5 is checked and used without a new download.
        if (target.exists()) {
            verifier.execute(() -> {
                if (FileChecksum.verify(target, md5)) {
                    mainHandler.post(() -> listener.onSuccess(target));
                } else {
                    target.delete();
                    mainHandler.post(() -> enqueue(url, md5, target, listener));
                }
            });
            return;
        }
        enqueue(url, md5, target, listener);
    }

    public final void enqueue(String url, String md5, File target, ProgressTaskListener listener) {
        downloadManager.enqueue(new ApkFileInfo(TASK_ID, url, target, md5, null), new DownloadListener() {
            @Override
            public void onWaiting(String tag) {
            }

            @Override
            public void onQueued(String tag) {
            }

            @Override
            public void onStarted(String tag) {
            }

            @Override
            public void onProgress(String tag, DownloadProgress progress) {
            }

            @Override
            public void onCompleted(File file, String tag) {
                verifier.execute(() -> {
                    if (FileChecksum.verify(file, md5)) {
                        mainHandler.post(() -> listener.onSuccess(file));
                    } else {
                        // A file that fails the check is never installed, nor kept for later.
                        file.delete();
                        mainHandler.post(() -> listener.onFailure(ProgressTaskState.CHECKSUM_FAILED));
                    }
                });
            }

            @Override
            public void onFailed(String tag, Throwable error, DownloadError reason) {
                listener.onFailure(ProgressTaskState.FAILED);
            }

            @Override
            public void onCanceled(String tag) {
                listener.onFailure(ProgressTaskState.CANCELED);
            }
        });
    }

    public final void cancel() {
        downloadManager.cancel(TASK_ID);
    }
}
