/*
 * The retry is a fresh instance with retryEnabled false, which limits it to a single extra
 * searchDramas call. Whatever that call returns, an empty list or an error, is handed to next, and
 * the first attempt's error is dropped.
 */
package feature.store.callback;

import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.List;

/** searchDramas 回调：首次结果为空或出错时，翻转 forceRefresh 自动重试一次。 */
public final class RetryIfEmptyCallback implements ResultCallback<List<IxdaTraInfo>> {
        public final StoreRepository repository;
        public final boolean retryEnabled;
        public final String key;
        public final boolean forceRefresh;
        public final ResultCallback<List<IxdaTraInfo>> next;

        public RetryIfEmptyCallback(StoreRepository repository,
                             boolean retryEnabled,
                             String key,
                             boolean forceRefresh,
                             ResultCallback<List<IxdaTraInfo>> next) {
            this.repository = repository;
            this.retryEnabled = retryEnabled;
            this.key = key;
            this.forceRefresh = forceRefresh;
            this.next = next;
        }

        @Override
        public void onSuccess(List<IxdaTraInfo> value) {
            // Expects a non-null list. Example: key "x" with forceRefresh false returns [], so
            // searchDramas("x", true, retry) runs, and a second [] goes to next as it is.
            if (retryEnabled && value.isEmpty()) {
                repository.ixdaTraListApi.searchDramas(
                        key,
                        !forceRefresh,
                        new RetryIfEmptyCallback(repository, false, key, !forceRefresh, next)
                );
                return;
            }
            next.onSuccess(value);
        }

        @Override
        public void onError(Throwable throwable) {
            // Any error triggers the retry when it is enabled, just as an empty result does; only
            // a second failure reaches next.onError.
            if (retryEnabled) {
                repository.ixdaTraListApi.searchDramas(
                        key,
                        !forceRefresh,
                        new RetryIfEmptyCallback(repository, false, key, !forceRefresh, next)
                );
                return;
            }
            next.onError(throwable);
        }
}
