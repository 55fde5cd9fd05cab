/*
 * Exposes one MutableLiveData that carries a mutable loading flag; it holds no value until one is
 * set.
 */
package app.rewards.repository;

import androidx.lifecycle.MutableLiveData;

public final class LoadingStateHolder {

    public static final class LoadingState {
        public boolean loading;
    }

    public final MutableLiveData<LoadingState> loadingState = new MutableLiveData<>();
}
