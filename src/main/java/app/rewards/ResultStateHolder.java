package app.rewards;

import androidx.lifecycle.s_2;

public final class ResultStateHolder {
    /**
     * ResultFlag updates are exposed through a single s_2 owned by this holder.
     */
    public final s_2<ResultFlag> statusLiveData = new s_2<>();

    public static final class ResultFlag {
        public boolean flag;
    }
}
