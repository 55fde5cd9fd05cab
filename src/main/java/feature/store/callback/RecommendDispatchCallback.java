/*
 * Routes a finished load into the repository's shared state, choosing by kind. Kind 0 handles the
 * recommend feed prefetch, and any other kind starts loading the first novel page.
 */
package feature.store.callback;

import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendFeed;

import java.util.ArrayList;
import java.util.Collections;

public final class RecommendDispatchCallback implements ResultCallback<Object> {
    public final int kind;
    public final StoreRepository repository;

    public RecommendDispatchCallback(StoreRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public void onSuccess(Object result) {
            switch (kind) {
            case 0: {
                RecommendFeed feed = (RecommendFeed) result;
                // Draining resets hasPending. When nobody was waiting, the feed is kept in
                // cachedFeed instead; on failure nothing is cached.
                ArrayList<ResultCallback> callbacks = StoreRepository.drainPendingCallbacks(repository);
                if (callbacks.isEmpty()) {
                    synchronized (repository.pendingLock) {
                        repository.cachedFeed = feed;
                    }
                    return;
                }
                for (ResultCallback cb : callbacks) {
                    cb.onSuccess(feed);
                }
                return;
            }
            default: {
                // Reached when the novel SDK init queued by RecommendResponseCallback reports
                // success. NovelListCallback then posts the page and clears loadingNovels.
                repository.novelListApi.fetchNovelPage(1, new NovelListCallback(this));
                return;
            }
            }
        }

    @Override
    public void onError(Throwable t) {
            switch (kind) {
            case 0: {
                ArrayList<ResultCallback> callbacks = StoreRepository.drainPendingCallbacks(repository);
                for (ResultCallback cb : callbacks) {
                    cb.onError(t);
                }
                return;
            }
            default: {
                // Clearing loadingNovels here lets a later first recommend page queue a novel load
                // again.
                repository.novels.postValue(Collections.emptyList());
                repository.loadingNovels.set(false);
                return;
            }
            }
        }
}
