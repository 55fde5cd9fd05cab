/*
 * Fetches the plugin package config from the server and keeps the last valid reply in
 * ShadowConfigStore as a fallback. On any failure (a network error, a non-success HTTP status, or
 * an empty or invalid body), it returns the stored remote snapshot if that passes isValid, and
 * otherwise throws IOException. The initialized flag becomes true only after a fresh valid reply
 * has been saved.
 */
package app.shadow;

import android.content.Context;

import api.ApiErrorParser;
import app.pluginconfig.PluginConfigService;

import dagger.hilt.android.qualifiers.ApplicationContext;

import api.ApiException;

import com.beldetix.zhuanqubao.core.init.shadow.remote.ShadowPluginConfigResponse;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

import retrofit2.Response;

/** Shadow 插件初始化所需依赖。 */

public final class ShadowPluginInitializer {

    public final Provider<PluginConfigService> configProvider;
    public final ApiErrorParser remoteConfig;
    public final ShadowConfigStore configStore;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public ShadowPluginInitializer(@ApplicationContext Context appContext,
            Provider<PluginConfigService> configProvider,
            ApiErrorParser remoteConfig,
            ShadowConfigStore configStore) {
        appContext.getApplicationContext();
        this.configProvider = configProvider;
        this.remoteConfig = remoteConfig;
        this.configStore = configStore;
    }

    /**
     * Asks the server for the plugin package config (GET plugin/config) on the calling thread. A
     * valid reply is saved as the remote snapshot and returned; a failed request or an invalid
     * reply falls back to the remote snapshot saved before, and throws when there is none.
     */
    public final PluginConfig fetchConfig(String channel, String flavor) throws IOException {
        Response<ShadowPluginConfigResponse> response;
        try {
            // execute() is Retrofit's blocking call, so this must not run on the Android main
            // thread.
            response = configProvider.get().fetchPluginConfig(channel, flavor).execute();
        } catch (IOException e) {
            PluginConfig cached = configStore.readRemoteConfig();
            if (cached != null && cached.isValid()) {
                return cached;
            }
            // With no usable snapshot, the original network exception is rethrown unchanged.
            throw e;
        }
        if (!response.isSuccessful()) {
            // The parsed error is used only as the message and cause of the IOException thrown
            // when no usable snapshot exists.
            ApiException error = remoteConfig.parse(response, "plugin config request failed");
            PluginConfig cached = configStore.readRemoteConfig();
            if (cached != null && cached.isValid()) {
                return cached;
            }
            throw new IOException(error.getMessage(), error);
        }
        ShadowPluginConfigResponse body = response.body();
        // A null body and a body that toPluginInfo maps to null are treated the same way.
        PluginConfig config = body == null ? null : body.toPluginInfo();
        if (config == null || !config.isValid()) {
            PluginConfig cached = configStore.readRemoteConfig();
            if (cached != null && cached.isValid()) {
                return cached;
            }
            throw new IOException("invalid plugin config");
        }
        // The reply is saved before returning, so a later failure can fall back to this config.
        configStore.saveRemote(config);
        initialized.set(true);
        return config;
    }
}
