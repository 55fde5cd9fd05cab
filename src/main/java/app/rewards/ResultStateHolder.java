package app.rewards;

import androidx.lifecycle.MutableLiveData;

public final class ResultStateHolder {
    /**
     * ResultFlag updates are exposed through a single MutableLiveData owned by this holder.
     */
    public final MutableLiveData<ResultFlag> statusLiveData = new MutableLiveData<>();

    public static final class ResultFlag {
        public boolean flag;
    }
}
