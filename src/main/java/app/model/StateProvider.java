/*
 * Exposes an untyped mutable LiveData that callers can both read and set.
 */
package app.model;

import androidx.lifecycle.MutableLiveData;

/**
 * 暴露状态的访问能力。
 */
public interface StateProvider {

    MutableLiveData getState();
}
