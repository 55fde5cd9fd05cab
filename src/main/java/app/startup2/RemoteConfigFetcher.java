/*
 * Holds what a config fetch needs: the API, the error parser, the RemoteConfigStore that receives
 * values, and the InitConfig that receives links.
 */
package app.startup2;

import app.remote.RemoteConfigApi;
import api.ApiErrorParser;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteConfigFetcher {
    public final RemoteConfigStore store;
    public final InitConfig sink;
    public final ApiErrorParser errors;
    public final RemoteConfigApi api;
    /**
     * RemoteConfigTask sets this with compareAndSet, and RemoteConfigResponseCallback clears it,
     * which keeps one request in flight.
     */
    public final AtomicBoolean fetching = new AtomicBoolean(false);

    public RemoteConfigFetcher(RemoteConfigApi apiFactory, ApiErrorParser apiErrorParser, RemoteConfigStore remoteConfigStore, InitConfig initConfig) {
        this.api = apiFactory;
        this.errors = apiErrorParser;
        this.store = remoteConfigStore;
        this.sink = initConfig;
    }

    public interface FetchCallback {
        void onError(Throwable error);

        void onSuccess();
    }
}
