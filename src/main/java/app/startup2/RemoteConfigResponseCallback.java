/*
 * Handles the Retrofit result of the config request. It clears the fetcher's in-flight flag and
 * reports HTTP errors through the parser. On a successful status it stores four groups of values
 * under "remote_config_store", then passes three links to InitConfig, then reports success. Each
 * group is written to storage first and then marked loaded under the store's lock.
 */
package app.startup2;

import android.database.sqlite.SQLiteException;

import com.beldetix.zhuanqubao.core.init.remote.RemoteConfigResponse;

import api.ApiException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RemoteConfigResponseCallback implements Callback<RemoteConfigResponse> {
    public final RemoteConfigFetcher fetcher;
    public final RemoteConfigFetcher.FetchCallback callback;

    public RemoteConfigResponseCallback(RemoteConfigFetcher fetcher, RemoteConfigFetcher.FetchCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Call<RemoteConfigResponse> call, Response<RemoteConfigResponse> response) {
        // The flag is cleared first on both paths, so a new fetch can start even if the handling
        // below throws.
        fetcher.fetching.set(false);
        // For a non-2xx status, the error body is parsed into an ApiException; nothing is stored
        // and onSuccess is not called.
        if (!response.isSuccessful()) {
            ApiException parse = fetcher.errors.parse(response, null);
            response.code();
            callback.onError(parse);
            return;
        }
        // A successful response can still have a null body. Every getter is guarded, so all values
        // are then stored as "" and held in memory as null.
        RemoteConfigResponse remoteConfigResponse = response.body();
        RemoteConfigStore remoteConfigStore = fetcher.store;
        String ixdatraFreePercent = remoteConfigResponse == null ? null : remoteConfigResponse.getIxdaTraFreePercent();
        String ixdatraUnlockNum = remoteConfigResponse == null ? null : remoteConfigResponse.getIxdaTraUnlockNum();
        // Storage gets trimToEmpty and memory gets trimToNull. For example, " 30 " becomes "30" in
        // both; "  " is stored as "" but held as null.
        String trimToEmpty = RemoteConfigStore.trimToEmpty(ixdatraFreePercent);
        remoteConfigStore.prefs.put("remote_config_store", "ixdatra_free_percent", trimToEmpty);
        String trimToEmpty2 = RemoteConfigStore.trimToEmpty(ixdatraUnlockNum);
        remoteConfigStore.prefs.put("remote_config_store", "ixdatra_unlock_num", trimToEmpty2);
        // Setting loaded here makes a later load() return early rather than re-read these keys.
        synchronized (remoteConfigStore.lock) {
            remoteConfigStore.ixdatraFreePercent = RemoteConfigStore.trimToNull(ixdatraFreePercent);
            remoteConfigStore.ixdatraUnlockNum = RemoteConfigStore.trimToNull(ixdatraUnlockNum);
            remoteConfigStore.loaded = true;
        }
        RemoteConfigStore remoteConfigStore2 = fetcher.store;
        String novelFreePercent = remoteConfigResponse == null ? null : remoteConfigResponse.getNovelFreePercent();
        String novelUnlockNum = remoteConfigResponse == null ? null : remoteConfigResponse.getNovelUnlockNum();
        String trimToEmpty3 = RemoteConfigStore.trimToEmpty(novelFreePercent);
        remoteConfigStore2.prefs.put("remote_config_store", "novel_free_percent", trimToEmpty3);
        String trimToEmpty4 = RemoteConfigStore.trimToEmpty(novelUnlockNum);
        remoteConfigStore2.prefs.put("remote_config_store", "novel_unlock_num", trimToEmpty4);
        synchronized (remoteConfigStore2.lock) {
            RemoteConfigStore.trimToNull(novelFreePercent);
            RemoteConfigStore.trimToNull(novelUnlockNum);
            remoteConfigStore2.loaded = true;
        }
        RemoteConfigStore remoteConfigStore3 = fetcher.store;
        String ixdatraPluginUrl = remoteConfigResponse == null ? null : remoteConfigResponse.getIxdaTraPluginUrl();
        String ixdatraPluginVersion = remoteConfigResponse == null ? null : remoteConfigResponse.getIxdaTraPluginVersion();
        String ixdatraPluginMd5 = remoteConfigResponse == null ? null : remoteConfigResponse.getIxdaTraPluginMd5();
        // Only this plugin group swallows SQLiteException. If its writes fail, the novel plugin
        // group, the link update and onSuccess still run.
        try {
            String trimToEmpty5 = RemoteConfigStore.trimToEmpty(ixdatraPluginUrl);
            remoteConfigStore3.prefs.put("remote_config_store", "ixdatra_plugin_url", trimToEmpty5);
            String trimToEmpty6 = RemoteConfigStore.trimToEmpty(ixdatraPluginVersion);
            remoteConfigStore3.prefs.put("remote_config_store", "ixdatra_plugin_version", trimToEmpty6);
            String trimToEmpty7 = RemoteConfigStore.trimToEmpty(ixdatraPluginMd5);
            remoteConfigStore3.prefs.put("remote_config_store", "ixdatra_plugin_md5", trimToEmpty7);
            synchronized (remoteConfigStore3.lock) {
                RemoteConfigStore.trimToNull(ixdatraPluginUrl);
                RemoteConfigStore.trimToNull(ixdatraPluginVersion);
                RemoteConfigStore.trimToNull(ixdatraPluginMd5);
                remoteConfigStore3.loaded = true;
            }
        } catch (SQLiteException e) {
            // Ignore persistence errors
        }
        // Unlike the group above, a SQLiteException in these writes leaves onResponse, so the link
        // update and onSuccess do not run, although the flag is already cleared.
        RemoteConfigStore remoteConfigStore4 = fetcher.store;
        String novelPluginUrl = remoteConfigResponse == null ? null : remoteConfigResponse.getNovelPluginUrl();
        String novelPluginVersion = remoteConfigResponse == null ? null : remoteConfigResponse.getNovelPluginVersion();
        String novelPluginMd5 = remoteConfigResponse != null ? remoteConfigResponse.getNovelPluginMd5() : null;
        String trimToEmpty8 = RemoteConfigStore.trimToEmpty(novelPluginUrl);
        remoteConfigStore4.prefs.put("remote_config_store", "novel_plugin_url", trimToEmpty8);
        String trimToEmpty9 = RemoteConfigStore.trimToEmpty(novelPluginVersion);
        remoteConfigStore4.prefs.put("remote_config_store", "novel_plugin_version", trimToEmpty9);
        String trimToEmpty10 = RemoteConfigStore.trimToEmpty(novelPluginMd5);
        remoteConfigStore4.prefs.put("remote_config_store", "novel_plugin_md5", trimToEmpty10);
        synchronized (remoteConfigStore4.lock) {
            RemoteConfigStore.trimToNull(novelPluginUrl);
            RemoteConfigStore.trimToNull(novelPluginVersion);
            RemoteConfigStore.trimToNull(novelPluginMd5);
            remoteConfigStore4.loaded = true;
        }
        // The links are passed as null when the body is absent, which keeps the current ones.
        fetcher.sink.update(remoteConfigResponse == null ? null : remoteConfigResponse.getPrivacyPolicyUrl(), remoteConfigResponse == null ? null : remoteConfigResponse.getCashRuleUrl(), remoteConfigResponse != null ? remoteConfigResponse.getUserProtocolUrl() : null);
        // Success is reported only after all groups and the link update have been handled.
        callback.onSuccess();
    }

    @Override
    public final void onFailure(Call<RemoteConfigResponse> call, Throwable error) {
        // The call failed without an HTTP response, and the Throwable is passed on unchanged after
        // the flag is cleared.
        fetcher.fetching.set(false);
        call.isCanceled();
        callback.onError(error);
    }
}
