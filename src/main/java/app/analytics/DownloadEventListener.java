/*
 * Translates each AppEventListener callback into calls on one AppEventTracker. Most callbacks
 * build page-scoped parameters with EventBuilderProvider.builderForPage and send them under a
 * fixed event name. Some of them also record a numeric app action through reportAppAction. The
 * rest hand their arguments straight to a dedicated reporting method on the tracker. The tracker
 * given to the constructor is the only state, and its context, channel provider and host version
 * code also supply the app-open parameters. Each callback has its own try block, so a throw stops
 * only the remaining steps of that callback.
 */
package app.analytics;

import com.google.gson.JsonElement;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.rewards.task.MultiRoleAdapter;

import api.ChannelProvider;
import app.callback.AppEventListener;
import app.task.EventBuilderProvider;

/**
 * Forwards app download/install/open callbacks to the analytics tracker; every failure is swallowed.
 */
public final class DownloadEventListener implements AppEventListener {

    /**
     * Also read directly for its context, channel provider and host version code when app-open
     * parameters are assembled here.
     */
    public final AppEventTracker reporter;

    public DownloadEventListener(AppEventTracker reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onInstallStart(AppInfo item) {
        try {
            // Records app action 2 with stage 0 and sends no page-scoped event.
            reporter.reportAppAction(item, 2, 0);
        } catch (Exception ignored) {}
    }

    @Override
    public void onDownloadAction(String page, AppInfo item, int action) {
        try {
            MultiRoleAdapter params = EventBuilderProvider.builderForPage(item, page);
            String actionName;
            // Any action outside 1 to 6 hits the default branch, and the exception it throws is
            // caught below, so neither the event nor an app action is reported.
            switch (action) {
                case 1:
                    actionName = "download";
                    break;
                case 2:
                    actionName = "update";
                    break;
                case 3:
                    actionName = "pause";
                    break;
                case 4:
                    actionName = "resume";
                    break;
                case 5:
                    actionName = "open";
                    break;
                case 6:
                    actionName = "install";
                    break;
                default:
                    throw new NullPointerException();
            }
            params.putValue("action", actionName);
            reporter.sendEvent(params.build(), "download_action");
            if (action == 0) {
                throw new NullPointerException();
            }
            // Only pause and resume are also reported as download-stage app actions.
            int index = action - 1;
            Integer stage;
            if (index == 2) {
                stage = 2;
            } else if (index == 3) {
                stage = 3;
            } else {
                stage = null;
            }
            if (stage != null) {
                // Uses the same action code 3 that onUninstall reports with stage 1 and onError
                // reports with stage 4.
                reporter.reportAppAction(item, 3, stage);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onAdClick(AppInfo item, String page, String source) {
        try {
            MultiRoleAdapter params = EventBuilderProvider.builderForPage(item, page);
            params.putValue("source", source);
            reporter.sendEvent(params.build(), "install_invoke");
            // The null-safe equals maps source "download" to stage 1 and any other value,
            // including null, to stage 2; this step runs only if sendEvent did not throw.
            reporter.reportAppAction(item, 4, "download".equals(source) ? 1 : 2);
        } catch (Exception ignored) {}
    }

    @Override
    public void onAdShow(String pkg, String dspCode, String openMode) {
        try {
            // App-open parameters describe the host app through its package name, version code,
            // channel and sub-channel, stamped with the current time; the tag and log id slots are
            // passed as null.
            String packageName = reporter.context.getPackageName();
            int versionCode = reporter.hostVersionCode();
            ChannelProvider channelProvider = reporter.channelProvider;
            reporter.sendEvent(AppEventTracker.buildAppOpenParams(pkg, dspCode, openMode, null, null, packageName, versionCode,
                    channelProvider.getChannel(), channelProvider.getSubChannel(), System.currentTimeMillis()), "app_open");
        } catch (Exception ignored) {}
    }

    @Override
    public void onRawEvent(JsonElement rawDspParams, String packageName, String from, String dspCode, String tagId) {
        try {
            reporter.reportAppOpenLog(rawDspParams, packageName, from, dspCode, tagId);
        } catch (Exception ignored) {}
    }

    @Override
    public void onDownloadStart(AppInfo item, String params) {
        try {
            // Fixed values 5 and 100 fill the slots that onRewardGranted fills with points and
            // code, and the last argument is null.
            reporter.reportDownloadState(item, 5, params, 100, null);
        } catch (Exception ignored) {}
    }

    @Override
    public void onDownloadProgress(AppInfo item, String errorMsg, String page) {
        try {
            MultiRoleAdapter params = EventBuilderProvider.builderForPage(item, page);
            // The message is stored under error_msg on the page-scoped parameters before sending.
            params.putValue("error_msg", errorMsg);
            reporter.sendEvent(params.build(), "download_error");
        } catch (Exception ignored) {}
    }

    @Override
    public void onDownloadFinish(AppInfo item, String page) {
        try {
            reporter.sendEvent(EventBuilderProvider.builderForPage(item, page).build(), "app_open_after_install");
        } catch (Exception ignored) {}
    }

    @Override
    public void onInstallSuccess(AppInfo item) {
        try {
            String pkg = item.getPackageName();
            String from = item.getFrom();
            // A null or empty from falls back to "default", so the open log always gets a
            // non-empty source.
            String source = from != null && !from.isEmpty() ? from : "default";
            reporter.reportAppOpenLog(item.getRawDspParams(), pkg, source, item.getDspCode(), item.getTagId());
        } catch (Exception ignored) {}
    }

    @Override
    public void onOpen(AppInfo item) {
        try {
            reporter.reportInstallFinish(item);
        } catch (Exception ignored) {}
    }

    @Override
    public void onInstallFailed(AppInfo item) {
        try {
            reporter.reportExposureOnce(item);
        } catch (Exception ignored) {}
    }

    @Override
    public void onUninstall(AppInfo item, String page) {
        try {
            reporter.sendEvent(EventBuilderProvider.builderForPage(item, page).build(), "download_start");
            // Runs only after the event above was sent, so a failure while sending skips this app
            // action.
            reporter.reportAppAction(item, 3, 1);
        } catch (Exception ignored) {}
    }

    @Override
    public void onDetailView(AppInfo item) {
        try {
            reporter.reportManualOpen(item);
        } catch (Exception ignored) {}
    }

    @Override
    public void onEventReport(String pkg, String dspCode, String tagId, String logId) {
        try {
            String packageName = reporter.context.getPackageName();
            int versionCode = reporter.hostVersionCode();
            ChannelProvider channelProvider = reporter.channelProvider;
            // Builds the same parameter set as onAdShow, but the open mode is fixed to manual and
            // the tag and log ids are filled in.
            reporter.sendEvent(AppEventTracker.buildAppOpenParams(pkg, dspCode, "manual", tagId, logId, packageName, versionCode,
                    channelProvider.getChannel(), channelProvider.getSubChannel(), System.currentTimeMillis()), "app_open");
        } catch (Exception ignored) {}
    }

    @Override
    public void onRewardGranted(AppInfo item, int points, String dspCode, int code, String extra) {
        try {
            // Passes every argument through unchanged.
            reporter.reportDownloadState(item, points, dspCode, code, extra);
        } catch (Exception ignored) {}
    }

    @Override
    public void onError(AppInfo item, String page) {
        try {
            reporter.sendEvent(EventBuilderProvider.builderForPage(item, page).build(), "download_finish");
            // Records app action 3 with stage 4 only if the page event above was sent without
            // throwing.
            reporter.reportAppAction(item, 3, 4);
        } catch (Exception ignored) {}
    }
}
