/*
 * Adapts download and install lifecycle callbacks into analytics calls on one shared
 * AppEventTracker. Each callback either passes its arguments to a dedicated tracker method, or
 * builds a parameter map through GeneralUtils, adds one field and sends it with track under a
 * fixed event name. The reported event often differs from what the callback name suggests, so the
 * tracker call in each body is the reference. Every callback except reportExposure wraps its work
 * in a try block that discards any exception, so a tracking failure never reaches the download
 * code calling it.
 */
package app.analytics;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import app.runner.GeneralUtils;

import app.install.check.DownloadListener;
import api.ChannelProvider;

public final class DownloadEventForwarder implements DownloadListener {

    /**
     * Shared by every callback. It is also read directly for its context, version code and channel
     * info when the app_open parameters are built.
     */
    public final AppEventTracker tracker;

    public DownloadEventForwarder(AppEventTracker appEventTracker) {
        this.tracker = appEventTracker;
    }

    @Override
    public final void reportExposure(AppInfo appInfo) {
        // Unlike every other callback, this one has no try block, so an exception from
        // reportExpose reaches the caller.
        tracker.reportExpose(appInfo);
    }

    @Override
    public final void onDownloadRetry(AppInfo appInfo) {
        try {
            AppEventTracker tracker = this.tracker;
            // Reports a manual open for the app rather than a retry-specific event.
            tracker.reportManualOpen(appInfo);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadFailed(AppInfo info, String errorMsg) {
        try {
            AppEventTracker tracker = this.tracker;
            // Passes -1 as the last argument, where onDownloadResume passes its caller-supplied
            // long, so both callbacks share reportDownloadFinish.
            tracker.reportDownloadFinish(info, errorMsg, -1L);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onInstallSuccess(AppInfo info, String errorMsg) {
        try {
            AppEventTracker tracker = this.tracker;
            // Sends the task parameters built from the app and the second argument under
            // app_open_after_install. The argument is passed through as is, even though it is
            // named errorMsg.
            tracker.track(GeneralUtils.buildTaskParams(info, errorMsg).copyMap(), "app_open_after_install");
        } catch (Exception ignored) {}
    }

    @Override
    public final void onInstallStart(AppInfo appInfo, String packageName) {
        try {
            AppEventTracker tracker = this.tracker;
            // Fixed values 5 and 100 are passed with the package name and a null last argument.
            // Their meaning is decided inside reportDownloadState.
            tracker.reportDownloadState(appInfo, 5, packageName, 100, null);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onInstallFailed(AppInfo info, String errorType, String s3) {
        try {
            AppEventTracker tracker = this.tracker;
            // The task parameters are built from the third argument. errorType is then stored
            // under error_msg before the map is sent as download_error.
            MultiCallback taskParams = GeneralUtils.buildTaskParams(info, s3);
            taskParams.putIfPresent("error_msg", errorType);
            tracker.track(taskParams.copyMap(), "download_error");
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadPause(AppInfo info) {
        try {
            AppEventTracker tracker = this.tracker;
            String packageName = info.getPackageName();
            String from = info.getFrom();
            // A null or empty source falls back to the literal default. For example, from "" makes
            // the entry passed to reportAppOpen default.
            String entry = from != null && !from.isEmpty() ? from : "default";
            String dspCode = info.getDspCode();
            String tagId = info.getTagId();
            // The argument order is raw DSP params, package name, entry, DSP code, tag id.
            // reportJsonEvent calls the same method with its five arguments in that positional
            // order.
            tracker.reportAppOpen(info.getRawDspParams(), packageName, entry, dspCode, tagId);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadError(AppInfo info, String s) {
        try {
            AppEventTracker tracker = this.tracker;
            MultiCallback params = GeneralUtils.buildAppParams(info);
            // Built from app parameters rather than task parameters. The string goes under reason,
            // and the map is sent as install_finish_excluded.
            params.putIfPresent("reason", s);
            tracker.track(params.copyMap(), "install_finish_excluded");
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadResume(AppInfo appInfo, String fileName, long type) {
        try {
            AppEventTracker tracker = this.tracker;
            tracker.reportDownloadFinish(appInfo, fileName, type);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onInstallProgress(AppInfo appInfo, String fileName, long progress) {
        try {
            AppEventTracker tracker = this.tracker;
            // Shares reportInstallFinish with onDownloadSuccess, which passes null and -1 instead
            // of a file name and progress.
            tracker.reportInstallFinish(appInfo, fileName, progress);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onUpdateRequest(AppInfo appInfo, String fileName, String subName) {
        try {
            AppEventTracker tracker = this.tracker;
            tracker.reportInstallInvoke(appInfo, fileName, subName);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onInstallDone(AppInfo appInfo, String state) {
        try {
            AppEventTracker tracker = this.tracker;
            MultiCallback params = GeneralUtils.buildAppParams(appInfo);
            // The state string goes under installed_state, and the event is named
            // install_pending_timeout.
            params.putIfPresent("installed_state", state);
            tracker.track(params.copyMap(), "install_pending_timeout");
        } catch (Exception ignored) {}
    }

    @Override
    public final void onReportEvent(String appId, String packageName, String versionCode, String rawDspParams) {
        try {
            AppEventTracker tracker = this.tracker;
            // The context's package name and the tracker's version code describe the running app,
            // not the app given by appId and packageName.
            String appVer = tracker.context.getPackageName();
            int appVerCode = tracker.getVersionCode();
            ChannelProvider info = tracker.channelInfo;
            // The third argument is the literal manual, and the fourth and fifth are versionCode
            // and rawDspParams. They are followed by the running app's package, its version code,
            // channel, sub-channel and the current wall-clock time in milliseconds.
            tracker.track(AppEventTracker.buildParams(appId, packageName, "manual", versionCode, rawDspParams, appVer, appVerCode, info.getChannel(), info.getSubChannel(), System.currentTimeMillis()), "app_open");
        } catch (Exception ignored) {}
    }

    @Override
    public final void onStatusChanged(String error, AppInfo appInfo, int errorType) {
        try {
            AppEventTracker tracker = this.tracker;
            MultiCallback params = GeneralUtils.buildTaskParams(appInfo, error);
            String taskType = null;
            // Codes 1 to 6 map to action names. Any other code returns before anything is tracked,
            // so code 7 sends neither download_action nor an app event.
            switch (errorType) {
                case 1:
                    taskType = "download";
                    break;
                case 2:
                    taskType = "update";
                    break;
                case 3:
                    taskType = "pause";
                    break;
                case 4:
                    taskType = "resume";
                    break;
                case 5:
                    taskType = "open";
                    break;
                case 6:
                    taskType = "install";
                    break;
                default:
                    return;
            }
            params.putIfPresent("action", taskType);
            tracker.track(params.copyMap(), "download_action");
            // Pause and resume are also reported as app events
            Integer bizType = null;
            // For example, code 3 sends download_action with action pause, then reportAppEvent
            // with 3 and 2. Code 4 uses 3 and 3, and codes 1, 2, 5 and 6 send only
            // download_action.
            if (errorType == 3) {
                bizType = 2;
            } else if (errorType == 4) {
                bizType = 3;
            }
            if (bizType != null) {
                tracker.reportAppEvent(appInfo, 3, bizType);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public final void onOpenApp(AppInfo appInfo, String fileName) {
        try {
            AppEventTracker tracker = this.tracker;
            // Sends download_start with task parameters, then reportAppEvent with 3 and 1. That is
            // the same second argument 3 that onStatusChanged uses for pause and resume.
            tracker.track(GeneralUtils.buildTaskParams(appInfo, fileName).copyMap(), "download_start");
            tracker.reportAppEvent(appInfo, 3, 1);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onStatusReport(AppInfo info, int action, String errorType, int errorCode, String errorMsg) {
        try {
            AppEventTracker tracker = this.tracker;
            tracker.reportDownloadState(info, action, errorType, errorCode, errorMsg);
        } catch (Exception ignored) {}
    }

    @Override
    public final void reportError(String appId, String packageName, String fileName) {
        try {
            AppEventTracker tracker = this.tracker;
            String appVer = tracker.context.getPackageName();
            int appVerCode = tracker.getVersionCode();
            ChannelProvider info = tracker.channelInfo;
            // The same app_open event as onReportEvent, but the third argument is fileName instead
            // of the literal manual, and the fourth and fifth are null.
            tracker.track(AppEventTracker.buildParams(appId, packageName, fileName, null, null, appVer, appVerCode, info.getChannel(), info.getSubChannel(), System.currentTimeMillis()), "app_open");
        } catch (Exception ignored) {}
    }

    @Override
    public final void reportJsonEvent(JsonElement rawDspParams, String appId, String dspAppId, String dspCode, String pkg) {
        try {
            tracker.reportAppOpen(rawDspParams, appId, dspAppId, dspCode, pkg);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadStart(AppInfo info) {
        try {
            // The same tracker call as reportExposure, but any exception is swallowed here.
            tracker.reportExpose(info);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadCancel(AppInfo appInfo, String state) {
        try {
            AppEventTracker tracker = this.tracker;
            MultiCallback params = GeneralUtils.buildAppParams(appInfo);
            params.putIfPresent("result", state);
            // The state goes under result, and the event is sent as cellular_consent.
            tracker.track(params.copyMap(), "cellular_consent");
        } catch (Exception ignored) {}
    }

    @Override
    public final void onInstallCancel(AppInfo appInfo) {
        try {
            AppEventTracker tracker = this.tracker;
            // Passes 2 and 0, unlike the calls in onStatusChanged and onOpenApp, whose second
            // argument is 3.
            tracker.reportAppEvent(appInfo, 2, 0);
        } catch (Exception ignored) {}
    }

    @Override
    public final void onDownloadSuccess(AppInfo appInfo) {
        try {
            AppEventTracker tracker = this.tracker;
            // Reuses reportInstallFinish with no file name, and -1 in place of the progress value
            // that onInstallProgress supplies.
            tracker.reportInstallFinish(appInfo, null, -1L);
        } catch (Exception ignored) {}
    }
}
