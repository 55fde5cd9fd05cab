/*
 * Callback contract through which download and install progress for an AppInfo is reported:
 * status, start, pause, cancel, failure, retry and exposure events, plus raw JSON and error
 * reports keyed by event name and task id. Implementers must supply most methods; the install
 * start, success and done hooks default to doing nothing, and two defaults forward to other
 * callbacks.
 */
package app.install.check;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public interface DownloadListener {
    void onStatusChanged(String eventName, AppInfo appInfo, int progress);

    void onUpdateRequest(AppInfo appInfo, String downloadUrl, String scene);

    void onOpenApp(AppInfo appInfo, String action);

    void onDownloadStart(AppInfo appInfo);

    void onDownloadPause(AppInfo appInfo);

    void onStatusReport(AppInfo appInfo, int progress, String speed, int speedBytes, String downloadTaskId);

    void onReportEvent(String eventName, String message, String downloadTaskId, String errorCode);

    void reportError(String eventName, String message, String errorCode);

    void onDownloadSuccess(AppInfo appInfo);

    void onInstallFailed(AppInfo appInfo, String downloadId, String downloadTaskId);

    /**
     * The three install hooks here are optional no-ops, so implementers override only the ones
     * they need.
     */
    default void onInstallStart(AppInfo appInfo, String downloadTaskId) {}

    default void onInstallSuccess(AppInfo appInfo, String downloadTaskId) {}

    default void onInstallDone(AppInfo appInfo, String downloadTaskId) {}

    void onInstallCancel(AppInfo appInfo);

    void onDownloadCancel(AppInfo appInfo, String downloadTaskId);

    void onDownloadError(AppInfo appInfo, String apkPath);

    default void onDownloadResume(AppInfo appInfo, String eventName, long downloadedBytes) {
        onDownloadError(appInfo, eventName);
    }

    void onDownloadFailed(AppInfo appInfo, String error);

    void onDownloadRetry(AppInfo appInfo);

    /** DSP exposure of an app shown to the user (once per item and source in a session). */
    void reportExposure(AppInfo appInfo);

    /**
     * Without an override, every install progress update becomes an onDownloadSuccess call, and
     * the task id and byte count are dropped.
     */
    default void onInstallProgress(AppInfo appInfo, String downloadTaskId, long installedBytes) {
        onDownloadSuccess(appInfo);
    }

    void reportJsonEvent(JsonElement event, String eventName, String payloadType, String installMode, String downloadTaskId);
}
