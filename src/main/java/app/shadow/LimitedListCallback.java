/*
 * Result callback with two modes chosen by kind. Kind 0 reports TRUE and forwards errors to a
 * plain callback. Any other kind treats the callback as a NovelFeedCallback and feeds its view
 * model. On success in that mode, the list is cut to a limit taken from the layout setting and
 * posted to the novels LiveData; on error an empty list is posted. Either way the loading flag is
 * then cleared.
 */
package app.shadow;

import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.ResultCallback;
import novelfeed.NovelFeedCallback;
import settings.AppSettings;

/** 受限列表回调：按设置确定展示上限，写回 LiveData 并清除加载标记。 */
public final class LimitedListCallback implements ResultCallback {

    public final int kind;

    public final ResultCallback callback;

    public LimitedListCallback(int kind, ResultCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        switch (kind) {
        case 0:
        callback.onSuccess(Boolean.TRUE);
        return;
        default:
        {
            List<NovelInfo> result = (List<NovelInfo>) value;
            MutableLiveData<List<NovelInfo>> target = ((NovelFeedCallback) callback).viewModel.novels;
            List<NovelInfo> limited;
            // A null or empty result posts an empty list rather than nothing, so observers still
            // get an update.
            if (result == null || result.isEmpty()) {
                limited = Collections.emptyList();
            } else {
                // The compact layout shows at most 5 items, otherwise at most 9; with 12 results
                // and compact on, the limit is 5, and with 3 results it is 3.
                int limit = Math.min(AppSettings.instance.layout.compact ? 5 : 9, result.size());
                limited = new ArrayList<>(limit);
                for (int i = 0; i < limit; i++) {
                    NovelInfo item = result.get(i);
                    // Null entries inside the limit are dropped, not replaced by later ones, so
                    // the first 5 with one null give 4 items.
                    if (item != null) { limited.add(item); }
                }
            }
            // postValue lets this run off the main thread; loading is cleared only after the list
            // has been posted.
            target.postValue(limited);
            ((NovelFeedCallback) callback).viewModel.loading.set(false);
        }
        return;
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (kind) {
        case 0:
        callback.onError(error);
        return;
        default:
        {
            NovelFeedCallback feedCallback = (NovelFeedCallback) callback;
            feedCallback.viewModel.novels.postValue(Collections.emptyList());
            feedCallback.viewModel.loading.set(false);
        }
        return;
        }
    }
}
