package app.rewards;

import androidx.lifecycle.MutableLiveData;

public final class LoadingStateHolder {
    /**
     * Each holder owns its own MutableLiveData instance, created eagerly.
     */
    public final MutableLiveData<LoadingFlag> statusLiveData = new MutableLiveData<>();

    public static final class LoadingFlag {
        public boolean done;
    }
}
