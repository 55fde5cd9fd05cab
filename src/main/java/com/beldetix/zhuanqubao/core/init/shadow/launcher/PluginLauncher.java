/*
 * Gates a tap that opens a plugin activity. doStart drops repeats within 800 ms or while a launch
 * is still pending, and asks the host to prepare the plugin when it is not ready. Otherwise it
 * marks the launch active, arms a 10 s timeout, shows the overlay and hands a bundle to the
 * controller. Every way out goes through releaseLaunchState: enter callbacks, the timeout, a false
 * return and an exception. releaseLaunchState posts a LauncherTask with opcode 0 so that the
 * flags, the timeout and the overlay are cleared on the main thread.
 */
package com.beldetix.zhuanqubao.core.init.shadow.launcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.tencent.shadow.dynamic.host.EnterCallback;

import app.feedback.ToastHelper;
import app.runner.CallbackRunnable;

/**
 * 插件启动器模板方法基类。
 *
 * <p>负责防双击、超时兜底、overlay 显示与启动状态放行，子类只需提供
 * 插件 partKey、Activity 类名、extras 参数及提示文案。</p>
 *
 * @param <Args> 启动参数类型
 */
public abstract class PluginLauncher<Args> {
    public static final String TAG_IPC = "ShadowIPC";
    private static final long LAUNCH_TIMEOUT_MS = 10000L;
    private static final long MIN_LAUNCH_INTERVAL_MS = 800L;

    protected final ShadowPluginController controller;
    /**
     * Bound to the main looper, so release work and the timeout run on the main thread whatever
     * thread calls doStart or the enter callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable launchTimeoutRunnable;

    /**
     * Volatile so that flags cleared by the main-thread release are seen by a later doStart on any
     * thread.
     */
    private volatile boolean isLaunching = false;
    /**
     * Zero means no launch has been attempted yet, which lets the first doStart skip the interval
     * check.
     */
    private volatile long lastLaunchTimestamp = 0;
    private volatile boolean overlayShown = false;

    public PluginLauncher(ShadowPluginController controller) {
        this.controller = controller;
    }

    /**
     * 在主线程上放行启动状态：取消超时任务，并在 overlay 显示时将其隐藏。
     */
    public final void releaseLaunchState(String reason) {
        mainHandler.post(new LauncherTask(this, 0, reason));
    }

    public static void runReleaseLaunchState(PluginLauncher launcher, String reason) {
        launcher.onReleaseLaunchState(reason);
    }

    private void onReleaseLaunchState(String reason) {
        // When there is nothing to undo, a second release for the same launch does nothing.
        // Examples are onCloseLoadingView followed by onEnterComplete, or a timeout firing after
        // completion.
        if (!isLaunching && !overlayShown && this.launchTimeoutRunnable == null) {
            return;
        }
        this.isLaunching = false;
        if (this.launchTimeoutRunnable != null) {
            this.mainHandler.removeCallbacks(this.launchTimeoutRunnable);
            this.launchTimeoutRunnable = null;
        }
        // overlayShown is cleared before dismissOverlay is called, so the overlay is dismissed at
        // most once per launch.
        if (this.overlayShown) {
            this.overlayShown = false;
            dismissOverlay();
        }
        logTag();
    }

    private void onLaunchTimeout(Context context) {
        logTag();
        releaseLaunchState("timeout");
        ToastHelper.showToastRes(context, toastLaunchTimeout(), Toast.LENGTH_SHORT);
    }

    public static void runScheduleLaunchTimeout(PluginLauncher launcher, Context activity) {
        launcher.onLaunchTimeout(activity);
    }

    private void scheduleLaunchTimeout(Context context) {
        // The delayed task keeps the application context rather than the caller's context for up
        // to 10 s.
        Context appContext = context.getApplicationContext();
        if (this.launchTimeoutRunnable != null) {
            this.mainHandler.removeCallbacks(this.launchTimeoutRunnable);
        }
        this.launchTimeoutRunnable = new CallbackRunnable(this, 5, appContext);
        this.mainHandler.postDelayed(this.launchTimeoutRunnable, LAUNCH_TIMEOUT_MS);
    }

    /**
     * 防双击 + 超时兜底 + overlay 显示，然后通过 controller 进入插件。
     */
    public final void doStart(Context context, Args args) {
        // Runs before the throttle checks, so it also runs for taps that are then rejected.
        onBeforeStart(context, args);
        long now = SystemClock.elapsedRealtime();
        // Example: the last launch was at 5000 ms and now is 5600 ms, giving 600 < 800, so the tap
        // is dropped; at 5800 ms the gap is 800 and the launch goes ahead.
        if (this.lastLaunchTimestamp != 0L && now - this.lastLaunchTimestamp < MIN_LAUNCH_INTERVAL_MS) {
            logTag();
            return;
        }
        if (this.isLaunching) {
            logTag();
            return;
        }
        // Stamped before the readiness check, so a tap that only triggers plugin preparation also
        // opens the 800 ms window.
        this.lastLaunchTimestamp = now;
        try {
            if (!this.controller.host.isPluginReady()) {
                // Leaves isLaunching false, so the user can retry once the interval has passed.
                this.controller.host.preparePlugin(false);
                ToastHelper.showToastRes(context, toastSdkLoadingRetry(), Toast.LENGTH_SHORT);
                return;
            }
            // Both flags are set before anything that can throw, so every release path below finds
            // state to clear.
            this.isLaunching = true;
            this.overlayShown = true;
            scheduleLaunchTimeout(context);
            showOverlay(context);
            Bundle extras = new Bundle();
            putPluginExtras(extras, args);
            Bundle bundle = new Bundle();
            bundle.putString("pluginZipPath", this.controller.host.getPluginZipFile().getAbsolutePath());
            bundle.putString("pluginPartKey", pluginPartKey());
            bundle.putString("activityClassName", pluginActivityClassName());
            bundle.putBundle("extras", extras);
            logTag();
            logArgsSummary(args);
            boolean ok = this.controller.enterPlugin(context, fromId(), bundle,
                    new LaunchCallback(logTag()));
            if (!ok) {
                // The controller refused the entry, and releasing here clears the overlay and
                // timeout right away instead of after 10 s.
                releaseLaunchState("enter()=false");
                ToastHelper.showToastRes(context, toastServiceUnavailable(), Toast.LENGTH_SHORT);
            }
        } catch (Throwable throwable) {
            logTag();
            releaseLaunchState("exception");
            // The toast depends on readiness. A plugin that is not ready gets prepared and the
            // retry message is shown; otherwise the service is reported unavailable.
            if (!this.controller.host.isPluginReady()) {
                this.controller.host.preparePlugin(false);
                ToastHelper.showToastRes(context, toastSdkLoadingRetry(), Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToastRes(context, toastServiceUnavailable(), Toast.LENGTH_SHORT);
            }
        }
    }

    public final class LaunchCallback implements EnterCallback {
        public LaunchCallback(String logTag) {
        }

        @Override
        public final void onShowLoadingView(View view) {
        }

        @Override
        public final void onCloseLoadingView() {
            releaseLaunchState("onCloseLoadingView");
        }

        @Override
        public final void onEnterComplete() {
            // The subclass hook runs right away on this thread, while the release itself is still
            // queued on the main thread.
            releaseLaunchState("onEnterComplete");
            PluginLauncher.this.onEnterComplete();
        }
    }

    // ==================== 配置方法 ====================

    /** 来源标识 */
    public abstract long fromId();
    /** 插件 partKey */
    public abstract String pluginPartKey();
    /** 插件 Activity 全限定名 */
    public abstract String pluginActivityClassName();
    /** 将 Args 中的参数 putXxx 到 extras Bundle 中 */
    public abstract void putPluginExtras(Bundle extras, Args args);

    // ==================== Toast 和日志 ====================

    /** 启动超时 Toast 文案 */
    public abstract int toastLaunchTimeout();
    /** 插件服务不可用 Toast */
    public abstract int toastServiceUnavailable();
    /** SDK 加载中请稍后重试 Toast */
    public abstract int toastSdkLoadingRetry();
    /** 日志 TAG */
    public abstract String logTag();
    /** 日志参数摘要 */
    public abstract String logArgsSummary(Args args);

    // ==================== Overlay 抽象方法 ====================

    /** 显示启动中 overlay */
    public abstract void showOverlay(Context context);
    /** 隐藏 overlay */
    public abstract void dismissOverlay();

    // ==================== 可选钩子 ====================

    /** 启动前钩子 */
    public void onBeforeStart(Context context, Args args) {
    }

    /** 启动成功后回调 */
    public void onEnterComplete() {
    }
}
