package feature.store.callback;

import androidx.lifecycle.MutableLiveData;

import environment.AppEnvironment;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Publishes the first short-play page for the recommend feed's drama section.
 */
public final class IxdaTraListCallback implements ResultCallback<List<IxdaTraInfo>> {
    public final StoreRepository repository;

    public IxdaTraListCallback(StoreRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(List<IxdaTraInfo> list) {
        List<IxdaTraInfo> list2;
        list.size();
        for (int i = 0; i < list.size(); i++) {
            IxdaTraInfo ixdaTraInfo = list.get(i);
        }
        MutableLiveData<List<IxdaTraInfo>> shortPlays = repository.shortPlays;
        if (!list.isEmpty()) {
            // The cap is 5 for the horizontal row shown with the store, otherwise 9 for the
            // 3-column grid. For example, 12 items in the row
            // give the first 5, minus any nulls among them, not topped up from later items.
            int maxItems = AppEnvironment.INSTANCE.tabFlags.storeEnabled ? 5 : 9;
            int n = Math.min(maxItems, list.size());
            ArrayList<IxdaTraInfo> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                IxdaTraInfo item = list.get(i);
                if (item != null) {
                    out.add(item);
                }
            }
            list2 = out;
        }
        else {
            list2 = Collections.emptyList();
        }
        // The flag is cleared after posting on both paths, so the next recommend response can
        // start a load.
        shortPlays.postValue(list2);
        repository.loadingShortPlays.set(false);
    }

    @Override
    public void onError(Throwable throwable) {
        repository.shortPlays.postValue(Collections.emptyList());
        repository.loadingShortPlays.set(false);
    }
}
