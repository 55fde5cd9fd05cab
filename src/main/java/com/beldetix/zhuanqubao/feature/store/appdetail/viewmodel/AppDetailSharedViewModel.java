/*
 * Keeps one app's info and a pending navigation request as LiveData, so screens sharing this
 * ViewModel observe the same state. Both setters use setValue, so they must run on the main
 * thread.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.LoadStateViewModel;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailNavRequest;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

/**
 * 应用详情共享 ViewModel
 */
@HiltViewModel
public class AppDetailSharedViewModel extends LoadStateViewModel {

    /**
     * Read as a snapshot by getInitialAppInfo and as an observable by getAppInfo.
     */
    private final MutableLiveData<AppInfo> appInfo = new MutableLiveData<>();

    private final MutableLiveData<AppDetailNavRequest> navigationEvents = new MutableLiveData<>();

    @Nullable
    public AppInfo getInitialAppInfo() {
        // Null until setAppInfo has run.
        return appInfo.getValue();
    }

    public LiveData<AppDetailNavRequest> getNavigationEvents() {
        return navigationEvents;
    }

    public void requestNavigation(@NonNull AppDetailNavRequest event) {
        // LiveData keeps this value, so an observer that resubscribes receives it again until
        // clearNavigationEvent runs.
        navigationEvents.setValue(event);
    }

    public void clearNavigationEvent() {
        // Observers are also notified with null.
        navigationEvents.setValue(null);
    }


    @Inject
    public AppDetailSharedViewModel() {
    }

    /**
     * 获取应用详情信息
     * @return LiveData<AppInfo> 应用详情信息
     */
    public LiveData<AppInfo> getAppInfo() {
        return appInfo;
    }


    /**
     * 设置应用详情信息
     */
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo.setValue(appInfo);
    }

}
