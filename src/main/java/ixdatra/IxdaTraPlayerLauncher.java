/*
 * Fills in the PluginLauncher hooks for one plugin: log tag, source id, three toast string
 * resources, plugin key, activity class name and launch extras. launch is the entry: it returns
 * silently when the ixdaTraEnabled flag is off, otherwise it fetches the singleton launcher
 * through Hilt and calls doStart. Each hook taking Object args casts it to IxdaTraArgs, so any
 * other type throws ClassCastException. The base class drives the hooks:
 * showOverlay/dismissOverlay bracket loading and onEnterComplete starts usage tracking.
 */
package ixdatra;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.dialog.DialogManager;
import app.logreport.UsageDurationTracker;

import environment.AppEnvironment;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.core.init.shadow.launcher.PluginLauncher;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.quguo.qumiao.R;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Short-play plugin launcher. Supplies the log tag, toast strings, plugin key, activity class and
 * extras for IxdaTraArgs.
 */
public final class IxdaTraPlayerLauncher extends PluginLauncher {

    /**
     * Set by showOverlay and cleared by dismissOverlay, so a second dismiss is a no-op.
     */
    public DialogManager.DialogHandle loadingOverlay;
    public final UsageDurationTracker durationReporter;

    public IxdaTraPlayerLauncher(ShadowPluginController pluginController,
                                   UsageDurationTracker durationReporter) {
        super(pluginController);
        this.durationReporter = durationReporter;
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface LauncherEntryPoint {
        IxdaTraPlayerLauncher ixdaTraPlayerLauncher();
    }

    public static void launch(Context context, IxdaTraArgs args) {
        // Uses the application context for the Hilt lookup; the caller's context is still what
        // doStart receives.
        if (!AppEnvironment.INSTANCE.tabFlags.ixdaTraEnabled) return;
        EntryPointAccessors.fromApplication(
                context.getApplicationContext(),
                LauncherEntryPoint.class
        ).ixdaTraPlayerLauncher().doStart(context, args);
    }

    @Override
    public final String logTag() {
        return "IxdaTraPlayerLauncher";
    }

    @Override
    public final long fromId() {
        return 2001L;
    }

    @Override
    public final String logArgsSummary(Object args) {
        // args must be a IxdaTraArgs, or this cast throws ClassCastException.
        IxdaTraArgs a = (IxdaTraArgs) args;
        return "dramaId=" + a.dramaId +
                " fromGid=" + a.fromGid +
                " playIndex=" + a.playIndex +
                " currentDuration=" + a.currentDuration +
                " enterFrom=" + a.enterFrom;
    }

    @Override
    public final int toastServiceUnavailable() {
        return R.string.ixdatra_sdk_service_unavailable;
    }

    @Override
    public final int toastSdkLoadingRetry() {
        return R.string.ixdatra_sdk_loading_retry;
    }

    @Override
    public final int toastLaunchTimeout() {
        return R.string.ixdatra_sdk_launch_timeout;
    }

    @Override
    public final String pluginPartKey() {
        return "ixdatra-sdk-plugin";
    }

    @Override
    public final String pluginActivityClassName() {
        return "com.beldetix.zhuanqubao.plugin.shortplaysdk.IxdaTraShadowPlayerActivity";
    }

    @Override
    public final void putPluginExtras(Bundle extras, Object args) {
        // Values arrive already clamped by IxdaTraArgs and are packed into a nested Bundle stored
        // under "ixdatra_args" rather than written into extras directly.
        IxdaTraArgs a = (IxdaTraArgs) args;
        Bundle bundle = new Bundle();
        bundle.putLong("key_drama_id", a.dramaId);
        bundle.putLong("key_from_gid", a.fromGid);
        bundle.putInt("key_play_index", a.playIndex);
        bundle.putInt("key_free_set", a.freeSet);
        bundle.putInt("key_lock_set", a.lockSet);
        bundle.putInt("key_current_duration", a.currentDuration);
        bundle.putString("key_enter_from", a.enterFrom);
        extras.putBundle("ixdatra_args", bundle);
    }

    @Override
    public final void onBeforeStart(Context context, Object args) {
        long dramaId = ((IxdaTraArgs) args).dramaId;
        SystemClock.elapsedRealtime();
        Thread.currentThread().getName();
        // 收集最多 10 帧调用方栈，跳过运行时与启动器自身的帧
        StackTraceElement[] raw = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        int kept = 0;
        for (StackTraceElement frame : raw) {
            String className = frame.getClassName();
            if (className.startsWith("dalvik.")
                    || className.startsWith("java.lang.Thread")
                    || className.startsWith("com.beldetix.zhuanqubao.feature.ixdatra.ui.player.IxdaTraPlayerLauncher")
                    || className.startsWith("com.beldetix.zhuanqubao.core.init.shadow.launcher.BasePluginLauncher")) {
                continue;
            }
            sb.append("  at ")
                    .append(className).append('.').append(frame.getMethodName())
                    .append('(').append(frame.getFileName()).append(':')
                    .append(frame.getLineNumber()).append(")\n");
            if (++kept >= 10) break;
        }
        if (sb.length() > 0) {
            sb.toString().trim();
        }
    }

    @Override
    public final void showOverlay(Context context) {
        // Keeps the returned handle so dismissOverlay can close this overlay later.
        loadingOverlay = DialogManager.show(
                context,
                "ixdatra_launching_loading",
                30_000L
        );
    }

    @Override
    public final void dismissOverlay() {
        // Reads the field once, then clears it after dismissing, so the handle is dismissed at
        // most once.
        DialogManager.DialogHandle overlay = loadingOverlay;
        if (overlay != null) {
            overlay.dismiss();
            loadingOverlay = null;
        }
    }

    @Override
    public final void onEnterComplete() {
        // Starts IXDATRA usage tracking once entry into the plugin completes; the player-closed
        // broadcast ends it.
        durationReporter.start(UsageDurationModule.IXDATRA);
    }
}
