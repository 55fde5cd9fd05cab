package feature.store.callback;

import androidx.lifecycle.MutableLiveData;

import app.download.mine.ResultHandler;
import environment.AppEnvironment;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * callback.target must be a StoreRepository, or the casts below throw ClassCastException.
 */
public final class IxdaTraListCallback implements ResultCallback<List<IxdaTraInfo>> {
    public final ResultHandler callback;

    public IxdaTraListCallback(ResultHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<IxdaTraInfo> list) {
        List<IxdaTraInfo> list2;
        list.size();
        for (int i = 0; i < list.size(); i++) {
            IxdaTraInfo ixdaTraInfo = list.get(i);
        }
        MutableLiveData<List<IxdaTraInfo>> shortPlays = ((StoreRepository) callback.target).shortPlays;
        if (!list.isEmpty()) {
            // The cap is 5 in compact mode, otherwise 9. For example, 12 items in compact mode
            // give the first 5, minus any nulls among them, not topped up from later items.
            int maxItems = AppEnvironment.instance.config.compactMode ? 5 : 9;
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
        ((StoreRepository) callback.target).loadingShortPlays.set(false);
    }

    @Override
    public void onError(Throwable throwable) {
        ((StoreRepository) callback.target).shortPlays.postValue(Collections.emptyList());
        ((StoreRepository) callback.target).loadingShortPlays.set(false);
    }
}
