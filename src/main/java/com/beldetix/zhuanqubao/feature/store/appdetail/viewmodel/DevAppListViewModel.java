/*
 * Loads the apps of one developer, keeps the raw list in cachedApps, and publishes it only after
 * the base class's asynchronous status pass builds status copies. Three counters keep late async
 * results from overwriting newer ones: loadToken for network responses, statusToken for status
 * rebuilds after a load, and installedToken for recomputes after install changes.
 * onInstalledAppsChanged reruns the status pass over the cache without touching the network. The
 * same-package status callback publishes its result through apps and the errorMessage/result
 * accessors.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.base.StatusAwareViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.DevAppListRequest;

import dagger.hilt.android.lifecycle.HiltViewModel;

import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;
import com.quguo.qumiao.R;

import api.ApiException;

import java.util.ArrayList;
import java.util.List;

import resource.Resource;

import feature.store.callback.AppInfoRepository;
import app.rewards.repository.MineGuestLoginBinding;
import feature.store.callback.StoreRepository;

/** 开发者应用列表 ViewModel。 */
@HiltViewModel
public class DevAppListViewModel extends StatusAwareViewModel {

    private final StoreRepository repository;
    private long devId;
    private String packageName;
    /**
     * Starts as Loading. It is package-private so same-package callbacks can set it directly.
     */
    final MutableLiveData<Resource<List<AppInfo>>> apps =
            new MutableLiveData<Resource<List<AppInfo>>>(new Resource.Loading<List<AppInfo>>());

    // 保存原始数据，用于安装变化时重算状态。
    private final List<AppInfo> cachedApps = new ArrayList<>();
    /**
     * Bumped for every load's status rebuild. A result whose token no longer matches is dropped,
     * so only the newest load reaches apps.
     */
    int statusToken = 0;
    // Bumped for every load; a response whose id no longer matches belongs to an older load.
    private int loadToken = 0;
    // Bumped only by install changes, so a pending load result is not discarded by one.
    private int installedToken = 0;

    /**
     * appInfoRepository goes to the base class, which owns the asynchronous status building.
     */
    public DevAppListViewModel(StoreRepository repository, AppInfoRepository appInfoRepository) {
        super(appInfoRepository);
        this.repository = repository;
    }

    // 列表状态；安装变化时推送重算状态后的拷贝。
    public LiveData<Resource<List<AppInfo>>> getApps() {
        return apps;
    }

    // The status callback (same package) publishes through these.
    MutableLiveData<String> errorMessage() {
        return apiErrorMessage;
    }

    MutableLiveData<Boolean> result() {
        return apiResult;
    }

    /** Loads the same developer again (the retry button of the list). */
    public static void reload(DevAppListViewModel viewModel) {
        // Reuses the ids from the last load call. Before any load, devId is 0, so this falls into
        // the invalid-id branch.
        viewModel.load(viewModel.devId, viewModel.packageName);
    }

    public void load(long devId, String pkg) {
        this.devId = devId;
        this.packageName = pkg;
        // Bumping both tokens makes any in-flight response or status result from an earlier load
        // be dropped. Clearing the cache stops install changes from republishing the old list.
        if (devId <= 0L) {
            loadToken++;
            statusToken++;
            cachedApps.clear();
            apps.setValue(new Resource.ErrorState<List<AppInfo>>(
                    new IllegalArgumentException("Invalid developer id")));
            showError(null, 0, false);
            apiErrorMessage.setValue("Invalid developer id");
            apiResult.setValue(false);
            return;
        }

        // 接好 Retry 任务
        setRetryAction(() -> load(this.devId, this.packageName));

        setLoading(true);
        apps.setValue(new Resource.Loading<List<AppInfo>>());
        apiErrorMessage.setValue(null);
        apiResult.setValue(null);

        StoreRepository repository = this.repository;
        // Pre-increment gives this load a unique id. For example, with loadToken at 2 this load
        // gets 3; if another load raises it to 4 before the reply, this reply is ignored.
        final int loadId = ++loadToken;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (loadId != loadToken) return;
                AppListResponse body = (AppListResponse) result;
                // A null body or list becomes an ApiException with code -1 and goes through
                // onError, where the same load-id check passes again.
                if (body == null || body.getApps() == null) {
                    onError(new ApiException(-1, repository.context.getString(R.string.store_dev_app_list_load_failed)));
                    return;
                }
                List data = body.getApps();
                // The cache is replaced wholesale, so install-change recomputes always start from
                // the latest server list.
                cachedApps.clear();
                cachedApps.addAll(data);
                // A newer load or the invalid-id path bumps statusToken, so this status result is
                // dropped if it finishes late.
                int token = ++statusToken;
                // 异步为缓存列表计算安装状态后再推送。
                buildStatusCopiesAsync(cachedApps, new AppListStatusCallback(DevAppListViewModel.this, token));
            }

            @Override
            public void onError(Throwable throwable) {
                if (loadId != loadToken) return;
                // getMessage() may be null, in which case the published error message is null too.
                apps.setValue(new Resource.ErrorState<List<AppInfo>>(throwable));
                apiErrorMessage.setValue(throwable.getMessage());
                apiResult.setValue(false);
                showError(throwable.getMessage(), 0, true);
                setLoading(false);
            }
        };
        DevAppListRequest request = new DevAppListRequest(repository.context, pkg, devId);
        repository.appStoreService.getDeveloperApps(request)
               .enqueue(new MineGuestLoginBinding(repository, 4, callback));
    }

    @Override
    public void onInstalledAppsChanged() {
        // Empty before the first successful load and after the invalid-id path, so no recompute is
        // started.
        if (cachedApps.isEmpty()) return;
        // 生成新 token，确保只有最新一次重算结果会上送 UI。
        final int token = statusToken;
        // Only the latest install change wins. For example, changes numbered 2 and 3 start in
        // quick succession; if 2 finishes after 3, installed (2) no longer equals installedToken
        // (3) and its result is discarded.
        final int installed = ++installedToken;
        // 对一份最新的原始数据重新挂状态标签
        buildStatusCopiesAsync(cachedApps, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List data = (List) result;
                if (token != statusToken || installed != installedToken) return;
                // 推送重新计算状态后的列表。
                apps.setValue(new Resource.SearchSuccess<List<AppInfo>>(data));
            }

            // The list already shown stays as it is; apps is not changed.
            @Override
            public void onError(Throwable throwable) {
                // 安装状态刷新失败不影响原数据展示。
            }
        });
    }
}
