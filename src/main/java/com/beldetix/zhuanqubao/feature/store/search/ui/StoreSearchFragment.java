/*
 * Runs a search screen whose results are split by target tab ("integrated", "app", "lightgame",
 * "ixdatra", "novel"), with one adapter per target swapped into a single RecyclerView. Typing runs
 * fuzzy searches on the view model. The action button, the IME search key and suggestion clicks
 * run exact searches and lock that text, so later text events with the same string don't replace
 * it. The view model publishes one LiveData per target, and each result handler renders only while
 * its target is the visible tab; switching tabs replays the cached value or asks for fresh
 * results. The tab strip stays hidden until the first exact search with text, and after that it is
 * rebuilt whenever the environment tab flags change. Each query sends a "start" analytics event,
 * and its first rendered non-loading result sends a matching "finish" event.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import com.google.android.material.tabs.TabLayout;
import com.beldetix.zhuanqubao.FragmentCallbackAdapter;
import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.search.viewmodel.StoreSearchViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.quguo.qumiao.R;
import environment.AppEnvironment;
import databinding.StoreSearchBinding;
import app.feedback.ToastHelper;
import app.ui.state.LoadState;
import app.novel.NovelListItem;
import novel.launch.NovelPlayerArgsFactory;
import novelsearch.NovelSearchAdapter;
import resource.Resource;
import app.runner.BackPressHandler;
import app.runner.DispatchRunnable;
import app.model.SearchResult;
import ixdatra.IxdaTraPlayerLauncher;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import app.store.ui.AppListAdapter;
import app.checks.ViewFinder;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import observers.ObserverDispatchE;
import observers.ObserverDispatchF;

@AndroidEntryPoint
public class StoreSearchFragment extends BaseHiltFragment<StoreSearchBinding> {
    /**
     * Colour 0 is fully transparent ARGB, so TabLayout's built-in indicator draws nothing.
     * Selection is shown instead by the tabIndicator child of each custom tab view, which
     * updateTabViewStyle toggles.
     */
    private static final ColorDrawable TRANSPARENT_INDICATOR = new ColorDrawable(0);

    /**
     * A hosting activity can implement this to follow the top gradient's visibility. setupTabs
     * tells it false, and each successful populateSearchTabs tells it true.
     */
    public interface StoreSearchGradientHost {
        void setStoreSearchGradientActive(boolean active);
    }

    private StoreSearchViewModel mViewModel;
    private StoreBannerSharedViewModel mBannerViewModel;
    private AppListAdapter mStoreAdapter;
    private com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter mLightGameAdapter;
    private app.search.SearchResultAdapter mIxdaTraAdapter;
    private NovelSearchAdapter mNovelAdapter;
    private SearchResultAdapter mIntegratedAdapter;

    private OnBackPressedCallback mBackPressedCallback;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    @Inject
    NovelPlayerArgsFactory novelOpenManager;
    @Inject
    IxdaTraPlaybackBuilder ixdaTraOpenManager;

    /**
     * Set by an exact search with non-empty text. While it is set and the bar text still equals
     * mExactQuery, text-change events are ignored, and requestCurrentTarget repeats the exact
     * search instead of a fuzzy one.
     */
    private boolean mExactSearchLocked;
    private String mExactQuery = "";
    /**
     * Tag of the visible tab. It chooses the adapter, decides which result handler may render, and
     * is sent as the search target. Any value other than the four named tabs falls through to the
     * store adapter and store results.
     */
    private String mCurrentSearchTab = "integrated";
    /**
     * The mLastQuery fields hold a snapshot taken in startQueryTrack. The "finish" event reports
     * that query's text, type and target rather than the current state.
     */
    private String mLastQueryText = "";
    private String mLastQueryType = "";
    private String mLastQueryTarget = "integrated";
    private long mLastQueryStartMs;
    /**
     * Only ever incremented, which keeps each store exposure batch key unique for the life of the
     * fragment.
     */
    private int mStoreExposureBatchSeq;
    private String mStoreExposureBatchKey = "search:legacy";
    /**
     * True from startQueryTrack until the first non-loading result is rendered. It makes
     * logQueryIfNeeded send "finish" once per query, and it makes renderStoreResult open a new
     * exposure batch.
     */
    private boolean mPendingQueryLog;
    /**
     * Stays false until an exact search with text. While it is false, populateSearchTabs returns
     * without touching the tab strip.
     */
    private boolean mFirstSearchFired = false;
    /**
     * After the first population, rebuilds keep the current tab if it is still offered, instead of
     * falling back to the initial tab.
     */
    private boolean mTabsEverPopulated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mViewModel = getViewModel(StoreSearchViewModel.class);
        // Taken from the activity's ViewModelProvider, so this model is shared with other
        // fragments of the same activity rather than scoped to this fragment.
        mBannerViewModel = new ViewModelProvider(requireActivity()).get(StoreBannerSharedViewModel.class);
        return rootView;
    }

    @Override
    public void onRetry() {
        StoreSearchViewModel vm = getViewModel(StoreSearchViewModel.class);
        vm.retry();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapters must exist before initRecycler attaches the integrated one and before any
        // observer renders into them. Tabs and click listeners are set up before the observers, so
        // the first emitted result finds them ready.
        initAdapters();
        initRecycler();
        setupTabs();
        bindSearchActions();
        observeResults();
        observeFeatureSwitches();
        binding().searchBar.post(new androidx.room.b_2(7, this));
    }

    @NonNull
    @Override
    public StoreSearchBinding createBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching to the container. Each required child is looked up in turn,
        // and missingId is advanced before each lookup. The thrown error therefore names the first
        // view absent from the layout; for example, a layout without searchTabs fails with that
        // ID's full resource name. The header is only checked for presence and is not stored in
        // the binding.
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        int missingId = R.id.searchAction;
        TextView searchAction = (TextView) ViewFinder.findChildById(view, R.id.searchAction);
        if (searchAction != null) {
            missingId = R.id.searchBack;
            ImageView searchBack = (ImageView) ViewFinder.findChildById(view, R.id.searchBack);
            if (searchBack != null) {
                missingId = R.id.searchBar;
                StoreSearchBar searchBar = (StoreSearchBar) ViewFinder.findChildById(view, R.id.searchBar);
                if (searchBar != null) {
                    missingId = R.id.searchHeader;
                    if ((LinearLayout) ViewFinder.findChildById(view, R.id.searchHeader) != null) {
                        missingId = R.id.searchRecycler;
                        RecyclerView searchRecycler = (RecyclerView) ViewFinder.findChildById(view, R.id.searchRecycler);
                        if (searchRecycler != null) {
                            missingId = R.id.searchTabs;
                            TabLayout searchTabs = (TabLayout) ViewFinder.findChildById(view, R.id.searchTabs);
                            if (searchTabs != null) {
                                missingId = R.id.searchTopGradient;
                                View searchTopGradient = ViewFinder.findChildById(view, R.id.searchTopGradient);
                                if (searchTopGradient != null) {
                                    return new StoreSearchBinding((ConstraintLayout) view, searchAction, searchBack,
                                            searchBar, searchRecycler, searchTabs, searchTopGradient);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public int provideStateContentId() {
        // Marks the recycler as the content area that goes with the load state returned by
        // provideLoadState.
        return R.id.searchRecycler;
    }

    @NonNull
    @Override
    public LiveData<LoadState> provideLoadState() {
        return getViewModel(StoreSearchViewModel.class).getLoadState();
    }

    private void initAdapters() {
        // Store results use the keyword-aware view type resolver. Keyword rows get type 1, which
        // SpacingItemDecoration leaves unspaced.
        mStoreAdapter = new AppListAdapter(0);
        mStoreAdapter.sourceFrom = "search";
        mStoreAdapter.listKey = "search";
        mStoreAdapter.viewTypeResolver = StoreSearchFragment::resolveStoreItemViewType;
        mStoreAdapter.itemListener = new FragmentCallbackAdapter(this);
        mStoreAdapter.keywordListener = new SearchBarListener(this);
        mLightGameAdapter = new com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter();
        mLightGameAdapter.sourcePrefix = "search_lightgame";
        mLightGameAdapter.listTag = "lightgame";
        mLightGameAdapter.from = "search";
        mLightGameAdapter.itemClickListener = StoreSearchFragment::onLightGameAppClick;
        // The drama, novel and integrated adapters start with an empty keyword. The first
        // updateKeywordHighlights call with non-empty text therefore triggers a rebind on each of
        // them.
        mIxdaTraAdapter = new app.search.SearchResultAdapter(new app.search.SearchDiffCallback());
        mIxdaTraAdapter.keyword = "";
        mIxdaTraAdapter.listener = new SearchBarListener(this);
        mNovelAdapter = new NovelSearchAdapter(new NovelSearchAdapter.NovelSearchDiffCallback());
        mNovelAdapter.keyword = "";
        mNovelAdapter.listener = new SearchBarListener(this);
        mIntegratedAdapter = new SearchResultAdapter();
        mIntegratedAdapter.fragmentListener = new SearchBarListener(this);
        mIntegratedAdapter.secondaryListener = new SearchBarListener(this);
        mIntegratedAdapter.searchBarListener = new SearchBarListener(this);
    }

    private void initRecycler() {
        // The item animator is removed so the frequent notifyDataSetChanged calls and keyword
        // payload rebinds swap content in place without change animations. The integrated adapter
        // is attached first because it is the starting tab.
        binding().searchRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        binding().searchRecycler.setItemAnimator(null);
        binding().searchRecycler.setAdapter(mIntegratedAdapter);
        binding().searchRecycler.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.store_app_list_item_spacing)));
    }

    private void setupTabs() {
        // Gravity 0 is TabLayout's bottom gravity. With full-width off and a transparent drawable,
        // the stock indicator stays invisible.
        binding().searchTabs.setSelectedTabIndicator(TRANSPARENT_INDICATOR);
        binding().searchTabs.setTabIndicatorFullWidth(false);
        binding().searchTabs.setSelectedTabIndicatorGravity(0);

        // The listener is only built here. populateSearchTabs attaches it after tabs are added, so
        // programmatic selection during a rebuild triggers no search. Reselecting the current tab
        // also runs switchSearchTab with a refresh, and the view model may answer that from its
        // cached result.
        mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                String target = tab == null ? null : (String) tab.getTag();
                if (target != null) {
                    StoreSearchFragment.onTabSelected(StoreSearchFragment.this, target);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                StoreSearchFragment.refreshTabViewStyle(StoreSearchFragment.this, tab, false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String target = tab == null ? null : (String) tab.getTag();
                if (target != null) {
                    StoreSearchFragment.onTabSelected(StoreSearchFragment.this, target);
                }
                StoreSearchFragment.refreshTabViewStyle(StoreSearchFragment.this, tab, true);
            }
        };
        // Both views stay hidden until the first exact search with text reaches
        // populateSearchTabs.
        binding().searchTabs.setVisibility(View.GONE);
        binding().searchTopGradient.setVisibility(View.GONE);
        notifySearchGradientHost(false);
    }

    private void bindSearchActions() {
        binding().searchBack.setOnClickListener(new com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener(5, this));

        // The callback is enabled from the start, so system back pops this fragment from the
        // navigation stack. Because it is registered against the view lifecycle owner, it is
        // removed when the view is destroyed and registered again with the next view.
        mBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                StoreSearchFragment.onBackPressed(StoreSearchFragment.this);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(),
                mBackPressedCallback
        );

        binding().searchBar.setOnQueryChangeListener(new SearchBarListener(this));
        binding().searchAction.setOnClickListener(this::handleSearchAction);
        binding().searchBar.setOnImeSearchListener(new MultiCallbackAdapter(6, this));
    }

    private void observeResults() {
        // Every result stream is observed with the view lifecycle owner, so delivery stops with
        // the view. All streams are observed whatever the tab, and the handlers filter by
        // mCurrentSearchTab.
        mViewModel.getResult().observe(getViewLifecycleOwner(), new StoreResultObserver(this, 0));
        mViewModel.getIntegratedResult().observe(getViewLifecycleOwner(), new StoreSearchObserver(this, 0));
        mViewModel.getLightGameResult().observe(getViewLifecycleOwner(), this::handleLightGameResult);
        mViewModel.getIxdaTraResult().observe(getViewLifecycleOwner(), new ObserverDispatchE(6, this));
        mViewModel.getNovelResult().observe(getViewLifecycleOwner(), new ObserverDispatchF(4, this));
        mViewModel.getApiResult().observe(getViewLifecycleOwner(), new StoreResultObserver(this, 1));
    }

    private void observeFeatureSwitches() {
        // Each change to the tab flags rebuilds the tab strip. This does nothing until
        // mFirstSearchFired is set.
        AppEnvironment.INSTANCE.tabFlagsLiveData.observe(getViewLifecycleOwner(), new StoreSearchObserver(this, 1));
    }

    /**
     * Keyword rows get view type 1, and everything else gets 0, including a null item.
     */
    private static int storeItemViewType(AppInfo info, int position) {
        if (info != null && info.isKeywordItem()) {
            return 1;
        }
        return 0;
    }

    private void handleAppClick(AppInfo aapp, int position) {
        // Items whose app type is "lightgame" are ignored here. Only other apps in the integrated
        // list open the detail screen.
        if ("lightgame".equals(aapp.getAppType())) {
            return;
        }
        openDetail(aapp);
    }

    private void handleAppItemClick(AppInfo aapp, int position) {
        openDetail(aapp);
    }

    private void handleIxdaTraPlay(SearchResult item, int position) {
        openIxdaTraPlayer(item);
    }

    private void handleIxdaTraItem(SearchResult item, int position) {
        openIxdaTraPlayer(item);
    }

    private void handleNovelClick(NovelListItem item, int position) {
        openNovelReader(item);
    }

    private void handleNovelItem(NovelListItem item, int position) {
        openNovelReader(item);
    }

    private void handleSearchAction(View view) {
        // The lock is set only for non-empty text. An empty submit still runs an exact search, but
        // the next text change goes fuzzy. Scrolling is stopped so an ongoing fling doesn't carry
        // into the new list. The keyboard is hidden only after the request has been made.
        String query = binding().searchBar.getText();
        updateKeywordHighlights(query);
        mExactSearchLocked = !TextUtils.isEmpty(query);
        mExactQuery = query;
        binding().searchRecycler.stopScroll();
        if (!TextUtils.isEmpty(query)) {
            ensureTabsVisibleOnFirstSearch();
        }
        startQueryTrack("exact", query);
        mViewModel.searchExact(mCurrentSearchTab, query);
        binding().searchBar.hideKeyboard();
    }

    private void handleSearchTextChanged(String query) {
        updateKeywordHighlights(query);
        // If the text still equals the locked exact query, nothing is requested again. Any other
        // text drops the lock and forces a fuzzy request for the current tab, bypassing result
        // reuse.
        if (mExactSearchLocked && TextUtils.equals(query, mExactQuery)) {
            return;
        }
        mExactSearchLocked = false;
        requestCurrentTarget(true);
    }

    /**
     * Follows the same steps as the search button but leaves the keyboard as it is.
     */
    private void handleExactQuery(String query) {
        updateKeywordHighlights(query);
        mExactSearchLocked = !TextUtils.isEmpty(query);
        mExactQuery = query;
        binding().searchRecycler.stopScroll();
        if (!TextUtils.isEmpty(query)) {
            ensureTabsVisibleOnFirstSearch();
        }
        startQueryTrack("exact", query);
        mViewModel.searchExact(mCurrentSearchTab, query);
    }

    private void handleSuggestionClick(String query) {
        // Empty suggestions are dropped, so the lock is set unconditionally below. The bar text is
        // replaced before the search, so the locked query matches what later text events report.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        StoreSearchBar bar = binding().searchBar;
        bar.setTextSilently(query);
        updateKeywordHighlights(query);
        mExactSearchLocked = true;
        mExactQuery = query;
        binding().searchRecycler.stopScroll();
        ensureTabsVisibleOnFirstSearch();
        startQueryTrack("exact", query);
        logSearchSuggestionClick(query);
        mViewModel.searchExact(mCurrentSearchTab, query);
    }

    private void handleStoreResult(Resource<List<AppInfo>> result) {
        // Only the "app" tab renders store results. Values that arrive while another tab is
        // visible stay in the view model, and renderActiveSnapshot replays them when the user
        // switches back.
        if (isStoreTarget(mCurrentSearchTab)) {
            renderStoreResult(result);
        }
    }

    private void renderStoreResult(Resource<List<AppInfo>> result) {
        // Null and Loading leave the list untouched, so the previous results stay visible while a
        // query runs. Success shows the filtered list. Any other resource clears the list and logs
        // "error".
        if (result == null) {
            return;
        }
        if (result instanceof Resource.Loading) {
            return;
        }
        if (result instanceof Resource.SearchSuccess) {
            List<AppInfo> apps = filterStoreResults(((Resource.SearchSuccess<List<AppInfo>>) result).data);
            // A new exposure batch key is created only for the first result of a new query, and
            // later emissions for that query keep it. For example, with the sequence at 2 on tab
            // "app", the next key is "search:app:3".
            if (mPendingQueryLog) {
                mStoreExposureBatchKey = nextStoreExposureBatchKey();
            }
            mStoreAdapter.legacyListKey = mStoreExposureBatchKey;
            mStoreAdapter.submitList(apps, new androidx.room.a_2(10, this));
            // The count reported is taken after filtering, so it can be lower than the number of
            // items the view model returned.
            logQueryIfNeeded(apps.size(), null);
        } else {
            if (mPendingQueryLog) {
                mStoreExposureBatchKey = nextStoreExposureBatchKey();
            }
            mStoreAdapter.legacyListKey = mStoreExposureBatchKey;
            mStoreAdapter.submitList(new ArrayList<>(), new androidx.room.a_2(10, this));
            logQueryIfNeeded(0, "error");
        }
    }

    private void handleIntegratedResult(Resource<StoreSearchViewModel.IntegratedResult> result) {
        if ("integrated".equals(mCurrentSearchTab)) {
            renderIntegratedResult(result);
        }
    }

    private void renderIntegratedResult(Resource<StoreSearchViewModel.IntegratedResult> result) {
        if (result == null) {
            return;
        }
        if (result instanceof Resource.Loading) {
            return;
        }
        // The integrated adapter holds a plain list, so it is cleared, refilled and fully notified
        // on every success.
        if (result instanceof Resource.SearchSuccess) {
            StoreSearchViewModel.IntegratedResult data = ((Resource.SearchSuccess<StoreSearchViewModel.IntegratedResult>) result).data;
            List<SearchResultAdapter.ResultItem> items = buildIntegratedItems(data);
            mIntegratedAdapter.items.clear();
            mIntegratedAdapter.items.addAll(items);
            mIntegratedAdapter.notifyDataSetChanged();
            scrollToTop();
            // The logged count is data.count(), not the row count. For example, two apps and one
            // novel give five rows, two of them headers, but the log receives whatever count()
            // returns.
            int count = data != null ? data.count() : 0;
            logQueryIfNeeded(count, null);
        } else {
            mIntegratedAdapter.items.clear();
            mIntegratedAdapter.notifyDataSetChanged();
            scrollToTop();
            logQueryIfNeeded(0, "error");
        }
    }

    private void handleLightGameResult(Resource<List<AppInfo>> result) {
        if ("lightgame".equals(mCurrentSearchTab)) {
            renderLightGameResult(result);
        }
    }

    private void renderLightGameResult(Resource<List<AppInfo>> result) {
        if (result == null) {
            return;
        }
        if (result instanceof Resource.Loading) {
            return;
        }
        if (result instanceof Resource.SearchSuccess) {
            List<AppInfo> apps = ((Resource.SearchSuccess<List<AppInfo>>) result).data;
            // A success with null data is treated as an empty list and logged with count 0.
            if (apps == null) {
                apps = new ArrayList<>();
            }
            mLightGameAdapter.replaceItems(apps);
            scrollToTop();
            logQueryIfNeeded(apps.size(), null);
        } else {
            mLightGameAdapter.replaceItems(new ArrayList<>());
            scrollToTop();
            logQueryIfNeeded(0, "error");
        }
    }

    private void handleIxdaTraResult(Resource<List<IxdaTraInfo>> result) {
        if ("ixdatra".equals(mCurrentSearchTab)) {
            renderIxdaTraResult(result);
        }
    }

    private void renderIxdaTraResult(Resource<List<IxdaTraInfo>> result) {
        if (result == null) {
            return;
        }
        if (result instanceof Resource.Loading) {
            return;
        }
        // Drama infos are mapped into adapter rows first. The logged count is therefore the number
        // of non-null entries, since mapIxdaTraItems skips nulls.
        if (result instanceof Resource.SearchSuccess) {
            List<SearchResult> items = mapIxdaTraItems(((Resource.SearchSuccess<List<IxdaTraInfo>>) result).data);
            mIxdaTraAdapter.submitList(new ArrayList<>(items));
            scrollToTop();
            logQueryIfNeeded(items.size(), null);
        } else {
            mIxdaTraAdapter.submitList(new ArrayList<>());
            scrollToTop();
            logQueryIfNeeded(0, "error");
        }
    }

    private void handleNovelResult(Resource<List<NovelInfo>> result) {
        if ("novel".equals(mCurrentSearchTab)) {
            renderNovelResult(result);
        }
    }

    private void renderNovelResult(Resource<List<NovelInfo>> result) {
        if (result == null) {
            return;
        }
        if (result instanceof Resource.Loading) {
            return;
        }
        // Novels are mapped the same way, and null entries drop out of both the list and the
        // logged count.
        if (result instanceof Resource.SearchSuccess) {
            List<NovelListItem> items = mapNovelItems(((Resource.SearchSuccess<List<NovelInfo>>) result).data);
            mNovelAdapter.submitList(new ArrayList<>(items));
            scrollToTop();
            logQueryIfNeeded(items.size(), null);
        } else {
            mNovelAdapter.submitList(new ArrayList<>());
            scrollToTop();
            logQueryIfNeeded(0, "error");
        }
    }

    private void handleApiError(Boolean success) {
        // Only an explicit false shows anything; null and true return early. The message is read
        // from a separate LiveData at this moment, and a blank message shows no toast.
        if (success == null || success) {
            return;
        }
        String message = mViewModel.getApiErrorMessage().getValue();
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
    }

    private void openDetail(AppInfo aapp) {
        // The keyboard is dismissed before leaving the screen. Navigation failures, such as no
        // NavController being found or the destination being unreachable, are swallowed, so the
        // click then does nothing.
        dismissImeBeforeNavigation();
        try {
            Bundle bundle = AppDetailHostFragment.createArgs(aapp);
            NavHostFragment.findNavController(this).navigate(R.id.appDetailFragment, bundle);
        } catch (Exception ignored) {
        }
    }

    private void openIxdaTraPlayer(SearchResult item) {
        // Items without a positive sizeBytes are ignored without feedback. Inside the try, a
        // detached fragment yields no context and returns quietly.
        if (item.sizeBytes <= 0L) {
            return;
        }
        try {
            Context context = getSafeContext();
            if (context == null) {
                return;
            }
            dismissImeBeforeNavigation();
            IxdaTraPlaybackBuilder builder = ixdaTraOpenManager;
            long dramaId = item.sizeBytes;
            if (dramaId <= 0L) {
                throw new IllegalArgumentException(builder.appContext.getString(R.string.ixdatra_play_invalid_id));
            }
            // The group id falls back to the drama id. For example, sizeBytes 42 with
            // downloadCount 0 launches with id 42 and gid 42.
            long dramaGid = item.downloadCount > 0L ? item.downloadCount : dramaId;
            IxdaTraPlayerLauncher.launch(context, builder.buildPlayRequest(dramaId, dramaGid, item.sortOrder));
        } catch (Throwable t) {
            // Any failure becomes a toast of its message. showOpenError stays silent when the
            // message is blank or the fragment is detached.
            showOpenError(t);
        }
    }

    private void openNovelReader(NovelListItem item) {
        dismissImeBeforeNavigation();
        // Unlike the drama path, this one has no guard; requireContext throws if the fragment is
        // detached.
        Context context = requireContext();
        NovelPlayerArgsFactory manager = novelOpenManager;
        NovelReaderLauncher.start(context, manager.createPlayerArgs(item.novelInfo));
    }

    private void dismissImeBeforeNavigation() {
        // binding() can be null once the view is destroyed, for example when a delayed callback
        // runs late.
        if (binding() == null) {
            return;
        }
        binding().searchBar.hideKeyboard();
    }

    private void requestCurrentTarget(boolean force) {
        String query = binding().searchBar.getText();
        // There are three outcomes. If force is false and the view model can reuse results for
        // this text, the cached value is rendered again and no query runs. Otherwise, a locked
        // exact query is repeated, and any other text runs a fuzzy search. Both query paths call
        // startQueryTrack first, so the next result logs "finish".
        if (!force && shouldReuseCurrentResult(query)) {
            renderActiveSnapshot();
            return;
        }
        if (mExactSearchLocked && TextUtils.equals(query, mExactQuery)) {
            binding().searchRecycler.stopScroll();
            startQueryTrack("exact", query);
            mViewModel.searchExact(mCurrentSearchTab, query);
            return;
        }
        startQueryTrack("fuzzy", query);
        mViewModel.searchFuzzy(mCurrentSearchTab, query);
    }

    /**
     * The current LiveData value is rendered directly, because an observer would not re-deliver an
     * unchanged value. Since the render methods call logQueryIfNeeded, a replay while a query is
     * pending closes that query's analytics with the cached count. Any unrecognised tab falls back
     * to the store result.
     */
    private void renderActiveSnapshot() {
        if ("integrated".equals(mCurrentSearchTab)) {
            renderIntegratedResult(mViewModel.getIntegratedResult().getValue());
            mViewModel.syncStateForVisibleTarget();
            return;
        }
        if ("lightgame".equals(mCurrentSearchTab)) {
            renderLightGameResult(mViewModel.getLightGameResult().getValue());
            mViewModel.syncStateForVisibleTarget();
            return;
        }
        if ("ixdatra".equals(mCurrentSearchTab)) {
            renderIxdaTraResult(mViewModel.getIxdaTraResult().getValue());
            mViewModel.syncStateForVisibleTarget();
            return;
        }
        if ("novel".equals(mCurrentSearchTab)) {
            renderNovelResult(mViewModel.getNovelResult().getValue());
            mViewModel.syncStateForVisibleTarget();
            return;
        }
        renderStoreResult(mViewModel.getResult().getValue());
        mViewModel.syncStateForVisibleTarget();
    }

    /**
     * The check uses the same tab dispatch as renderActiveSnapshot. "app" and unknown tabs use the
     * store reuse check.
     */
    private boolean shouldReuseCurrentResult(String query) {
        if ("integrated".equals(mCurrentSearchTab)) {
            return mViewModel.canReuseIntegratedResult(query);
        }
        if ("lightgame".equals(mCurrentSearchTab)) {
            return mViewModel.canReuseLightGameResult(query);
        }
        if ("ixdatra".equals(mCurrentSearchTab)) {
            return mViewModel.canReuseIxdaTraResult(query);
        }
        if ("novel".equals(mCurrentSearchTab)) {
            return mViewModel.canReuseNovelResult(query);
        }
        return mViewModel.canReuseStoreResult(query);
    }

    private boolean isStoreTarget(String target) {
        return "app".equals(target);
    }

    private void handleFeatureSwitchChanged(AppEnvironment.TabFlags state) {
        populateSearchTabs();
    }

    private void populateSearchTabs() {
        if (!mFirstSearchFired) {
            return;
        } else {
            // "integrated" and "lightgame" are always offered; "app" and "ixdatra" only when their
            // flags are on. For example, with the store off and dramas on, the order is
            // integrated, lightgame, ixdatra.
            AppEnvironment.TabFlags state = AppEnvironment.INSTANCE.tabFlags;
            List<String> tabs = new ArrayList<>();
            tabs.add("integrated");
            if (state.storeEnabled) {
                tabs.add("app");
            }
            tabs.add("lightgame");
            if (state.ixdaTraEnabled) {
                tabs.add("ixdatra");
            }
            // The listener is detached before tabs are removed and added. Selection callbacks
            // fired by TabLayout during the rebuild therefore can't trigger searches, and the
            // listener is reattached once every tab exists.
            if (mTabSelectedListener != null) {
                binding().searchTabs.removeOnTabSelectedListener(mTabSelectedListener);
            }
            binding().searchTabs.removeAllTabs();
            if (tabs.isEmpty()) {
                binding().searchTabs.setVisibility(View.GONE);
                if (mTabSelectedListener != null) {
                    binding().searchTabs.addOnTabSelectedListener(mTabSelectedListener);
                }
                return;
            }
            binding().searchTabs.setVisibility(View.VISIBLE);

            String selectedTab;
            // The current tab is kept only if tabs were populated before and it is still offered.
            // For example, if "app" was selected and the store flag turns off, the initial tab is
            // used instead, falling back to the first entry.
            if (mTabsEverPopulated && tabs.contains(mCurrentSearchTab)) {
                selectedTab = mCurrentSearchTab;
            } else {
                selectedTab = resolveInitialSearchTab();
                if (!tabs.contains(selectedTab)) {
                    selectedTab = tabs.get(0);
                }
            }
            mCurrentSearchTab = selectedTab;
            // mLastQueryTarget follows the chosen tab, so a "finish" event still pending reports
            // this tab as its target.
            mLastQueryTarget = mCurrentSearchTab;
            for (String tab : tabs) {
                addSearchTab(tab, labelForSearchTab(tab), tab.equals(mCurrentSearchTab));
            }
            if (mTabSelectedListener != null) {
                binding().searchTabs.addOnTabSelectedListener(mTabSelectedListener);
            }
            // Custom tab views need all tabs to exist first. switchSearchTab then runs without a
            // refresh, replaying cached results rather than issuing a query.
            applyCustomTabViews();
            switchSearchTab(mCurrentSearchTab, false);
            mTabsEverPopulated = true;
            binding().searchTopGradient.setVisibility(View.VISIBLE);
            notifySearchGradientHost(true);
        }
    }

    private void ensureTabsVisibleOnFirstSearch() {
        // Only the first qualifying search populates tabs here. Later rebuilds come from tab flag
        // changes.
        if (mFirstSearchFired) {
            return;
        }
        mFirstSearchFired = true;
        populateSearchTabs();
    }

    private void switchSearchTab(String target, boolean refreshResults) {
        // The tab is recorded and passed to the view model before the adapter swap, so the
        // following render and reuse checks see the new target. Highlights are refreshed because
        // the newly attached adapter may hold an older keyword.
        mCurrentSearchTab = target;
        mViewModel.setVisibleTarget(target);
        binding().searchRecycler.setAdapter(resolveCurrentAdapter());
        updateKeywordHighlights(binding().searchBar.getText());
        if (refreshResults) {
            requestCurrentTarget(false);
        } else {
            renderActiveSnapshot();
        }
    }

    private void startQueryTrack(String queryType, String query) {
        // This records the query snapshot and the start time, arms the pending "finish" log, and
        // sends a "start" event with the query, its type and the current tab.
        mLastQueryType = queryType;
        mLastQueryText = query;
        mLastQueryTarget = mCurrentSearchTab;
        mLastQueryStartMs = System.currentTimeMillis();
        mPendingQueryLog = true;
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("query", query);
        params.putIfPresent("query_type", queryType);
        params.putIfPresent("target", mCurrentSearchTab);
        params.putIfPresent("stage", "start");
        analytics.sendEvent(params.copyMap(), "search_query");
    }

    private void logQueryIfNeeded(int resultCount, String error) {
        if (!mPendingQueryLog) {
            return;
        }
        // The flag is cleared before sending, so a second render for the same query logs nothing.
        // Cost example: started at 1000 ms and finished at 1350 ms gives 350. If no start time was
        // recorded, the cost is 0. The error is null on success and "error" otherwise.
        mPendingQueryLog = false;
        long costMs = mLastQueryStartMs > 0L ? System.currentTimeMillis() - mLastQueryStartMs : 0L;
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("query", mLastQueryText);
        params.putIfPresent("query_type", mLastQueryType);
        params.putIfPresent("target", mLastQueryTarget);
        params.putIfPresent("stage", "finish");
        params.putIfPresent("result_count", resultCount);
        params.putIfPresent("cost_ms", costMs);
        params.putIfPresent("error", error);
        analytics.sendEvent(params.copyMap(), "search_query");
    }

    private void logSearchSuggestionClick(String query) {
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        String target = mCurrentSearchTab;
        HashMap<String, Object> params = new HashMap<>();
        // Keyword and target are added only when non-empty, so an empty field is left out of the
        // event.
        if (query != null && !query.isEmpty()) {
            params.put("keyword", query);
        }
        if (target != null && !target.isEmpty()) {
            params.put("target", target);
        }
        analytics.sendEvent(new HashMap<>(params), "search_suggestion_click");
    }

    private String nextStoreExposureBatchKey() {
        // For example, the third batch on tab "app" is "search:app:3".
        mStoreExposureBatchSeq += 1;
        return "search:" + mCurrentSearchTab + ":" + mStoreExposureBatchSeq;
    }

    private void handleScrollToTop() {
        StoreSearchBinding b = binding();
        if (b == null) {
            return;
        }
        RecyclerView recyclerView = b.searchRecycler;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
            return;
        }
        recyclerView.scrollToPosition(0);
    }

    private void scrollToTop() {
        StoreSearchBinding b = binding();
        if (b == null) {
            return;
        }
        // The task is deferred by posting it to the recycler rather than run inline. If the
        // binding is already gone, it is skipped.
        b.searchRecycler.post(new DispatchRunnable(9, this));
    }

    private void handleFocusSearchBar() {
        if (binding() == null) {
            return;
        }
        StoreSearchBar bar = binding().searchBar;
        // The input takes focus first, and the follow-up task is posted so it runs after the focus
        // change has been processed.
        bar.searchInput.requestFocus();
        bar.searchInput.post(new BackPressHandler(17, bar));
    }

    private void handleBackClick(View view) {
        navigateBack();
    }

    @Nullable
    private Context getSafeContext() {
        // Returns null when the fragment is not added, so asynchronous callers can bail out
        // instead of throwing as requireContext would.
        if (!isAdded()) {
            return null;
        }
        return getContext();
    }

    private void navigateBack() {
        NavHostFragment.findNavController(this).popBackStack();
    }

    @NonNull
    private RecyclerView.Adapter<?> resolveCurrentAdapter() {
        if ("integrated".equals(mCurrentSearchTab)) {
            return mIntegratedAdapter;
        }
        if ("lightgame".equals(mCurrentSearchTab)) {
            return mLightGameAdapter;
        }
        if ("ixdatra".equals(mCurrentSearchTab)) {
            return mIxdaTraAdapter;
        }
        if ("novel".equals(mCurrentSearchTab)) {
            return mNovelAdapter;
        }
        // "app" and any unrecognised tab map to the store adapter.
        return mStoreAdapter;
    }

    private void updateKeywordHighlights(String query) {
        // The store adapter always receives the raw query and a partial rebind with the keyword
        // payload. The other three receive the trimmed query and are fully notified only when it
        // changed. For example, "abc " after "abc" refreshes only the store rows.
        mStoreAdapter.keyword = query;
        if (mStoreAdapter.getItemCount() > 0) {
            mStoreAdapter.notifyItemRangeChanged(0, mStoreAdapter.getItemCount(), AppListAdapter.PAYLOAD_KEYWORD);
        }
        String ixdaTraQuery = query == null ? "" : query.trim();
        if (!TextUtils.equals(mIxdaTraAdapter.keyword, ixdaTraQuery)) {
            mIxdaTraAdapter.keyword = ixdaTraQuery;
            mIxdaTraAdapter.notifyDataSetChanged();
        }
        String novelQuery = query == null ? "" : query.trim();
        if (!TextUtils.equals(mNovelAdapter.keyword, novelQuery)) {
            mNovelAdapter.keyword = novelQuery;
            mNovelAdapter.notifyDataSetChanged();
        }
        String integratedQuery = query == null ? "" : query.trim();
        if (!TextUtils.equals(mIntegratedAdapter.keyword, integratedQuery)) {
            mIntegratedAdapter.keyword = integratedQuery;
            // The integrated adapter skips notifying when it has no items, since there is nothing
            // to redraw.
            if (!mIntegratedAdapter.items.isEmpty()) {
                mIntegratedAdapter.notifyDataSetChanged();
            }
        }
    }

    private String labelForSearchTab(String tab) {
        // The light-game tab reuses the home mini-games string, and "app" or unknown tabs get the
        // apps label.
        if ("integrated".equals(tab)) {
            return getString(R.string.store_search_tab_integrated);
        }
        if ("lightgame".equals(tab)) {
            return getString(R.string.home_tab_minigames);
        }
        if ("ixdatra".equals(tab)) {
            return getString(R.string.store_search_tab_ixdatra);
        }
        if ("novel".equals(tab)) {
            return getString(R.string.store_search_tab_novel);
        }
        return getString(R.string.store_search_tab_apps);
    }

    private void addSearchTab(String target, String title, boolean selected) {
        TabLayout.Tab tab = binding().searchTabs.newTab();
        tab.setText(title);
        tab.setTag(target);
        // The tab is selected as it is added. Because populateSearchTabs detaches the listener
        // first, this selection triggers no search.
        binding().searchTabs.addTab(tab, selected);
    }

    private void updateTabViewStyle(TabLayout.Tab tab, boolean selected) {
        // Tabs without a custom view are skipped. The selected style is 20 sp bold and the
        // unselected style is 18 sp normal, since setTextSize(float) uses sp and typeface style 1
        // is bold. The indicator uses INVISIBLE rather than GONE, so the tab keeps its size.
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView title = (TextView) customView.findViewById(R.id.tabTitle);
        View indicator = tab.getCustomView().findViewById(R.id.tabIndicator);
        if (title != null) {
            title.setSelected(selected);
            title.setTextSize(selected ? 20.0F : 18.0F);
            title.setTypeface(null, selected ? 1 : 0);
            if (indicator != null) {
                indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Adds top spacing only to rows of the two app list adapters. Keyword rows of the store
     * adapter (view type 1) and every row of the other adapters get no spacing.
     */
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            if (adapter instanceof AppListAdapter) {
                if (parent.getChildViewHolder(view).getItemViewType() == 1) {
                    return;
                }
            } else if (!(adapter instanceof com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter)) {
                return;
            }
            outRect.top = spacing;
        }
    }

    private void showOpenError(Throwable error) {
        // Errors are dropped when the fragment is detached or the message is blank, so a failure
        // can pass with no visible feedback.
        Context context = getSafeContext();
        if (context == null) {
            return;
        }
        String message = error.getMessage();
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        ToastHelper.showToast(context, message, Toast.LENGTH_SHORT);
    }

    private void applyCustomTabViews() {
        // The TabLayout's first child is the strip holding the tab views in tab order. Each tab
        // gets an inflated custom view with its text copied and styled for its current selection.
        // Widths are set in a posted task because the layout may not have been measured yet.
        ViewGroup tabStrip = (ViewGroup) binding().searchTabs.getChildAt(0);
        ArrayList<TextView> titles = new ArrayList<>();
        for (int i = 0; i < binding().searchTabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding().searchTabs.getTabAt(i);
            if (tab != null) {
                View tabView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_search_tab, binding().searchTabs, false);
                TextView title = (TextView) tabView.findViewById(R.id.tabTitle);
                title.setText(tab.getText());
                tab.setCustomView(tabView);
                titles.add(title);
                updateTabViewStyle(tab, tab.isSelected());
            }
        }
        binding().searchTabs.post(new SearchTaskRunnable(this, tabStrip, titles, 0));
    }

    // Sizes each tab to its title width plus padding and shares the spare width in proportion to the titles.
    private void applyTabWidths(ViewGroup tabStrip, List<TextView> titles) {
        if (binding() == null) {
            return;
        }
        int layoutWidth = binding().searchTabs.getWidth();
        // Before layout, the width is 0 or less, and then the tabs keep their default widths. With
        // no titles there is nothing to size.
        if (layoutWidth <= 0 || tabStrip == null || titles.isEmpty()) {
            return;
        }
        float padding = getResources().getDimension(R.dimen.store_search_tab_padding_horizontal);
        Paint paint = new Paint();
        float totalTextWidth = 0;
        float[] textWidths = new float[titles.size()];
        for (int i = 0; i < titles.size(); i++) {
            // Each title is measured at its own text size, so the width matches the text as drawn.
            paint.setTextSize(titles.get(i).getTextSize());
            textWidths[i] = paint.measureText(titles.get(i).getText().toString());
            totalTextWidth += textWidths[i];
        }

        // For example, a width of 1000, titles measuring 100 and 200, and padding 50 leave 600
        // spare. The tabs become 100+50+200=350 and 200+50+400=650. When nothing is spare, each
        // tab is just its text width plus padding.
        float remainingWidth = layoutWidth - totalTextWidth - titles.size() * padding;
        for (int i = 0; i < tabStrip.getChildCount() && i < titles.size(); i++) {
            View tabView = tabStrip.getChildAt(i);
            float extraWidth = remainingWidth > 0 ? (textWidths[i] / totalTextWidth * remainingWidth) : 0;
            int newWidth = Math.round(textWidths[i] + padding + extraWidth);
            ViewGroup.LayoutParams layoutParams = tabView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = newWidth;
                tabView.setLayoutParams(layoutParams);
            }
        }
    }

    private static void ignoreItem(AppInfo info, int position) {}

    /**
     * Null entries are skipped. The story id becomes the string id, the third field is always
     * empty, and null texts become "".
     */
    private List<NovelListItem> mapNovelItems(List<NovelInfo> novels) {
        List<NovelListItem> list = new ArrayList<>();
        if (novels == null || novels.isEmpty()) {
            return list;
        }
        for (NovelInfo novel : novels) {
            if (novel == null) {
                continue;
            }
            list.add(new NovelListItem(
                    String.valueOf(novel.getStoryId()),
                    safeText(novel.getTitle()),
                    "",
                    safeText(novel.getDescription()),
                    safeText(novel.getCategoryName()),
                    novel
            ));
        }
        return list;
    }

    /**
     * Null entries are skipped. Each row carries the drama id both as its string id and as a
     * number, plus the group id from resolveFromGid and the episode count.
     */
    private List<SearchResult> mapIxdaTraItems(List<IxdaTraInfo> dramas) {
        List<SearchResult> list = new ArrayList<>();
        if (dramas == null || dramas.isEmpty()) {
            return list;
        }
        for (IxdaTraInfo drama : dramas) {
            if (drama == null) {
                continue;
            }
            long dramaId = drama.dramaId;
            list.add(new SearchResult(
                    String.valueOf(dramaId),
                    safeText(drama.title),
                    safeText(drama.coverImage),
                    safeText(drama.description),
                    buildIxdaTraMeta(drama),
                    dramaId,
                    resolveFromGid(drama, dramaId),
                    drama.totalEpisodes
            ));
        }
        return list;
    }

    /**
     * Sections appear in a fixed order: apps, light games, dramas, novels. Each non-empty section
     * gets a header row (type 0) followed by rows of types 1 to 4. For example, two apps and one
     * drama give header, app, app, header, drama. The four lists are dereferenced directly, so the
     * view model must supply non-null lists.
     */
    private List<SearchResultAdapter.ResultItem> buildIntegratedItems(StoreSearchViewModel.IntegratedResult data) {
        List<SearchResultAdapter.ResultItem> items = new ArrayList<>();
        if (data == null) {
            return items;
        }
        List<NovelInfo> novels = data.novels;
        List<IxdaTraInfo> dramas = data.shortPlays;
        List<AppInfo> lightGames = data.lightGameApps;
        List<AppInfo> apps = data.storeApps;

        if (!apps.isEmpty()) {
            items.add(new SearchResultAdapter.ResultItem(0, getString(R.string.store_search_tab_apps), null, null, null));
            for (AppInfo app : apps) {
                items.add(new SearchResultAdapter.ResultItem(1, null, app, null, null));
            }
        }
        if (!lightGames.isEmpty()) {
            items.add(new SearchResultAdapter.ResultItem(0, getString(R.string.home_tab_minigames), null, null, null));
            for (AppInfo lightGame : lightGames) {
                items.add(new SearchResultAdapter.ResultItem(2, null, lightGame, null, null));
            }
        }
        if (!dramas.isEmpty()) {
            items.add(new SearchResultAdapter.ResultItem(0, getString(R.string.home_tab_ixdatra), null, null, null));
            for (SearchResult dramaItem : mapIxdaTraItems(dramas)) {
                items.add(new SearchResultAdapter.ResultItem(3, null, null, dramaItem, null));
            }
        }
        if (!novels.isEmpty()) {
            items.add(new SearchResultAdapter.ResultItem(0, getString(R.string.home_tab_novel), null, null, null));
            for (NovelListItem novelItem : mapNovelItems(novels)) {
                items.add(new SearchResultAdapter.ResultItem(4, null, null, null, novelItem));
            }
        }
        return items;
    }

    private long resolveFromGid(IxdaTraInfo drama, long fallback) {
        // A group id of 0 or less falls back to the drama id. For example, groupId 0 with id 42
        // gives 42.
        long groupId = drama.groupId;
        return groupId > 0L ? groupId : fallback;
    }

    private String buildIxdaTraMeta(IxdaTraInfo drama) {
        // With 12 episodes and a type, both go into the formatted string. With 12 episodes and no
        // type, only the count is used. With 0 episodes, the trimmed type is returned alone, which
        // may be "".
        String type = safeText(drama.type);
        int totalEpisodes = drama.totalEpisodes;
        if (totalEpisodes > 0) {
            return !type.isEmpty()
                    ? getString(R.string.home_recommend_ixdatra_type_total_episode, type, totalEpisodes)
                    : getString(R.string.home_recommend_ixdatra_total_episode, totalEpisodes);
        }
        return type;
    }

    private List<AppInfo> filterStoreResults(List<AppInfo> items) {
        // Null items and items rejected by matchesStoreTab are removed, and a null or empty input
        // gives an empty list.
        List<AppInfo> filtered = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return filtered;
        }
        for (AppInfo item : items) {
            if (item == null) continue;
            if (!matchesStoreTab(item)) continue;
            filtered.add(item);
        }
        return filtered;
    }

    private boolean matchesStoreTab(AppInfo item) {
        // Keyword rows are always kept. Other apps are kept only while the "app" tab is visible,
        // so a store result replayed on another tab shows only keyword rows.
        if (item.isKeywordItem()) {
            return true;
        }
        return "app".equals(mCurrentSearchTab);
    }

    private String resolveInitialSearchTab() {
        Bundle arguments = getArguments();
        String type = arguments != null ? arguments.getString("type") : null;
        return "integrated".equals(type) ? "integrated" : "integrated";
    }

    private String safeText(String text) {
        // Null becomes "", and other text is trimmed, so callers can test isEmpty without a null
        // check.
        return text == null ? "" : text.trim();
    }

    private void notifySearchGradientHost(boolean active) {
        // requireActivity throws if the fragment is detached. The host is notified only when the
        // activity implements the interface.
        if (requireActivity() instanceof StoreSearchGradientHost) {
            ((StoreSearchGradientHost) requireActivity()).setStoreSearchGradientActive(active);
        }
    }

    /**
     * These public static forwarders take the fragment explicitly, so code outside this class can
     * reach its private handlers. Each one passes its arguments through unchanged.
     */
    public static void onSearchTextChanged(StoreSearchFragment fragment, String query) {
        fragment.handleSearchTextChanged(query);
    }

    public static void onBackPressed(StoreSearchFragment fragment) {
        fragment.navigateBack();
    }

    public static void onTabSelected(StoreSearchFragment fragment, String target) {
        fragment.switchSearchTab(target, true);
    }

    public static void refreshTabViewStyle(StoreSearchFragment fragment, TabLayout.Tab tab, boolean selected) {
        fragment.updateTabViewStyle(tab, selected);
    }

    public static void focusSearchBar(StoreSearchFragment fragment) {
        fragment.handleFocusSearchBar();
    }

    public static void onLightGameResult(StoreSearchFragment fragment, Resource result) {
        fragment.handleLightGameResult(result);
    }

    public static void onIntegratedIxdaTraClick(StoreSearchFragment fragment, SearchResult item, int position) {
        fragment.handleIxdaTraPlay(item, position);
    }

    public static void onStoreResult(StoreSearchFragment fragment, Resource result) {
        fragment.handleStoreResult(result);
    }

    public static void onIntegratedResult(StoreSearchFragment fragment, Resource result) {
        fragment.handleIntegratedResult(result);
    }

    /**
     * initAdapters uses this as the store adapter's view type resolver, through a method
     * reference.
     */
    public static int resolveStoreItemViewType(AppInfo info, int position) {
        return storeItemViewType(info, position);
    }

    public static void onKeywordClick(StoreSearchFragment fragment, String query) {
        fragment.handleSuggestionClick(query);
    }

    public static void onStoreAppClick(StoreSearchFragment fragment, AppInfo info, int position) {
        fragment.handleAppItemClick(info, position);
    }

    public static void onLightGameAppClick(AppInfo info, int position) {
        ignoreItem(info, position);
    }

    public static void onBackClick(StoreSearchFragment fragment, View view) {
        fragment.handleBackClick(view);
    }

    public static void onIxdaTraResult(StoreSearchFragment fragment, Resource result) {
        fragment.handleIxdaTraResult(result);
    }

    public static void onScrollToTop(StoreSearchFragment fragment) {
        fragment.handleScrollToTop();
    }

    public static void onFeatureSwitchChanged(StoreSearchFragment fragment, AppEnvironment.TabFlags state) {
        fragment.handleFeatureSwitchChanged(state);
    }

    public static void onSearchActionClick(StoreSearchFragment fragment, View view) {
        fragment.handleSearchAction(view);
    }

    public static void onIxdaTraClick(StoreSearchFragment fragment, SearchResult item, int position) {
        fragment.handleIxdaTraItem(item, position);
    }

    public static void onIntegratedNovelClick(StoreSearchFragment fragment, NovelListItem item, int position) {
        fragment.handleNovelClick(item, position);
    }

    public static void onNovelClick(StoreSearchFragment fragment, NovelListItem item, int position) {
        fragment.handleNovelItem(item, position);
    }

    public static void onNovelResult(StoreSearchFragment fragment, Resource result) {
        fragment.handleNovelResult(result);
    }

    public static void onIntegratedAppClick(StoreSearchFragment fragment, AppInfo info, int position) {
        fragment.handleAppClick(info, position);
    }

    /**
     * The raw list is handed on as a list of titles, so callers must pass only TextViews.
     */
    public static void onTabTitlesReady(StoreSearchFragment fragment, ViewGroup tabStrip, ArrayList titles) {
        fragment.applyTabWidths(tabStrip, titles);
    }

    public static void onImeSearch(StoreSearchFragment fragment, String query) {
        fragment.handleExactQuery(query);
    }

    public static void requestScrollToTop(StoreSearchFragment fragment) {
        fragment.scrollToTop();
    }

    public static void onApiResult(StoreSearchFragment fragment, Boolean success) {
        fragment.handleApiError(success);
    }
}
