/*
 * Loads the detail of one app through the repository's store service and publishes it as LiveData:
 * the app info, the detail itself and a simple-mode flag, alongside the base class's error and
 * result values. A detailRequested flag makes loadDetail run only once, until the retry action
 * clears the flag and calls it again. On success the detail is merged into the app info. A 404
 * switches to simple mode, and any other failure shows an error with a retry. setAppInfo seeds the
 * base info from the caller before or independently of the request.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppDetailRequest;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import api.ApiException;

import feature.store.callback.AppDetailCallback;
import feature.store.callback.StoreRepository;

/** 应用详情的主 ViewModel。 */
@HiltViewModel
public class AppDetailViewModel extends BaseViewModel {

    /**
     * An ApiException with this code means "no detail yet", not a failure, so onError routes it to
     * enterSimpleMode.
     */
    private static final int STATUS_NOT_FOUND = 404;

    private final StoreRepository repository;

    // 当前 request 已经真正进入 detail 请求流程。
    private boolean detailRequested;

    /**
     * setAppInfo stores info.copy() rather than the caller's object, so the in-place setDetail in
     * onSuccess changes this ViewModel's own instance.
     */
    private final MutableLiveData<AppInfo> appInfo = new MutableLiveData<AppInfo>();
    private final MutableLiveData<AppInfo.AppDetail> detail = new MutableLiveData<AppInfo.AppDetail>();
    /**
     * Starts false and, in this class, is only ever set to true, by enterSimpleMode.
     */
    private final MutableLiveData<Boolean> simpleMode = new MutableLiveData<>(false);

    @Inject
    public AppDetailViewModel(StoreRepository repository) {
        this.repository = repository;
    }

    // 应用基础信息：由列表页传入，详情返回后同步更新。
    public LiveData<AppInfo> getAppInfo() {
        return appInfo;
    }

    // detail 请求成功后发布。
    public LiveData<AppInfo.AppDetail> getDetail() {
        return detail;
    }

    // 后端返回 404（暂无详情）时进入简化详情模式。
    public LiveData<Boolean> getSimpleMode() {
        return simpleMode;
    }

    /**
     * Only the first call proceeds; later calls return until retryLoad clears detailRequested. The
     * context serves only to read the fallback error string, while the request itself uses
     * repository.context.
     */
    public void loadDetail(String id, Context context) {
        if (detailRequested) {
            return;
        }
        detailRequested = true;
        // Cleared before the request, so observers never see the previous attempt's outcome while
        // this one is loading.
        apiErrorMessage.setValue(null);
        apiResult.setValue(null);
        // 重试时重置请求标记并重新走完整加载流程。
        setRetryAction(() -> retryLoad(id, context));
        setLoading(true);

        // 通过 repository 的 service 发起详情请求
        StoreRepository repository = this.repository;
        ResultCallback callback =
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The callback must deliver an AppInfo.AppDetail; any other type fails
                        // this cast.
                        AppInfo.AppDetail detail = (AppInfo.AppDetail) result;
                        AppInfo detailAppInfo = detail.getApp();
                        if (detailAppInfo != null) {
                            // When the detail carries its own app, a copy of that app replaces
                            // whatever the list page passed in. If it carries none and nothing was
                            // set either, appInfo stays null but the detail is still published.
                            AppInfo normalizedAppInfo = detailAppInfo.copy();
                            normalizedAppInfo.setDetail(detail);
                            appInfo.setValue(normalizedAppInfo);
                        } else if (appInfo.getValue() != null) {
                            // 详情未返回 app 时，把详情挂到当前已有的应用信息上。
                            AppInfo currentAppInfo = appInfo.getValue();
                            // The existing object is mutated, then set again, so observers are
                            // notified of the change.
                            currentAppInfo.setDetail(detail);
                            appInfo.setValue(currentAppInfo);
                        }

                        AppDetailViewModel.this.detail.setValue(detail);
                        apiErrorMessage.setValue(null);
                        apiResult.setValue(true);
                        showContent();
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only ApiException carries a status; any other throwable gets 0, so it
                        // can never take the 404 branch.
                        int statusCode = throwable instanceof ApiException
                                ? ((ApiException) throwable).code
                                : 0;
                        // 404 按“当前无详情信息”处理，进入简化模式。
                        if (statusCode == STATUS_NOT_FOUND) {
                            enterSimpleMode();
                            return;
                        }
                        // The server message wins only for an ApiException with a non-null
                        // message. For example, an IOException keeps the localized fallback, with
                        // status 0.
                        String message = context.getString(R.string.store_app_detail_load_failed);
                        if (throwable instanceof ApiException && throwable.getMessage() != null) {
                            message = throwable.getMessage();
                        }
                        showError(message, statusCode, true);
                        apiErrorMessage.setValue(message);
                        apiResult.setValue(false);
                        setLoading(false);
                    }
                };
        repository.appStoreService.getAppDetail(new AppDetailRequest(repository.context, id))
                .enqueue(new AppDetailCallback(repository, callback));
    }

    /**
     * Treated as success: no error message, result true, no retry action, content shown and
     * loading stopped.
     */
    private void enterSimpleMode() {
        simpleMode.setValue(true);
        apiErrorMessage.setValue(null);
        apiResult.setValue(true);
        setRetryAction(null);
        showContent();
        setLoading(false);
    }

    private void retryLoad(String id, Context context) {
        // This must be cleared first, or loadDetail would return at its guard and the retry would
        // do nothing.
        detailRequested = false;
        loadDetail(id, context);
    }

    public void setAppInfo(AppInfo info) {
        // A null argument clears the base info instead of copying.
        appInfo.setValue(info == null ? null : info.copy());
    }
}
