/*
 * Loads pages of category apps for mType through the repository and publishes them as Resource
 * values in mApps. loadApps resets paging and requests the first page with no page info;
 * loadNextPage requests the next page with the page info from the last response, only when
 * canLoadMore allows. The static accessors let the page callbacks in this package read and change
 * private state such as the status token and the page state. When installed apps change,
 * onInstalledAppsChanged rebuilds status copies of the loaded apps and re-emits them unless a
 * newer token has taken over.
 */
package com.beldetix.zhuanqubao.feature.store.applist.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;
import com.beldetix.zhuanqubao.feature.store.base.StoreBaseViewModel;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListRequest;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;

import dagger.hilt.android.lifecycle.HiltViewModel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import feature.store.callback.AppInfoRepository;
import feature.store.callback.StoreCallCallback;
import feature.store.callback.StoreRepository;
import com.quguo.qumiao.R;

import resource.Resource;

import app.runner.DispatchRunnable;

@HiltViewModel
public class StoreAppListViewModel extends StoreBaseViewModel {
    private final StoreRepository mRepository;
    private String mType = "app";
    /**
     * Starts at PAGE_START and is advanced by updatePageState only while the server reports
     * another page.
     */
    private int mCurrentPage = 1;

    private static final int PAGE_START = 1;
    private static final int HAS_NEXT_YES = 1;

    /**
     * Starts as Loading so observers see a loading state before any request runs.
     */
    private final MutableLiveData<Resource<List<AppInfo>>> mApps =
            new MutableLiveData<>(new Resource.Loading<>());
    private final List<AppInfo> mLoadedApps = new ArrayList<>();
    /**
     * Page callbacks compare the value they captured with this one and drop their result when they
     * differ.
     */
    private int mStatusToken = 0;
    // Bumped only by install changes, so a pending page result is not discarded by one.
    private int mInstalledToken = 0;

    @Inject
    public StoreAppListViewModel(StoreRepository repository,
                                 AppInfoRepository statusApplier) {
        super(statusApplier);
        mRepository = repository;
        // Puts the screen into loading state from construction, before loadApps is called.
        setLoading(true);
    }

    // Accessors used by the page-load callbacks.
    public static MutableLiveData getAppsLiveDataOf(StoreAppListViewModel viewModel) {
        return viewModel.mApps;
    }

    public static List getLoadedAppsOf(StoreAppListViewModel viewModel) {
        return viewModel.mLoadedApps;
    }

    public static int getStatusTokenOf(StoreAppListViewModel viewModel) {
        return viewModel.mStatusToken;
    }

    public static String getTypeOf(StoreAppListViewModel viewModel) {
        return viewModel.mType;
    }

    public static void setStatusTokenOf(StoreAppListViewModel viewModel, int statusToken) {
        viewModel.mStatusToken = statusToken;
    }

    public static void finishLoadingOf(StoreAppListViewModel viewModel, boolean isFirstPage) {
        viewModel.finishLoading(isFirstPage);
    }

    public static void updatePageStateOf(StoreAppListViewModel viewModel, AppListResponse data) {
        viewModel.updatePageState(data);
    }

    /** Publishes a page outcome: the error text (null on success) and the result flag. */
    static void publishApiResultOf(StoreAppListViewModel viewModel, String errorMessage, boolean ok) {
        viewModel.apiErrorMessage.setValue(errorMessage);
        viewModel.apiResult.setValue(ok);
    }

    /** Reports a load-more page of addedCount apps to the paging state. */
    static void markPageSuccessOf(StoreAppListViewModel viewModel, int addedCount) {
        viewModel.markSuccess(addedCount, viewModel.hasNext, viewModel.nextPageInfo);
    }

    public static void applyTypeToList(String type, List apps) {
        applyTypeTo(type, apps);
    }

    public LiveData<Resource<List<AppInfo>>> getApps() {
        return mApps;
    }

    /**
     * Fills in only a null or empty type: with type "game", an app typed "" becomes "game" and one
     * already typed "app" keeps it.
     */
    private static void applyTypeTo(String type, List<AppInfo> apps) {
        for (AppInfo app : apps) {
            if (app == null) {
                continue;
            }
            String existingType = app.getType();
            if (existingType == null || existingType.isEmpty()) {
                app.setType(type);
            }
        }
    }

    private void requestPage(boolean isFirstPage) {
        if (isFirstPage) {
            loadingPage = true;
        }
        // The first page sends null page info so the listing starts over; later pages send the
        // token from the previous response.
        String pageInfo = isFirstPage ? null : nextPageInfo;
        StoreRepository repository = mRepository;
        String type = mType;
        ResponseCallback pageCallback = new ResponseCallback(this, isFirstPage);
        AppListRequest request = new AppListRequest(repository.context, pageInfo);
        // The call is enqueued asynchronously; the callback reports failures with the load-failed
        // string resource.
        repository.appStoreService.getCategoryApps(type, request).enqueue(new StoreCallCallback<AppListResponse>(
                repository, R.string.store_app_detail_load_failed, false, pageCallback));
    }

    private void resetPaging() {
        mCurrentPage = PAGE_START;
        mLoadedApps.clear();
        resetPagingState();
    }

    /**
     * Order matters: paging is reset before the first-page request, and the error text and result
     * flag are set to null so neither success nor failure shows while loading.
     */
    public void loadApps() {
        resetPaging();
        setRetryAction(new DispatchRunnable(24, this));
        setLoading(true);
        mApps.setValue(new Resource.Loading<>());
        apiErrorMessage.setValue(null);
        apiResult.setValue(null);
        loadingPage = true;
        requestPage(true);
    }

    public void loadNextPage() {
        // Returns without a request when canLoadMore refuses, so repeated scroll triggers do not
        // stack requests.
        if (!canLoadMore()) {
            return;
        }
        markLoading();
        requestPage(false);
    }

    @Override
    public void onInstalledAppsChanged() {
        if (mLoadedApps.isEmpty()) {
            return;
        }
        // Each call advances the installed token. A result from an earlier call, or one overtaken
        // by a new batch, no longer matches and is discarded, so only the latest refresh is
        // emitted. Errors are ignored.
        int token = mStatusToken;
        // Pre-increment, so this call captures the new value and every earlier pending call now
        // holds a stale one.
        int installedToken = ++mInstalledToken;
        buildStatusCopiesAsync(mLoadedApps, new ResultCallback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> copies) {
                if (token != mStatusToken || installedToken != mInstalledToken) return;
                mApps.setValue(new Resource.SearchSuccess<>(
                        AppInfoRepository.filterNonNull(copies)));
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private void updatePageState(AppListResponse data) {
        // Only a value of exactly 1 means another page; for example 0 leaves mCurrentPage
        // unchanged, while 1 moves it from 2 to 3.
        hasNext = data.getHasNext() == HAS_NEXT_YES;
        mCurrentPage = hasNext ? mCurrentPage + 1 : mCurrentPage;
        nextPageInfo = data.getPageInfo();
        if (!hasNext) {
            // With no next page, a paging event is posted for the list UI.
            pagingEvents.setValue(
                    new PagingEvent(3, 0, false));
        }
    }

    private void finishLoading(boolean isFirstPage) {
        loadingPage = false;
        if (isFirstPage) {
            // A load-more page leaves the overall loading flag unchanged; only the first page
            // clears it.
            setLoading(false);
        }
    }

    public void setType(String type) {
        // A null type throws NullPointerException. A different type resets paging but does not
        // request anything, so loadApps must follow.
        if (!type.equals(mType)) {
            mType = type;
            resetPaging();
        }
    }
}
