/*
 * Holds the application context, the plugin controller, and an sdkReady flag that callers read and
 * write while holding lock.
 */
package app.shadow;

import android.content.Context;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;

import dagger.hilt.android.qualifiers.ApplicationContext;

/** SDK 初始化状态。 */
public final class InitState {

    public final Context appContext;
    public final ShadowPluginController controller;
    /** SDK 是否就绪。 */
    public boolean sdkReady;
    public final Object lock = new Object();

    public InitState(@ApplicationContext Context context, ShadowPluginController controller) {
        // Keeps the application context rather than the one passed in, so an activity context is
        // not held for this object's lifetime.
        this.appContext = context.getApplicationContext();
        this.controller = controller;
    }
}
