package feature.store.callback;

import androidx.lifecycle.MutableLiveData;

import environment.AppEnvironment;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NovelListCallback implements ResultCallback<List<NovelInfo>> {
    public final RecommendDispatchCallback parent;

    public NovelListCallback(RecommendDispatchCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(List<NovelInfo> list) {
            MutableLiveData<List<NovelInfo>> novels = parent.repository.novels;
            List list2 = Collections.emptyList();
            // A null or empty list posts an empty list. The cap is 5 for the horizontal row
            // shown with the store, otherwise 9 for the 3-column grid.
            // Nulls within the first n are dropped and not replaced by later items.
            if (list != null && !list.isEmpty()) {
                int n = Math.min(AppEnvironment.INSTANCE.tabFlags.storeEnabled ? 5 : 9,
                        list.size());
                ArrayList<NovelInfo> out = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    NovelInfo item = list.get(i);
                    if (item != null) {
                        out.add(item);
                    }
                }
                list2 = out;
            }
            novels.postValue(list2);
            // Clears the single-flight flag set by RecommendResponseCallback, so the next response
            // can load novels again.
            parent.repository.loadingNovels.set(false);
        }

    @Override
    public void onError(Throwable ignored) {
            parent.repository.novels.postValue(Collections.emptyList());
            parent.repository.loadingNovels.set(false);
        }
}
