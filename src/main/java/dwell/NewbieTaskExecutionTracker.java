package dwell;

import com.google.gson.JsonElement;

/**
 * Tracks the newbie reward tasks: which task a drama or novel session counts for, by media task
 * type, and the download task's install step.
 */
public interface NewbieTaskExecutionTracker {
    /** The task a media session of this type counts for; NORMAL when none is registered. */
    DwellCallback categoryOf(int mediaTaskType);

    /** Clears the registration once the server reports the task's time as reached. */
    void onMediaTaskEnded(int mediaTaskType, DwellCallback category);

    /** True while the newbie download task is prepared, so installs count for it. */
    boolean isDownloadPrepared();

    /** An app finished installing; it may become the newbie download task's app. */
    void onAppInstalled(JsonElement requestParams, String packageName, String sourceName, String appName, String icon);

    /** Drops the download task's locked app (uninstalled, or locked on another newbie day). */
    void resetDownloadTask();
}
