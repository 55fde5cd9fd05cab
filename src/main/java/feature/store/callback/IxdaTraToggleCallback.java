/*
 * Chains two IxdaTra steps. Once the toggle call succeeds, it runs searchDramas with the same key
 * and enable flag, and the list reaches next through RetryIfEmptyCallback.
 */
package feature.store.callback;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApi;

import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.List;

public final class IxdaTraToggleCallback implements ResultCallback<Boolean> {
    public final String key;
    public final boolean enable;
    public final ResultCallback<List<IxdaTraInfo>> next;
    public final StoreRepository owner;

    /**
     * The Boolean result is not read, so false or null go on to the search just as true does.
     */
    @SuppressWarnings("unused")
    @Override
    public final void onSuccess(Boolean result) {
        StoreRepository storeRepository = owner;
        IxdaTraListApi playApi = storeRepository.ixdaTraListApi;
        String flag = key;
        boolean enabled = enable;
        ResultCallback<List<IxdaTraInfo>> task = next;

        RetryIfEmptyCallback retryCallback = new RetryIfEmptyCallback(
                storeRepository, true, flag, enabled, task
        );
        playApi.searchDramas(flag, enabled, retryCallback);
    }

    /**
     * A failed toggle goes straight to next, with no search.
     */
    @SuppressWarnings("unused")
    @Override
    public final void onError(Throwable throwable) {
        next.onError(throwable);
    }

    public IxdaTraToggleCallback(StoreRepository owner, String key, boolean enable, ResultCallback<List<IxdaTraInfo>> next) {
        this.owner = owner;
        this.key = key;
        this.enable = enable;
        this.next = next;
    }
}
