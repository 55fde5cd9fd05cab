/*
 * Holds the state of a novel list with three sources (recommended, latest and per-category), each
 * paged through its own ListPagingState and published through itemsState and the base class's load
 * state. Every load checks plugin readiness first and SDK readiness second. When either is not
 * ready the screen shows plugin loading, and the readiness observer or the SDK queue callback
 * later calls retryCurrent to resume. Requests are queued behind the SDK init manager before the
 * page fetch. Results and failures pass a request-id check and then a filter check, so stale or
 * off-screen answers only update their paging state.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.novel.data.NovelListApi;
import com.quguo.qumiao.R;

import callback.ResultCallback;
import app.novel.NovelListItem;
import novel.sdk.NovelSdkInitManager;
import plugin.PluginReadiness;
import resource.Resource;
import app.ui.state.LoadState;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@HiltViewModel
public class NovelListViewModel extends BaseViewModel {

    private static final String TAG = "NovelListVm";
    /**
     * Page a new ListPagingState starts at; prepareRequest also resets fresh loads to page 1.
     */
    private static final int SDK_FIRST_PAGE = 1;
    /**
     * A page with at least this many mapped items counts as possibly followed by another: 20 items
     * keeps hasMore true, while 19 ends paging for that source.
     */
    private static final int SDK_PAGE_COUNT = 20;

    /**
     * Starts as Loading so observers see a pending state before the first request.
     */
    private final MutableLiveData<Resource<List<NovelListItem>>> itemsState =
        new MutableLiveData<>(new Resource.Loading<>());
    private final MutableLiveData<NovelFilter> selectedFilter = new MutableLiveData<>(NovelFilter.RECOMMEND);
    /**
     * Starts as an empty list, which is what lets requestCategoryListIfNeed fetch on first use.
     */
    private final MutableLiveData<List<NovelCategoryInfo>> categoryList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<NovelCategoryInfo> selectedCategory = new MutableLiveData<>();

    private final PluginReadinessLiveData pluginReadinessLiveData;
    private final ShadowPluginPackageManager shadowPluginPackageManager;
    /**
     * Held in a field so onCleared can remove the exact instance passed to observeForever.
     */
    private final Observer<PluginReadiness> pluginReadinessObserver =
        state -> onPluginReadinessChanged(state);

    private final ListPagingState recommendPaging = new ListPagingState();
    private final ListPagingState latestPaging = new ListPagingState();
    /**
     * Keyed by category id and filled lazily by getCategoryPaging, so each category keeps its own
     * pages while the user switches between them.
     */
    private final Map<Integer, ListPagingState> categoryPaging = new HashMap<>();

    private final NovelListApi novelService;
    private final NovelSdkInitManager novelSdkInitManager;
    private final Context appContext;
    /**
     * Cleared on error or an empty result; after a successful fetch the non-empty category list is
     * what blocks another fetch.
     */
    private boolean categoryLoading = false;
    /**
     * Set while an SDK readiness callback is queued, so repeated calls to ensureSdkReadyAsync
     * queue only one.
     */
    private boolean awaitingSdkReady = false;
    /**
     * Set when retryCurrent asks the package manager to prepare the plugin again. Readiness
     * changes are then held back until the package manager leaves its loading state.
     */
    private boolean awaitingPackageRetry = false;

    @Inject
    public NovelListViewModel(@ApplicationContext Context context,
                               NovelListApi novelService,
                               NovelSdkInitManager novelSdkInitManager,
                               PluginReadinessLiveData pluginReadinessLiveData,
                               ShadowPluginPackageManager shadowPluginPackageManager) {
        // Only the application context is held, so the view model keeps no Activity context alive.
        this.appContext = context.getApplicationContext();
        this.novelService = novelService;
        this.novelSdkInitManager = novelSdkInitManager;
        this.pluginReadinessLiveData = pluginReadinessLiveData;
        this.shadowPluginPackageManager = shadowPluginPackageManager;
        // observeForever has no lifecycle owner to detach it; onCleared removes it.
        pluginReadinessLiveData.observeForever(pluginReadinessObserver);
        setLoading(true);
    }

    public LiveData<List<NovelCategoryInfo>> getCategoryList() {
        return categoryList;
    }

    public LiveData<Resource<List<NovelListItem>>> getItemsState() {
        return itemsState;
    }

    public LiveData<NovelCategoryInfo> getSelectedCategory() {
        return selectedCategory;
    }

    public LiveData<NovelFilter> getSelectedFilter() {
        return selectedFilter;
    }

    public void loadInitial() {
        // Categories are requested before the readiness checks, so the category fetch is queued
        // behind the SDK init manager even while the plugin is loading or has failed.
        requestCategoryListIfNeed();

        PluginReadiness readiness = pluginReadinessLiveData.readinessSource.getReadiness();
        // Each not-ready branch resets the filter to recommend and arms retryCurrent, so a later
        // retry resumes from the recommend list.
        if (readiness == PluginReadiness.LOADING) {
            selectedFilter.setValue(NovelFilter.RECOMMEND);
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            return;
        }
        if (readiness == PluginReadiness.FAILED) {
            selectedFilter.setValue(NovelFilter.RECOMMEND);
            setRetryAction(this::retryCurrent);
            showPluginUnavailable(R.string.novel_sdk_loading_retry, R.drawable.empty_page_illustration);
            return;
        }
        if (!novelSdkInitManager.isReady()) {
            selectedFilter.setValue(NovelFilter.RECOMMEND);
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            ensureSdkReadyAsync();
            return;
        }
        // Coming back to a recommend list that already holds items republishes a copy of them
        // without a new request.
        if (selectedFilter.getValue() == NovelFilter.RECOMMEND && !recommendPaging.items.isEmpty()) {
            itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(recommendPaging.items)));
            return;
        }
        selectedFilter.setValue(NovelFilter.RECOMMEND);
        loadRecommendList(false);
    }

    public void loadMoreCurrent() {
        // Any filter other than latest or category, recommend included, falls through to the
        // recommend paging at the end.
        NovelFilter filter = selectedFilter.getValue();
        if (filter == NovelFilter.LATEST) {
            if (ListPagingState.canLoadMore(latestPaging)) {
                loadLatestList(true);
            }
            return;
        }
        if (filter == NovelFilter.CATEGORY) {
            NovelCategoryInfo category = selectedCategory.getValue();
            // Category mode with no chosen category has nothing to page, so the call is ignored.
            if (category == null) {
                return;
            }
            ListPagingState paging = getCategoryPaging(category.getCategoryId());
            if (ListPagingState.canLoadMore(paging)) {
                loadCategoryList(category, true);
            }
            return;
        }
        if (ListPagingState.canLoadMore(recommendPaging)) {
            loadRecommendList(true);
        }
    }

    @Override
    public void onCleared() {
        pluginReadinessLiveData.removeObserver(pluginReadinessObserver);
        super.onCleared();
    }

    public void requestByCategory(NovelCategoryInfo category) {
        selectedFilter.setValue(NovelFilter.CATEGORY);
        selectedCategory.setValue(category);
        // A category fetched before is shown from its cached items at once; otherwise its first
        // page is loaded from scratch.
        ListPagingState paging = getCategoryPaging(category.getCategoryId());
        if (!paging.items.isEmpty()) {
            itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(paging.items)));
            showContent();
            apiResult.setValue(true);
            return;
        }
        loadCategoryList(category, false);
    }

    public void retryCurrent() {
        PluginReadiness readiness = pluginReadinessLiveData.readinessSource.getReadiness();
        LoadState state = getLoadState().getValue();
        // Checks run in order. A plugin-unavailable screen or failed readiness asks for the plugin
        // package again. Loading readiness just waits for the observer. An SDK that is not ready
        // is awaited. Only then is the current source reloaded from page one.
        if ((state != null && state.status == LoadState.LoadStatus.PLUGIN_UNAVAILABLE)
                || readiness == PluginReadiness.FAILED) {
            awaitingPackageRetry = true;
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            // The readiness observer finishes this retry once the package manager leaves its
            // loading state.
            shadowPluginPackageManager.preparePlugin(true);
            return;
        }
        if (readiness == PluginReadiness.LOADING) {
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            return;
        }
        if (!novelSdkInitManager.isReady()) {
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            ensureSdkReadyAsync();
            return;
        }
        NovelFilter filter = selectedFilter.getValue();
        // A category filter with no chosen category falls through to the recommend reload below.
        if (filter == NovelFilter.CATEGORY) {
            NovelCategoryInfo category = selectedCategory.getValue();
            if (category != null) {
                loadCategoryList(category, false);
                return;
            }
        }
        if (filter == NovelFilter.LATEST) {
            loadLatestList(false);
            return;
        }
        loadRecommendList(false);
    }

    public void selectFilter(NovelFilter filter) {
        // Choosing category is never a no-op, unlike the other filters: it reshows or reloads the
        // chosen category, and with none chosen only the filter changes.
        if (filter == NovelFilter.CATEGORY) {
            selectedFilter.setValue(NovelFilter.CATEGORY);
            NovelCategoryInfo category = selectedCategory.getValue();
            if (category != null) {
                ListPagingState paging = getCategoryPaging(category.getCategoryId());
                if (!paging.items.isEmpty()) {
                    itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(paging.items)));
                    showContent();
                    apiResult.setValue(true);
                    return;
                }
                loadCategoryList(category, false);
            }
            return;
        }
        NovelFilter currentFilter = selectedFilter.getValue();
        // Picking the filter already shown does nothing.
        if (currentFilter == filter) {
            return;
        }
        selectedFilter.setValue(filter);
        // Switching to a source with cached items reshows a copy of them; an empty source loads
        // its first page.
        if (filter == NovelFilter.RECOMMEND) {
            if (!recommendPaging.items.isEmpty()) {
                itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(recommendPaging.items)));
                showContent();
                apiResult.setValue(true);
                return;
            }
            loadRecommendList(false);
        } else {
            if (!latestPaging.items.isEmpty()) {
                itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(latestPaging.items)));
                showContent();
                apiResult.setValue(true);
                return;
            }
            loadLatestList(false);
        }
    }

    private void requestCategoryListIfNeed() {
        List<NovelCategoryInfo> currentValue = categoryList.getValue();
        // Nothing happens while a fetch is pending or a non-empty list is already present.
        if ((currentValue != null && !currentValue.isEmpty()) || categoryLoading) {
            return;
        }
        categoryLoading = true;
        // The ranking fetch runs only after the SDK init manager reports success. An init error
        // clears the flag so a later loadInitial can try again.
        novelSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                novelService.fetchRankings(new ResultCallback<List<NovelCategoryInfo>>() {
                    @Override
                    public void onSuccess(List<NovelCategoryInfo> categories) {
                        categoryList.postValue(categories);
                        if (categories == null || categories.isEmpty()) {
                            // The flag stays set after a non-empty result because postValue
                            // delivers later; until the value lands, the flag is what stops a
                            // second fetch.
                            categoryLoading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        categoryLoading = false;
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                categoryLoading = false;
            }
        });
    }

    private void onPluginReadinessChanged(PluginReadiness state) {
        if (state == null) {
            return;
        }
        LoadState loadState = getLoadState().getValue();
        // Readiness changes matter only while the screen shows plugin loading; a screen showing
        // content or an error is left alone.
        if (loadState == null || loadState.status != LoadState.LoadStatus.PLUGIN_LOADING) {
            return;
        }
        if (awaitingPackageRetry) {
            // While the package manager still reports loading, the retry keeps waiting; the flag
            // is cleared only once it has settled.
            if (shadowPluginPackageManager.getState() == ShadowPluginPackageManager.HostState.LOADING) {
                return;
            }
            awaitingPackageRetry = false;
            if (state == PluginReadiness.READY) {
                // The SDK readiness comes from the bridge state, so the retry initializes the SDK
                // again when the reloaded plugin left it down.
                retryCurrent();
            } else if (state == PluginReadiness.FAILED) {
                showPluginUnavailable(R.string.novel_sdk_loading_retry, R.drawable.empty_page_illustration);
            }
            return;
        }

        // Without a pending package retry, READY resumes the current source and FAILED shows the
        // unavailable screen. Any other state leaves plugin loading in place.
        if (state == PluginReadiness.READY) {
            retryCurrent();
        } else if (state == PluginReadiness.FAILED) {
            showPluginUnavailable(R.string.novel_sdk_loading_retry, R.drawable.empty_page_illustration);
        }
    }

    private void ensureSdkReadyAsync() {
        if (awaitingSdkReady) {
            return;
        }
        awaitingSdkReady = true;
        novelSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                awaitingSdkReady = false;
                // The result acts only if the screen still shows plugin loading, so a screen that
                // has moved on is not overwritten.
                LoadState loadState = getLoadState().getValue();
                if (loadState != null && loadState.status == LoadState.LoadStatus.PLUGIN_LOADING) {
                    retryCurrent();
                }
            }

            @Override
            public void onError(Throwable error) {
                awaitingSdkReady = false;
                LoadState loadState = getLoadState().getValue();
                if (loadState != null && loadState.status == LoadState.LoadStatus.PLUGIN_LOADING) {
                    showPluginUnavailable(R.string.novel_sdk_loading_retry,
                        R.drawable.empty_page_illustration);
                }
            }
        });
    }

    private void loadRecommendList(boolean loadMore) {
        setRetryAction(this::retryCurrent);
        final ListPagingState paging = recommendPaging;
        // prepareRequest resets the paging and shows loading for a fresh load. For a load-more it
        // lets the request through only when canLoadMore holds.
        if (!prepareRequest(paging, loadMore)) {
            return;
        }
        paging.loading = true;
        // Each request takes a new id. With requestId at 3 this request gets 4, and a callback
        // still holding 3 is dropped when it arrives.
        final int requestId = ++paging.requestId;
        // The page is captured now, because the paging state can change before the queued fetch
        // runs.
        final int page = paging.page;
        novelSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Recommend items come from fetchNovelPage. No category is passed, so dispatch is
                // matched by the paging object itself.
                novelService.fetchNovelPage(page, new NovelListCallbackSecond(
                        requestId, paging, loadMore, null));
            }

            @Override
            public void onError(Throwable error) {
                onRequestFailed(requestId, paging, error, loadMore, null);
            }
        });
    }

    private void loadLatestList(boolean loadMore) {
        setRetryAction(this::retryCurrent);
        final ListPagingState paging = latestPaging;
        if (!prepareRequest(paging, loadMore)) {
            return;
        }
        paging.loading = true;
        final int requestId = ++paging.requestId;
        final int page = paging.page;
        novelSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Latest follows the recommend flow, using fetchBookPage and its own paging state.
                novelService.fetchBookPage(page, new NovelListCallbackThird(
                        requestId, paging, loadMore, null));
            }

            @Override
            public void onError(Throwable error) {
                onRequestFailed(requestId, paging, error, loadMore, null);
            }
        });
    }

    private void loadCategoryList(NovelCategoryInfo category, boolean loadMore) {
        setRetryAction(this::retryCurrent);
        // Each category pages separately through the state held for its id.
        final ListPagingState paging = getCategoryPaging(category.getCategoryId());
        if (!prepareRequest(paging, loadMore)) {
            return;
        }
        paging.loading = true;
        final int requestId = ++paging.requestId;
        final int page = paging.page;
        novelSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The category is passed on so a successful page is stored under its id and shown
                // only while that id is still selected.
                novelService.fetchCategoryPage(category.getCategoryId(), page,
                        new NovelListCallbackFirst(requestId, paging, loadMore, category));
            }

            @Override
            public void onError(Throwable error) {
                onRequestFailed(requestId, paging, error, loadMore, category);
            }
        });
    }

    private boolean prepareRequest(ListPagingState paging, boolean loadMore) {
        if (loadMore) {
            // A load-more keeps the existing items and page and only checks the gate.
            return ListPagingState.canLoadMore(paging);
        }
        // A fresh load drops cached items and restarts at page 1 with hasMore true. Loading is
        // cleared here and set again by the caller.
        paging.items.clear();
        paging.page = 1;
        paging.hasMore = true;
        paging.loading = false;
        setLoading(true);
        showLoading();
        apiErrorMessage.postValue(null);
        apiResult.postValue(null);
        itemsState.postValue(new Resource.Loading<>());
        return true;
    }

    private void handleRequestSuccess(int requestId, ListPagingState paging,
                                      List<NovelInfo> novels, boolean loadMore,
                                      NovelCategoryInfo category) {
        // Responses of superseded requests are ignored
        if (paging.requestId != requestId) {
            return;
        }
        List<NovelListItem> mapped = mapToListItems(novels);
        if (!loadMore) {
            // A first-page result replaces whatever the state held instead of appending to it.
            paging.items.clear();
        }
        paging.items.addAll(mapped);
        // The page advances only on success. After page 1 arrives the next load-more asks for page
        // 2, and a failed load-more asks for the same page again.
        paging.page += 1;
        // Because mapping skips null entries, 20 results containing one null give 19 items, which
        // sets hasMore to false.
        paging.hasMore = mapped.size() >= SDK_PAGE_COUNT;
        paging.loading = false;
        if (category != null) {
            categoryPaging.put(category.getCategoryId(), paging);
        }
        // The paging state is updated even when this source is off screen, so switching to it
        // later reshows the cached items.
        if (!shouldDispatchToUi(paging, category)) {
            return;
        }
        // A copy is posted so later additions to paging.items do not change a list observers
        // already hold.
        itemsState.postValue(new Resource.SearchSuccess<>(new ArrayList<>(paging.items)));
        apiErrorMessage.postValue(null);
        apiResult.postValue(true);
        showContent();
        setLoading(false);
    }

    private void onRequestFailed(int requestId, ListPagingState paging, Throwable error,
                                 boolean loadMore, NovelCategoryInfo category) {
        if (paging.requestId != requestId) {
            return;
        }
        // Loading is cleared even for an off-screen source; otherwise canLoadMore would block that
        // source for good.
        paging.loading = false;
        if (!shouldDispatchToUi(paging, category)) {
            return;
        }
        String message = error.getMessage();
        // A plugin-unavailable failure is recognised only by its message equalling the
        // novel_sdk_loading_retry string.
        boolean pluginUnavailable = appContext.getString(R.string.novel_sdk_loading_retry)
            .equals(message);
        // A failed load-more on a list that has items keeps the list visible and reports only the
        // message and a false result.
        if (loadMore && !paging.items.isEmpty()) {
            apiErrorMessage.postValue(message);
            apiResult.postValue(false);
            showContent();
            setLoading(false);
            return;
        }
        itemsState.postValue(new Resource.ErrorState<>(error));
        // Otherwise the list becomes an error. A plugin failure shows the plugin-unavailable
        // screen with message and result cleared; any other failure shows its message as an error.
        if (pluginUnavailable) {
            apiErrorMessage.postValue(null);
            apiResult.postValue(null);
            showPluginUnavailable(R.string.novel_sdk_loading_retry, R.drawable.empty_page_illustration);
        } else {
            apiErrorMessage.postValue(message);
            apiResult.postValue(false);
            showError(message, 0, true);
        }
        setLoading(false);
    }

    private boolean shouldDispatchToUi(ListPagingState paging, NovelCategoryInfo category) {
        NovelFilter activeFilter = selectedFilter.getValue();
        // Recommend and latest are matched by object identity against the selected filter. A
        // category state needs category mode and a selected category with the same id.
        if (paging == recommendPaging) {
            return activeFilter == NovelFilter.RECOMMEND;
        }
        if (paging == latestPaging) {
            return activeFilter == NovelFilter.LATEST;
        }
        if (category != null) {
            NovelCategoryInfo activeCategory = selectedCategory.getValue();
            return activeFilter == NovelFilter.CATEGORY
                && activeCategory != null
                && activeCategory.getCategoryId() == category.getCategoryId();
        }
        // A category state reached with no category is never dispatched.
        return false;
    }

    private ListPagingState getCategoryPaging(int categoryId) {
        // Missing states are created and stored, so repeated calls for one id, for example 7,
        // share one state.
        ListPagingState paging = categoryPaging.get(categoryId);
        if (paging == null) {
            paging = new ListPagingState();
            categoryPaging.put(categoryId, paging);
        }
        return paging;
    }

    private List<NovelListItem> mapToListItems(List<NovelInfo> novels) {
        ArrayList<NovelListItem> items = new ArrayList<>(novels.size());
        for (NovelInfo info : novels) {
            // Null entries are skipped, so the result can be shorter than novels.
            if (info == null) {
                continue;
            }
            // The numeric story id becomes the string item id, and read progress is copied onto
            // the item.
            NovelListItem item = new NovelListItem(String.valueOf(info.getStoryId()), info.getTitle(), "",
                    info.getDescription(), info.getCategoryName(), info);
            item.progress = info.getReadProgress();
            items.add(item);
        }
        return items;
    }

    /**
     * Mutable paging state of one source, shared between the load methods and the result handlers.
     * requestId starts at 0, so the first request gets 1.
     */
    public static final class ListPagingState {
        public final ArrayList<NovelListItem> items = new ArrayList<>();
        public int page = SDK_FIRST_PAGE;
        public boolean hasMore = true;
        public boolean loading = false;
        public int requestId = 0;

        public static boolean canLoadMore(ListPagingState state) {
            // More may be fetched only while the last page was full and no request is in flight.
            return state.hasMore && !state.loading;
        }
    }

    /**
     * Forwards a category page result, with its request id, paging state and category, to the
     * shared handlers.
     */
    private final class NovelListCallbackFirst implements ResultCallback<List<NovelInfo>> {
        private final int requestId;
        private final ListPagingState paging;
        private final boolean loadMore;
        private final NovelCategoryInfo category;

        NovelListCallbackFirst(int requestId, ListPagingState paging,
                               boolean loadMore, NovelCategoryInfo category) {
            this.requestId = requestId;
            this.paging = paging;
            this.loadMore = loadMore;
            this.category = category;
        }

        @Override
        public void onSuccess(List<NovelInfo> novels) {
            handleRequestSuccess(requestId, paging, novels, loadMore, category);
        }

        @Override
        public void onError(Throwable error) {
            onRequestFailed(requestId, paging, error, loadMore, category);
        }
    }

    /**
     * Same forwarding for recommend pages, with no category.
     */
    private final class NovelListCallbackSecond implements ResultCallback<List<NovelInfo>> {
        private final int requestId;
        private final ListPagingState paging;
        private final boolean loadMore;
        private final NovelCategoryInfo category;

        NovelListCallbackSecond(int requestId, ListPagingState paging,
                                boolean loadMore, NovelCategoryInfo category) {
            this.requestId = requestId;
            this.paging = paging;
            this.loadMore = loadMore;
            this.category = category;
        }

        @Override
        public void onSuccess(List<NovelInfo> novels) {
            handleRequestSuccess(requestId, paging, novels, loadMore, category);
        }

        @Override
        public void onError(Throwable error) {
            onRequestFailed(requestId, paging, error, loadMore, category);
        }
    }

    /**
     * Same forwarding for latest pages, with no category.
     */
    private final class NovelListCallbackThird implements ResultCallback<List<NovelInfo>> {
        private final int requestId;
        private final ListPagingState paging;
        private final boolean loadMore;
        private final NovelCategoryInfo category;

        NovelListCallbackThird(int requestId, ListPagingState paging,
                               boolean loadMore, NovelCategoryInfo category) {
            this.requestId = requestId;
            this.paging = paging;
            this.loadMore = loadMore;
            this.category = category;
        }

        @Override
        public void onSuccess(List<NovelInfo> novels) {
            handleRequestSuccess(requestId, paging, novels, loadMore, category);
        }

        @Override
        public void onError(Throwable error) {
            onRequestFailed(requestId, paging, error, loadMore, category);
        }
    }
}
