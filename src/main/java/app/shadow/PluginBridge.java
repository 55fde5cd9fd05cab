/*
 * Sends action Bundles to two plugin bridge services through the plugin controller and mirrors
 * each service's ready and logged-in state in four flags guarded by lock. Each send copies the
 * extras, adds the action and wraps the caller's callback. On a reply, the matching apply method
 * updates the flags before the reply is passed on. On an error, both flags for that service are
 * cleared first. When the controller cannot start the request, the same error path runs at once on
 * the calling thread.
 */
package app.shadow;

import android.content.Context;
import android.os.Bundle;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;

import dagger.hilt.android.qualifiers.ApplicationContext;

import callback.ResultCallback;

/** 小说 / 短剧插件 Bridge 调用及 sdkReady/loggedIn 状态。 */
public final class PluginBridge {

    private static final String EXTRA_READY = "sdkReady";
    private static final String EXTRA_LOGGED_IN = "loggedIn";

    public final Context appContext;
    public final ShadowPluginController controller;

    /** 短剧 SDK 是否就绪。 */
    public boolean ixdaTraReady;
    /** 短剧 SDK 是否已登录。 */
    public boolean ixdaTraLoggedIn;
    /** 小说 SDK 是否就绪。 */
    public boolean novelReady;
    /** 小说 SDK 是否已登录。 */
    public boolean novelLoggedIn;

    /**
     * Guards all four flags; the static apply methods and both error paths lock on it.
     */
    public final Object lock = new Object();

    public PluginBridge(@ApplicationContext Context context, ShadowPluginController controller) {
        this.appContext = context.getApplicationContext();
        this.controller = controller;
    }

    /** 写入小说状态。 */
    public static void applyNovelState(PluginBridge owner, Bundle result) {
        // A null reply leaves the novel flags unchanged.
        if (result == null) { return; }
        synchronized (owner.lock) {
            // A missing ready key keeps the current value, but a missing loggedIn key means logged
            // out: a reply holding only sdkReady=true gives ready true and loggedIn false.
            owner.novelReady = result.getBoolean(EXTRA_READY, owner.novelReady);
            owner.novelLoggedIn = result.getBoolean(EXTRA_LOGGED_IN, false);
        }
    }

    /** 向小说 SDK Bridge 发送 action，并自动注入 action 字段写回状态。 */
    public final void sendNovelAction(int action, Bundle extras, final ResultCallback<Bundle> callback) {
        // Copies the extras so the caller's Bundle is not changed; the action put next replaces
        // any action key the extras held.
        Bundle data = extras == null ? new Bundle() : new Bundle(extras);
        data.putInt("action", action);
        ResultCallback wrapped = new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                Bundle result = (Bundle) value;
                // The flags are updated before the caller's callback runs, so the caller already
                // sees the new state.
                applyNovelState(PluginBridge.this, result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                synchronized (lock) {
                    novelReady = false;
                    novelLoggedIn = false;
                }
                callback.onError(error);
            }
        };
        if (!controller.requestBridge(appContext,
                "novel-sdk-plugin",
                "com.beldetix.zhuanqubao.plugin.novelsdk.bridge.NovelBridgeService",
                data, wrapped)) {
            // This failure goes through the wrapped error path, so the flags are reset and the
            // caller is told before this method returns.
            wrapped.onError(new IllegalStateException("shadow bridge unavailable"));
        }
    }

    /** 写入短剧状态。 */
    public static void applyIxdaTraState(PluginBridge owner, Bundle result) {
        // A null reply leaves the ixdaTra flags unchanged.
        if (result == null) { return; }
        synchronized (owner.lock) {
            // As with the novel flags, a missing ready key keeps the old value while a missing
            // loggedIn key resets it to false.
            owner.ixdaTraReady = result.getBoolean(EXTRA_READY, owner.ixdaTraReady);
            owner.ixdaTraLoggedIn = result.getBoolean(EXTRA_LOGGED_IN, false);
        }
    }

    /** 向短剧 SDK Bridge 发送 action，并自动注入 action 字段写回状态。 */
    public final void sendIxdaTraAction(int action, Bundle extras, final ResultCallback<Bundle> callback) {
        // The caller's extras are copied, and the action key written next overrides any action
        // value already in them.
        Bundle data = extras == null ? new Bundle() : new Bundle(extras);
        data.putInt("action", action);
        ResultCallback wrapped = new ResultCallback() {
            @Override
            public void onSuccess(Object value) {
                Bundle result = (Bundle) value;
                applyIxdaTraState(PluginBridge.this, result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                synchronized (lock) {
                    ixdaTraReady = false;
                    ixdaTraLoggedIn = false;
                }
                callback.onError(error);
            }
        };
        if (!controller.requestBridge(appContext,
                "ixdatra-sdk-plugin",
                "com.beldetix.zhuanqubao.plugin.shortplaysdk.bridge.IxdaTraBridgeService",
                data, wrapped)) {
            // When the controller refuses, the error path runs synchronously: the ixdaTra flags
            // are cleared and callback.onError is called on this thread.
            wrapped.onError(new IllegalStateException("shadow bridge unavailable"));
        }
    }
}
