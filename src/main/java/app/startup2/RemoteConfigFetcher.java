package app.startup2;

import api.ApiFactory;
import apierror.ApiErrorParser;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RemoteConfigFetcher {
    public final RemoteConfigStore store;
    public final ApkCleaner sink;
    public final ApiErrorParser errors;
    public final ApiFactory api;
    /**
     * True while a request is in flight. Set by compareAndSet in RemoteConfigTask and cleared by
     * the response callback on both outcomes.
     */
    public final AtomicBoolean fetching = new AtomicBoolean(false);

    public RemoteConfigFetcher(ApiFactory apiFactory, ApiErrorParser apiErrorParser, RemoteConfigStore remoteConfigStore, ApkCleaner apkCleaner) {
        this.api = apiFactory;
        this.errors = apiErrorParser;
        this.store = remoteConfigStore;
        this.sink = apkCleaner;
    }

    public interface FetchCallback {
        void onError(Throwable error);

        void onSuccess();
    }
}
