package app.shadow;

import android.content.Context;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The host's way into the ad plugin (ad-sdk-plugin): reward videos start through its plugin
 * controller, which also tells whether the plugin is ready.
 */
public final class ShadowAdvertBridgeClient {
    public final Context context;
    public final ShadowPluginController pluginController;

    public ShadowAdvertBridgeClient(@ApplicationContext Context context, ShadowPluginController pluginController) {
        this.context = context.getApplicationContext();
        this.pluginController = pluginController;
    }
}
