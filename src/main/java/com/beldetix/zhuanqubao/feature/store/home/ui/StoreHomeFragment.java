/*
 * Runs the store home screen, a tab strip over a ViewPager2 whose pages are built from the
 * server's recommend list, and is also where deep links, outcall signs, self-update and newbie
 * welcome dialogs are handled. StoreHomeViewModel loads the tab list; onRecommendStateChanged
 * rebuilds the tabs and the pager types, and the page callback, tab listener and switchToTab keep
 * mCurrentType, the pager position and the tab styling in step. Deep links read in onResume,
 * outcall signs from AppStartupCheckViewModel and restored sessions each fetch a CalloutResult and
 * show it through the activity-scoped StoreBannerSharedViewModel. mBannerEntryClaimed lets one
 * such flow own the banner at a time. The banner's opened and cancelled events end the flow by
 * clearing the saved session, marking the sign consumed or releasing the startup chain, depending
 * on which pending fields are set.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import binding.FragmentHomeBinding;
import callback.ResultCallback;
import app.startup2.DynamicCalloutGate;
import common.ListUtils;
import app.deeplink.DeepLinkParser;
import app.deeplink.DeepLinkResult;
import app.store.download.AppDownloadManager;
import app.store.download.CellularDownloadGate;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskManager;
import app.store.download.StoreEntryPoint;
import app.store.download.WeChatMiniProgramLauncher;
import environment.AppEnvironment;
import event.AuthEventHolder;
import app.install.ApkInstallHelper;
import app.launcher.AppLauncher;
import app.dialog.DialogManager;
import app.ui.state.LoadState;
import app.outcall.AesDecryptor;
import app.outcall.ConsumedChecker;
import app.outcall.OutcallSessionStore;
import plugin.ShadowPluginBootstrap;
import app.install.check.DownloadListener;
import app.install.check.InstalledVersionChecker;
import resource.Resource;
import app.update.SelfUpdateDialog;
import app.update.SelfUpdateDownloader;
import app.update.UpdateCheckPolicy;
import app.ixdatra.playback.IxdaTraLauncher;
import app.keyvalue.KeyValueStorage;
import app.feedback.ToastHelper;
import app.checks.ViewFinder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.l0_2;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.LoadableFragment;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieTaskHost;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.NewbieWelcomeDialogFragment;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.beldetix.zhuanqubao.feature.store.data.model.CalloutResult;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.data.model.SelfUpdateResponse;
import com.beldetix.zhuanqubao.feature.store.home.AppStartupCheckViewModel;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;
import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsEntryPoint;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.EntryPointAccessors;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt fills the injected fields when the fragment attaches, before onViewCreated and the
 * deep-link paths use them; the overrides below feed the base class's state layout with the view
 * model's load state and retry.
 */
@AndroidEntryPoint
public class StoreHomeFragment extends HiltFragmentBase<FragmentHomeBinding> {

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentType and onViewCreated reads it
     * back.
     */
    private static final String KEY_SELECTED_TAB = "home_selected_tab";
    /**
     * With 12 attempts at 80 ms each, deliverAnchorSection waits about 960 ms at most for the
     * recommend page's view, then gives up without notice.
     */
    private static final int ANCHOR_SECTION_MAX_RETRY = 12;
    private static final long ANCHOR_SECTION_RETRY_DELAY_MS = 80L;

    /**
     * Type string of the page shown; written by the page callback, switchToTab,
     * setupTabsFromServer and clearTabs, and null after clearTabs(false).
     */
    private String mCurrentType = "recommend";
    /**
     * Serializes the recommend list into the JSON given to StoreRecommendFragment, both when the
     * page is created and when tabs are rebuilt.
     */
    private final Gson mGson = new Gson();

    @Inject DownloadListener mDownloadEventReporter;
    @Inject AppLauncher mExternalAppLauncher;
    @Inject IxdaTraLauncher mIxdaTraDeepLinkLauncher;
    /**
     * isConsumed decides whether a sign is skipped; onBannerFinished writes to its storage under
     * the "outcall_consumed" group to mark a sign as used.
     */
    @Inject ConsumedChecker mOutcallChannelCoordinator;
    /**
     * Keeps the type and package of a deep-link banner so restoreOutcallSession can bring it back;
     * cleared in onBannerFinished when that package's banner ends.
     */
    @Inject OutcallSessionStore mOutcallSessionStore;
    /**
     * Its absorbed flag and whenResolved queue decide whether a resumed deep link is handled now
     * or held back.
     */
    @Inject DynamicCalloutGate mDynamicCalloutGate;
    @Inject SelfUpdateDownloader mSelfUpdateDownloader;
    /**
     * Its settings storage holds the last dismissed version and time that showSelfUpdateDialog
     * checks and onSelfUpdateDismissed writes.
     */
    @Inject UpdateCheckPolicy mSelfUpdateStore;

    private PagerAdapter mPagerAdapter;
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener;
    private ViewPager2.OnPageChangeCallback mOnPageChangeCallback;
    private StoreHomeViewModel mViewModel;
    private StoreBannerSharedViewModel mBannerViewModel;
    private AppStartupCheckViewModel mStartupCheckViewModel;
    /**
     * These three fields are set together when handleOutcallChannel's fetch succeeds and cleared
     * together in onBannerFinished, which then runs the stored Runnable.
     */
    private Runnable mPendingOutcallDone;
    private String mPendingOutcallSign;
    private String mPendingOutcallPkg;
    /**
     * Package of a deep-link or restored banner; when a banner for it finishes,
     * finishDeepLinkOutcall releases the startup chain.
     */
    private String mPendingDeepLinkPkg;
    /**
     * Set before any callout fetch so a second deep link, outcall sign or restore is dropped while
     * one is in flight; reset on fetch error and when the banner state loses its info.
     */
    private boolean mBannerEntryClaimed;
    /**
     * Latest server tab list; createFragment serializes it, so a recommend page created later
     * starts with the current sections.
     */
    private List<RecommendAppList> mRecommendLists = new ArrayList<>();
    /**
     * Held so a listener still waiting for the tabs to get a width can be removed on the next
     * rebuild or in onDestroyView.
     */
    private View.OnLayoutChangeListener mTabWidthLayoutListener;
    
    /**
     * Static, so every instance shares one transparent drawable for the hidden built-in indicator.
     */
    private static final android.graphics.drawable.ColorDrawable TRANSPARENT_INDICATOR =
            new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT);

    @Override
    public boolean enableStateLayout() {
        return true;
    }

    @Override
    public int provideStateContentId() {
        return R.id.homeStateContent;
    }

    @Override
    public FragmentHomeBinding createBinding(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup container) {
        // Required views are looked up in order pager, search bar, state content, tabs, top
        // gradient; missingId moves ahead before each lookup so the exception names the first one
        // that is absent.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        int missingId = R.id.homePager;
        ViewPager2 pager = (ViewPager2) ViewFinder.findChildViewById(view, R.id.homePager);
        if (pager != null) {
            missingId = R.id.homeSearchBar;
            StoreSearchBar searchBar = (StoreSearchBar) ViewFinder.findChildViewById(view, R.id.homeSearchBar);
            if (searchBar != null) {
                missingId = R.id.homeStateContent;
                if ((ConstraintLayout) ViewFinder.findChildViewById(view, R.id.homeStateContent) != null) {
                    missingId = R.id.homeTabs;
                    TabLayout tabs = (TabLayout) ViewFinder.findChildViewById(view, R.id.homeTabs);
                    if (tabs != null) {
                        missingId = R.id.homeTopGradient;
                        if (ViewFinder.findChildViewById(view, R.id.homeTopGradient) != null) {
                            // The top gradient is only checked for presence; the binding keeps the
                            // root, pager, search bar and tabs.
                            return new FragmentHomeBinding((ConstraintLayout) view, pager, searchBar, tabs);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onRetry() {
        // Looks the view model up again through getViewModel rather than reading mViewModel.
        getViewModel(StoreHomeViewModel.class).retry();
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return getViewModel(StoreHomeViewModel.class).getLoadState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an already-assigned view model; onViewCreated repeats the same check.
        if (mViewModel == null) {
            mViewModel = getViewModel(StoreHomeViewModel.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mViewModel == null) {
            mViewModel = getViewModel(StoreHomeViewModel.class);
        }
        // Both view models are scoped to the activity, so banner state and startup-check events
        // are shared with other fragments of that activity.
        mBannerViewModel = new ViewModelProvider(requireActivity())
                .get(StoreBannerSharedViewModel.class);
        mStartupCheckViewModel = new ViewModelProvider(requireActivity())
                .get(AppStartupCheckViewModel.class);

        // Banner state resets the claim flag; the opened and cancelled events end the running
        // outcall or deep-link flow.
        mBannerViewModel.getState().observe(getViewLifecycleOwner(), this::onBannerState);
        mBannerViewModel.getOpenedEvent().observe(getViewLifecycleOwner(), this::onBannerOpened);
        mBannerViewModel.getCancelledEvent().observe(getViewLifecycleOwner(), this::onBannerFinished);

        // 指示器设为透明，选中效果由自定义 Tab View 绘制
        binding().tabs.setSelectedTabIndicator(TRANSPARENT_INDICATOR);
        binding().tabs.setTabIndicatorFullWidth(false);
        binding().tabs.setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM);

        // Stable ids come from the adapter's per-type map, so pages keep their fragments across
        // tab rebuilds.
        mPagerAdapter = new PagerAdapter(this);
        binding().pager.setAdapter(mPagerAdapter);

        // 禁用 ViewPager2 内部 RecyclerView 的过度滚动效果
        if (binding().pager.getChildCount() > 0
                && binding().pager.getChildAt(0) instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) binding().pager.getChildAt(0);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // Swipes and programmatic moves both arrive here; a switch is logged only when the type
        // changes, then the tab selection, style and initial load follow the page.
        mOnPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                String type = null;
                if (mPagerAdapter != null) {
                    ArrayList<String> types = mPagerAdapter.types;
                    // The range check covers callbacks for positions outside the current types
                    // list, for example right after the list shrinks.
                    if (position >= 0 && position < types.size()) {
                        type = types.get(position);
                    }
                }
                if (type == null) return;
                if (!type.equals(mCurrentType)) {
                    logTabSwitch(mCurrentType, type, false);
                    mCurrentType = type;
                }
                // Selecting the tab can fire the tab listener and switchToTab; since mCurrentType
                // is already updated, that call does not log a second switch.
                selectTabInLayout(type);
                updateTabViewStyle(binding().tabs.getTabAt(position), true);
                triggerPageInitialLoad(type);
            }
        };
        binding().pager.registerOnPageChangeCallback(mOnPageChangeCallback);

        // The pager starts with a single recommend page so it has content before the server tabs
        // arrive.
        mPagerAdapter.setTypes(Collections.singletonList("recommend"));

        // The restored type lasts until the tab list loads; setupTabsFromServer then assigns
        // recommend.
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString(KEY_SELECTED_TAB);
            if (saved != null) mCurrentType = saved;
        }

        binding().searchBar.setOnBarClickListener(this::onSearchEnter);

        // Success of the tab list rebuilds tabs and pager; an error state empties them.
        mViewModel.getTabsState().observe(getViewLifecycleOwner(), this::onRecommendStateChanged);

        mViewModel.getApiResult().observe(getViewLifecycleOwner(), this::onApiError);

        // Each startup-check handler reads its event through getContentIfNotHandled and returns
        // when that gives null.
        mStartupCheckViewModel.getSelfUpdateDialogEvent().observe(getViewLifecycleOwner(), this::onSelfUpdate);
        mStartupCheckViewModel.getOutcallCheckEvent().observe(getViewLifecycleOwner(), this::onOutcallCheck);
        mStartupCheckViewModel.getOutcallRestoreEvent().observe(getViewLifecycleOwner(), this::onOutcallRestore);
        mStartupCheckViewModel.getWelcomeDialogEvent().observe(getViewLifecycleOwner(), this::onWelcomeDialog);

        // Starts loading only after every observer is registered.
        mViewModel.loadRecommendTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any exception from the entry-point lookup or the rewards check is swallowed so
            // resume still reaches deep-link handling.
            EntryPointAccessors.fromApplication(
                    requireContext().getApplicationContext(), BannerRewardsEntryPoint.class)
                    .bannerRewardsGate()
                    .checkOnResume(requireActivity());
        } catch (Exception ignored) {}
        // Each resume re-reads the activity intent; handled links have their data cleared there,
        // so the same link is not processed on the next resume.
        handleDeepLinkIntent(requireActivity().getIntent(), true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_SELECTED_TAB, mCurrentType);
    }

    @Override
    public void onDestroyView() {
        // Removes the pager callback, tab listener and width listener so none of them keeps
        // calling into a destroyed view.
        if (mOnPageChangeCallback != null && binding() != null) {
            binding().pager.unregisterOnPageChangeCallback(mOnPageChangeCallback);
        }
        mOnPageChangeCallback = null;
        if (mOnTabSelectedListener != null && binding() != null) {
            binding().tabs.removeOnTabSelectedListener(mOnTabSelectedListener);
        }
        mOnTabSelectedListener = null;
        detachTabWidthLayoutListener();
        super.onDestroyView();
    }

    private void switchToTab(String type) {
        switchToTab(type, false);
    }

    /**
     * Returns silently when the type is not among the pager's types (index -1). The switch is
     * logged before mCurrentType changes so the event carries old and new type; example: types
     * [recommend, game, app] and switchToTab("app", true) give index 2, a recommend-to-app
     * deep-link log and a jump to page 2.
     */
    private void switchToTab(String type, boolean fromDeepLink) {
        if (mPagerAdapter == null) return;
        int index = mPagerAdapter.types.indexOf(type);
        if (index < 0) return;
        if (!type.equals(mCurrentType)) {
            logTabSwitch(mCurrentType, type, fromDeepLink);
            mCurrentType = type;
        }
        if (binding().pager.getCurrentItem() != index) {
            // No smooth scroll; the resulting onPageSelected finds mCurrentType already equal and
            // does not log again.
            binding().pager.setCurrentItem(index, false);
        }
        selectTabInLayout(type);
        updateTabViewStyle(binding().tabs.getTabAt(index), true);
    }

    /**
     * Matches tabs by tag; select() is called only for an unselected tab so the tab listener is
     * not re-entered needlessly.
     */
    private void selectTabInLayout(String type) {
        for (int i = 0; i < binding().tabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding().tabs.getTabAt(i);
            if (tab != null && type.equals(tab.getTag())) {
                if (!tab.isSelected()) tab.select();
                return;
            }
        }
    }

    /**
     * Unknown types fall back to the raw type string as the tab title.
     */
    private String mapTypeToTitle(String type) {
        switch (type) {
            case "recommend":
                return getString(R.string.home_tab_recommend);
            case "lightgame":
                return getString(R.string.home_tab_minigames);
            case "novel":
                return getString(R.string.home_tab_novel);
            case "ixdatra":
                return getString(R.string.home_tab_ixdatra);
            case "game":
                return getString(R.string.home_tab_games);
            case "app":
                return getString(R.string.home_tab_apps);
            default:
                return type;
        }
    }

    /**
     * Listeners are removed before tabs are cleared and added so the rebuild does not call
     * switchToTab mid-way. The recommend tab always comes first; entries that are null or have no
     * type are skipped, and the remaining order follows the server list.
     */
    private void setupTabsFromServer(List<RecommendAppList> recommendApps) {
        // Computed once and compared with the live recommend page's JSON below.
        String sectionsJson = mGson.toJson(recommendApps);

        if (mOnTabSelectedListener != null) {
            binding().tabs.removeOnTabSelectedListener(mOnTabSelectedListener);
            mOnTabSelectedListener = null;
        }
        binding().tabs.clearOnTabSelectedListeners();
        binding().tabs.removeAllTabs();

        TabLayout.Tab recommendTab = binding().tabs.newTab()
                .setText(getString(R.string.home_tab_recommend));
        recommendTab.setTag("recommend");
        // Selected as it is added while no listener is attached, so nothing reacts yet.
        binding().tabs.addTab(recommendTab, true);

        ArrayList<String> newTypes = new ArrayList<>();
        newTypes.add("recommend");

        for (RecommendAppList rank : recommendApps) {
            if (rank == null || rank.getType() == null) continue;
            String type = rank.getType();
            TabLayout.Tab tab = binding().tabs.newTab()
                    .setText(mapTypeToTitle(type));
            tab.setTag(type);
            binding().tabs.addTab(tab, false);
            newTypes.add(type);
        }

        mPagerAdapter.setTypes(newTypes);
        // Keeps every other page alive; example: 4 types give a limit of 3, and a lone recommend
        // page still gets 1 because ViewPager2 rejects 0.
        binding().pager.setOffscreenPageLimit(Math.max(1, newTypes.size() - 1));

        // 通过 FragmentStateAdapter 的 "f"+itemId 标签查找推荐页并同步更新
        long recId = mPagerAdapter.getItemIdForType("recommend");
        Fragment f = getChildFragmentManager().findFragmentByTag("f" + recId);
        if (f instanceof StoreRecommendFragment) {
            StoreRecommendFragment sf = (StoreRecommendFragment) f;
            // Sections are pushed only when the JSON differs, so an identical refresh leaves the
            // page alone.
            if (!sectionsJson.equals(sf.getSectionsJson())) {
                sf.updateSections(sectionsJson);
            }
            // The listener is set again here because createFragment sets it only on newly created
            // instances.
            sf.setOnSectionClickListener(type -> switchToTab(type, true));
        }

        // After every rebuild the home lands on the recommend tab.
        mCurrentType = "recommend";

        mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Object tag = tab.getTag();
                // Tags are the type strings set while building the tabs.
                if (tag != null) switchToTab((String) tag);
                updateTabViewStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabViewStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        };
        binding().tabs.addOnTabSelectedListener(mOnTabSelectedListener);

        applyCustomTabViews();
        switchToTab(mCurrentType, false);
    }

    /**
     * 为每个 Tab 设置自定义 View：18/20sp 文字，选中加粗。
     * 记录各 title TextView，在 tabs 完成布局后按文字宽度分配各 Tab 宽度。
     */
    private void applyCustomTabViews() {
        // TabLayout's first child is the strip holding the tab views, whose children are resized
        // later.
        ViewGroup tabStrip = (ViewGroup) binding().tabs.getChildAt(0);
        ArrayList<TextView> tabTitles = new ArrayList<>();
        for (int i = 0; i < binding().tabs.getTabCount(); i++) {
            TabLayout.Tab tab = binding().tabs.getTabAt(i);
            if (tab == null) continue;
            View tabView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_home_tab, binding().tabs, false);
            TextView title = tabView.findViewById(R.id.tabTitle);
            title.setText(tab.getText());
            tab.setCustomView(tabView);
            tabTitles.add(title);
            // Styled right away so the selected tab starts at 20sp bold.
            updateTabViewStyle(tab, tab.isSelected());
        }
        // 宽度确定前先隐藏 tabs
        binding().tabs.setVisibility(View.INVISIBLE);
        // Tabs stay invisible until their widths are set, so they never show at the default width
        // first.
        scheduleApplyTabWidths(tabStrip, tabTitles);
    }

    private void detachTabWidthLayoutListener() {
        if (mTabWidthLayoutListener != null && binding() != null) {
            binding().tabs.removeOnLayoutChangeListener(mTabWidthLayoutListener);
        }
        mTabWidthLayoutListener = null;
    }

    /** tabs 已有宽度时立即分配 Tab 宽度，否则等到 tabs 布局出宽度后再分配。 */
    private void scheduleApplyTabWidths(
            @Nullable ViewGroup tabStrip,
            List<TextView> tabTitles) {
        // Any earlier width listener is removed first so two pending listeners never race.
        if (binding() == null) return;
        detachTabWidthLayoutListener();
        View tabs = binding().tabs;
        // With no strip or no titles there is nothing to size; the tabs are just made visible
        // again.
        if (tabStrip == null || tabTitles.isEmpty()) {
            tabs.setVisibility(View.VISIBLE);
            return;
        }
        if (tabs.getWidth() > 0) {
            applyTabWidths(tabStrip, tabTitles);
            return;
        }
        // Waits for the first layout with a positive width, removes itself, and posts the sizing
        // so layout params are not changed inside the current layout pass.
        mTabWidthLayoutListener = (v, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom) -> {
            if (binding() == null || v.getWidth() <= 0) return;
            detachTabWidthLayoutListener();
            v.post(() -> applyTabWidths(tabStrip, tabTitles));
        };
        tabs.addOnLayoutChangeListener(mTabWidthLayoutListener);
    }

    /**
     * 测量每个 tab 文字宽度，分配"文字宽度 + 水平内边距 + 按文字宽度比例分得的剩余空间"。
     */
    private void applyTabWidths(ViewGroup tabStrip, List<TextView> tabTitles) {
        // Worked example: width 1000, padding 40, text widths 100, 150, 50 (total 300) give extra
        // = 1000 - 300 - 120 = 580; tabs get 100+40+193.3=333, 150+40+290=480 and 50+40+96.7=187,
        // summing to 1000.
        if (binding() == null) return;
        int totalWidth = binding().tabs.getWidth();
        if (totalWidth <= 0) return;

        float hPadding = getResources().getDimension(R.dimen.store_home_tab_padding_horizontal);

        // Each title is measured with its own current text size, so the selected 20sp tab measures
        // wider than the 18sp ones.
        android.graphics.Paint paint = new android.graphics.Paint();
        float totalTextWidth = 0;
        float[] textWidths = new float[tabTitles.size()];
        for (int i = 0; i < tabTitles.size(); i++) {
            paint.setTextSize(tabTitles.get(i).getTextSize());
            textWidths[i] = paint.measureText(tabTitles.get(i).getText().toString());
            totalTextWidth += textWidths[i];
        }

        int tabCount = tabTitles.size();
        // When extra is zero or negative, each tab gets just its text width plus padding, and the
        // strip may be wider than the tabs view.
        float extra = totalWidth - totalTextWidth - hPadding * tabCount;

        // The bound on both counts stops at the shorter of strip children and measured titles.
        for (int i = 0; i < tabStrip.getChildCount() && i < tabCount; i++) {
            View tab = tabStrip.getChildAt(i);
            float extraForI = extra > 0 ? (textWidths[i] / totalTextWidth) * extra : 0f;
            int targetWidth = Math.round(textWidths[i] + hPadding + extraForI);
            ViewGroup.LayoutParams lp = tab.getLayoutParams();
            if (lp != null) {
                lp.width = targetWidth;
                tab.setLayoutParams(lp);
            }
        }
        // Tab 宽度计算完成，恢复可见
        binding().tabs.setVisibility(View.VISIBLE);
    }

    /**
     * 更新 Tab customView 的样式：
     * - 选中：字号 20sp + 加粗 Bold，指示条显示
     * - 非选：字号 18sp + 常规 Normal，指示条隐藏
     */
    private void updateTabViewStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null) return;
        View customView = tab.getCustomView();
        if (customView == null) return;
        TextView tv = customView.findViewById(R.id.tabTitle);
        View indicator = customView.findViewById(R.id.tabIndicator);
        if (tv == null) return;
        tv.setSelected(selected);
        // The int is taken as sp by TextView.setTextSize.
        tv.setTextSize(selected ? 20 : 18);
        tv.setTypeface(null, selected
                ? android.graphics.Typeface.BOLD
                : android.graphics.Typeface.NORMAL);
        if (indicator != null) {
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Public entry for other screens; does nothing when the type is not one of the current tabs.
     */
    public void openRecommendType(String type) {
        switchToTab(type, false);
    }

    /** 切到推荐页并滚动到指定 section；推荐页尚未就绪时延迟重试。 */
    public void anchorRecommendSection(String section) {
        openRecommendType("recommend");
        deliverAnchorSection(section, 0);
    }

    /**
     * The recommend page is found by FragmentStateAdapter's "f"+itemId tag; it is used only once
     * its view exists, otherwise the attempt is posted again. A detached fragment or cleared
     * binding stops the retries.
     */
    private void deliverAnchorSection(String section, int attempt) {
        if (!isAdded() || mPagerAdapter == null || binding() == null) return;
        long recId = mPagerAdapter.getItemIdForType("recommend");
        Fragment f = getChildFragmentManager().findFragmentByTag("f" + recId);
        if (f instanceof StoreRecommendFragment
                && ((StoreRecommendFragment) f).getView() != null) {
            ((StoreRecommendFragment) f).scrollToSection(section);
            return;
        }
        // Attempts 0 to 11 each post one more try, so at most 12 retries are made.
        if (attempt < ANCHOR_SECTION_MAX_RETRY) {
            binding().pager.postDelayed(
                    () -> deliverAnchorSection(section, attempt + 1),
                    ANCHOR_SECTION_RETRY_DELAY_MS);
        }
    }

    /**
     * Posted so a newly selected page's fragment has a chance to be added first; the isAdded check
     * covers a post that runs after the fragment is detached.
     */
    private void triggerPageInitialLoad(String type) {
        if (mPagerAdapter == null) return;
        long id = mPagerAdapter.getItemIdForType(type);
        binding().pager.post(() -> {
            if (!isAdded()) return;
            Fragment f = getChildFragmentManager().findFragmentByTag("f" + id);
            if (f instanceof LoadableFragment) {
                ((LoadableFragment) f).loadInitialIfNeeded();
            }
        });
    }

    /**
     * pageIds only grows, so a type keeps its id across setTypes calls and its fragment is reused;
     * example: [recommend] gives recommend=0, then [recommend, game, app] gives game=1 and app=2,
     * and a later [recommend, app] keeps app=2.
     */
    public final class PagerAdapter extends FragmentStateAdapter {
        public final ArrayList<String> types = new ArrayList<>();
        public final HashMap<String, Long> pageIds = new HashMap<>();
        public long nextPageId = 0L;

        public PagerAdapter(StoreHomeFragment fragment) {
            super(fragment);
        }

        public final long getItemIdForType(String type) {
            Long id = pageIds.get(type);
            // Unknown types give -1, so a tag lookup for "f-1" finds nothing.
            return id != null ? id : -1L;
        }

        /**
         * Ids are assigned before the list is replaced; null entries get no id but are still
         * copied into types.
         */
        public final void setTypes(List<String> newTypes) {
            for (String type : newTypes) {
                if (type != null && !pageIds.containsKey(type)) {
                    pageIds.put(type, nextPageId++);
                }
            }
            types.clear();
            types.addAll(newTypes);
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return types.size();
        }

        @Override
        public final long getItemId(int position) {
            return getItemIdForType(types.get(position));
        }

        @Override
        public final boolean containsItem(long itemId) {
            // Answers from every id ever issued, including those of types no longer in the list.
            return pageIds.containsValue(itemId);
        }

        @NonNull
        @Override
        public final Fragment createFragment(int position) {
            String type = types.get(position);
            if ("recommend".equals(type)) {
                String cachedJson = mGson.toJson(mRecommendLists);
                StoreRecommendFragment sf = StoreRecommendFragment.newInstance(type, cachedJson);
                sf.setOnSectionClickListener(sectionType -> switchToTab(sectionType, true));
                return sf;
            }
            if ("ixdatra".equals(type)) {
                return IxdaTraListFragment.newInstance();
            }
            if ("novel".equals(type)) {
                return NovelListFragment.newInstance();
            }
            return StoreAppListFragment.newInstance(type);
        }
    }

    // ==================== 跳转原生搜索页 ====================

    private void navigateToSearch(Bundle args) {
        // Navigates only while home is the current destination, so a repeated tap after search has
        // opened does not navigate again.
        NavController nav = NavHostFragment.findNavController(this);
        NavDestination current = nav.getCurrentDestination();
        if (current != null && current.getId() == R.id.homeFragment) {
            nav.navigate(R.id.action_home_to_search, args);
        }
    }

    // ==================== 外呼与深链处理 ====================

    public interface CalloutFetcher {
        /**
         * Lets the open, h5 and restore paths share one fetch-and-show flow over different
         * view-model calls.
         */
        void fetchCallout(String appPackage, ResultCallback<CalloutResult> callback);
    }

    /**
     * The one-element array is a mutable flag captured by the lambda; the first call sets it and
     * runs onDone, later calls do nothing.
     */
    private static void runOutcallChannelOnce(boolean[] done, Runnable onDone) {
        if (!done[0]) {
            done[0] = true;
            onDone.run();
        }
    }

    /**
     * Public entry for new intents; as a non-resume call it skips the dynamic-gate deferral, the
     * self-update yield and the chain claim.
     */
    public void handleDeepLinkIntent(Intent intent) {
        handleDeepLinkIntent(intent, false);
    }

    /**
     * Intent data is cleared and the intent put back on the activity only when the link was
     * handled, so an unknown link stays on the intent.
     */
    private void handleDeepLinkIntent(Intent intent, boolean fromResume) {
        if (intent == null) return;
        Uri data = intent.getData();
        if (data == null) return;
        AppEnvironment env = AppEnvironment.INSTANCE;
        // Once the environment is loaded and the store tab is off, any deep link is discarded
        // without being parsed.
        if (env.loaded.get() && !env.tabFlags.storeEnabled) {
            intent.setData(null);
            requireActivity().setIntent(intent);
            return;
        }
        if (handleDeepLinkUri(data, fromResume)) {
            intent.setData(null);
            requireActivity().setIntent(intent);
        }
    }

    /**
     * True when a non-empty static sign is not yet consumed, or when the dynamic sign is non-empty
     * and not consumed; open, h5 and callout links are then dropped but reported as handled.
     */
    private boolean isOutcallCalloutPending() {
        if (mStartupCheckViewModel == null) {
            return false;
        }
        String staticSign = mStartupCheckViewModel.peekOutcallSign();
        if (staticSign != null && !staticSign.isEmpty()
                && !mOutcallChannelCoordinator.isConsumed(staticSign)) {
            return true;
        }
        String dynamicSign = mStartupCheckViewModel.peekDynamicOutcallSign();
        return !dynamicSign.isEmpty() && !mOutcallChannelCoordinator.isConsumed(dynamicSign);
    }

    /**
     * Only the resume path takes over the startup outcall step; later deep links leave the chain
     * alone.
     */
    private void claimChainForColdStartDeepLink(boolean fromResume) {
        if (fromResume && mStartupCheckViewModel != null) {
            mStartupCheckViewModel.takeOverOutcallStepForDeepLink();
        }
    }

    private void releaseChainForDeepLink() {
        if (mStartupCheckViewModel != null) {
            mStartupCheckViewModel.releaseOutcallStepForDeepLink();
        }
    }

    private boolean yieldsToSelfUpdate(String tabType) {
        // 自更新检查尚未完成时，首页深链让位
        return mStartupCheckViewModel != null && mStartupCheckViewModel.isSelfUpdateCheckPending();
    }

    /** 动态外呼尚未就绪时暂存深链，就绪后重新处理。 */
    private boolean deferForDynamicCallout(@NonNull Uri data, boolean fromResume) {
        if (mDynamicCalloutGate.absorbed.get()) {
            return false;
        }
        mDynamicCalloutGate.whenResolved(() -> {
            if (!isAdded()) return;
            handleDeepLinkUri(data, fromResume);
        });
        return true;
    }

    /**
     * Returns true for every recognized type, even when the link is held back or dropped, so the
     * caller clears it; only UNKNOWN is left on the intent. For open, h5 and callout, a pending
     * outcall wins first, then the dynamic gate, then the self-update check, and the chain is
     * claimed only after all three pass.
     */
    private boolean handleDeepLinkUri(@NonNull Uri data, boolean fromResume) {
        String target = resolveDeepLinkScheme();
        DeepLinkResult link = DeepLinkParser.parse(target,
                data.getScheme(), data.getHost(), data.getPathSegments());
        switch (link.type) {
            case CHECKIN:
                handleDeepLinkCheckin();
                logDeeplink(data, true, null, null, null, false);
                return true;
            case OPEN:
                if (isOutcallCalloutPending()) return true;
                if (fromResume && deferForDynamicCallout(data, fromResume)) return true;
                // Example: a resumed open link while the self-update check is pending returns true
                // here and is cleared without being opened.
                if (fromResume && yieldsToSelfUpdate("open")) return true;
                claimChainForColdStartDeepLink(fromResume);
                handleDeepLinkOpen(data, link.value);
                return true;
            case H5:
                if (isOutcallCalloutPending()) return true;
                if (fromResume && deferForDynamicCallout(data, fromResume)) return true;
                if (fromResume && yieldsToSelfUpdate("h5")) return true;
                claimChainForColdStartDeepLink(fromResume);
                handleDeepLinkH5(data, link.value);
                return true;
            case CALLOUT:
                if (isOutcallCalloutPending()) return true;
                if (fromResume && deferForDynamicCallout(data, fromResume)) return true;
                if (fromResume && yieldsToSelfUpdate("callout")) return true;
                claimChainForColdStartDeepLink(fromResume);
                handleDeepLinkCallout(data, link.value);
                return true;
            // Mini-game and ixdatra links skip the outcall, gate and self-update checks.
            case MINIGAME:
                handleDeepLinkMinigame(data, link.value);
                return true;
            case IXDATRA:
                handleDeepLinkIxdaTra(data, link.value, link.extra);
                return true;
            case UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * The result is passed to DeepLinkParser as the expected scheme; getContext() may be null if
     * the fragment is detached.
     */
    private String resolveDeepLinkScheme() {
        return l0_2.m(getContext());
    }

    private void handleDeepLinkOpen(@NonNull Uri data, String packageName) {
        handleOpenLikeDeepLink(data, packageName, "open", "deeplink", mViewModel::fetchTargetApp);
    }

    private void handleDeepLinkH5(@NonNull Uri data, String packageName) {
        handleOpenLikeDeepLink(data, packageName, "h5", "h5", mViewModel::fetchH5App);
    }

    /**
     * Every early exit releases the chain claimed in handleDeepLinkUri; the package is turned into
     * a sign and fetched with the installed version code, -1 when it is not installed.
     */
    private void handleDeepLinkCallout(@NonNull Uri data, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            logDeeplink(data, false, "missing_package", packageName, null, false);
            releaseChainForDeepLink();
            return;
        }
        String sign = crypto.PackageCipher.encrypt(packageName);
        // An empty sign is treated as an encryption failure.
        if (sign.isEmpty()) {
            logDeeplink(data, false, "encrypt_failed", packageName, null, false);
            releaseChainForDeepLink();
            return;
        }
        // When the banner already shows this package, its paused download is resumed instead of
        // fetching again.
        if (resumeIfBannerShowingPackage(packageName)) {
            logDeeplink(data, true, null, packageName, null, false);
            releaseChainForDeepLink();
            return;
        }
        // Another flow owns the banner, so this link is dropped but still releases the chain.
        if (mBannerEntryClaimed) {
            releaseChainForDeepLink();
            return;
        }
        mBannerEntryClaimed = true;
        int localVersionCode = getInstalledVersionCode(packageName);
        long t = SystemClock.elapsedRealtime();
        mViewModel.fetchCalloutApp(sign, localVersionCode, "callout", false,
                new ResultCallback<CalloutResult>() {
                    @Override
                    public void onSuccess(CalloutResult result) {
                        logCalloutFetch("callout", result.getApp(),
                                null, t, false);
                        AppInfo info = result.getApp();
                        // The mode comes from the fetched points before the source and reward
                        // fields are filled in.
                        StoreBannerSharedViewModel.BannerMode mode = resolveBannerMode(info);
                        info.setFrom("callout");
                        info.setRewardSign(result.getRewardSign());
                        info.setMaxMultiplier(result.getMaxMultiplier());
                        // Lets onBannerFinished release the chain and restoreOutcallSession bring
                        // back this package later.
                        mPendingDeepLinkPkg = packageName;
                        mOutcallSessionStore.save("callout", packageName);
                        showOutcallSheet(info, mode, result);
                        logDeeplink(data, true, null, packageName, null, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Releasing the claim on error lets a later link or sign try again.
                        mBannerEntryClaimed = false;
                        logCalloutFetch("callout", null, e, t, false);
                        showToastIfAttached(R.string.store_deeplink_fetch_failed);
                        logDeeplink(data, false, "fetch_failed", packageName, null, false);
                        releaseChainForDeepLink();
                    }
                });
    }

    /**
     * Launch status 0 is success; any other non-zero status gets the generic failure toast and is
     * logged as "open_failed", e.g. status 2.
     */
    private void handleDeepLinkMinigame(@NonNull Uri data, String userName) {
        if (userName == null || userName.isEmpty()) {
            logDeeplink(data, false, "missing_user_name", userName, null, false);
            return;
        }
        int status = WeChatMiniProgramLauncher.launchMiniProgram(requireContext(), userName, null);
        boolean ok = status == 0;
        // 1：未安装微信
        if (status == 1) {
            showToastIfAttached(R.string.store_deeplink_minigame_need_wechat);
        } else if (!ok) {
            showToastIfAttached(R.string.store_deeplink_minigame_failed);
        }
        logDeeplink(data, ok, ok ? null : "open_failed", userName, null, false);
    }

    /**
     * Blank or unparsable ids become 0 and are logged as "invalid_drama_id"; a negative or bad
     * episode becomes 0, so "42" and "-3" play drama 42 from episode 0.
     */
    private void handleDeepLinkIxdaTra(@NonNull Uri data, String dramaIdText, String episodeText) {
        if (!AppEnvironment.INSTANCE.tabFlags.ixdaTraEnabled) {
            logDeeplink(data, false, "ixdatra_disabled", dramaIdText, null, false);
            return;
        }
        long dramaId = 0;
        if (dramaIdText != null && !dramaIdText.trim().isEmpty()) {
            try {
                dramaId = Long.parseLong(dramaIdText.trim());
            } catch (NumberFormatException ignored) {
                dramaId = 0;
            }
        }
        int episodeNo = 0;
        if (episodeText != null && !episodeText.trim().isEmpty()) {
            try {
                episodeNo = Integer.parseInt(episodeText.trim());
                if (episodeNo < 0) episodeNo = 0;
            } catch (NumberFormatException ignored) {
                episodeNo = 0;
            }
        }
        if (dramaId > 0) {
            IxdaTraLauncher launcher = mIxdaTraDeepLinkLauncher;
            LifecycleOwner owner = getViewLifecycleOwner();
            Context context = requireContext();
            // A ready plugin plays at once; otherwise a loading dialog is shown only if none is
            // already active, and the playback waits for the player.
            if (launcher.player.state == ShadowPluginBootstrap.BootstrapState.READY) {
                launcher.playEpisode(context, dramaId, dramaId, episodeNo);
            } else if (!launcher.loadingActive) {
                // 插件未就绪：显示加载后等待就绪再播放
                launcher.loadingActive = true;
                launcher.waitForPlayerReady(owner, context,
                        DialogManager.show(context, "ixdatra_deeplink_loading", 0L),
                        dramaId, dramaId, episodeNo);
            }
            // Logged as success even when the playback is only queued or a loading flow is already
            // running.
            logDeeplink(data, true, null, String.valueOf(dramaId), null, false);
            return;
        }
        logDeeplink(data, false, "invalid_drama_id", dramaIdText, null, false);
    }

    /**
     * The content is taken before the visibility check, so an event arriving while home is hidden
     * does not show the dialog later.
     */
    private void onWelcomeDialog(@Nullable AuthEventHolder<String> holder) {
        String newbieText = holder != null ? holder.getContentIfNotHandled() : null;
        if (newbieText == null || !isHomeTabCurrentlyVisible()) return;
        showNewbieWelcomeDialog(newbieText);
    }

    /**
     * An activity that is a NewbieTaskHost decides; otherwise home counts as visible unless a
     * parent fragment exists and is hidden.
     */
    private boolean isHomeTabCurrentlyVisible() {
        if (!isAdded()) return false;
        FragmentActivity activity = getActivity();
        if (activity instanceof NewbieTaskHost) {
            return ((NewbieTaskHost) activity).isHomeTabVisible();
        }
        Fragment parent = getParentFragment();
        return parent == null || !parent.isHidden();
    }

    private void handleDeepLinkCheckin() {
        ToastHelper.showToastRes(requireContext(), R.string.store_sign_in_success, Toast.LENGTH_SHORT);
    }

    // ==================== 跨 App 外链回跳弹窗 ====================

    private void showOutcallSheet(AppInfo info, StoreBannerSharedViewModel.BannerMode mode,
                                  CalloutResult result) {
        // Pushes the banner into the shared view model, then reports the show event.
        mBannerViewModel.showBanner(info, mode, result.getBanners(), result.getBannerRewardPoints());
        reportOutcallSheetShow(info, mode, result);
    }

    /**
     * Banners count only in NORMAL mode; "expanded" is "1" only for NORMAL with at least one
     * banner. Any exception is swallowed so reporting never stops the sheet.
     */
    private void reportOutcallSheetShow(AppInfo info, StoreBannerSharedViewModel.BannerMode mode,
                                        CalloutResult result) {
        try {
            List banners;
            if (mode == StoreBannerSharedViewModel.BannerMode.NORMAL) {
                banners = ListUtils.orEmpty(result.getBanners());
            } else {
                banners = Collections.EMPTY_LIST;
            }
            String sheetType = StoreBannerSharedViewModel.sheetTypeOf(mode, banners);
            String installedState = InstalledVersionChecker.getInstalledVersionState(requireContext(),
                    info.getPackageName(), info.getVersionCode());
            boolean expanded = mode == StoreBannerSharedViewModel.BannerMode.NORMAL && !banners.isEmpty();
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            MultiCallback params = StoreAnalytics.buildAppSheetParams(info, sheetType);
            params.putIfPresent("installed_state", installedState);
            params.putIfPresent("expanded", expanded ? "1" : "0");
            analytics.sendEvent(params.copyMap(), "outcall_sheet_show");
        } catch (Exception ignored) {}
    }

    /**
     * Points above 0 give NORMAL; zero or negative points give NO_REWARD.
     */
    private static StoreBannerSharedViewModel.BannerMode resolveBannerMode(
            @NonNull AppInfo info) {
        return info.getPoints() > 0
            ? StoreBannerSharedViewModel.BannerMode.NORMAL
            : StoreBannerSharedViewModel.BannerMode.NO_REWARD;
    }

    /**
     * False when there is no banner state or the state has no app info.
     */
    private boolean isBannerShowingPackage(String packageName) {
        StoreBannerSharedViewModel.BannerState state = mBannerViewModel.getState().getValue();
        if (state != null) {
            AppInfo info = state.info;
            if (info != null) {
                return packageName.equals(info.getPackageName());
            }
        }
        return false;
    }

    private boolean resumeIfBannerShowingPackage(String packageName) {
        if (!isBannerShowingPackage(packageName)) {
            return false;
        }
        resumePausedByPackage(packageName);
        return true;
    }

    /** 弹窗已在展示该包时，恢复其已暂停的下载任务（仅处理第一个匹配任务）。 */
    private void resumePausedByPackage(String packageName) {
        // The loop stops at the first task whose package matches; only a PAUSED one is resumed,
        // after the cellular gate allows it, using taskId or else the task key.
        for (DownloadTask task : getTaskStore().snapshot()) {
            if (!packageName.equals(task.packageName)) continue;
            if (task.state == DownloadTask.DownloadState.PAUSED) {
                String id = task.taskId;
                String key = id == null || id.isEmpty() ? task.key : id;
                AppDownloadManager downloader = getDownloader();
                AppInfo info = new AppInfo();
                info.setPackageName(task.packageName);
                info.setVersionCode(task.versionCode);
                info.setDspCode(task.dspCode);
                info.setAppName(task.appName);
                info.setTagId(task.tagId);
                info.setFrom(task.from);
                CellularDownloadGate.requestCellularDownload(requireContext(), info, new CellularDownloadGate.CellularConsentCallback() {
                    @Override
                    public void onDeclined() {}

                    @Override
                    public void onAllowed() {
                        downloader.resume(key, true);
                    }
                }, downloader);
            }
            break;
        }
    }

    /**
     * Order of checks: missing package, installed app opened directly, banner already showing,
     * banner claimed elsewhere, then claim and fetch; every exit before the fetch releases the
     * chain. launchFrom is passed but not read here.
     */
    private void handleOpenLikeDeepLink(@NonNull Uri data, String packageName, String launchFrom,
                                       String detailFrom, @NonNull CalloutFetcher fetcher) {
        if (packageName == null || packageName.isEmpty()) {
            logDeeplink(data, false, "missing_package", packageName, null, false);
            releaseChainForDeepLink();
            return;
        }
        // openInstalledApp returns true whenever the package is installed, even if launching
        // fails, so such a link never fetches a banner.
        if (openInstalledApp(packageName, detailFrom, "auto")) {
            logDeeplink(data, true, null, packageName, null, true);
            releaseChainForDeepLink();
            return;
        }
        if (resumeIfBannerShowingPackage(packageName)) {
            logDeeplink(data, true, null, packageName, null, false);
            releaseChainForDeepLink();
            return;
        }
        if (mBannerEntryClaimed) {
            releaseChainForDeepLink();
            return;
        }
        mBannerEntryClaimed = true;
        long t = SystemClock.elapsedRealtime();
        fetcher.fetchCallout(packageName, new ResultCallback<CalloutResult>() {
            @Override
            public void onSuccess(CalloutResult result) {
                logCalloutFetch(detailFrom, result.getApp(), null, t, false);
                AppInfo info = result.getApp();
                StoreBannerSharedViewModel.BannerMode mode = resolveBannerMode(info);
                info.setFrom(detailFrom);
                info.setRewardSign(result.getRewardSign());
                info.setMaxMultiplier(result.getMaxMultiplier());
                mPendingDeepLinkPkg = packageName;
                // Saves the session under the detail source so a later restore picks the matching
                // fetcher in resolveRestoreFetcher.
                mOutcallSessionStore.save(detailFrom, packageName);
                showOutcallSheet(info, mode, result);
                logDeeplink(data, true, null, packageName, null, false);
            }

            @Override
            public void onError(Throwable e) {
                mBannerEntryClaimed = false;
                logCalloutFetch(detailFrom, null, e, t, false);
                showToastIfAttached(R.string.store_deeplink_fetch_failed);
                logDeeplink(data, false, "fetch_failed", packageName, null, false);
                releaseChainForDeepLink();
            }
        });
    }

    /**
     * onDone must run exactly once on every path: directly on each early exit, or through onceDone
     * on fetch error or when the banner finishes. The sign is not marked consumed here;
     * onBannerFinished does that.
     */
    public void handleOutcallChannel(@NonNull String sign, String appPackage,
                                     boolean defaultDetail, @NonNull Runnable onDone) {
        if (sign.isEmpty()) {
            logCalloutEnter(defaultDetail, "empty_sign", null, null);
            onDone.run();
            return;
        }
        if (mOutcallChannelCoordinator.isConsumed(sign)) {
            logCalloutEnter(defaultDetail, "consumed", null, null);
            onDone.run();
            return;
        }
        String packageName = "";
        if (!sign.isEmpty()) {
            try {
                // The sign is decoded as URL-safe Base64 without line wrapping, then decrypted to
                // the package name.
                packageName = AesDecryptor.decrypt(Base64.decode(sign,
                        Base64.URL_SAFE | Base64.NO_WRAP));
            } catch (Exception ignored) {
                // 解密失败按空包名处理
            }
        }
        if (packageName.isEmpty()) {
            logCalloutEnter(defaultDetail, "decrypt_failed", null, null);
            onDone.run();
            return;
        }
        if (mBannerEntryClaimed) {
            logCalloutEnter(defaultDetail, "banner_claimed", packageName, null);
            onDone.run();
            return;
        }
        mBannerEntryClaimed = true;
        int localVersionCode = getInstalledVersionCode(packageName);
        logCalloutEnter(defaultDetail, "proceed", packageName, localVersionCode);
        final String pkg = packageName;
        final boolean[] cleared = new boolean[] { false };
        // 保证 onDone 只执行一次
        Runnable onceDone = () -> runOutcallChannelOnce(cleared, onDone);
        // "web" in any letter case maps to the h5 detail source; every other value maps to
        // callout.
        String detailFrom = "web".equalsIgnoreCase(appPackage)
                ? "h5" : "callout";
        long t = SystemClock.elapsedRealtime();
        mViewModel.fetchCalloutApp(sign, localVersionCode, detailFrom, defaultDetail,
                new ResultCallback<CalloutResult>() {
                    @Override
                    public void onSuccess(CalloutResult result) {
                        logCalloutFetch(detailFrom, result.getApp(), null, t, false);
                        // The pending fields are filled only on success, so onBannerFinished can
                        // match the package and run onceDone.
                        mPendingOutcallSign = sign;
                        mPendingOutcallPkg = pkg;
                        mPendingOutcallDone = onceDone;
                        AppInfo info = result.getApp();
                        StoreBannerSharedViewModel.BannerMode mode = resolveBannerMode(info);
                        info.setFrom(detailFrom);
                        info.setRewardSign(result.getRewardSign());
                        info.setMaxMultiplier(result.getMaxMultiplier());
                        showOutcallSheet(info, mode, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No toast on error; onceDone lets the startup chain continue.
                        mBannerEntryClaimed = false;
                        logCalloutFetch(detailFrom, null, e, t, false);
                        onceDone.run();
                    }
                });
    }

    private void onSelfUpdate(@Nullable AuthEventHolder<SelfUpdateResponse> updateHolder) {
        SelfUpdateResponse update = updateHolder != null ? updateHolder.getContentIfNotHandled() : null;
        if (update == null) return;
        // The startup step is completed when the update dialog is dismissed or skipped.
        showSelfUpdateDialog(update, mStartupCheckViewModel::onCheckStepDone);
    }

    private void onOutcallCheck(@Nullable AuthEventHolder<String> outcallHolder) {
        String sign = outcallHolder != null ? outcallHolder.getContentIfNotHandled() : null;
        if (sign == null) return;
        String appType = mStartupCheckViewModel.peekOutcallType();
        boolean isDynamic = mStartupCheckViewModel.peekOutcallIsDynamic();
        // The dynamic flag is passed as defaultDetail, which logCalloutEnter reports as "dynamic"
        // or "static".
        handleOutcallChannel(sign, appType, isDynamic, mStartupCheckViewModel::onCheckStepDone);
    }

    private void onOutcallRestore(@Nullable AuthEventHolder<OutcallSessionStore.SessionRecord> restoreHolder) {
        OutcallSessionStore.SessionRecord record =
                restoreHolder != null ? restoreHolder.getContentIfNotHandled() : null;
        if (record == null) return;
        restoreOutcallSession(record);
    }

    /** 恢复上次未完成的外呼会话；失败时不提示，直接释放深链链路。 */
    private void restoreOutcallSession(@NonNull OutcallSessionStore.SessionRecord record) {
        // A claimed banner makes the restore give up and release the chain; otherwise both the
        // banner and the chain are claimed before fetching.
        String pkg = record.packageName;
        if (mBannerEntryClaimed) {
            releaseChainForDeepLink();
            return;
        }
        CalloutFetcher fetcher = resolveRestoreFetcher(record.type);
        mBannerEntryClaimed = true;
        claimChainForColdStartDeepLink(true);
        long t = SystemClock.elapsedRealtime();
        fetcher.fetchCallout(pkg, new ResultCallback<CalloutResult>() {
            @Override
            public void onSuccess(CalloutResult result) {
                logCalloutFetch(record.type, result.getApp(), null, t, true);
                AppInfo info = result.getApp();
                StoreBannerSharedViewModel.BannerMode mode = resolveBannerMode(info);
                info.setFrom(record.type);
                info.setRewardSign(result.getRewardSign());
                info.setMaxMultiplier(result.getMaxMultiplier());
                // Marked restored, and unlike the deep-link paths the session is not saved again.
                info.setRestored(true);
                mPendingDeepLinkPkg = pkg;
                showOutcallSheet(info, mode, result);
            }

            @Override
            public void onError(Throwable e) {
                mBannerEntryClaimed = false;
                logCalloutFetch(record.type, null, e, t, true);
                releaseChainForDeepLink();
            }
        });
    }

    @NonNull
    private CalloutFetcher resolveRestoreFetcher(String type) {
        if ("h5".equals(type)) {
            return mViewModel::fetchH5App;
        }
        if ("callout".equals(type)) {
            return (appPackage, callback) -> mViewModel.fetchCalloutApp(
                    crypto.PackageCipher.encrypt(appPackage), getInstalledVersionCode(appPackage),
                    "callout", false, callback);
        }
        return mViewModel::fetchTargetApp;
    }

    /**
     * Records the dismissed version and time only for a non-forced dismiss with a version name;
     * showSelfUpdateDialog reads them to skip the dialog. onDone always runs.
     */
    private void onSelfUpdateDismissed(@Nullable String latestVersion, Runnable onDone, boolean forceEjectApp) {
        if (!forceEjectApp && latestVersion != null && !latestVersion.isEmpty()) {
            UpdateCheckPolicy store = mSelfUpdateStore;
            if (store != null) {
                KeyValueStorage storage = store.settings;
                if (!latestVersion.isEmpty()) {
                    storage.put("self_update", "last_dismissed_version", latestVersion);
                    storage.put("self_update", "last_dismissed_time",
                            String.valueOf(System.currentTimeMillis()));
                }
            }
        }
        onDone.run();
    }

    /** 弹窗内打开了目标应用。 */
    private void onBannerOpened(@Nullable AuthEventHolder<AppInfo> bannerHolder) {
        AppInfo bannerInfo = bannerHolder != null ? bannerHolder.getContentIfNotHandled() : null;
        // An opened banner ends the flow without cancelling the package's downloads.
        if (bannerInfo != null) onBannerFinished(bannerInfo, "opened");
    }

    /** 弹窗被取消：取消该包的下载任务并结束外呼。 */
    private void onBannerFinished(@Nullable AuthEventHolder<AppInfo> holder) {
        AppInfo bannerInfo = holder != null ? holder.getContentIfNotHandled() : null;
        if (bannerInfo != null) { cancelDownloadByPackage(bannerInfo); onBannerFinished(bannerInfo, "cancelled"); }
    }

    /**
     * Clears the saved session when it holds this package; a pending outcall then takes priority
     * over a pending deep link, and exactly one of the two is finished.
     */
    private void onBannerFinished(@NonNull AppInfo bannerInfo, String finishAction) {
        String pkg = bannerInfo.getPackageName();
        if (pkg == null) return;
        String savedPkg = mOutcallSessionStore.storage.get("outcall_session", "package");
        if (savedPkg != null && savedPkg.equals(pkg)) {
            mOutcallSessionStore.clear();
        }
        if (mPendingOutcallSign != null && pkg.equals(mPendingOutcallPkg)) {
            final String sign = mPendingOutcallSign;
            if (!sign.isEmpty()) {
                // Stores "1" under the sign so isConsumed reports it as used next time.
                mOutcallChannelCoordinator.storage.put("outcall_consumed", sign, "1");
            }
            final Runnable done = mPendingOutcallDone;
            // Cleared before done runs, so any re-entry from done sees no pending outcall.
            mPendingOutcallSign = null; mPendingOutcallPkg = null; mPendingOutcallDone = null;
            if (done != null) done.run();
        } else if (pkg.equals(mPendingDeepLinkPkg)) {
            finishDeepLinkOutcall();
        }
    }

    private void finishDeepLinkOutcall() {
        mPendingDeepLinkPkg = null;
        releaseChainForDeepLink();
    }

    // ==================== 内部辅助 ====================

    public void openTargetAppDetail(@NonNull String targetApp, @Nullable Runnable onOpeningApp,
                                    @Nullable Runnable onDownloadStart) {
        // An installed app is launched directly; otherwise onDownloadStart runs and the detail
        // page opens with only the package name set.
        if (openInstalledApp(targetApp, "newbieTask_retention", "manual", onOpeningApp)) return;
        if (onDownloadStart != null) onDownloadStart.run();
        AppInfo info = new AppInfo();
        info.setPackageName(targetApp);
        Bundle args = AppDetailHostFragment.createArgs(info);
        NavHostFragment.findNavController(this).navigate(R.id.appDetailFragment, args);
    }

    private boolean openInstalledApp(String packageName, String detailFrom, String launchSrc) {
        return openInstalledApp(packageName, detailFrom, launchSrc, null);
    }

    private boolean openInstalledApp(String packageName, String detailFrom, String launchSrc,
                                     @Nullable Runnable onOpening) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // gives false.
            requireContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // One report is sent before launching and a second only after a successful launch; true is
        // returned in either case once the package is found.
        mDownloadEventReporter.reportJsonEvent(null, packageName, detailFrom, null, null);
        boolean launched = mExternalAppLauncher.launchPackage(requireContext(), packageName);
        if (launched) {
            mDownloadEventReporter.reportError(packageName, detailFrom, launchSrc);
            if (onOpening != null) onOpening.run();
        }
        return true;
    }

    private int getInstalledVersionCode(String packageName) {
        try {
            PackageInfo packageInfo = requireContext().getPackageManager().getPackageInfo(packageName, 0);
            // API 28 and up read the long version code and cast it to int; any exception,
            // including a missing package, gives -1.
            if (Build.VERSION.SDK_INT >= 28) {
                return (int) packageInfo.getLongVersionCode();
            }
            return packageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Fetched from the Hilt entry point on each call.
     */
    private AppDownloadManager getDownloader() {
        return EntryPointAccessors.fromApplication(requireContext().getApplicationContext(), StoreEntryPoint.class)
                .storeDownloader();
    }

    private DownloadTaskManager getTaskStore() {
        return EntryPointAccessors.fromApplication(requireContext().getApplicationContext(), StoreEntryPoint.class)
                .downloadTaskStore();
    }

    private void logTabSwitch(String from, String to, boolean fromDeepLink) {
        // Each analytics helper swallows exceptions so reporting never breaks the caller.
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext())
                    .reportStoreTabSwitch(from, to, fromDeepLink);
        } catch (Exception ignored) {}
    }

    private void logStoreHomeView() {
        try {
            int tabCount = binding().tabs.getTabCount();
            int appCount = mRecommendLists != null ? mRecommendLists.size() : 0;
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext())
                    .reportStoreHomeView(mCurrentType, tabCount, appCount);
        } catch (Exception ignored) {}
    }

    private void logSearchEnter() {
        try {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            String currentType = mCurrentType;
            HashMap<String, String> params = new HashMap<>();
            // from_tab is omitted when mCurrentType is null or empty, e.g. after clearTabs(false).
            if (currentType != null && !currentType.isEmpty()) {
                params.put("from_tab", currentType);
            }
            analytics.sendEvent(new HashMap<>(params), "search_enter");
        } catch (Exception ignored) {}
    }

    private void logDeeplink(@NonNull Uri data, boolean success,
                             @Nullable String failReason, @Nullable String packageName,
                             @Nullable String version, boolean autoOpened) {
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext())
                    .reportDeeplinkHandle(data, success, failReason, packageName, version,
                            autoOpened);
        } catch (Exception ignored) {}
    }

    private void logCalloutEnter(boolean defaultDetail, @NonNull String skipReason,
                                 @Nullable String packageName, @Nullable Integer versionCode) {
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext())
                    .reportCalloutEnter(
                            defaultDetail ? "dynamic" : "static",
                            skipReason, packageName, versionCode);
        } catch (Exception ignored) {}
    }

    private void logCalloutFetch(@NonNull String from, @Nullable AppInfo app,
                                 @Nullable Throwable error, long startMs, boolean restored) {
        try {
            String bannerType = null;
            if (app != null) {
                bannerType = resolveBannerMode(app)
                        == StoreBannerSharedViewModel.BannerMode.NO_REWARD
                        ? "no_reward" : "normal";
            }
            String failReason = null;
            if (error != null) {
                String msg = error.getMessage();
                failReason = error.getClass().getSimpleName()
                        + (msg != null ? ":" + msg : "");
                // Example: an IOException with message "timeout" gives "IOException:timeout";
                // longer reasons are cut to 200 characters.
                if (failReason.length() > 200) failReason = failReason.substring(0, 200);
            }
            StoreAnalyticsAccessor.getStoreAnalytics(requireContext())
                    .reportCalloutFetch(from, app != null, app, bannerType, failReason,
                            SystemClock.elapsedRealtime() - startMs,
                            restored);
        } catch (Exception ignored) {}
    }

    /**
     * Every task matching the package is paused; only when none matched and a task exists under
     * the key built from the AppInfo is the package cancelled.
     */
    private void cancelDownloadByPackage(@NonNull AppInfo app) {
        String pkg = app.getPackageName();
        if (pkg == null || pkg.isEmpty()) return;
        AppDownloadManager downloader = getDownloader();
        boolean matched = false;
        for (DownloadTask task : getTaskStore().snapshot()) {
            if (!pkg.equals(task.packageName)) continue;
            // taskId is used when present, otherwise the task key.
            String key = task.taskId != null && !task.taskId.isEmpty() ? task.taskId : task.key;
            downloader.pause(key);
            matched = true;
        }
        // 任务列表中没有按包名匹配到时，按 AppInfo 生成的 key 查找并取消
        if (!matched) {
            DownloadTaskManager taskStore = getTaskStore();
            if (taskStore.getTask(DownloadTaskManager.buildKey(app)) != null) {
                downloader.cancel(pkg);
            }
        }
    }

    private void onBannerState(StoreBannerSharedViewModel.BannerState state) {
        // A state without app info means no banner is shown, so the claim is released for the next
        // flow.
        if (state.info == null) {
            mBannerEntryClaimed = false;
        }
    }

    private void onSearchEnter(@Nullable String sheetType) {
        logSearchEnter();
        navigateToSearch(new Bundle());
    }

    @SuppressWarnings("unchecked")
    private void onRecommendStateChanged(@Nullable Resource<List<RecommendAppList>> state) {
        // Success stores the list, rebuilds the tabs and logs the home view; an error empties the
        // pager and sets mCurrentType to null; other states change nothing.
        if (state instanceof Resource.SearchSuccess) {
            List<RecommendAppList> data = ((Resource.SearchSuccess<List<RecommendAppList>>) state).data;
            mRecommendLists = data;
            setupTabsFromServer(mRecommendLists);
            logStoreHomeView();
        } else if (state instanceof Resource.ErrorState) {
            clearTabs(false);
        }
    }

    private void onApiError(@Nullable Boolean failed) {
        // Returns on null or true; the message toast appears only for false with a non-blank
        // message.
        if (failed == null || failed) return;
        String msg = mViewModel.getApiErrorMessage().getValue();
        if (msg == null || msg.trim().isEmpty()) return;
        ToastHelper.showToast(requireContext(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Listeners are removed before the tabs are cleared, as in setupTabsFromServer; true keeps a
     * single recommend page, false leaves the pager empty with no current type.
     */
    private void clearTabs(boolean showRecommendAsEmptyState) {
        if (mOnTabSelectedListener != null) {
            binding().tabs.removeOnTabSelectedListener(mOnTabSelectedListener);
            mOnTabSelectedListener = null;
        }
        binding().tabs.clearOnTabSelectedListeners();
        binding().tabs.removeAllTabs();
        if (mPagerAdapter == null) {
            mCurrentType = showRecommendAsEmptyState ? "recommend" : null;
            return;
        }
        if (showRecommendAsEmptyState) {
            mPagerAdapter.setTypes(Collections.singletonList("recommend"));
            mCurrentType = "recommend";
        } else {
            mPagerAdapter.setTypes(Collections.emptyList());
            mCurrentType = null;
        }
    }

    // ==================== 更新弹窗 ====================

    public void showSelfUpdateDialog(@NonNull SelfUpdateResponse update, @NonNull Runnable onDismiss) {
        boolean force = update.isForce();
        String versionName = update.getVersionName();

        // 非强制更新且该版本在冷却期内被关闭过时，跳过弹窗
        if (!force && versionName != null && !versionName.isEmpty()) {
            UpdateCheckPolicy store = mSelfUpdateStore;
            if (store != null) {
                KeyValueStorage storage = store.settings;
                if (!versionName.isEmpty()) {
                    String dismissedVersion = storage.get("self_update", "last_dismissed_version");
                    if (dismissedVersion != null && dismissedVersion.equals(versionName)) {
                        String dismissedTime = storage.get("self_update", "last_dismissed_time");
                        Long dismissedAt = null;
                        if (dismissedTime != null && !dismissedTime.isEmpty()) {
                            try {
                                dismissedAt = Long.parseLong(dismissedTime);
                            } catch (NumberFormatException ignored) {}
                        }
                        if (dismissedAt != null) {
                            long elapsed = System.currentTimeMillis() - dismissedAt;
                            if (elapsed >= 0L && elapsed < UpdateCheckPolicy.UPDATE_CHECK_INTERVAL_MS) {
                                onDismiss.run();
                                return;
                            }
                        }
                    }
                }
            }
        }
        if (!isAdded()) { return; }
        FragmentActivity holder = requireActivity();
        FragmentManager fm = holder.getSupportFragmentManager();
        if (fm.isStateSaved()) { return; }
        if (fm.findFragmentByTag("self_update_dialog") != null) { return; }
        SelfUpdateDialog dialog = SelfUpdateDialog.newInstance(
                update.getPoints(), versionName, update.getDescription(),
                update.getMd5(), force);
        // A failed checksum starts the download through bindUpdateDownload; a passed checksum
        // hands the APK to the installer.
        dialog.listener = new SelfUpdateDialog.SelfUpdateListener() {
            @Override
            public void onChecksumFailed() { bindUpdateDownload(update, dialog); }
            @Override
            public void onChecksumPassed(@NonNull File apkFile) {
                ApkInstallHelper.installApk(requireContext(), apkFile, null);
            }
        };
        // Only non-forced dialogs get a dismiss listener; its forced flag blocks saving the
        // dismissed version.
        if (!force) dialog.dismissListener =
                forced -> onSelfUpdateDismissed(versionName, onDismiss, forced);
        dialog.show(fm, "self_update_dialog");
    }

    /**
     * Does nothing without a downloader or a URL; callbacks skip work once the fragment is
     * detached, and a cancelled download fails silently.
     */
    private void bindUpdateDownload(@NonNull SelfUpdateResponse update, @NonNull SelfUpdateDialog dialog) {
        if (mSelfUpdateDownloader == null) return;
        String url = update.getDownloadUrl();
        if (url == null) return;
        mSelfUpdateDownloader.download(url, update.getMd5(), new SelfUpdateDownloader.ProgressTaskListener() {
            @Override
            public void onSuccess(@NonNull File file) { if (!isAdded()) return; dialog.onDownloadSuccess(file); }
            @Override
            public void onFailure(SelfUpdateDownloader.ProgressTaskState state) {
                if (!isAdded()) return;
                if (state == SelfUpdateDownloader.ProgressTaskState.CANCELED) return;
                dialog.onDownloadFailed();
                // A checksum failure gets its own message; every other failure gets the generic
                // one.
                int msgRes = state == SelfUpdateDownloader.ProgressTaskState.CHECKSUM_FAILED
                        ? R.string.store_self_update_error_checksum : R.string.store_self_update_error_failed;
                ToastHelper.showToast(requireContext(), getString(msgRes), Toast.LENGTH_SHORT);
            }
        });
    }

    private void showNewbieWelcomeDialog(String newbieText) {
        // Skips when detached, after state is saved, or when the dialog is already shown; both the
        // go-earn and dismiss actions complete the startup step.
        if (!isAdded()) { return; }
        FragmentActivity holder = requireActivity();
        FragmentManager fm = holder.getSupportFragmentManager();
        if (fm.isStateSaved()) { return; }
        if (fm.findFragmentByTag("newbie_welcome_dialog") != null) { return; }
        NewbieWelcomeDialogFragment dialog = new NewbieWelcomeDialogFragment();
        Bundle args = new Bundle();
        args.putString("amount_text", newbieText);
        dialog.setArguments(args);
        dialog.goEarnAction = this::showNewbieWelcomeDialogTitleUnused;
        dialog.dismissAction = mStartupCheckViewModel::onCheckStepDone;
        dialog.show(fm, "newbie_welcome_dialog");
    }

    /** 新手欢迎弹窗确认：切到赚钱 Tab，并结束本步启动检查。 */
    private void showNewbieWelcomeDialogTitleUnused() {
        if (requireActivity() instanceof NewbieTaskHost) {
            ((NewbieTaskHost) requireActivity()).navigateToEarnTab();
        }
        mStartupCheckViewModel.onCheckStepDone();
    }

    /**
     * Both toast helpers skip when the fragment has no context; the string variant also skips
     * empty messages.
     */
    private void showToastIfAttached(int resId) {
        Context ctx = getContext();
        if (ctx == null) return;
        ToastHelper.showToastRes(ctx, resId, Toast.LENGTH_SHORT);
    }

    private void showToastIfAttached(String message) {
        Context ctx = getContext();
        if (ctx == null || message.isEmpty()) return;
        ToastHelper.showToast(ctx, message, Toast.LENGTH_SHORT);
    }
}
