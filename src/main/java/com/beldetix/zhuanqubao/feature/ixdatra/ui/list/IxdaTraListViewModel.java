/*
 * Drives a short-play list screen with three feeds: recommend, latest (fetched through
 * loadRanking) and one per category. Each feed keeps its own PageState with cached items, the next
 * page, a more-pages flag, an in-flight flag and a request counter. Switching filters shows a
 * feed's cached items at once or starts a first-page load. Every load is queued behind the SDK
 * init manager and then calls the list API. A response is dropped if a newer request for that feed
 * has started, and it reaches the UI only while that feed is still selected. Plugin readiness is
 * observed from construction until onCleared, and a READY or FAILED change while plugin loading is
 * shown either retries the current feed or shows the unavailable state.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraListApi;
import com.quguo.qumiao.R;

import auth.Event;
import callback.ResultCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import listfilter.ShortPlayFilter;
import ixdatra.IxdaTraItem;
import app.ui.state.LoadState;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import ixdatra.IxdaTraArgs;
import plugin.PluginReadiness;
import resource.Resource;
import app.ixdatra.resume.IxdaTraSdkInitManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@HiltViewModel
public class IxdaTraListViewModel extends BaseViewModel {
    private static final String TAG = "IxdaTraListVm";
    /**
     * Page size used to decide whether more pages exist: a mapped page of 20 items keeps hasMore
     * true, and one of 13 sets it false.
     */
    private static final int SDK_PAGE_COUNT = 20;
    private static final int SDK_FIRST_PAGE = 1;
    private static final boolean LATEST_ORDER_ASC = true;
    private static final int CATEGORY_ORDER_DEFAULT = 0;

    private final Context appContext;
    private final IxdaTraPlaybackBuilder ixdaTraOpenManager;
    private final IxdaTraListApi ixdaTraService;
    private final IxdaTraSdkInitManager ixdaTraSdkInitManager;
    private final PluginReadinessLiveData pluginReadinessLiveData;
    private final ShadowPluginPackageManager shadowPluginPackageManager;

    /**
     * Starts as Loading, so observers see a loading list before loadInitial runs.
     */
    private final MutableLiveData<Resource<List<IxdaTraItem>>> itemsState =
            new MutableLiveData<>(new Resource.Loading<>());
    private final MutableLiveData<ShortPlayFilter> selectedFilter = new MutableLiveData<>(ShortPlayFilter.RECOMMEND);
    private final MutableLiveData<List<String>> categoryList = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<String> selectedCategory = new MutableLiveData<>("");
    private final MutableLiveData<Event<IxdaTraArgs>> openPlayerEvent = new MutableLiveData<>();

    /**
     * Held in a field so the same observer instance can be removed in onCleared.
     */
    private final Observer<PluginReadiness> pluginReadinessObserver = this::onPluginReadinessChanged;
    private final PageState recommendPaging = new PageState();
    private final PageState latestPaging = new PageState();
    /**
     * Keyed by the category string; entries are created on demand by getCategoryPaging and are
     * never removed, so each category keeps its own cache.
     */
    private final Map<String, PageState> categoryPaging = new HashMap<>();

    /**
     * Set when retryCurrent forces the plugin package to be prepared again;
     * onPluginReadinessChanged consumes it once the package manager leaves LOADING.
     */
    private boolean awaitingPackageRetry;
    /**
     * Stops ensureSdkReadyAsync from queueing a second callback while one is still pending.
     */
    private boolean awaitingSdkReady;
    /**
     * Stops a second category-name fetch while one is in flight; every callback path resets it.
     */
    private boolean categoryLoading = false;

    @Inject
    public IxdaTraListViewModel(@ApplicationContext Context context,
                                  IxdaTraPlaybackBuilder ixdaTraOpenManager,
                                  IxdaTraListApi ixdaTraService,
                                  IxdaTraSdkInitManager ixdaTraSdkInitManager,
                                  PluginReadinessLiveData pluginReadinessLiveData,
                                  ShadowPluginPackageManager shadowPluginPackageManager) {
        // Only the application context is kept; it is used for string lookups.
        this.appContext = context.getApplicationContext();
        this.ixdaTraOpenManager = ixdaTraOpenManager;
        this.ixdaTraService = ixdaTraService;
        this.ixdaTraSdkInitManager = ixdaTraSdkInitManager;
        this.pluginReadinessLiveData = pluginReadinessLiveData;
        this.shadowPluginPackageManager = shadowPluginPackageManager;
        // observeForever has no lifecycle owner, so onCleared must remove this observer.
        this.pluginReadinessLiveData.observeForever(pluginReadinessObserver);
        setLoading(true);
    }

    public LiveData<Resource<List<IxdaTraItem>>> getItemsState() {
        return itemsState;
    }

    public LiveData<ShortPlayFilter> getSelectedFilter() {
        return selectedFilter;
    }

    public LiveData<List<String>> getCategoryList() {
        return categoryList;
    }

    public LiveData<String> getSelectedCategory() {
        return selectedCategory;
    }

    public LiveData<Event<IxdaTraArgs>> getOpenPlayerEvent() {
        return openPlayerEvent;
    }

    /**
     * Checks run in order: plugin loading, plugin failed, SDK not ready, cached recommend items,
     * then a fresh load. Each early exit resets the filter to RECOMMEND so a later retry targets
     * that feed. The category-name fetch starts first, whatever the readiness state.
     */
    public void loadInitial() {
        requestCategoryListIfNeed();
        PluginReadiness pluginReadiness = pluginReadinessLiveData.readinessSource.getReadiness();
        if (pluginReadiness == PluginReadiness.LOADING) {
            selectedFilter.setValue(ShortPlayFilter.RECOMMEND);
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            return;
        }
        if (pluginReadiness == PluginReadiness.FAILED) {
            selectedFilter.setValue(ShortPlayFilter.RECOMMEND);
            setRetryAction(this::retryCurrent);
            showPluginUnavailable(R.string.ixdatra_sdk_loading_retry, R.drawable.empty_page_illustration);
            return;
        }
        if (!ixdaTraSdkInitManager.isReady()) {
            selectedFilter.setValue(ShortPlayFilter.RECOMMEND);
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            ensureSdkReadyAsync();
            return;
        }
        // Cached recommend items are shown without a reload when returning to the screen.
        if (selectedFilter.getValue() == ShortPlayFilter.RECOMMEND && !recommendPaging.items.isEmpty()) {
            itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(recommendPaging.items)));
            return;
        }
        selectedFilter.setValue(ShortPlayFilter.RECOMMEND);
        loadRecommendList(false);
    }

    public void selectFilter(ShortPlayFilter filter) {
        // CATEGORY skips the same-filter check below, so choosing it again still re-shows the
        // cache or loads. With no category chosen yet, only the filter changes and the list stays
        // as it is.
        if (filter == ShortPlayFilter.CATEGORY) {
            selectedFilter.setValue(ShortPlayFilter.CATEGORY);
            String category = selectedCategory.getValue();
            if (category == null || category.trim().isEmpty()) {
                return;
            }
            PageState paging = getCategoryPaging(category);
            if (!paging.items.isEmpty()) {
                itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(paging.items)));
                showContent();
                apiResult.setValue(true);
                return;
            }
            loadCategoryList(category, false);
            return;
        }
        // Choosing the already selected recommend or latest filter does nothing.
        if (selectedFilter.getValue() == filter) {
            return;
        }
        selectedFilter.setValue(filter);
        if (filter == ShortPlayFilter.RECOMMEND) {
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

    /**
     * Selects CATEGORY and the given category together, then shows that category's cache or loads
     * its first page. A blank name is ignored, and a null one throws at trim.
     */
    public void requestByCategory(String category) {
        if (category.trim().isEmpty()) {
            return;
        }
        selectedFilter.setValue(ShortPlayFilter.CATEGORY);
        selectedCategory.setValue(category);
        PageState paging = getCategoryPaging(category);
        if (!paging.items.isEmpty()) {
            itemsState.setValue(new Resource.SearchSuccess<>(new ArrayList<>(paging.items)));
            showContent();
            apiResult.setValue(true);
            return;
        }
        loadCategoryList(category, false);
    }

    /**
     * Loads the next page of the selected feed only when canLoadMore allows it. A null or
     * RECOMMEND filter falls through to the recommend feed.
     */
    public void loadMoreCurrent() {
        ShortPlayFilter filter = selectedFilter.getValue();
        if (filter == ShortPlayFilter.LATEST) {
            if (PageState.canLoadMore(latestPaging)) {
                loadLatestList(true);
            }
            return;
        }
        if (filter == ShortPlayFilter.CATEGORY) {
            String category = selectedCategory.getValue();
            if (category == null || category.trim().isEmpty()) {
                return;
            }
            PageState paging = getCategoryPaging(category);
            if (PageState.canLoadMore(paging)) {
                loadCategoryList(category, true);
            }
            return;
        }
        if (PageState.canLoadMore(recommendPaging)) {
            loadRecommendList(true);
        }
    }

    /**
     * Recovers in order of severity: re-prepare the plugin package if it failed, wait if it is
     * still loading, start SDK init if the SDK is not ready, and otherwise reload the selected
     * feed from page one.
     */
    public void retryCurrent() {
        PluginReadiness readiness = pluginReadinessLiveData.readinessSource.getReadiness();
        LoadState loadState = getLoadState().getValue();
        if ((loadState != null && loadState.status == LoadState.LoadStatus.PLUGIN_UNAVAILABLE)
                || readiness == PluginReadiness.FAILED) {
            awaitingPackageRetry = true;
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            // The readiness observer finishes this retry once the package manager is no longer
            // LOADING.
            shadowPluginPackageManager.preparePlugin(true);
            return;
        }
        if (readiness == PluginReadiness.LOADING) {
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            return;
        }
        if (!ixdaTraSdkInitManager.isReady()) {
            setRetryAction(this::retryCurrent);
            showPluginLoading();
            ensureSdkReadyAsync();
            return;
        }
        // CATEGORY with a blank category name falls through to a recommend reload, because the
        // filter is not LATEST.
        ShortPlayFilter filter = selectedFilter.getValue();
        if (filter == ShortPlayFilter.CATEGORY) {
            String category = selectedCategory.getValue();
            if (category != null && !category.trim().isEmpty()) {
                loadCategoryList(category, false);
                return;
            }
        }
        if (filter == ShortPlayFilter.LATEST) {
            loadLatestList(false);
        } else {
            loadRecommendList(false);
        }
    }

    @Override
    public void onCleared() {
        pluginReadinessLiveData.removeObserver(pluginReadinessObserver);
        super.onCleared();
    }

    /**
     * Queues a single SDK-ready callback. When it completes, the outcome applies only if the
     * screen still shows plugin loading; otherwise a later state set elsewhere is left alone.
     */
    private void ensureSdkReadyAsync() {
        if (awaitingSdkReady) {
            return;
        }
        awaitingSdkReady = true;
        ixdaTraSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                awaitingSdkReady = false;
                LoadState loadState = getLoadState().getValue();
                if (loadState != null && loadState.status == LoadState.LoadStatus.PLUGIN_LOADING) {
                    // With the SDK now ready, retryCurrent reaches the feed reload branch.
                    retryCurrent();
                }
            }

            @Override
            public void onError(Throwable t) {
                awaitingSdkReady = false;
                LoadState loadState = getLoadState().getValue();
                if (loadState != null && loadState.status == LoadState.LoadStatus.PLUGIN_LOADING) {
                    showPluginUnavailable(R.string.ixdatra_sdk_loading_retry, R.drawable.empty_page_illustration);
                }
            }
        });
    }

    /**
     * The first page resets the feed and shows loading through prepareRequest. The request then
     * waits for the SDK init queue before calling loadRecommended. Both an SDK failure and an API
     * failure go to onRequestFailed with the same requestId.
     */
    private void loadRecommendList(boolean append) {
        setRetryAction(this::retryCurrent);
        PageState paging = recommendPaging;
        if (!prepareRequest(paging, append)) return;
        paging.loading = true;
        // Bumping the counter invalidates earlier requests: load 1 takes id 1, a refresh takes id
        // 2, and the late reply for id 1 is then dropped by the handlers.
        final int requestId = ++paging.requestId;
        // The page is captured now, so the in-flight request keeps its page even if paging changes
        // before the SDK is ready.
        final int page = paging.page;
        ixdaTraSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ixdaTraService.loadRecommended(
                        page,
                        new ResultCallback<List<IxdaTraInfo>>() {
                            @Override
                            public void onSuccess(List<IxdaTraInfo> infos) {
                                handleRequestSuccess(requestId, paging, infos, append, null);
                            }

                            @Override
                            public void onError(Throwable t) {
                                onRequestFailed(requestId, paging, t, append, null);
                            }
                        }
                );
            }

            @Override
            public void onError(Throwable t) {
                onRequestFailed(requestId, paging, t, append, null);
            }
        });
    }

    /**
     * Same flow as loadRecommendList, but the latest feed is fetched with loadRanking.
     */
    private void loadLatestList(boolean append) {
        setRetryAction(this::retryCurrent);
        PageState paging = latestPaging;
        if (!prepareRequest(paging, append)) return;
        paging.loading = true;
        final int requestId = ++paging.requestId;
        final int page = paging.page;
        ixdaTraSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ixdaTraService.loadRanking(
                        page,
                        new ResultCallback<List<IxdaTraInfo>>() {
                            @Override
                            public void onSuccess(List<IxdaTraInfo> infos) {
                                handleRequestSuccess(requestId, paging, infos, append, null);
                            }

                            @Override
                            public void onError(Throwable t) {
                                onRequestFailed(requestId, paging, t, append, null);
                            }
                        }
                );
            }

            @Override
            public void onError(Throwable t) {
                onRequestFailed(requestId, paging, t, append, null);
            }
        });
    }

    /**
     * Same flow for one category; the category is passed to the handlers so they can check it is
     * still the selected one.
     */
    private void loadCategoryList(String category, boolean append) {
        setRetryAction(this::retryCurrent);
        PageState paging = getCategoryPaging(category);
        if (!prepareRequest(paging, append)) return;
        paging.loading = true;
        final int requestId = ++paging.requestId;
        final int page = paging.page;
        ixdaTraSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ixdaTraService.loadCategoryPage(
                        category,
                        page,
                        new ResultCallback<List<IxdaTraInfo>>() {
                            @Override
                            public void onSuccess(List<IxdaTraInfo> infos) {
                                handleRequestSuccess(requestId, paging, infos, append, category);
                            }

                            @Override
                            public void onError(Throwable t) {
                                onRequestFailed(requestId, paging, t, append, category);
                            }
                        }
                );
            }

            @Override
            public void onError(Throwable t) {
                onRequestFailed(requestId, paging, t, append, category);
            }
        });
    }

    /**
     * Fetches the category names once they are needed. A non-empty cached list skips the fetch,
     * while an empty result is stored and leads to a new fetch on the next call.
     */
    private void requestCategoryListIfNeed() {
        List<String> cached = categoryList.getValue();
        if (cached != null && !cached.isEmpty()) {
            return;
        }
        if (categoryLoading) {
            return;
        }
        categoryLoading = true;
        ixdaTraSdkInitManager.enqueue(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ixdaTraService.loadFeatured(new ResultCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> categories) {
                        // postValue can be called from any thread; the thread these callbacks run
                        // on is not fixed here.
                        categoryList.postValue(categories);
                        categoryLoading = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        categoryLoading = false;
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                categoryLoading = false;
            }
        });
    }

    /**
     * Applies a page to its feed's state even when another feed is on screen, so switching back
     * shows it from cache. The UI is updated only if shouldDispatchToUi agrees.
     */
    private void handleRequestSuccess(int requestId,
                                      PageState paging,
                                      List<IxdaTraInfo> infos,
                                      boolean append,
                                      String category) {
        // Ignore responses from superseded requests
        if (paging.requestId != requestId) {
            return;
        }
        List<IxdaTraItem> mapped = mapToListItems(infos);
        // A first-page load replaces the items, and a load-more appends to them.
        if (!append) {
            paging.items.clear();
        }
        paging.items.addAll(mapped);
        // The next page advances only on success, e.g. page 1 succeeds and the next load-more asks
        // for page 2, while a failed page is asked for again.
        paging.page += 1;
        paging.hasMore = mapped.size() >= SDK_PAGE_COUNT;
        paging.loading = false;
        if (category != null) {
            categoryPaging.put(category, paging);
        }
        if (!shouldDispatchToUi(paging, category)) {
            return;
        }
        // A copy is posted so later appends to paging.items do not change the list the UI already
        // holds.
        itemsState.postValue(new Resource.SearchSuccess<>(new ArrayList<>(paging.items)));
        apiErrorMessage.postValue(null);
        apiResult.postValue(true);
        showContent();
        setLoading(false);
    }

    /**
     * Clears the in-flight flag for the current request only. The error is shown only if the feed
     * is still on screen.
     */
    private void onRequestFailed(int requestId,
                                 PageState paging,
                                 Throwable t,
                                 boolean append,
                                 String category) {
        if (paging.requestId != requestId) {
            return;
        }
        paging.loading = false;
        if (!shouldDispatchToUi(paging, category)) {
            return;
        }
        // The message may be null; equals then returns false and the failure is treated as a
        // general error.
        String message = t.getMessage();
        String retryMessage = appContext.getString(R.string.ixdatra_sdk_loading_retry);
        // A plugin failure is recognised only by a message equal to the retry string.
        boolean isPluginError = retryMessage.equals(message);
        // A failed load-more keeps the items already shown and only reports the message.
        if (append && !paging.items.isEmpty()) {
            apiErrorMessage.postValue(message);
            apiResult.postValue(false);
            showContent();
            setLoading(false);
            return;
        }
        itemsState.postValue(new Resource.ErrorState<>(t));
        if (isPluginError) {
            apiErrorMessage.postValue(null);
            apiResult.postValue(null);
            showPluginUnavailable(R.string.ixdatra_sdk_loading_retry, R.drawable.empty_page_illustration);
        } else {
            apiErrorMessage.postValue(message);
            apiResult.postValue(false);
            showError(message, 0, true);
        }
        setLoading(false);
    }

    /**
     * Recommend and latest results show only under their own filter. A category result needs the
     * CATEGORY filter and a matching selected category, so a reply for category A is kept off
     * screen after switching to B.
     */
    private boolean shouldDispatchToUi(PageState paging, String category) {
        ShortPlayFilter filter = selectedFilter.getValue();
        if (paging == recommendPaging) {
            return filter == ShortPlayFilter.RECOMMEND;
        }
        if (paging == latestPaging) {
            return filter == ShortPlayFilter.LATEST;
        }
        if (category == null) {
            return false;
        }
        String selected = selectedCategory.getValue();
        return filter == ShortPlayFilter.CATEGORY && selected != null && selected.equals(category);
    }

    /**
     * For load-more, returns whether canLoadMore allows a request and changes nothing. For a
     * first-page load, the feed is reset and the UI set to loading, without checking the in-flight
     * flag; any older reply is then dropped because its requestId no longer matches.
     */
    private boolean prepareRequest(PageState paging, boolean append) {
        if (append) {
            return PageState.canLoadMore(paging);
        }
        paging.items.clear();
        paging.page = SDK_FIRST_PAGE;
        paging.hasMore = true;
        paging.loading = false;
        setLoading(true);
        showLoading();
        apiErrorMessage.postValue(null);
        apiResult.postValue(null);
        itemsState.postValue(new Resource.Loading<>());
        return true;
    }

    /**
     * Creates and registers an empty PageState the first time a category is seen.
     */
    private PageState getCategoryPaging(String category) {
        PageState paging = categoryPaging.get(category);
        if (paging == null) {
            paging = new PageState();
            categoryPaging.put(category, paging);
        }
        return paging;
    }

    /**
     * Keeps the API order, mapping one list item per info; a null list would throw at size().
     */
    private List<IxdaTraItem> mapToListItems(List<IxdaTraInfo> infos) {
        List<IxdaTraItem> items = new ArrayList<>(infos.size());
        for (IxdaTraInfo info : infos) {
            items.add(IxdaTraItem.fromInfo(info));
        }
        return items;
    }

    /**
     * Acts only while the screen shows plugin loading.
     */
    private void onPluginReadinessChanged(PluginReadiness readiness) {
        if (readiness == null) {
            return;
        }
        LoadState loadState = getLoadState().getValue();
        if (loadState == null || loadState.status != LoadState.LoadStatus.PLUGIN_LOADING) {
            return;
        }
        // After a forced re-prepare, readiness changes are ignored until the package manager has
        // finished loading.
        if (awaitingPackageRetry && shadowPluginPackageManager.getState() == ShadowPluginPackageManager.HostState.LOADING) {
            return;
        }
        if (awaitingPackageRetry) {
            awaitingPackageRetry = false;
            if (readiness == PluginReadiness.READY) {
                // The SDK readiness comes from the bridge state, so the retry initialises the SDK
                // again when the re-prepared package left it down.
                retryCurrent();
                return;
            }
            if (readiness == PluginReadiness.FAILED) {
                // Any readiness other than READY or FAILED after a forced re-prepare only clears
                // the flag and leaves the loading state.
                showPluginUnavailable(R.string.ixdatra_sdk_loading_retry, R.drawable.empty_page_illustration);
            }
            return;
        }
        // With no forced retry pending, READY reloads through retryCurrent and FAILED shows the
        // unavailable state.
        if (readiness == PluginReadiness.READY) {
            retryCurrent();
        } else if (readiness == PluginReadiness.FAILED) {
            showPluginUnavailable(R.string.ixdatra_sdk_loading_retry, R.drawable.empty_page_illustration);
        }
    }

    /**
     * The Event wrapper lets the open-player request be handled once even if the LiveData is
     * observed again.
     */
    private void dispatchOpenPlayer(IxdaTraArgs args) {
        openPlayerEvent.postValue(new Event<>(args));
    }

    /**
     * Any Throwable from building the player arguments becomes an error message and a false result
     * instead of an open event.
     */
    public void openIxdaTra(IxdaTraItem item) {
        try {
            dispatchOpenPlayer(ixdaTraOpenManager.buildFromModel(item));
        } catch (Throwable error) {
            apiErrorMessage.postValue(resolveMessage(error, R.string.ixdatra_sdk_not_ready));
            apiResult.postValue(false);
        }
    }

    /**
     * Falls back to the given string resource when the throwable has no message or only
     * whitespace.
     */
    private String resolveMessage(Throwable throwable, @androidx.annotation.StringRes int fallbackResId) {
        String message = throwable.getMessage();
        if (message == null || message.trim().isEmpty()) {
            return appContext.getString(fallbackResId);
        }
        return message;
    }

    /**
     * Paging state for one feed. canLoadMore and the requestId check in the handlers rely on these
     * fields being kept in step by prepareRequest and the result handlers.
     */
    public static final class PageState {
        public final ArrayList<IxdaTraItem> items = new ArrayList<>();
        public int page = SDK_FIRST_PAGE;
        public boolean hasMore = true;
        public boolean loading = false;
        /**
         * Last issued request id for this feed; only a reply carrying this id is applied.
         */
        public int requestId = 0;

        /**
         * Allows a load-more only while more pages exist and no request for this feed is in
         * flight.
         */
        public static boolean canLoadMore(PageState paging) {
            return paging.hasMore && !paging.loading;
        }
    }
}
