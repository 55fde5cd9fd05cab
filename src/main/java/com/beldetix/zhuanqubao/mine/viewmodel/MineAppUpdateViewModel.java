/*
 * Turns the shared loader's app list into the item list and loading, content or error state of an
 * updates screen. The constructor observes the loader's appListLiveData until onCleared removes
 * that observer, and pushed lists reach updateItems only after the loader's loaded flag is set.
 * refresh first shows either a loading state or the cached snapshot, then queues a callback on the
 * loader's pendingListeners. It starts fetchAppUpdates on the loader's executor only when no load
 * is already running. Reads and writes of loaded, loading and pendingListeners are made while
 * holding the loader's monitor.
 */
package com.beldetix.zhuanqubao.mine.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import callback.ResultCallback;

import app.download.mine.AppListLoader;

@HiltViewModel
public class MineAppUpdateViewModel extends BaseViewModel {

    private final AppListLoader repository;
    private final Context appContext;
    private final MutableLiveData<List<AppInfo>> updateItems =
            new MutableLiveData<>(Collections.emptyList());
    /**
     * Kept in a field so that onCleared can pass the same instance to removeObserver; a new lambda
     * would not match the registered observer.
     */
    private final Observer<List<AppInfo>> cachedItemsObserver = items -> onItemsChanged(items);

    @Inject
    public MineAppUpdateViewModel(@ApplicationContext Context context, AppListLoader repository) {
        this.appContext = context.getApplicationContext();
        this.repository = repository;
        // observeForever has no lifecycle owner, so this observer stays registered until onCleared
        // removes it.
        repository.appListLiveData.observeForever(cachedItemsObserver);
    }

    public LiveData<List<AppInfo>> getUpdateItems() {
        return updateItems;
    }

    @Override
    public void onCleared() {
        repository.appListLiveData.removeObserver(cachedItemsObserver);
        super.onCleared();
    }

    // region Refresh
    public void refresh() {
        boolean isLoaded;
        synchronized (repository) {
            isLoaded = repository.loaded;
        }
        // Before the first load finishes there is nothing to show, so a loading state appears;
        // after that the cached snapshot is shown at once and later replaced by the fresh result.
        if (!isLoaded) {
            showLoading();
        } else {
            applyItemsState(repository.getAppListSnapshot());
        }
        ResultCallback<List<AppInfo>> callback = new ResultCallback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> data) {
                applyItemsState(data);
            }

            @Override
            public void onError(Throwable err) {
                boolean cached;
                synchronized (repository) {
                    cached = repository.loaded;
                }
                // A failed reload keeps the previously loaded list on screen instead of showing an
                // error.
                if (cached) {
                    applyItemsState(repository.getAppListSnapshot());
                } else {
                    String message = err.getMessage();
                    // A null or blank message falls back to the generic string; for example a
                    // message of "  " trims to empty and R.string.mine_load_failed is shown.
                    showError(
                            message != null && !message.trim().isEmpty() ? message : getString(R.string.mine_load_failed),
                            0,
                            true
                    );
                }
            }
        };
        // Only one load runs at a time; later callers just wait for its result
        synchronized (repository) {
            // The callback is added before the loading check, so a caller arriving during a
            // running load still receives that load's result.
            repository.pendingListeners.add(callback);
            if (repository.loading) {
                return;
            }
            // Set while holding the lock so that a second refresh sees it; the task is submitted
            // after the lock is released.
            repository.loading = true;
        }
        repository.executor.submit(() -> repository.fetchAppUpdates());
    }

    private String getString(int resId) {
        return appContext.getString(resId);
    }

    private void applyItemsState(List<AppInfo> items) {
        // LiveData.setValue must run on the main thread, so every caller of this method has to
        // deliver its results there.
        updateItems.setValue(items);
        showContent();
    }
    // endregion Refresh

    // region AppInfo更新
    private void onItemsChanged(List<AppInfo> items) {
        boolean isLoaded;
        synchronized (repository) {
            isLoaded = repository.loaded;
        }
        // Lists pushed before the first load completes are ignored, so the loading state is not
        // replaced early.
        if (!isLoaded) {
            return;
        }
        // A null list from the loader is shown as an empty list.
        applyItemsState(items != null ? items : Collections.emptyList());
    }
    // endregion AppInfo更新

}
