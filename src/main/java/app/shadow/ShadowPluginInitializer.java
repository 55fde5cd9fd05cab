package app.shadow;

import android.content.Context;

import api.ApiErrorParser;
import app.pluginconfig.PluginConfigService;

import dagger.hilt.android.qualifiers.ApplicationContext;

import inject.Provider;

import java.util.concurrent.atomic.AtomicBoolean;

/** Shadow 插件初始化所需依赖。 */

public final class ShadowPluginInitializer {

    public final Provider<PluginConfigService> configProvider;
    public final ApiErrorParser remoteConfig;
    public final ShadowConfigStore configStore;
    /**
     * Starts false; being atomic, it can be read and changed from any thread without a lock.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public ShadowPluginInitializer(@ApplicationContext Context appContext,
            Provider<PluginConfigService> configProvider,
            ApiErrorParser remoteConfig,
            ShadowConfigStore configStore) {
        // The result is not stored; only the injected dependencies are kept.
        appContext.getApplicationContext();
        this.configProvider = configProvider;
        this.remoteConfig = remoteConfig;
        this.configStore = configStore;
    }
}
