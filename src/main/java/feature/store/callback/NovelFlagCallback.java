/*
 * Runs a novel search for a stored key once a preceding Boolean-reporting step succeeds, so the
 * search cannot start before that step completes.
 */
package feature.store.callback;

import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

import java.util.List;

/** 忽略 Boolean 结果值，按原 enabled 调用小说搜索；出错时转交给下游。 */
public final class NovelFlagCallback implements ResultCallback<Boolean> {
        public final StoreRepository repository;
        public final String key;
        public final boolean enabled;
        public final ResultCallback<List<NovelInfo>> next;

        public NovelFlagCallback(StoreRepository repository,
                          String key,
                          boolean enabled,
                          ResultCallback<List<NovelInfo>> next) {
            this.repository = repository;
            this.key = key;
            this.enabled = enabled;
            this.next = next;
        }

        @Override
        public void onSuccess(Boolean initialized) {
            // next goes straight to searchNovels, so it receives the search's own result or error;
            // this class adds no handling of its own.
            repository.novelListApi.searchNovels(key, enabled, next);
        }

        @Override
        public void onError(Throwable throwable) {
            next.onError(throwable);
        }
}
