package app.rewards;

import androidx.lifecycle.s_2;

public final class LoadingStateHolder {
    /**
     * Each holder owns its own s_2 instance, created eagerly.
     */
    public final s_2<LoadingFlag> statusLiveData = new s_2<>();

    public static final class LoadingFlag {
        public boolean done;
    }
}
