/*
 * Startup task "remoteConfig" with order 8. It runs only in COLD mode, can be deferred, and
 * completes when the config request ends.
 */
package app.startup2;

public final class RemoteConfigTask implements InitTask {
    public final RemoteConfigFetcher fetcher;

    public RemoteConfigTask(RemoteConfigFetcher remoteConfigFetcher) {
        this.fetcher = remoteConfigFetcher;
    }

    @Override
    public final String name() {
        return "remoteConfig";
    }

    @Override
    public final int order() {
        return 8;
    }

    @Override
    public final boolean shouldRun(InitMode mode) {
        return mode == InitMode.COLD;
    }

    @Override
    public final boolean isDeferrable() {
        return true;
    }

    @Override
    public final void run(InitMode mode, InitCallback callback) {
        RemoteConfigCallbackAdapter adapter = new RemoteConfigCallbackAdapter(callback);
        RemoteConfigFetcher fetcher = this.fetcher;
        // If a request is already in flight, the task reports success at once so the chain is not
        // blocked; the earlier request still updates the store.
        if (!fetcher.fetching.compareAndSet(false, true)) {
            adapter.onSuccess();
            return;
        }
        fetcher.api.fetchConfig().enqueue(new RemoteConfigResponseCallback(fetcher, adapter));
    }
}
