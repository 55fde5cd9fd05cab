/*
 * Exposes one MutableLiveData that carries a mutable refreshing flag; it holds no value until one
 * is set.
 */
package app.rewards.repository;

import androidx.lifecycle.MutableLiveData;

public final class RefreshStateHolder {

    public static final class RefreshState {
        public boolean refreshing;
    }

    public final MutableLiveData<RefreshState> refreshState = new MutableLiveData<>();
}
