/*
 * Shows the store recommend page as one vertical RecyclerView fed by a ConcatAdapter: the check-in
 * strip first, then one fixed-height row per visible section, then the paged recommend app list.
 * The section types and their order come from a JSON argument parsed with Gson. View model
 * LiveData delivers section app data, ixdatra and novel lists and recommend pages, and each change
 * runs rebuildSectionAdapters, which either updates rows in place or rebuilds them all. Install
 * status is fetched asynchronously, and a shared token drops stale callbacks. Exposure events fire
 * on view creation, resume, unhide and vertical scroll, keyed by per-section batch keys that
 * change when a section's data changes.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.l0_2;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import feature.store.callback.AppInfoRepository;
import callback.ResultCallback;
import checkin.CheckinDay;
import checkin.CheckinEmptyState;
import checkin.CheckinState;
import auth.Event;
import checkin.CheckinController;
import databinding.FragmentStoreRecommendBinding;
import app.dialog.CommonDialog;
import app.dialog.flow.DialogFlow;
import environment.AppEnvironment;
import app.logreport.ExposureFrequency;
import app.store.download.InstallTracker;
import app.ui.state.LoadState;
import mapper.ShortPlayItemMapper;
import novel.NovelItem;
import app.novel.NovelListItem;
import novel.launch.NovelPlayerArgsFactory;
import resource.Resource;
import rewardad.RewardVideoAdFacade;
import reward.flow.RewardFlowLauncher;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import ixdatra.IxdaTraItem;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import ixdatra.IxdaTraPlayerLauncher;
import app.feedback.ToastHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.paging.PagingController;
import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;
import com.beldetix.zhuanqubao.core.ui.paging.PagingStateHolder;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardConfig;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.recommend.viewmodel.StoreRecommendViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 推荐页 Fragment。
 */
@AndroidEntryPoint
public class StoreRecommendFragment extends HiltFragment<FragmentStoreRecommendBinding> {

    /**
     * Wait between the first pre-draw of the content view and the pager's postDetach call in
     * runFirstUnderfilledCheckIfNeeded.
     */
    private static final long FIRST_UNDERFILLED_CHECK_DELAY_MS = 800L;
    /**
     * How long the ItemAnimator stays off after scrollToSection. Each new call removes the pending
     * restore and starts the full window again.
     */
    private static final long ANCHOR_ANIM_SUPPRESS_MS = 1200L;

    private static final String ARG_TYPE = "arg_type";
    private static final String ARG_SECTIONS_JSON = "arg_sections_json";

    /**
     * Parsed into a DialogFlowNavigateEvent when the secondary button of the check-in reward
     * dialog is pressed.
     */
    private static final String CASHOUT_URI = "app://rewards/getCash";
    private static final boolean CHECKIN_MODULE_ENABLED = false;
    /**
     * Used both for the GridLayoutManager of grid-styled rows and for the row count in
     * gridSectionHeight. GridSpacingDecoration sets its own span of 3, so these values have to
     * agree.
     */
    private static final int MEDIA_GRID_SPAN_COUNT = 3;
    /**
     * reportRecommendItemLessIfNeeded compares the filtered size against this: an app or game
     * section with 7 non-null apps is reported, and one with 8 is not.
     */
    private static final int MIN_EXPECTED_SECTION_ITEM_COUNT = 8;

    /**
     * Supplies the installed-apps listener list and the async status fetch. mInstalledAppsListener
     * is added to that list in onViewCreated and removed in onDestroyView.
     */
    @Inject AppInfoRepository mStatusApplier;
    private StoreRecommendViewModel mViewModel;

    private SectionClickListener mSectionClickListener;

    /**
     * Compared in updateSections so that identical JSON is not parsed again. After onCreate the
     * argument is removed from the bundle, so this field is the only copy.
     */
    private String mSectionsJson;
    private String mType;

    @Inject CheckinController checkinService;
    @Inject NovelPlayerArgsFactory novelOpenManager;
    @Inject RewardVideoAdFacade rewardVideoAdFacade;
    @Inject IxdaTraPlaybackBuilder ixdaTraOpenManager;
    @Inject BannerRewardsGate mBannerRewardsGate;

    /**
     * True when the parsed sections contain app, game or lightgame. While it is false,
     * renderRecommendList empties the recommend list on every state change.
     */
    private boolean mStoreRecommendListEnabledByHomeTabs;
    /**
     * Copy of the store flag taken in setupRootRecycler and updateSections. When it is false,
     * ixdatra and novel rows are laid out as a 3-column grid instead of a horizontal strip.
     */
    private boolean mStoreEnabledSnapshot;
    /**
     * Never reset when the view is recreated, so loadRecommendations runs at most once per
     * fragment instance.
     */
    private boolean mInitialLoaded;
    private Runnable mFirstUnderfilledCheckRunnable;
    private androidx.recyclerview.widget.ConcatAdapter mConcatAdapter;
    private AppListAdapter mRecommendAdapter;
    /**
     * Set to null in onDestroyView; every paging callback checks it before use.
     */
    private PagingStateHolder pagingController;
    private CheckinAdapter mCheckinAdapter;
    private StoreBannerSharedViewModel mBannerViewModel;
    private RecyclerView.OnScrollListener mExposureScrollListener;
    /**
     * onCheckinClick reads its signed flag to ignore taps once the task is done.
     */
    private StepRewardState mLastCheckinState;
    private CheckinEmptyState mLastCheckinStats;
    private boolean mCheckinViewLogged;
    /** 首批列表数据非空时置为 true，首帧绘制后检查是否需要补一页。 */
    private boolean mPendingFirstUnderfilledCheck;
    private final Gson mGson = new Gson();

    /**
     * Parsed sections in JSON order, without "recommend" entries. mergeRecommendSections swaps in
     * a new list rather than editing this one.
     */
    private List<RecommendAppList> mSections = new ArrayList<>();
    /**
     * 短剧/小说为列表型数据源，分别由 viewModel.ixdaTraSectionInfos / novelSectionInfos 驱动。
     */
    private java.util.List<IxdaTraInfo> mIxdaTraSectionInfos = new java.util.ArrayList<>();
    private java.util.List<NovelInfo> mNovelSectionInfos = new java.util.ArrayList<>();
    /**
     * Row adapter per section type. Its iteration order must equal the display order, because
     * resolveSectionTypeForPosition counts positions through it.
     */
    private final LinkedHashMap<String, SectionAdapter> mSectionRowAdapters = new LinkedHashMap<>();
    /**
     * The inner adapter of each row: placeholder, RecommendAppAdapter, IxdaTraAdapter or
     * NovelListAdapter. updateSectionData and refreshSectionAppStatus branch on its runtime class.
     */
    private final java.util.Map<String, RecyclerView.Adapter<?>> mSectionChildAdapters = new java.util.HashMap<>();
    /**
     * The section data each row was last built or updated from. refreshSectionAppStatus walks this
     * map, not mSections.
     */
    private final java.util.Map<String, RecommendAppList> mSectionLists = new java.util.HashMap<>();
    /**
     * section 级别曝光 batchKey 缓存。key = section type，value = 该 section 当前数据轮次的 batchKey。
     */
    private final java.util.Map<String, String> mSectionExposureBatchKeys = new java.util.HashMap<>();
    /**
     * Suffix counter shared by all batch keys, so each new key differs: the first key might be
     * "section:app:1" and the next "section:novel:2".
     */
    private int mExposureBatchSeq = 0;
    /**
     * Every status fetch raises this value, and a callback that carries an older value discards
     * its result.
     */
    private int mSectionStatusToken = 0;
    /**
     * Holds the animator while anchor scrolling has turned animations off. A non-null value means
     * a restore is still pending.
     */
    private RecyclerView.ItemAnimator mSavedItemAnimator;

    /** 基准层已成功返回数据，section 行才基于有效数据创建，否则先以占位行入列。 */
    private boolean mRecommendSectionDataReady;
    /** recommend recycler 首帧绘制是否已处理。 */
    private boolean mRecommendFirstContentDrawHandled;

    /**
     * Any change to the installed apps fetches install status again for every app section.
     */
    private final InstallTracker.AppsListener mInstalledAppsListener = apps -> refreshSectionAppStatus();

    /**
     * The sections JSON travels in the arguments bundle and is parsed in onCreate.
     */
    public static StoreRecommendFragment newInstance(String type, String sectionsJson) {
        StoreRecommendFragment fragment = new StoreRecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_SECTIONS_JSON, sectionsJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentStoreRecommendBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // The inflated root is itself the RecyclerView, and it is passed as both binding
        // constructor arguments.
        View view = inflater.inflate(R.layout.fragment_store_recommend, container, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        RecyclerView recyclerView = (RecyclerView) view;
        return new FragmentStoreRecommendBinding(recyclerView, recyclerView);
    }

    @Override
    public boolean enableStateLayout() {
        return true;
    }

    @Override
    public void onRetry() {
        getViewModel(StoreRecommendViewModel.class).retry();
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return getViewModel(StoreRecommendViewModel.class).getLoadState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type and the JSON are read, parsed and then the JSON key is dropped from the
        // arguments. The value survives only in mSectionsJson.
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_TYPE);
            mSectionsJson = getArguments().getString(ARG_SECTIONS_JSON);
            parseSections();
            getArguments().remove(ARG_SECTIONS_JSON);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Both view models are obtained here so that onViewCreated can use them right away.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mViewModel = getViewModel(StoreRecommendViewModel.class);
        // Scoped to the activity, so every fragment of that activity asking for this class gets
        // the same instance.
        mBannerViewModel = new ViewModelProvider(requireActivity()).get(StoreBannerSharedViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 每次重建 Fragment 时重置首次 draw 守卫，避免配置变更/销毁重建后被永久锁死。
        mRecommendFirstContentDrawHandled = false;
        // 每次重建 Fragment 时重置补页检查标记，避免继承脏状态。
        mPendingFirstUnderfilledCheck = false;
        // 每次 view 重建时重置首屏 gating：基准层数据回调前 recommend 行入列为占位适配器。
        mRecommendSectionDataReady = false;
        // The list is empty when the last parse failed or produced no usable entries, so the JSON
        // is parsed again from the field.
        if (mSections.isEmpty()) {
            parseSections();
        }
        mStoreRecommendListEnabledByHomeTabs = hasStoreSectionEnabledByHomeTabs();
        // Runs before observeRecommendState attaches the section-state observer.
        mViewModel.clearSectionState();
        // Order matters. The root recycler creates the ConcatAdapter, the check-in adapter must be
        // in it before section rows are inserted after it, and the recommend list is added next so
        // rows land between the two.
        setupRootRecycler();
        setupCheckinAdapter();
        setupRecommendAdapter();
        rebuildSectionAdapters();
        mViewModel.getIxdaTraSectionInfos().observe(getViewLifecycleOwner(),
                StoreRecommendFragment.this::onIxdaTraSectionInfosUpdated);
        mViewModel.getNovelSectionInfos().observe(getViewLifecycleOwner(),
                StoreRecommendFragment.this::onNovelSectionInfosUpdated);
        // Registered per view and removed in onDestroyView; the call that follows applies status
        // once right away.
        mStatusApplier.installedApps.listeners.add(mInstalledAppsListener);
        refreshSectionAppStatus();
        observeRecommendState();
        mViewModel.getApiResult().observe(getViewLifecycleOwner(), StoreRecommendFragment.this::onApiErrorChanged);
        attachExposureScrollListener();
        // Posted to the view's queue, so the check runs after the current work and can look at
        // rows laid out by then.
        postReportVisibleSectionExposures();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded by mInitialLoaded, so resuming again does not reload the list.
        loadInitialIfNeeded();
        refreshCheckinOnVisible();
        tryReportRecommendPageExpose();
        postReportVisibleSectionExposures();
        // 触发 banner 奖励弹窗检查。
        if (mBannerRewardsGate != null && isAdded()) {
            // The gate needs the activity and is skipped while the fragment is detached.
            mBannerRewardsGate.checkOnResume(requireActivity());
        }
    }

    @Override
    public void onPause() {
        // Resets the same "page:recommend" config entry that tryReportRecommendPageExpose reads
        // with currentKey. onHiddenChanged does the same when the page is hidden.
        StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).config.reset("page:recommend");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The pager's scroll listener is detached before the holder is dropped, so it does not
        // keep the old RecyclerView.
        if (pagingController != null) {
            pagingController.pager.host.detachScrollListener();
            pagingController = null;
        }
        if (mExposureScrollListener != null && binding() != null) {
            RecyclerView recyclerView = binding().recyclerView;
            recyclerView.removeOnScrollListener(mExposureScrollListener);
            mExposureScrollListener = null;
        }
        // Pending runnables are removed so they do not fire against a view that has been
        // destroyed.
        if (mFirstUnderfilledCheckRunnable != null && binding() != null) {
            binding().recyclerView.removeCallbacks(mFirstUnderfilledCheckRunnable);
        }
        mFirstUnderfilledCheckRunnable = null;
        if (binding() != null) {
            binding().recyclerView.removeCallbacks(mRestoreItemAnimatorRunnable);
        }
        mSavedItemAnimator = null;
        // These maps hold adapters of the destroyed view. onViewCreated builds them again from
        // mSections.
        mSectionRowAdapters.clear();
        mSectionChildAdapters.clear();
        mSectionLists.clear();
        // With the batch keys cleared, a recreated view starts new keys from the still-growing
        // counter.
        mSectionExposureBatchKeys.clear();
        super.onDestroyView();
        // Removed after super.onDestroyView, matching the add in onViewCreated.
        mStatusApplier.installedApps.listeners.remove(mInstalledAppsListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, only the page key is reset. When shown again, check-in is refreshed and
        // page and section exposures are tried again.
        if (hidden) {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).config.reset("page:recommend");
            return;
        }
        refreshCheckinOnVisible();
        tryReportRecommendPageExpose();
        postReportVisibleSectionExposures();
    }

    private void setupRootRecycler() {
        // Captured here because createSectionAdapter reads the snapshot rather than the live flag.
        mStoreEnabledSnapshot = AppEnvironment.INSTANCE.tabFlags.storeEnabled;
        RecyclerView rv = binding().recyclerView;
        // Vertical list; scrollToSectionRow relies on this LinearLayoutManager to put a row at the
        // top with zero offset.
        rv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        mConcatAdapter = new androidx.recyclerview.widget.ConcatAdapter(
                androidx.recyclerview.widget.ConcatAdapter.Config.DEFAULT,
                new RecyclerView.Adapter[0]
        );
        rv.setAdapter(mConcatAdapter);
        // 用 decoration 统一控制推荐列表的左右边距与条目间距
        int paddingH = getResources().getDimensionPixelSize(R.dimen.store_recommend_stream_padding_horizontal);
        int paddingT = getResources().getDimensionPixelSize(R.dimen.store_recommend_stream_padding_top);
        int sectionSpacing = getResources().getDimensionPixelSize(R.dimen.store_recommend_stream_item_spacing);
        // The decoration offsets only items of the recommend adapter; check-in and section rows
        // get no offsets from it.
        rv.addItemDecoration(new SectionSpacingDecoration(paddingH, paddingT, sectionSpacing));
    }

    private void setupCheckinAdapter() {
        mCheckinAdapter = new CheckinAdapter();
        // Added for every mType, so section rows always have an anchor to insert after.
        mConcatAdapter.addAdapter(mCheckinAdapter);
        // For any mType other than "recommend" the adapter stays in the list with no step config,
        // no refresh task and no check-in observers.
        if (!"recommend".equals(mType)) {
            return;
        }
        String customTitle = getString(R.string.step_reward_title_default);
        StepRewardConfig config = new StepRewardConfig(
                StepRewardConfig.Mode.SMALL,
                customTitle,
                false,
                false
        );
        mCheckinAdapter.stepConfig = config;
        // The strip's action (CallbackAdapter 7) and a tap on a day (MultiCallbackAdapter 5) both
        // run refreshTask, which calls onCheckinClick.
        mCheckinAdapter.refreshTask = new FragmentRefreshRunnable(this, 0);
        checkinService.getState().observe(getViewLifecycleOwner(), state -> onCheckinStateUpdated((CheckinState) state));
        checkinService.getInfo().observe(getViewLifecycleOwner(), stats -> setLastCheckinStats((CheckinEmptyState) stats));
        checkinService.getMessage().observe(getViewLifecycleOwner(), event -> onCheckinResultShown((Event<String>) event));
        checkinService.getReward().observe(getViewLifecycleOwner(), event -> onCheckinDialogFlow((Event<RewardAdsDialogFlowModel>) event));
        mCheckinViewLogged = false;
    }

    /** FragmentRefreshRunnable kind 0: the check-in strip was tapped. */
    static void onCheckinClick(StoreRecommendFragment fragment) {
        fragment.onCheckinClick();
    }

    /** FragmentRefreshRunnable's other kind: the recommend list asks for its next page. */
    static void onRecommendPagingLoad(StoreRecommendFragment fragment) {
        fragment.onRecommendPagingLoad();
    }

    // Taps are ignored once the task is completed. Otherwise login comes first, with request
    // code 4.
    private void onCheckinClick() {
        if (mLastCheckinState != null && mLastCheckinState.signed) {
            return;
        }
        // The click is reported before the login check, so taps from logged-out users are counted
        // too.
        StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).reportCheckinClick();
        if (!isLoggedIn()) {
            requestLogin(4);
            return;
        }
        checkinService.checkin();
    }

    private void setupRecommendAdapter() {
        mRecommendAdapter = new AppListAdapter();
        mRecommendAdapter.sourcePrefix = "home_recommend_vertical";
        mRecommendAdapter.from = "recommend_list";
        // No section type is passed here, so only the app's own type can block a lightgame from
        // opening details.
        mRecommendAdapter.itemClickListener = (app, position) -> openDetail(app, null);
        mConcatAdapter.addAdapter(mRecommendAdapter);

        // 复用分页控制：仅保留自动触发下一页能力。
        RecyclerView recyclerView = binding().recyclerView;
        PagingController.PagingHost pagingHost = new PagingController.PagingHost(
                recyclerView,
                recyclerView.getLayoutManager(),
                3
        );
        // The holder calls onRecommendPagingLoad when it wants the next page, and
        // onPagingEventChanged forwards view model events to it.
        pagingController = new PagingStateHolder(
                mRecommendAdapter,
                pagingHost,
                this::onRecommendPagingLoad
        );
        // A footer retry asks for more without first sending a PagingEvent, unlike
        // onRecommendPagingLoad.
        mRecommendAdapter.footerRetry = this::onRecommendRetry;
    }

    private void rebuildSectionAdapters() {
        if (mConcatAdapter == null) {
            return;
        }
        // A type listed twice in mSections keeps its first position but takes the later entry's
        // data, because LinkedHashMap.put on an existing key does not move it.
        LinkedHashMap<String, RecommendAppList> visibleSections = collectVisibleSections();
        // Taken from the row map, which follows the display order.
        ArrayList<String> currentTypes = new ArrayList<>(mSectionRowAdapters.keySet());
        ArrayList<String> targetTypes = new ArrayList<>(visibleSections.keySet());

        // Example: current [app, game, novel] and target [game, ixdatra, app] share [app, game]
        // in one order and [game, app] in the other, so every row is rebuilt. A target of [app,
        // ixdatra, game] shares [app, game] in both orders, so the diff path keeps those adapter
        // instances.
        if (!preservesRelativeOrder(currentTypes, targetTypes)) {
            // 顺序不一致，走全量重建路径
            fullRebuildSectionAdapters(visibleSections);
        } else {
            // 顺序保持，只做 diff 增删改
            incrementalUpdateSectionAdapters(visibleSections, currentTypes);
        }

        // Runs after every rebuild because a requested anchor row may only now exist.
        tryConsumePendingScrollSection();
    }

    /** 当前应展示的 section：排除 recommend 与数据尚未到达的短剧/小说。 */
    private LinkedHashMap<String, RecommendAppList> collectVisibleSections() {
        LinkedHashMap<String, RecommendAppList> visibleSections = new LinkedHashMap<>();
        for (RecommendAppList section : mSections) {
            if (section == null || section.getType() == null) {
                continue;
            }
            String type = section.getType();
            // Ixdatra and novel stay hidden until their lists have at least one entry, and
            // "recommend" is never a row.
            if ("recommend".equals(type)
                    || ("ixdatra".equals(type) && mIxdaTraSectionInfos.isEmpty())
                    || ("novel".equals(type) && mNovelSectionInfos.isEmpty())) {
                continue;
            }
            visibleSections.put(type, section);
        }
        return visibleSections;
    }

    /** 全量重建 section adapters（处理 type list 变化或顺序不一致的场景）。 */
    private void fullRebuildSectionAdapters(LinkedHashMap<String, RecommendAppList> visibleSections) {
        for (SectionAdapter adapter : new ArrayList<>(mSectionRowAdapters.values())) {
            mConcatAdapter.removeAdapter(adapter);
        }
        mSectionRowAdapters.clear();
        mSectionChildAdapters.clear();
        mSectionLists.clear();

        // indexOf returns -1 when the check-in adapter is missing, which gives 0, so rows then go
        // first. With check-in at index 0, the first row goes to index 1.
        int insertIndex = mConcatAdapter.getAdapters().indexOf(mCheckinAdapter) + 1;
        if (insertIndex <= 0) {
            insertIndex = 0;
        }
        for (java.util.Map.Entry<String, RecommendAppList> entry : visibleSections.entrySet()) {
            String sectionType = entry.getKey();
            RecommendAppList section = entry.getValue();
            // Returns null only for ixdatra or novel with an empty list. Such types get no row map
            // entry and are not inserted.
            SectionAdapter adapter = createSectionAdapter(sectionType, section);
            if (adapter == null) {
                // 短剧/小说数据未到，跳过本轮；数据更新时会再次重建。
                continue;
            }
            mSectionRowAdapters.put(sectionType, adapter);
            mSectionLists.put(sectionType, section);
            mConcatAdapter.addAdapter(insertIndex, adapter);
            insertIndex++;
        }
    }

    /**
     * Compares the order of the types present in both lists. For [a, b, c] against [c, a] the
     * shared lists are [a, c] and [c, a], so the result is false. Two empty lists are equal, so
     * the first build with no rows takes the incremental path.
     */
    private boolean preservesRelativeOrder(List<String> left, List<String> right) {
        java.util.List<String> leftCommon = new java.util.ArrayList<>();
        for (String item : left) {
            if (right.contains(item)) {
                leftCommon.add(item);
            }
        }
        java.util.List<String> rightCommon = new java.util.ArrayList<>();
        for (String item : right) {
            if (left.contains(item)) {
                rightCommon.add(item);
            }
        }
        return leftCommon.equals(rightCommon);
    }

    /**
     * 只针对变化的部分更新现有 SectionAdapter，无变化时保持原 adapter 实例，
     * 避免 RecyclerView 每次整体重绑。
     */
    private void incrementalUpdateSectionAdapters(
            LinkedHashMap<String, RecommendAppList> newSections, List<String> currentTypes) {
        // 先移除新列表中不再存在的 section
        for (String type : currentTypes) {
            // Removing dropped types first leaves only kept rows after check-in, so the positions
            // counted in the next loop line up.
            if (!newSections.containsKey(type)) {
                SectionAdapter old = mSectionRowAdapters.remove(type);
                if (old != null) {
                    mConcatAdapter.removeAdapter(old);
                }
                mSectionChildAdapters.remove(type);
                mSectionLists.remove(type);
            }
        }

        // 再更新现有 / 追加新的 section
        int insertIndex = mConcatAdapter.getAdapters().indexOf(mCheckinAdapter) + 1;
        if (insertIndex <= 0) {
            insertIndex = 0;
        }
        // Collects the rows in target order; a skipped null row does not advance insertIndex.
        LinkedHashMap<String, SectionAdapter> currentRows = new LinkedHashMap<>();
        for (java.util.Map.Entry<String, RecommendAppList> entry : newSections.entrySet()) {
            String sectionType = entry.getKey();
            RecommendAppList section = entry.getValue();
            SectionAdapter existing = mSectionRowAdapters.get(sectionType);
            if (existing != null) {
                // 原地更新内容，不销毁 adapter
                updateSectionData(sectionType, section);
                mSectionLists.put(sectionType, section);
                currentRows.put(sectionType, existing);
            } else {
                SectionAdapter row = createSectionAdapter(sectionType, section);
                if (row == null) {
                    // 短剧/小说未就绪，本轮跳过
                    continue;
                }
                mSectionLists.put(sectionType, section);
                currentRows.put(sectionType, row);
                mConcatAdapter.addAdapter(insertIndex, row);
            }
            insertIndex++;
        }
        // 同步 map 顺序
        mSectionRowAdapters.clear();
        mSectionRowAdapters.putAll(currentRows);
    }

    /** 更新现有 section adapter 的数据内容（不重建行容器）。 */
    private void updateSectionData(String sectionType, RecommendAppList section) {
        // A type with no inner adapter recorded is left unchanged.
        RecyclerView.Adapter<?> childAdapter = mSectionChildAdapters.get(sectionType);
        if (childAdapter == null) {
            return;
        }
        // Ixdatra and novel rows read the field lists; the section argument is not used for them.
        if ("ixdatra".equals(sectionType) && childAdapter instanceof IxdaTraAdapter) {
            ((IxdaTraAdapter) childAdapter).setItems(ShortPlayItemMapper.toItems(requireContext(), mIxdaTraSectionInfos));
        } else if ("novel".equals(sectionType) && childAdapter instanceof NovelListAdapter) {
            ((NovelListAdapter) childAdapter).setItems(l0_2.j(requireContext(), mNovelSectionInfos));
        } else if (childAdapter instanceof PlaceholderSectionAdapter) {
            // 占位行 → 基准层数据到达：原地换为真实 RecommendAppAdapter（同一行容器）。
            if (mRecommendSectionDataReady) {
                // Only the inner adapter is replaced; the row adapter and its position in the
                // ConcatAdapter stay.
                SectionAdapter rowHolder = mSectionRowAdapters.get(sectionType);
                if (rowHolder != null) {
                    RecommendAppAdapter newAdapter = createRecommendAppChildAdapter(sectionType, section);
                    rowHolder.setInnerAdapter(newAdapter);
                    mSectionChildAdapters.put(sectionType, newAdapter);
                }
            }
        } else if (childAdapter instanceof RecommendAppAdapter) {
            // Existing app rows get the new apps and a fresh status fetch in place.
            applyAppSectionData(section, (RecommendAppAdapter) childAdapter);
        }
    }

    /**
     * 真实 recommend 行的 child adapter（用于占位 → 真实替换）。
     */
    private RecommendAppAdapter createRecommendAppChildAdapter(
            String sectionType, RecommendAppList section) {
        // Builds the same adapter as the ready branch of createSectionAdapter, so a change to one
        // belongs in the other.
        String batchKey = ensureSectionExposureBatchKey(sectionType);
        RecommendAppAdapter childAdapter = new RecommendAppAdapter(0);
        childAdapter.screenKey = "home_section_" + sectionType;
        childAdapter.source = sectionType;
        // The section's current batch key goes in here, so a later refreshSectionExposureBatch
        // does not reach an adapter that already exists.
        childAdapter.legacyScreenKey = batchKey;
        childAdapter.clickListener = (app, position) -> openDetail(app, sectionType);
        applyAppSectionData(section, childAdapter);
        return childAdapter;
    }

    /** 先以当前数据展示，再异步刷新安装状态；过期的回调通过 token 丢弃。 */
    private void applyAppSectionData(RecommendAppList section, RecommendAppAdapter adapter) {
        // A null app list becomes empty. Non-null apps are shown at once, and the list is
        // submitted again when the status fetch returns.
        List<AppInfo> apps = section.getApps() != null ? section.getApps() : new ArrayList<>();
        adapter.submitList(AppInfoRepository.filterNonNull(apps));
        // The token is shared with refreshSectionAppStatus, and any later call to either method
        // makes this callback stale, so only the newest fetch submits its result.
        final int token = ++mSectionStatusToken;
        mStatusApplier.fetchAsync(apps, new ResultCallback<List<AppInfo>>() {
            @Override
            public void onSuccess(List<AppInfo> result) {
                // A stale token or a detached fragment drops the result; the list already
                // submitted stays on screen.
                if (token != mSectionStatusToken || !isAdded()) {
                    return;
                }
                List<AppInfo> normalizedApps = AppInfoRepository.filterNonNull(result);
                adapter.submitList(normalizedApps);
                // The section is checked against both the unfiltered input and the filtered
                // result.
                reportRecommendItemLessIfNeeded(section, apps, normalizedApps);
            }

            @Override
            public void onError(Throwable throwable) {
                // 忽略错误，保留当前状态。
            }
        });
    }

    /**
     * 为单个 section 创建行容器 [SectionAdapter]，行高固定，避免 RecyclerView 测高抖动。
     */
    @Nullable
    private SectionAdapter createSectionAdapter(String sectionType, RecommendAppList section) {
        int horizontalGap = getResources().getDimensionPixelSize(R.dimen.store_recommend_section_item_spacing);
        int gridGap = getResources().getDimensionPixelSize(R.dimen.store_recommend_media_item_spacing);
        int mediaGap = getResources().getDimensionPixelSize(R.dimen.store_recommend_media_item_spacing);
        // 商店未开启时短剧/小说以九宫格展示。
        boolean gridStyledSection = (!mStoreEnabledSnapshot)
                && ("ixdatra".equals(sectionType) || "novel".equals(sectionType));
        // The mapped section name is formatted into a shared title string; an unknown type uses
        // its raw text.
        String title = getString(R.string.home_recommend_section_title, mapTypeToTitle(sectionType));

        // The key is created before the child adapter exists, so the adapter and the header
        // exposures of this row share it.
        String batchKey = ensureSectionExposureBatchKey(sectionType);
        SectionAdapter rowHolder;
        int fixedHeightPx;
        if ("ixdatra".equals(sectionType)) {
            // Guards direct callers; with no items there is no row to build.
            if (mIxdaTraSectionInfos.isEmpty()) return null;
            IxdaTraAdapter ixdaTraChild = new IxdaTraAdapter(IxdaTraAdapter.Mode.RECOMMEND);
            ixdaTraChild.onItemExposeListener = (item, position) -> reportIxdaTraContentExpose(item, position);
            ixdaTraChild.onItemClickListener = (item, position) -> {
                logIxdaTraContentClick(item, position);
                openIxdaTraPlayer(item);
            };
            ixdaTraChild.setItems(ShortPlayItemMapper.toItems(requireContext(), mIxdaTraSectionInfos));
            // The layout manager is chosen by a factory that receives a context, so the row
            // creates it when it needs one.
            rowHolder = new SectionAdapter(title, context -> gridStyledSection
                    ? new GridLayoutManager(context, MEDIA_GRID_SPAN_COUNT)
                    : new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            rowHolder.decoration = gridStyledSection
                    ? new GridSpacingDecoration(mediaGap)
                    : new LeadingEdgeSpacingDecoration(mediaGap);
            rowHolder.setInnerAdapter(ixdaTraChild);
            if (gridStyledSection) {
                rowHolder.paddingPx = getResources().getDimensionPixelSize(R.dimen.store_recommend_media_grid_padding_horizontal);
            }
            // In strip mode the row is one card high; in grid mode gridSectionHeight replaces it
            // with the height of all the grid rows.
            fixedHeightPx = getResources().getDimensionPixelSize(R.dimen.store_section_height_ixdatra_card);
            if (gridStyledSection) {
                // 3 列九宫格：行高按 3 列计算。
                fixedHeightPx = gridSectionHeight(
                        mIxdaTraSectionInfos.size(),
                        fixedHeightPx,
                        mediaGap);
            }
            mSectionChildAdapters.put(sectionType, ixdaTraChild);
        } else if (!"novel".equals(sectionType)) {
            // 普通 section：基准层数据回调前以占位 adapter 入列（同一行容器），
            // 数据到达后仅替换内部 child adapter。
            if (!mRecommendSectionDataReady) {
                // App-type rows, and any type that is neither ixdatra nor novel, start as
                // placeholders until mRecommendSectionDataReady is set.
                PlaceholderSectionAdapter placeholder = new PlaceholderSectionAdapter();
                rowHolder = new SectionAdapter(title,
                        context -> new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                rowHolder.decoration = new LeadingEdgeSpacingDecoration(horizontalGap);
                rowHolder.setInnerAdapter(placeholder);
                mSectionChildAdapters.put(sectionType, placeholder);
            } else {
                RecommendAppAdapter appChild = new RecommendAppAdapter(0);
                appChild.screenKey = "home_section_" + sectionType;
                appChild.source = sectionType;
                appChild.legacyScreenKey = batchKey;
                appChild.clickListener = (app, position) -> openDetail(app, sectionType);
                applyAppSectionData(section, appChild);
                rowHolder = new SectionAdapter(title,
                        context -> new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                rowHolder.decoration = new LeadingEdgeSpacingDecoration(horizontalGap);
                rowHolder.setInnerAdapter(appChild);
                mSectionChildAdapters.put(sectionType, appChild);
            }
            // The placeholder and the real app row share this height, so swapping their inner
            // adapters does not change the row height.
            fixedHeightPx = getResources().getDimensionPixelSize(R.dimen.store_section_height_app);
        } else {
            // Same early exit as for ixdatra: without novel items no row is built.
            if (mNovelSectionInfos.isEmpty()) return null;
            NovelListAdapter novelChild = new NovelListAdapter(NovelListAdapter.Mode.RECOMMEND);
            // NovelListAdapter hands out NovelListItem, which is converted to NovelItem for
            // analytics and opening.
            novelChild.onItemExposeListener = (row, position) -> reportNovelContentExpose(novelItemOf(row), position);
            novelChild.onItemClickListener = (row, position) -> {
                NovelItem item = novelItemOf(row);
                logNovelContentClick(item, position);
                openNovelReader(item);
            };
            novelChild.setItems(l0_2.j(requireContext(), mNovelSectionInfos));
            rowHolder = new SectionAdapter(title, context -> gridStyledSection
                    ? new GridLayoutManager(context, MEDIA_GRID_SPAN_COUNT)
                    : new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            rowHolder.decoration = gridStyledSection
                    ? new GridSpacingDecoration(gridGap)
                    : new LeadingEdgeSpacingDecoration(gridGap);
            rowHolder.setInnerAdapter(novelChild);
            if (gridStyledSection) {
                rowHolder.paddingPx = getResources().getDimensionPixelSize(R.dimen.store_recommend_media_grid_padding_horizontal);
            }
            fixedHeightPx = getResources().getDimensionPixelSize(R.dimen.store_section_height_novel_card);
            if (gridStyledSection) {
                fixedHeightPx = gridSectionHeight(
                        mNovelSectionInfos.size(),
                        fixedHeightPx,
                        gridGap);
            }
            mSectionChildAdapters.put(sectionType, novelChild);
        }

        // The height is clamped at zero before it is handed to the row.
        rowHolder.fixedHeight = Math.max(0, fixedHeightPx);
        // A header tap calls the host listener and logs the click with the section's item count.
        rowHolder.sectionStyle = () -> onSectionHeaderClick(sectionType, section);
        return rowHolder;
    }

    /** 九宫格总高度：行数 × 单项高度 + 行间距。 */
    private int gridSectionHeight(int itemCount, int dimenHeightPx, int rowGapPx) {
        // Zero or negative counts keep the single-card height.
        if (itemCount <= 0) {
            return dimenHeightPx;
        }
        // Rounds up. With 7 items and 3 columns, rows = (7 + 2) / 3 = 3, so the height is 3 card
        // heights plus 2 gaps.
        int rows = (itemCount + MEDIA_GRID_SPAN_COUNT - 1) / MEDIA_GRID_SPAN_COUNT;
        int totalRowGap = Math.max(0, rows - 1) * rowGapPx;
        return totalRowGap + dimenHeightPx * rows;
    }

    /**
     * The host listener is optional; the click is logged either way.
     */
    private void onSectionHeaderClick(String sectionType, RecommendAppList section) {
        if (mSectionClickListener != null) {
            mSectionClickListener.onSectionClick(sectionType);
        }
        logRecommendSectionClick(section);
    }

    /**
     * A footer retry only asks the view model for the next page.
     */
    private void onRecommendRetry() {
        mViewModel.loadMoreRecommendations();
    }

    private void onRecommendPagingLoad() {
        // A paging event goes to the holder first, then the view model is asked for the next page.
        pagingController.onPagingEvent(new PagingEvent(1, 0, true));
        mViewModel.loadMoreRecommendations();
    }

    /**
     * Set by scrollToSection and cleared only when a matching row exists; until then each rebuild
     * tries again.
     */
    private String mPendingScrollSectionType;

    /**
     * A null list is ignored and does not mark the data ready.
     */
    private void applyRecommendSections(List<RecommendAppList> sectionInfo) {
        if (sectionInfo == null) {
            return;
        }
        // Set before merging, so even when the merge finds nothing the next rebuild from any
        // source builds real app rows and swaps placeholders out.
        mRecommendSectionDataReady = true;
        // Nothing is rebuilt when the incoming list has no usable types.
        if (!mergeRecommendSections(sectionInfo)) {
            return;
        }
        rebuildSectionAdapters();
        refreshSectionAppStatus();
        postReportVisibleSectionExposures();
    }

    /** 用本次 sectionInfo 中同类型的行替换已有行，保持原有顺序。 */
    private boolean mergeRecommendSections(List<RecommendAppList> sectionInfo) {
        // A type repeated in the input keeps its last entry.
        Map<String, RecommendAppList> freshSuccessSections = new LinkedHashMap<>();
        for (int i = 0; i < sectionInfo.size(); i++) {
            RecommendAppList next = sectionInfo.get(i);
            if (next != null && next.getType() != null && !"recommend".equals(next.getType())) {
                freshSuccessSections.put(next.getType(), next);
            }
        }

        if (freshSuccessSections.isEmpty()) {
            return false;
        }

        List<RecommendAppList> mergedSections = new ArrayList<>();
        // Only types already in mSections survive, in their old order. An incoming type that
        // mSections does not list is left in the map and dropped; a listed type with no incoming
        // entry keeps its old data.
        for (int i = 0; i < mSections.size(); i++) {
            RecommendAppList current = mSections.get(i);
            if (current == null || current.getType() == null || "recommend".equals(current.getType())) {
                continue;
            }
            // Removing the match keeps a second listing of the same type in mSections from getting
            // it again; that listing keeps its old data.
            RecommendAppList replacement = freshSuccessSections.remove(current.getType());
            if (replacement != null) {
                mergedSections.add(replacement);
            } else {
                mergedSections.add(current);
            }
        }

        mSections = mergedSections;
        return true;
    }

    /**
     * The request is remembered first, so a row that does not exist yet is scrolled to after a
     * later rebuild.
     */
    public void scrollToSection(String sectionType) {
        mPendingScrollSectionType = sectionType;
        suppressItemAnimatorForAnchor();
        tryConsumePendingScrollSection();
    }

    /** 锚点滚动期间暂时关闭 ItemAnimator，稍后恢复。 */
    private void suppressItemAnimatorForAnchor() {
        if (binding() == null) {
            return;
        }
        RecyclerView recyclerView = binding().recyclerView;
        // Saved only when nothing is held yet; a second call inside the window would otherwise
        // read the null it set and lose the real animator.
        if (mSavedItemAnimator == null) {
            mSavedItemAnimator = recyclerView.getItemAnimator();
        }
        recyclerView.setItemAnimator(null);
        // The pending restore is removed so that only the latest window decides when animation
        // returns.
        recyclerView.removeCallbacks(mRestoreItemAnimatorRunnable);
        recyclerView.postDelayed(mRestoreItemAnimatorRunnable, ANCHOR_ANIM_SUPPRESS_MS);
    }

    public String getType() {
        return mType;
    }

    public String getSectionsJson() {
        return mSectionsJson;
    }

    public void updateSections(String sectionsJson) {
        // Null is treated as an empty string before comparing, so null and "" count as the same
        // input.
        String normalized = sectionsJson == null ? "" : sectionsJson;
        if (normalized.equals(mSectionsJson)) {
            return;
        }
        mSectionsJson = normalized;
        parseSections();
        // The old flag is kept to spot a change from disabled to enabled.
        boolean wasStoreRecommendListEnabledByHomeTabs = mStoreRecommendListEnabledByHomeTabs;
        mStoreEnabledSnapshot = AppEnvironment.INSTANCE.tabFlags.storeEnabled;
        mStoreRecommendListEnabledByHomeTabs = hasStoreSectionEnabledByHomeTabs();
        // Without a view, only the fields change; onViewCreated builds the rows later from them.
        if (getView() == null) {
            return;
        }
        // 推荐列表由不可用变为可用时，用已有结果补渲染。
        boolean needsInitialStoreRecommendLoad = !wasStoreRecommendListEnabledByHomeTabs
                && mStoreRecommendListEnabledByHomeTabs;
        // Rows are rebuilt with the new section list and statuses are fetched again.
        rebuildSectionAdapters();
        refreshSectionAppStatus();
        if (needsInitialStoreRecommendLoad && mViewModel != null) {
            // While disabled, renderRecommendList emptied the list, so the last successful value
            // is rendered again now that it is enabled.
            Resource<List<AppInfo>> current = mViewModel.getState().getValue();
            if (current instanceof Resource.SearchSuccess) {
                List<AppInfo> data = (List<AppInfo>) ((Resource.SearchSuccess) current).data;
                if (data == null) {
                    data = new ArrayList<>();
                }
                renderRecommendSuccess(data);
            }
        }
        postReportVisibleSectionExposures();
    }

    public void setOnSectionClickListener(@Nullable SectionClickListener listener) {
        this.mSectionClickListener = listener;
    }

    private void loadInitialIfNeeded() {
        // Runs only once per instance, and only when the view model exists and the fragment is
        // attached.
        if (!mInitialLoaded && mViewModel != null && isAdded()) {
            mInitialLoaded = true;
            mViewModel.loadRecommendations();
        }
    }

    private void observeRecommendState() {
        // Recommend pages, section data and paging events are all tied to the view's lifecycle and
        // stop with it.
        mViewModel.getState().observe(getViewLifecycleOwner(), this::renderRecommendList);
        mViewModel.getSectionState().observe(getViewLifecycleOwner(), this::applyRecommendSections);
        mViewModel.getPagingEvents().observe(getViewLifecycleOwner(), StoreRecommendFragment.this::onPagingEventChanged);
    }

    private void onPagingEventChanged(@Nullable PagingEvent event) {
        if (event == null || pagingController == null) {
            return;
        }
        pagingController.onPagingEvent(event);
    }

    private void onApiErrorChanged(@Nullable Boolean success) {
        // Null and true are ignored; only false shows the view model's error message, and only
        // when it is not blank.
        if (success == null || success) {
            return;
        }
        String msg = mViewModel.getApiErrorMessage().getValue();
        if (msg != null && !msg.trim().isEmpty()) {
            ToastHelper.showToast(requireContext(), msg, 0);
        }
    }

    /**
     * 重建 section 行后尝试消费待处理的锚点请求。
     */
    private void tryConsumePendingScrollSection() {
        // Without a request, a ConcatAdapter or a view there is nothing to scroll.
        if (mPendingScrollSectionType == null || mConcatAdapter == null || binding() == null) {
            return;
        }
        SectionAdapter rowAdapter = mSectionRowAdapters.get(mPendingScrollSectionType);
        // The request stays pending when the row for that type is not built yet.
        if (rowAdapter == null) {
            return;
        }
        mPendingScrollSectionType = null;
        // Posted so the ConcatAdapter has the new rows before their positions are counted.
        binding().recyclerView.post(() -> scrollToSectionRow(rowAdapter));
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the same runnable that postDelayed
     * scheduled.
     */
    private final Runnable mRestoreItemAnimatorRunnable = () -> restoreItemAnimator();

    private void scrollToSectionRow(SectionAdapter targetAdapter) {
        if (binding() == null || mConcatAdapter == null) {
            return;
        }
        // pos adds up getItemCount() of every adapter ahead of the target, which gives the target row's first
        // global position.
        int pos = 0;
        // With a check-in adapter holding 1 item and one row ahead of the target holding 1 item,
        // pos reaches 2.
        for (RecyclerView.Adapter<?> item : mConcatAdapter.getAdapters()) {
            if (item == targetAdapter) {
                RecyclerView recyclerView = binding().recyclerView;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // An offset of zero puts the row at the top of the list, not just somewhere on
                // screen.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pos, 0);
                } else {
                    // If the target is no longer in the ConcatAdapter, the loop ends without
                    // scrolling.
                    recyclerView.scrollToPosition(pos);
                }
                return;
            }
            pos += item.getItemCount();
        }
    }

    private void restoreItemAnimator() {
        if (binding() == null) {
            return;
        }
        if (mSavedItemAnimator != null) {
            binding().recyclerView.setItemAnimator(mSavedItemAnimator);
            mSavedItemAnimator = null;
        }
    }

    /** 首批数据非空时，首帧后延迟检查一次列表是否未填满视口。 */
    private void runFirstUnderfilledCheckIfNeeded() {
        // One-shot flag: set when the first page arrives with items and cleared here on the first
        // pre-draw.
        if (!mPendingFirstUnderfilledCheck) {
            return;
        }
        // Cleared before the holder check, so a missing holder also consumes the request.
        mPendingFirstUnderfilledCheck = false;
        if (pagingController == null) {
            return;
        }
        RecyclerView recyclerView = binding().recyclerView;
        // A runnable already pending is cancelled, so only one delayed check is ever queued.
        if (mFirstUnderfilledCheckRunnable != null) {
            recyclerView.removeCallbacks(mFirstUnderfilledCheckRunnable);
        }
        // The runnable clears its own field and does nothing once the fragment is detached.
        mFirstUnderfilledCheckRunnable = () -> {
            mFirstUnderfilledCheckRunnable = null;
            if (!isAdded()) {
                return;
            }
            if (pagingController != null) {
                // The holder is read again when the runnable runs because it may have been cleared
                // in onDestroyView by then.
                pagingController.pager.postDetach();
            }
        };
        recyclerView.postDelayed(mFirstUnderfilledCheckRunnable, FIRST_UNDERFILLED_CHECK_DELAY_MS);
    }

    /** 首帧绘制时触发补页检查。 */
    private void hookFirstContentDraw() {
        // The guard is reset in onViewCreated, so each new view gets one first-draw check.
        if (mRecommendFirstContentDrawHandled) {
            return;
        }
        RecyclerView contentView = binding().contentView;
        // The listener removes itself and returns true, so the frame still draws.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver observer = contentView.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(this);
                }
                // renderRecommendSuccess calls this on every success, so several listeners can be
                // registered before the first draw; only the first to fire runs the check.
                if (mRecommendFirstContentDrawHandled) {
                    return true;
                }
                mRecommendFirstContentDrawHandled = true;
                runFirstUnderfilledCheckIfNeeded();
                return true;
            }
        });
    }

    private void renderRecommendList(Resource<List<AppInfo>> resource) {
        // While the store sections are off, the list is emptied and any pending first-page check
        // is dropped.
        if (!mStoreRecommendListEnabledByHomeTabs) {
            mPendingFirstUnderfilledCheck = false;
            ArrayList<AppInfo> items = mRecommendAdapter.items;
            items.clear();
            items.addAll(new ArrayList<>());
            mRecommendAdapter.notifyDataSetChanged();
            return;
        }
        // A null data list is shown as empty.
        if (resource instanceof Resource.SearchSuccess) {
            java.util.List<AppInfo> data = (java.util.List<AppInfo>) ((Resource.SearchSuccess) resource).data;
            List<AppInfo> normalizedData = data == null ? new java.util.ArrayList<>() : data;
            renderRecommendSuccess(normalizedData);
            return;
        }
        // Error messages are toasted when not empty; any other resource state changes nothing
        // here.
        if (resource instanceof Resource.ErrorState) {
            Throwable throwable = ((Resource.ErrorState) resource).throwable;
            String msg = throwable == null ? null : throwable.getMessage();
            if (msg != null && !msg.isEmpty()) {
                ToastHelper.showToast(requireContext(), msg, 0);
            }
        }
    }

    /** 空列表时整体替换，数据变多时只追加新增部分，否则整体提交。 */
    private void renderRecommendSuccess(List<AppInfo> list) {
        // Three cases. With 0 items and 20 incoming, the list is replaced. With 20 shown and 40
        // incoming, 20 items are inserted from position 20. With 20 shown and 20 or fewer
        // incoming, setItems takes the whole list.
        int currentCount = mRecommendAdapter.items.size();
        // Only the first fill arms the underfilled check, and only when the page is not empty.
        if (currentCount == 0) {
            mPendingFirstUnderfilledCheck = !list.isEmpty();
            ArrayList<AppInfo> items = mRecommendAdapter.items;
            items.clear();
            items.addAll(list);
            mRecommendAdapter.notifyDataSetChanged();
        } else if (list.size() > currentCount) {
            List<AppInfo> appended = list.subList(currentCount, list.size());
            ArrayList<AppInfo> items = mRecommendAdapter.items;
            if (!appended.isEmpty()) {
                int start = items.size();
                items.addAll(appended);
                mRecommendAdapter.notifyItemRangeInserted(start, appended.size());
            }
        } else {
            // An equal or shorter list goes through setItems instead of appending.
            mRecommendAdapter.setItems(list);
        }
        // Later pages call postDetach at once; the first page waits for the delayed check after
        // the first draw.
        if (pagingController != null && currentCount > 0) {
            pagingController.pager.postDetach();
        }
        // Called on every success; after the first handled draw it returns at once.
        hookFirstContentDraw();
    }

    /**
     * 按当前 section 数据异步刷新应用安装状态。
     */
    private void refreshSectionAppStatus() {
        // With no rows there is no inner adapter to update.
        if (mSectionRowAdapters.isEmpty()) {
            return;
        }
        // One token covers the whole pass, so every section's callback from this pass is used
        // until another fetch starts.
        final int token = ++mSectionStatusToken;
        for (java.util.Map.Entry<String, RecommendAppList> e : mSectionLists.entrySet()) {
            RecommendAppList section = e.getValue();
            // Sections without apps are skipped, and so are rows whose inner adapter is not a
            // RecommendAppAdapter, such as placeholders, ixdatra and novel.
            if (section == null || section.getApps() == null) continue;
            RecyclerView.Adapter<?> childAdapter = mSectionChildAdapters.get(e.getKey());
            if (childAdapter instanceof RecommendAppAdapter) {
                RecommendAppAdapter adapter = (RecommendAppAdapter) childAdapter;

                mStatusApplier.fetchAsync(section.getApps(), new ResultCallback<List<AppInfo>>() {
                    @Override
                    public void onSuccess(List<AppInfo> apps) {
                        if (token != mSectionStatusToken || !isAdded()) {
                            return;
                        }
                        List<AppInfo> normalizedApps = AppInfoRepository.filterNonNull(apps);
                        adapter.submitList(normalizedApps);
                        reportRecommendItemLessIfNeeded(section, section.getApps(), normalizedApps);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 忽略错误，保留当前状态。
                    }
                });
            }
        }
    }

    private void renderCheckin(StepRewardState state) {
        if (state == null) {
            return;
        }
        // Kept so onCheckinClick can check the signed flag.
        mLastCheckinState = state;
        // The state is only assigned to the adapter field; no notify call is made here.
        mCheckinAdapter.stepRewardState = state;
    }

    private void reportRecommendItemLessIfNeeded(
            @Nullable RecommendAppList section,
            @Nullable List<AppInfo> originalApps,
            @Nullable List<AppInfo> filteredApps) {
        // Only app and game sections report; lightgame and media sections return early.
        if (section == null || section.getType() == null
                || !shouldReportRecommendItemLess(section.getType())) {
            return;
        }
        List<AppInfo> original = originalApps == null ? new java.util.ArrayList<>() : originalApps;
        List<AppInfo> filtered = filteredApps == null ? new java.util.ArrayList<>() : filteredApps;
        // Only the filtered count decides; the original list is sent along for the report.
        if (filtered.size() < MIN_EXPECTED_SECTION_ITEM_COUNT) {
            mViewModel.reportRecommendItemLess(
                    section.getType(), original, filtered);
        }
    }

    private void parseSections() {
        // Cleared first, so a failed or empty parse leaves no sections at all.
        mSections.clear();
        if (mSectionsJson != null) {
            try {
                // TypeToken.getParameterized builds the List<RecommendAppList> type Gson needs at
                // runtime.
                Type listType = TypeToken.getParameterized(List.class, RecommendAppList.class).getType();
                List<RecommendAppList> sections = mGson.fromJson(mSectionsJson, listType);
                if (sections != null) {
                    // Null entries, entries without a type and "recommend" entries are skipped.
                    for (RecommendAppList section : sections) {
                        if (section != null && section.getType() != null
                                && !"recommend".equals(section.getType())) {
                            mSections.add(section);
                        }
                    }
                }
            } catch (Exception e) {
                // 解析失败时保持已清空的 section 列表。
            }
        }
    }

    /**
     * 推荐区是否包含商店类 section（应用/游戏/小游戏），决定是否展示推荐列表。
     */
    private boolean hasStoreSectionEnabledByHomeTabs() {
        // The first app, game or lightgame entry returns true; ixdatra and novel alone give false.
        for (RecommendAppList section : mSections) {
            if (section == null || section.getType() == null) continue;
            // Type matching is exact and case-sensitive.
            if (isStoreControlledType(section.getType())) {
                return true;
            }
        }
        return false;
    }

    private boolean isStoreControlledType(String type) {
        return "app".equals(type)
                || "game".equals(type)
                || "lightgame".equals(type);
    }

    /**
     * Looks only at mSections, so list updates for a type not in the JSON are ignored.
     */
    private boolean hasSectionType(String targetType) {
        for (RecommendAppList section : mSections) {
            if (section == null) continue;
            if (targetType.equals(section.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any type not listed here uses its raw type string as the title.
     */
    private String mapTypeToTitle(String type) {
        switch (type) {
            case "ixdatra":
                return getString(R.string.home_tab_ixdatra);
            case "app":
                return getString(R.string.home_tab_apps);
            case "game":
                return getString(R.string.home_tab_games);
            case "novel":
                return getString(R.string.home_tab_novel);
            case "lightgame":
                return getString(R.string.home_tab_minigames);
            default:
                return type;
        }
    }

    private void logIxdaTraContentClick(IxdaTraItem item, int position) {
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).reportIxdatraClick(item, position);
        } catch (Exception e) {
            // 埋点异常不影响主流程。
        }
    }

    private void openIxdaTraPlayer(IxdaTraItem item) {
        // Parsed before the try block. Null, blank, non-numeric and non-positive ids all give a
        // value of 0 or less and stop the open.
        long dramaId = parseDramaId(item.dramaId);
        try {
            if (dramaId <= 0) {
                return;
            }
            Context context = getSafeContext();
            if (context == null) {
                return;
            }
            // When the view model is not ready, a toast is shown and nothing opens.
            if (!mViewModel.isIxdaTraOpenReady()) {
                ToastHelper.showToastRes(context, R.string.home_recommend_ixdatra_not_ready, 0);
                return;
            }
            // Any Throwable from building the arguments or launching is shown as a toast instead
            // of being thrown.
            IxdaTraPlayerLauncher.launch(context, ixdaTraOpenManager.buildFromModel(item));
        } catch (Throwable throwable) {
            showOpenError(throwable);
        }
    }

    private void reportIxdaTraContentExpose(IxdaTraItem item, int position) {
        // Items without an adapter position are not reported.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        try {
            // Uses the ixdatra batch key as it is when the item appears, which
            // onIxdaTraSectionInfosUpdated renews when the ids change.
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).reportIxdatraExpose(ensureSectionExposureBatchKey("ixdatra"), item);
        } catch (Exception e) {
            // 埋点异常不影响主流程。
        }
    }

    private void logNovelContentClick(NovelItem item, int position) {
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).reportNovelClick(item, position);
        } catch (Exception e) {
            // 埋点异常不影响主流程。
        }
    }

    private void openNovelReader(NovelItem item) {
        // Needs an attached fragment; requireContext throws otherwise.
        Context context = requireContext();
        NovelReaderLauncher.start(context, novelOpenManager.createPlayerArgs(item.story));
    }

    /** The recommend novel rows are NovelListItem; the novel analytics take a NovelItem. */
    private static NovelItem novelItemOf(NovelListItem row) {
        // Builds the item from the row's fields in constructor order.
        return new NovelItem(row.novelId, row.title, row.author, row.tag, row.subtitle, row.novelInfo);
    }

    private void reportNovelContentExpose(NovelItem item, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext()).reportNovelExpose(ensureSectionExposureBatchKey("novel"), item);
        } catch (Exception e) {
            // 埋点异常不影响主流程。
        }
    }

    // 短剧/小说列表由 viewModel 驱动，id 序列变化时重建对应 section。
    private void onIxdaTraSectionInfosUpdated(List<IxdaTraInfo> items) {
        // Updates are ignored unless ixdatra is one of the parsed sections.
        if (!hasSectionType("ixdatra")) {
            return;
        }
        // Null becomes an empty list and non-null input is copied, so the field never shares the
        // emitted list.
        java.util.List<IxdaTraInfo> safeItems = items == null
                ? new java.util.ArrayList<>() : new java.util.ArrayList<>(items);
        // Equal id sequences return early and keep the current batch key and rows.
        if (sameIxdaTraIdList(mIxdaTraSectionInfos, safeItems)) {
            return;
        }
        mIxdaTraSectionInfos = safeItems;
        // A new batch key is made before the rebuild, so the changed data can be reported again.
        refreshSectionExposureBatch("ixdatra");
        rebuildSectionAdapters();
        refreshSectionAppStatus();
    }

    private void onNovelSectionInfosUpdated(List<NovelInfo> items) {
        if (!hasSectionType("novel")) {
            return;
        }
        java.util.List<NovelInfo> safeItems = items == null
                ? new java.util.ArrayList<>() : new java.util.ArrayList<>(items);
        if (sameNovelIdList(mNovelSectionInfos, safeItems)) {
            return;
        }
        mNovelSectionInfos = safeItems;
        refreshSectionExposureBatch("novel");
        rebuildSectionAdapters();
        refreshSectionAppStatus();
    }

    /**
     * 统计当前可见 section 的曝光。
     */
    private void postReportVisibleSectionExposures() {
        View view = getView();
        if (view == null) {
            return;
        }
        // Posted so the check runs after the current frame's layout work.
        view.post(this::reportVisibleSectionExposures);
    }

    /**
     * 纵向滚动时补报可见 section 的曝光。
     */
    private void attachExposureScrollListener() {
        if (mExposureScrollListener != null) {
            return;
        }
        mExposureScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Horizontal-only scroll leaves the vertical rows unchanged, so nothing is
                // reported.
                if (dy != 0) {
                    reportVisibleSectionExposures();
                }
            }
        };
        binding().recyclerView.addOnScrollListener(mExposureScrollListener);
    }

    private void reportVisibleSectionExposures() {
        // Nothing is reported while hidden, detached or without a view.
        if (!isAdded() || isHidden() || getView() == null) {
            return;
        }
        RecyclerView recyclerView = binding().recyclerView;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Only children that have a section header count as section rows; check-in and
            // recommend items are skipped.
            View header = child.findViewById(R.id.sectionHeader);
            if (header == null || !isViewVisible(header)) continue;
            // The child's global position is mapped to a section type through the row map's order.
            int adapterPos = recyclerView.getChildAdapterPosition(child);
            String sectionType = resolveSectionTypeForPosition(adapterPos);
            if (sectionType == null) continue;
            RecommendAppList section = mSectionLists.get(sectionType);
            // Ixdatra and novel count their list size; app sections count their apps.
            int count = section == null ? 0 : resolveSectionItemCount(section);
            // The key is created if missing, so a section can be reported before its data ever
            // changed.
            String sectionBatchKey = ensureSectionExposureBatchKey(sectionType);
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            String eventName;
            if ("app".equals(sectionType)) {
                eventName = "recommend_app_section_expos";
            } else if ("game".equals(sectionType)) {
                eventName = "recommend_game_section_expos";
            } else if ("lightgame".equals(sectionType)) {
                eventName = "recommend_lightgame_section_expos";
            } else if ("ixdatra".equals(sectionType)) {
                eventName = "recommend_ixdatra_section_expose";
            } else if ("novel".equals(sectionType)) {
                eventName = "recommend_novel_section_expose";
            } else {
                eventName = null;
            }
            // Types without an event name are never reported, even when their header is visible.
            if (eventName != null && analytics.sessionFilter.shouldReport(
                    sectionBatchKey, sectionType, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
                HashMap<String, Object> params = new HashMap<>();
                if (!sectionType.isEmpty()) {
                    params.put("section_type", sectionType);
                }
                params.put("app_count", count);
                // A copy of the params map is sent.
                analytics.sendEvent(new HashMap<>(params), eventName);
            }
        }
    }

    private boolean isViewVisible(View view) {
        // A view counts as visible only when it is shown, VISIBLE and has a global visible area
        // with positive width and height; a partly clipped header still counts.
        if (view == null || !view.isShown() || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect) && rect.height() > 0 && rect.width() > 0;
    }

    private void tryReportRecommendPageExpose() {
        // Only the fragment with mType "recommend" reports the page exposure.
        if (!isAdded() || isHidden() || !"recommend".equals(mType)) {
            return;
        }
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        // The page key comes from analytics config, the same entry onPause and onHiddenChanged
        // reset.
        String pageKey = analytics.config.currentKey("page:recommend");
        if (analytics.sessionFilter.shouldReport(pageKey, "recommend_page_expose", ExposureFrequency.ONCE_PER_PAGE_ENTER)) {
            HashMap<String, Object> params = new HashMap<>();
            analytics.sendEvent(new HashMap<>(params), "recommend_page_expose");
        }
    }

    private String resolveSectionTypeForPosition(int adapterPos) {
        if (adapterPos == RecyclerView.NO_POSITION || mConcatAdapter == null) return null;
        // Each section row counts as one position after the check-in items: with 1 check-in item,
        // position 1 is the first row and position 2 the second.
        int index = mCheckinAdapter != null ? mCheckinAdapter.getItemCount() : 0;
        for (java.util.Map.Entry<String, SectionAdapter> e : mSectionRowAdapters.entrySet()) {
            // The row index, after the check-in items, is compared to the iteration order of
            // mSectionRowAdapters, so that map's order must match the display order.
            if (adapterPos == index) return e.getKey();
            // Positions past the last row, such as recommend items, fall through and return null.
            index++;
        }
        return null;
    }

    /**
     * Ixdatra and novel ignore the section's apps and use the lists from the view model.
     */
    private int resolveSectionItemCount(RecommendAppList section) {
        String type = section.getType();
        if ("ixdatra".equals(type)) {
            return mIxdaTraSectionInfos.size();
        } else if ("novel".equals(type)) {
            return mNovelSectionInfos.size();
        }
        return section.getApps() == null ? 0 : section.getApps().size();
    }

    /**
     * 为某个 section 类型生成新的曝光 batchKey（对应新一批数据）。
     */
    private void refreshSectionExposureBatch(String sectionType) {
        // Replaces the key even if one exists, so the next exposure check sees a new key.
        mSectionExposureBatchKeys.put(sectionType,
                nextExposureBatchKey("section:" + sectionType));
    }

    /**
     * 某个 section 类型已有 batchKey 时直接返回；没有则生成一个（unknown 兜底）。
     */
    private String ensureSectionExposureBatchKey(String sectionType) {
        // A null type shares the "unknown" slot with every other null call.
        if (sectionType == null) {
            sectionType = "unknown";
        }
        String existing = mSectionExposureBatchKeys.get(sectionType);
        if (existing != null) {
            return existing;
        }
        // The key is created and stored on first use and returned unchanged after that.
        String token = nextExposureBatchKey("section:" + sectionType);
        mSectionExposureBatchKeys.put(sectionType, token);
        return token;
    }

    private String nextExposureBatchKey(String prefix) {
        // Incremented before use, so the first key ends in ":1".
        mExposureBatchSeq++;
        return prefix + ":" + mExposureBatchSeq;
    }

    /**
     * 比较短剧 id 序列判断是否真的变化，避免同内容重复 emit 导致无谓重建。
     */
    private boolean sameIxdaTraIdList(List<IxdaTraInfo> a, List<IxdaTraInfo> b) {
        // A null first list counts as empty; the second list must not be null. With ids [5, 7]
        // against [5, 7] the lists match, but [5, 7] against [7, 5] does not.
        int aSize = a == null ? 0 : a.size();
        if (aSize != b.size()) return false;
        for (int i = 0; i < b.size(); i++) {
            // Null elements count as id 0, so a null entry equals an item with id 0.
            IxdaTraInfo ai = a == null ? null : a.get(i);
            IxdaTraInfo bi = b.get(i);
            long aId = ai == null ? 0L : ai.dramaId;
            long bId = bi == null ? 0L : bi.dramaId;
            if (aId != bId) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较小说 id 序列判断是否真的变化，避免无谓重建。
     */
    private boolean sameNovelIdList(List<NovelInfo> a, List<NovelInfo> b) {
        // Same rule as sameIxdaTraIdList, using getId() and 0 for null elements.
        int aSize = a == null ? 0 : a.size();
        if (aSize != b.size()) return false;
        for (int i = 0; i < b.size(); i++) {
            NovelInfo ai = a == null ? null : a.get(i);
            NovelInfo bi = b.get(i);
            int aId = ai == null ? 0 : ai.getStoryId();
            int bId = bi == null ? 0 : bi.getStoryId();
            if (aId != bId) {
                return false;
            }
        }
        return true;
    }

    private long resolveFromGid(IxdaTraItem item, long defaultGid) {
        return item.fromGid > 0 ? item.fromGid : defaultGid;
    }

    private String safeText(String text) {
        if (text == null) {
            return "";
        }
        return text.trim();
    }

    /**
     * 安全拿上下文：Fragment 已附着时返回 Context，否则 null。
     */
    @Nullable
    private Context getSafeContext() {
        return isAdded() ? getContext() : null;
    }

    /**
     * 跳转详情；小游戏不进入详情页。
     */
    private void openDetail(AppInfo app, @Nullable String sectionType) {
        // Lightgames never open details, whether the section or the app says so.
        if ("lightgame".equals(sectionType) || "lightgame".equals(app.getAppType())) {
            return;
        }
        try {
            // Navigation errors are caught and ignored, so a tap that fails does nothing.
            Bundle args = AppDetailHostFragment.createArgs(app);
            NavHostFragment.findNavController(this).navigate(R.id.appDetailFragment, args);
        } catch (Exception e) {
            // 导航失败时忽略。
        }
    }

    /** RecommendActionHandler as an app row's click listener; extra is the section type. */
    static void onRecommendAppItemClickStatic(StoreRecommendFragment fragment, String sectionType, AppInfo app, int position) {
        fragment.openDetail(app, sectionType);
    }

    /**
     * Returns 0 for null, blank or non-numeric input, and openIxdaTraPlayer treats 0 as no id.
     */
    private long parseDramaId(@Nullable String id) {
        if (id == null) {
            return 0L;
        }
        // Spaces around the digits are trimmed before parsing.
        String normalized = id.trim();
        if (normalized.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(normalized);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private void showOpenError(@NonNull Throwable throwable) {
        // Nothing is shown once the fragment is detached or when the message is blank.
        Context context = getSafeContext();
        if (context == null) {
            return;
        }
        String message = throwable.getMessage();
        if (message != null && !message.trim().isEmpty()) {
            ToastHelper.showToast(context, message, 0);
        }
    }

    /**
     * 可见时刷新签到数据。
     */
    private void refreshCheckinOnVisible() {
        checkinService.refresh();
    }

    private void onCheckinStateUpdated(@Nullable CheckinState state) {
        if (state == null) {
            return;
        }
        // Null states are dropped; others are mapped and stored for the adapter.
        renderCheckin(mapCheckinState(state));
    }

    @NonNull
    private StepRewardState mapCheckinState(@NonNull CheckinState state) {
        // Each day becomes one item in the same order, carrying its points, label and checked
        // flag.
        java.util.List<StepRewardState.StepRewardItem> items = new java.util.ArrayList<>(state.days.size());
        for (CheckinDay day : state.days) {
            items.add(new StepRewardState.StepRewardItem(
                    day.points,
                    day.label,
                    day.checked));
        }
        return new StepRewardState(
                items,
                state.progress,
                state.title,
                state.completed);
    }

    private void setLastCheckinStats(@Nullable CheckinEmptyState stats) {
        mLastCheckinStats = stats;
    }

    private void onCheckinResultShown(@Nullable Event<String> event) {
        if (event == null) {
            return;
        }
        // Only content returned by getContentIfNotHandled is used; null or empty content stops
        // here.
        String message = event.getContentIfNotHandled();
        if (message == null || message.isEmpty()) {
            return;
        }
        // The message path is logged as a failure with 0 points and the message as the error.
        logCheckinResult(false, 0, message);
        showCheckinDialog(message);
    }

    private void onCheckinDialogFlow(@Nullable Event<RewardAdsDialogFlowModel> event) {
        if (event == null) {
            return;
        }
        RewardAdsDialogFlowModel result = event.getContentIfNotHandled();
        if (result == null) {
            return;
        }
        // The reward path is logged as a success with its points and no error.
        logCheckinResult(true, result.getRewardPoints(), null);
        showCheckinRewardDialog(result);
    }

    private void showCheckinRewardDialog(@NonNull RewardAdsDialogFlowModel result) {
        // The dialog needs an attached activity.
        if (!isAdded()) {
            return;
        }
        RewardFlowLauncher.showRewardResult(requireActivity(), result, new RewardFlowLauncher.RewardFlowListener() {
            @Override
            public void onPrimary() {
                // The primary button loads a reward ad on the activity.
                rewardVideoAdFacade.loadRewardAd(requireActivity());
            }

            @Override
            public void onSecondary() {
                Uri uri = Uri.parse(CASHOUT_URI);
                DialogFlow.DialogFlowNavigateEvent event = new DialogFlow.DialogFlowNavigateEvent(uri);
                // The cash-out navigation goes only to an activity that implements
                // DialogFlowListener; otherwise the button does nothing.
                if (requireActivity() instanceof DialogFlow.DialogFlowListener) {
                    ((DialogFlow.DialogFlowListener) requireActivity()).onDialogFlowNavigate(event);
                }
            }
        });
    }

    private void showCheckinDialog(String message) {
        // The parent fragment manager is searched for the tag and also shows the dialog.
        FragmentManager fragmentManager = getParentFragmentManager();
        // When findFragmentByTag finds something under the dialog tag, nothing more is shown. Repeated failure
        // events produce at most one dialog.
        if (fragmentManager.findFragmentByTag("store_checkin_dialog") != null) {
            return;
        }
        CommonDialog dialog = CommonDialog.newInstance(
                getString(R.string.step_reward_dialog_title),
                message,
                getString(R.string.step_reward_dialog_confirm),
                null,
                true
        );
        dialog.show(fragmentManager, "store_checkin_dialog");
    }

    private void logCheckinResult(boolean success, int rewardPoints, @Nullable String error) {
        // Each check-in result sends one "checkin_result" event with the entry fixed to "home".
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("success", success);
        params.putIfPresent("reward_points", rewardPoints);
        params.putIfPresent("entry", "home");
        params.putIfPresent("error", error);
        analytics.sendEvent(params.copyMap(), "checkin_result");
    }

    private boolean shouldReportRecommendItemLess(String sectionType) {
        // Only app and game sections take part in the item-less report.
        return "app".equals(sectionType) || "game".equals(sectionType);
    }

    private void logRecommendSectionClick(RecommendAppList section) {
        try {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            String source = section.getType();
            // The section's item count follows the same rules as exposures.
            analytics.reportRecommendSectionClick(resolveSectionItemCount(section), source);
        } catch (Exception e) {
            // 埋点异常不影响主流程。
        }
    }

    /** 推荐列表条目的左右边距与上间距（首项用顶部边距）。 */
    public final class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int mHorizontalPadding;
        public final int mTopPadding;
        public final int mItemSpacing;

        public SectionSpacingDecoration(int horizontalPadding, int topPadding, int itemSpacing) {
            mHorizontalPadding = horizontalPadding;
            mTopPadding = topPadding;
            mItemSpacing = itemSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            final StoreRecommendFragment self = StoreRecommendFragment.this;
            // Before both adapters exist, no offsets are applied.
            if (self.mConcatAdapter == null || self.mRecommendAdapter == null) {
                return;
            }

            // Views with no adapter position get no offsets.
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            Pair<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>, Integer> unwrappedMapInfo =
                    self.mConcatAdapter.getWrappedAdapterAndPosition(position);

            // Only items of the recommend list get offsets; check-in and section rows keep zero.
            if (unwrappedMapInfo.first == self.mRecommendAdapter) {
                outRect.left = mHorizontalPadding;
                outRect.right = mHorizontalPadding;

                // A missing local index is treated as 0, giving the top padding.
                int localIndex = unwrappedMapInfo.second != null ? unwrappedMapInfo.second : 0;
                // The first recommend item gets the top padding, and every later item gets the
                // item spacing above it.
                int topOffset = localIndex == 0 ? mTopPadding : mItemSpacing;
                outRect.top = topOffset;
            }
        }
    }

    /** 基准层数据到达前的静态占位行。 */
    public static final class PlaceholderSectionAdapter
            extends RecyclerView.Adapter<PlaceholderSectionAdapter.PlaceholderViewHolder> {

        /**
         * max(1, 8) is 8, so each placeholder row shows 8 static cells.
         */
        public final int mPlaceholderCount = Math.max(1, 8);

        @Override
        public int getItemCount() {
            return mPlaceholderCount;
        }

        @NonNull
        @Override
        public PlaceholderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recommend_app_placeholder, parent, false);
            return new PlaceholderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaceholderViewHolder holder, int position) {
            // 静态占位，不填数据。
        }

        public static final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
            public PlaceholderViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Set by the host with setOnSectionClickListener and called when a section header is tapped;
     * it may be null.
     */
    public interface SectionClickListener {
        void onSectionClick(String sectionType);
    }

    /** 横向列表：首项左侧留边，其余仅右侧作为卡片间距。 */
    public static final class LeadingEdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int mEdgeSpacing;

        public LeadingEdgeSpacingDecoration(int edgeSpacing) {
            mEdgeSpacing = edgeSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Position 0 in the horizontal strip gets the leading edge, and every item gets the
            // same right gap.
            @SuppressWarnings("deprecation") RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            int position = holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;
            // An item without a position gets no left inset.
            outRect.left = position == 0 ? mEdgeSpacing : 0;
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = mEdgeSpacing;
        }
    }

    /** 3 列网格的均分间距。 */
    public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int mSpanCount;
        public final int mSpacing;

        public GridSpacingDecoration(int spacing) {
            mSpanCount = 3;
            mSpacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) return;
            // With spacing 12 and 3 columns, column 0 gets left 0 and right 8, column 1 gets 4 and
            // 4, and column 2 gets 8 and 0, so each item loses 8 px in total.
            int nColumn = position % mSpanCount;
            // Integer division can leave the last column a pixel off when the spacing is not a
            // multiple of 3.
            outRect.left = (nColumn * mSpacing) / mSpanCount;
            outRect.right = mSpacing - ((nColumn + 1) * mSpacing) / mSpanCount;
            // The first 3 items have no top gap; every later row gets the full spacing above it.
            outRect.top = (position < mSpanCount) ? 0 : mSpacing;
            outRect.bottom = 0;
        }
    }
}
