/*
 * Starts the novel reader plugin activity through the shared PluginLauncher flow, supplying the
 * plugin key, activity class name, a story-id extra, log text and toast string ids that the base
 * class reads. The static start method fetches the launcher from Hilt's application component and
 * calls the base doStart with the caller's context and arguments. A loading dialog is shown during
 * entry and its handle kept until dismissOverlay closes it; once entry completes, usage-duration
 * timing begins for the novel module.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.player;

import android.content.Context;
import android.os.Bundle;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.core.init.shadow.launcher.PluginLauncher;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.quguo.qumiao.R;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import app.logreport.UsageDurationTracker;

import app.dialog.DialogManager;

/**
 * Launcher for the novel reader plugin activity
 * ({@code com.beldetix.zhuanqubao.plugin.novelsdk.NovelShadowReaderActivity}). Shows a loading
 * overlay while the base {@link PluginLauncher} enters the plugin.
 */
public final class NovelReaderLauncher extends PluginLauncher<NovelPlayerArgs> {

    private static final String TAG = "NovelReaderLauncher";
    private static final String LOADING_DIALOG_TAG = "novel_launching_loading";

    /**
     * Hilt entry point that lets the static start method reach the launcher without injection of
     * its own; it is installed in the singleton component, so lookups go through the application
     * context.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface LauncherEntryPoint {
        NovelReaderLauncher novelReaderLauncher();
    }

    public NovelReaderLauncher(
            ShadowPluginController controller,
            UsageDurationTracker usageDurationCoordinator) {
        super(controller);
        this.usageDurationCoordinator = usageDurationCoordinator;
    }

    private final UsageDurationTracker usageDurationCoordinator;

    /**
     * Handle of the loading dialog now on screen, or null when none is shown; set by showOverlay
     * and cleared by dismissOverlay.
     */
    private DialogManager.DialogHandle loadingHandle;

    @Override public String logTag() { return TAG; }
    @Override public String logArgsSummary(NovelPlayerArgs args) {
        return "storyId=" + args.getStoryId();
    }
    @Override public long fromId() { return 2002L; }
    @Override public String pluginPartKey() { return "novel-sdk-plugin"; }
    @Override public String pluginActivityClassName() {
        return "com.beldetix.zhuanqubao.plugin.novelsdk.NovelShadowReaderActivity";
    }
    @Override public void putPluginExtras(Bundle extras, NovelPlayerArgs args) {
        // The story id reaches the plugin under the novel_story_id key; NovelPlayerArgs has
        // already rejected ids of zero or below.
        extras.putInt("novel_story_id", args.getStoryId());
    }

    @Override public void showOverlay(Context anchor) {
        loadingHandle = DialogManager.show(
                anchor, LOADING_DIALOG_TAG, 30000L);
    }

    @Override public void dismissOverlay() {
        // The null check makes a repeat dismiss, or a dismiss with no overlay shown, do nothing.
        if (loadingHandle != null) {
            loadingHandle.dismiss();
            loadingHandle = null;
        }
    }

    @Override public void onEnterComplete() {
        usageDurationCoordinator.start(UsageDurationModule.NOVEL);
    }

    @Override public int toastLaunchTimeout() {
        return R.string.novel_sdk_launch_timeout;
    }
    @Override public int toastSdkLoadingRetry() {
        return R.string.novel_sdk_loading_retry;
    }
    @Override public int toastServiceUnavailable() {
        return R.string.novel_reader_open_failed;
    }

    public static void start(Context activityContext, NovelPlayerArgs args) {
        getFrom(activityContext).doStart(activityContext, args);
    }

    private static NovelReaderLauncher getFrom(Context context) {
        Context appContext = context.getApplicationContext();
        return EntryPointAccessors.fromApplication(
                appContext, LauncherEntryPoint.class).novelReaderLauncher();
    }
}
