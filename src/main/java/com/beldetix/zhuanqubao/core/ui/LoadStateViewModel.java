/*
 * Keeps screen state in LiveData fields: a loading flag, the current LoadState, and an API result
 * and an error message that subclasses fill in. Each show method builds a LoadState and publishes
 * it. retry runs whatever action was last registered. All updates use setValue, so callers must be
 * on the main thread.
 */
package com.beldetix.zhuanqubao.core.ui;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quguo.qumiao.R;

import app.ui.state.LoadState;
import app.ui.state.LoadState.LoadStatus;

public class LoadStateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mLoading = new MutableLiveData<>(false);
    private final MutableLiveData<LoadState> mLoadState = new MutableLiveData<>(LoadState.content());
    /**
     * Null until setRetryAction is called, and retry does nothing while it is null.
     */
    private Runnable mRetryAction;
    protected final MutableLiveData<Boolean> apiResult = new MutableLiveData<>();
    protected final MutableLiveData<String> apiErrorMessage = new MutableLiveData<>();

    public LiveData<String> getApiErrorMessage() { return apiErrorMessage; }
    public LiveData<Boolean> getApiResult() { return apiResult; }

    public LiveData<LoadState> getLoadState() {
        return mLoadState;
    }

    public LiveData<Boolean> getLoading() {
        return mLoading;
    }

    public void retry() {
        if (mRetryAction != null)
            mRetryAction.run();
    }

    public void setLoadState(@Nullable LoadState state) {
        mLoadState.setValue(state);
    }

    /**
     * Only true changes the load state; false clears the flag and leaves the current LoadState for
     * a show method to replace.
     */
    public void setLoading(boolean loading) {
        mLoading.setValue(loading);
        if (loading)
            mLoadState.setValue(LoadState.loading());
    }

    public void setRetryAction(@Nullable Runnable retryAction) {
        mRetryAction = retryAction;
    }

    public void showContent() {
        mLoadState.setValue(LoadState.content());
    }

    /**
     * Passes the default icon size resource for both size slots, while the six-argument overload
     * takes explicit sizes.
     */
    public void showEmpty(int iconRes, int emptyRes, int descRes, int btnTextRes) {
        mLoadState.setValue(new LoadState(
                LoadStatus.EMPTY, null, false,
                iconRes, emptyRes, descRes, R.dimen.empty_page_icon_default_size, R.dimen.empty_page_icon_default_size
        ));
    }

    public void showError(@Nullable String message, int btnTextRes, boolean retryable) {
        // Every resource slot is zero, so this state carries only the message and the retryable
        // flag.
        mLoadState.setValue(new LoadState(LoadStatus.ERROR, message, retryable, 0, 0, 0, 0, 0));
    }

    public void showLoading() {
        mLoadState.setValue(LoadState.loading());
    }

    public void showPluginLoading() {
        mLoadState.setValue(new LoadState(LoadStatus.PLUGIN_LOADING, null, false, 0, 0, 0, 0, 0));
    }

    public void showPluginUnavailable(int emptyRes, int btnTextRes) {
        mLoadState.setValue(new LoadState(
                LoadStatus.PLUGIN_UNAVAILABLE, null, true,
                emptyRes, 0, btnTextRes, R.dimen.empty_page_icon_default_size, R.dimen.empty_page_icon_default_size
        ));
    }

    public void showEmpty(int iconRes, int textRes, int descRes, int btnTextRes, int imageWid, int imgHeight) {
        mLoadState.setValue(new LoadState(
                LoadStatus.EMPTY, null, false,
                iconRes, textRes, descRes, imageWid, imgHeight
        ));
    }
}
