// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.DynamicPluginManager (not served by Maven
// Central). The real class loads the plugin manager APK that the updater names and hands enter() to it; the
// manager then loads the plugin zip and starts a plugin activity or service. Here the plugins are the
// stand-in classes under com.beldetix.zhuanqubao.plugin, so enter() checks that the manager APK and the
// plugin zip exist and then starts the named activity, or (fromId 2100) runs the named bridge service and
// answers through the ResultReceiver in the bundle.
package com.tencent.shadow.dynamic.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.beldetix.zhuanqubao.plugin.PluginBridgeService;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DynamicPluginManager {
    private static final ExecutorService BRIDGE_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "shadow-bridge");
        thread.setDaemon(true);
        return thread;
    });

    private final PluginManagerUpdater updater;

    public DynamicPluginManager(PluginManagerUpdater updater) {
        this.updater = updater;
    }

    public void enter(Context context, long fromId, Bundle bundle, EnterCallback callback) {
        File managerApk = updater.getLatest();
        if (managerApk == null) {
            throw new IllegalStateException("plugin manager apk unavailable");
        }
        String zipPath = bundle.getString("pluginZipPath");
        if (zipPath == null || !new File(zipPath).isFile()) {
            throw new IllegalStateException("plugin zip unavailable: " + zipPath);
        }
        DynamicRuntime.loaded = true;
        if (fromId == 2100L) {
            enterBridge(context.getApplicationContext(), bundle);
            return;
        }
        String activityClassName = bundle.getString("activityClassName");
        if (activityClassName == null) {
            throw new IllegalArgumentException("activityClassName missing");
        }
        if (callback != null) {
            callback.onShowLoadingView(null);
        }
        Intent intent = new Intent();
        intent.setClassName(context, activityClassName);
        Bundle extras = bundle.getBundle("extras");
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("pluginPartKey", bundle.getString("pluginPartKey"));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onCloseLoadingView();
                callback.onEnterComplete();
            });
        }
    }

    private static void enterBridge(Context context, Bundle bundle) {
        String serviceClassName = bundle.getString("bridgeServiceClassName");
        Bundle request = bundle.getBundle("bridgeRequest");
        ResultReceiver receiver = bundle.getParcelable("bridgeResultReceiver");
        BRIDGE_THREAD.execute(() -> {
            try {
                PluginBridgeService service = (PluginBridgeService) Class.forName(serviceClassName)
                        .getDeclaredConstructor().newInstance();
                Bundle result = service.onBridgeRequest(context, request == null ? new Bundle() : request);
                reply(receiver, 1, result);
            } catch (Throwable e) {
                Throwable cause = e.getCause() != null && !(e instanceof RuntimeException) ? e.getCause() : e;
                Bundle error = new Bundle();
                error.putString("bridgeErrorMessage", cause.getMessage() == null ? cause.toString() : cause.getMessage());
                reply(receiver, 0, error);
            }
        });
    }

    /**
     * The reply reaches the host's receiver on the main thread, as the receiver's handler hands it
     * over on a device (the host JVM's ResultReceiver would run it on the bridge thread).
     */
    private static void reply(ResultReceiver receiver, int code, Bundle data) {
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(() -> receiver.send(code, data));
        }
    }
}
