package feature.store.callback;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApi;

import callback.ResultCallback;

/**
 * On success, searches dramas with the same key and flag and hands the final result to next
 * through RetryIfEmptyCallback.
 */
public final class IxdaTraToggleCallback implements ResultCallback<Boolean> {
    public final String key;
    public final boolean enable;
    public final ResultCallback<Boolean> next;
    public final StoreRepository owner;

    @SuppressWarnings("unused")
    @Override
    public final void onSuccess(Boolean result) {
        StoreRepository storeRepository = owner;
        IxdaTraListApi playApi = storeRepository.ixdaTraListApi;
        String flag = key;
        boolean enabled = enable;
        ResultCallback<Boolean> task = next;

        RetryIfEmptyCallback retryCallback = new RetryIfEmptyCallback(
                storeRepository, true, flag, enabled, task
        );
        // The outcome reaches next only through retryCallback, not from this method.
        playApi.searchDramas(flag, enabled, retryCallback);
    }

    @SuppressWarnings("unused")
    @Override
    public final void onError(Throwable throwable) {
        // Errors skip the search and go straight to next.
        next.onError(throwable);
    }

    public IxdaTraToggleCallback(StoreRepository owner, String key, boolean enable, ResultCallback<Boolean> next) {
        this.owner = owner;
        this.key = key;
        this.enable = enable;
        this.next = next;
    }
}
