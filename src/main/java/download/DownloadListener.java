package download;

import java.io.File;

/**
 * Events of one download request, delivered on the main thread. The tag is the task id.
 */
public interface DownloadListener {

    /** The request must wait behind others. */
    void onWaiting(String tag);

    /** The request starts at once. */
    void onQueued(String tag);

    void onStarted(String tag);

    void onProgress(String tag, DownloadProgress progress);

    void onCompleted(File file, String tag);

    void onFailed(String tag, Throwable error, DownloadError reason);

    /** Stopped or cancelled before it finished. */
    void onCanceled(String tag);
}
