package com.beldetix.zhuanqubao.feature.store.home.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutResult;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;

import crypto.PackageCipher;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.List;

import javax.inject.Inject;

import resource.Resource;

import feature.store.callback.CalloutCallback;
import feature.store.callback.StoreRepository;

@HiltViewModel
public class StoreHomeViewModel extends BaseViewModel {

    private final StoreRepository mRepository;
    private final MutableLiveData<Resource<List<RecommendAppList>>> mTabsState;

    @Inject
    public StoreHomeViewModel(@NonNull StoreRepository repository) {
        // Tabs start in the loading state until the first load completes.
        this.mTabsState = new MutableLiveData<>(new Resource.Loading<>());
        this.mRepository = repository;
    }

    public LiveData<Resource<List<RecommendAppList>>> getTabsState() {
        return mTabsState;
    }

    /**
     * Kick off the recommend-tabs load. Skipped while a load is already running.
     */
    public void loadRecommendTabs() {
        // A second call while the loading flag is set is dropped, so one load never overlaps
        // another and the retry action cannot stack requests.
        if (Boolean.TRUE.equals(getLoading().getValue())) return;

        // The retry action re-runs this whole method, including the loading guard and the reset of
        // the error and result values below.
        setRetryAction(this::loadRecommendTabs);

        setLoading(true);
        apiErrorMessage.setValue(null);
        apiResult.setValue(null);

        StoreRepository repository = this.mRepository;
        // Start loading the feed in the background unless it is cached or already loading.
        boolean startFeedLoad = false;
        // Checking cachedFeed and setting hasPending under one lock means only one caller can win
        // and start loadFeed; the recommend page queues on hasPending or takes cachedFeed.
        synchronized (repository.resultLock) {
            if (repository.cachedFeed == null && !repository.hasPending) {
                repository.hasPending = true;
                startFeedLoad = true;
            }
        }
        if (startFeedLoad) {
            // The executor is handed the work after the lock is released, so the lock is never
            // held while loadFeed is queued.
            repository.sequentialExecutor.execute(repository::loadFeed);
        }

        StoreRepository tabsRepository = this.mRepository;
        ResultCallback<List<RecommendAppList>> callback = new ResultCallback<List<RecommendAppList>>() {
            @Override
            public void onSuccess(List<RecommendAppList> data) {
                // The tabs state goes through postValue, so observers see it on a later
                // main-thread pass, after the values set directly below.
                mTabsState.postValue(new Resource.SearchSuccess<>(data));
                apiErrorMessage.setValue(null);
                apiResult.setValue(Boolean.TRUE);
                showContent();
                setLoading(false);
            }
            @Override
            public void onError(@NonNull Throwable throwable) {
                // setValue must run on the main thread.
                mTabsState.setValue(new Resource.ErrorState<>(throwable));
                apiErrorMessage.setValue(throwable.getMessage());
                apiResult.setValue(Boolean.FALSE);
                showError(throwable.getMessage(), 0, true);
                setLoading(false);
            }
        };
        // The tabs are known once the installed-apps report (/apps/getHomeTab) went through; the
        // callback fires on the main thread.
        tabsRepository.fetchRecommendTabs(callback);
    }

    /**
     * Home-tab retry: drops the cached feed so the next load starts clean, then re-kicks
     * {@link #loadRecommendTabs}.
     */
    public void retryFromHomeTab() {
        // Ignored while a load is running, so the cache is never cleared under a load in flight.
        if (Boolean.TRUE.equals(getLoading().getValue())) return;
        StoreRepository repository = this.mRepository;
        synchronized (repository.pendingLock) {
            // With cachedFeed gone, loadRecommendTabs starts a fresh loadFeed, provided
            // feedLoading is false.
            repository.cachedFeed = null;
        }
        loadRecommendTabs();
    }

    /**
     * Callout by package name.
     */
    public void fetchCalloutApp(@NonNull String packageName, int canInstall,
                                 String browserPkg, boolean isDeferred,
                                 ResultCallback<CalloutResult> callback) {
        StoreRepository repository = this.mRepository;
        CalloutRequest request = new CalloutRequest(repository.context, packageName, canInstall, browserPkg, isDeferred);
        repository.appStoreService.getCallout(request).enqueue(new CalloutCallback(repository, callback));
    }

    /**
     * Callout by encrypted package name (deeplink type).
     */
    public void fetchTargetApp(@NonNull String packageName,
                                ResultCallback<CalloutResult> callback) {
        StoreRepository repository = this.mRepository;
        String encrypted = PackageCipher.encrypt(packageName);
        // An empty result counts as encryption failure: the callback gets the error and no request
        // is sent.
        if (encrypted.isEmpty()) {
            callback.onError(new IllegalStateException("Encrypt package failed"));
            return;
        }
        // -1 fills the canInstall slot, and the browserPkg slot carries the type tag "deeplink".
        CalloutRequest request = new CalloutRequest(repository.context, encrypted, -1, "deeplink", false);
        repository.appStoreService.getCallout(request).enqueue(new CalloutCallback(repository, callback));
    }

    /**
     * Callout by encrypted package name (h5 type).
     */
    public void fetchH5App(@NonNull String packageName,
                             ResultCallback<CalloutResult> callback) {
        StoreRepository repository = this.mRepository;
        String encrypted = PackageCipher.encrypt(packageName);
        if (encrypted.isEmpty()) {
            callback.onError(new IllegalStateException("Encrypt package failed"));
            return;
        }
        // Same request shape as fetchTargetApp, with "h5" as the type tag.
        CalloutRequest request = new CalloutRequest(repository.context, encrypted, -1, "h5", false);
        repository.appStoreService.getCallout(request).enqueue(new CalloutCallback(repository, callback));
    }
}
