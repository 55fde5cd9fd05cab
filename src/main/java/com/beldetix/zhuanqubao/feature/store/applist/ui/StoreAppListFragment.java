/*
 * Shows a paged list of store apps for one type read from the fragment arguments, backed by
 * StoreAppListViewModel. onViewCreated wires the adapter, spacing, paging holder and LiveData
 * observers. onResume starts the first load once, and both scroll-triggered load-more and the
 * footer retry request the next page. Each list emission is merged into the adapter by replacing
 * the items, appending the new tail, or resetting them in place. The start and finish of each load
 * are reported to analytics, with mPendingLoadMore linking the two. Page enter and exit events
 * follow resume, pause and hidden changes, and item clicks navigate to the detail page except for
 * light games.
 */
package com.beldetix.zhuanqubao.feature.store.applist.ui;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.ui.BaseBindingFragment;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.LoadableFragment;
import com.beldetix.zhuanqubao.core.ui.paging.FooterState;
import com.beldetix.zhuanqubao.core.ui.paging.PagingController;
import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;
import com.beldetix.zhuanqubao.core.ui.paging.PagingStateHolder;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailHostFragment;
import com.beldetix.zhuanqubao.feature.store.applist.viewmodel.StoreAppListViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import databinding.StoreAppListBinding;

import app.feedback.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.logreport.ExposureFrequency;

import resource.Resource;

import app.ui.state.LoadState;

import app.checks.ViewFinder;

/**
 * 商店列表页：按 type 加载 app/game/lightgame，支持分页与打开详情。
 */
@AndroidEntryPoint
public class StoreAppListFragment extends Hilt_StoreAppListFragment<StoreAppListBinding>
        implements LoadableFragment {

    private static final String ARG_TYPE = "arg_type";

    private StoreAppListViewModel mViewModel;
    private AppListAdapter mAdapter;
    /**
     * Set to null in onDestroyView, which is why later users check for null before using it.
     */
    private PagingStateHolder pagingController;
    private String mType = "app";
    /**
     * Fragment-scoped rather than view-scoped, so recreating the view does not repeat the initial
     * load.
     */
    private boolean mInitialLoaded;
    /**
     * Carries the pageEvent flag from startAppListLoad to the matching finish log, then resets to
     * false.
     */
    private boolean mPendingLoadMore;

    @Override
    public StoreAppListBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // Throws a NullPointerException naming the resource if the layout lacks appRecycler,
        // instead of returning a half-built binding.
        View view = inflater.inflate(R.layout.fragment_store_app_list, container, false);
        RecyclerView appRecycler = (RecyclerView) ViewFinder.findChildViewById(view, R.id.appRecycler);
        if (appRecycler == null) {
            String resourceName = view.getResources().getResourceName(R.id.appRecycler);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return new StoreAppListBinding((ConstraintLayout) view, appRecycler);
    }

    // ── 状态页接入配置 ──
    @Override
    public int provideStateContentId() {
        return R.id.appRecycler;
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        // Asks getViewModel directly rather than using mViewModel, which is assigned only in
        // onCreateView.
        return getViewModel(StoreAppListViewModel.class).getLoadState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 使用 BaseBindingFragment 的 getViewModel
        mViewModel = getViewModel(StoreAppListViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new AppListAdapter();
        mAdapter.itemClickListener = this::onItemClick;
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding().appRecycler.setLayoutManager(layoutManager);
        binding().appRecycler.setAdapter(mAdapter);
        binding().appRecycler.addItemDecoration(
                new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.store_app_list_item_spacing)));

        // 创建分页控制器，加载更多时请求下一页
        pagingController = new PagingStateHolder(
                mAdapter,
                new PagingController.PagingHost(binding().appRecycler, layoutManager, 2),
                this::onLoadMore);
        // The footer retry goes through onRefresh, which requests the next page, not the first
        // one.
        mAdapter.footerRetry = this::onRefresh;

        // 动态传入 type，无参数时回退到 app
        Bundle args = getArguments();
        // Defaults to "app" both when there are no arguments and when the key is absent.
        mType = args != null ? getArguments().getString(ARG_TYPE, "app") : "app";

        mAdapter.sourcePrefix = "app_list_" + mType;
        mAdapter.listTag = mType;
        // Only "lightgame" is renamed, to "lightGame"; other types pass through unchanged.
        mAdapter.from = "lightgame".equals(mType) ? "lightGame" : mType;
        // The type is set before the observers attach and before onResume triggers loadApps.
        mViewModel.setType(mType);
        mViewModel.getApps().observe(getViewLifecycleOwner(), this::onAppsResult);
        mViewModel.getPagingEvents().observe(getViewLifecycleOwner(), this::onPagingEvent);
        mViewModel.getApiResult().observe(getViewLifecycleOwner(), this::onApiResult);
    }

    /**
     * The merge depends on the emitted list extending the current items. For example, with 20
     * items shown and 30 emitted, items 20 to 29 are tagged with one new source tag, appended, and
     * reported via notifyItemRangeInserted(20, 10). With 20 or fewer emitted, for instance a
     * status recompute, setItems resets the list, and only keys not yet in appSourceTags get a
     * shared new tag. Emissions that are neither success nor error are ignored.
     */
    private void onAppsResult(Resource<List<AppInfo>> resource) {
        if (resource instanceof Resource.SearchSuccess) {
            List<AppInfo> apps = ((Resource.SearchSuccess<List<AppInfo>>) resource).data;
            // Null data counts as empty; when the adapter is already empty, this leads to
            // replaceItems with an empty list.
            if (apps == null) apps = new ArrayList<>();
            int existing = mAdapter.items.size();
            if (existing == 0) {
                mAdapter.replaceItems(apps);
            } else if (apps.size() > existing) {
                // subList is a view backed by the emitted list, so appended reflects that list's
                // contents.
                List<AppInfo> appended = apps.subList(existing, apps.size());
                if (!appended.isEmpty()) {
                    mAdapter.applyFrom(appended);
                    mAdapter.tagApps(mAdapter.nextSourceTag(), appended);
                    ArrayList<AppInfo> items = mAdapter.items;
                    if (!appended.isEmpty()) {
                        int start = items.size();
                        items.addAll(appended);
                        mAdapter.notifyItemRangeInserted(start, appended.size());
                    }
                }
            } else {
                mAdapter.applyFrom(apps);
                HashMap<String, String> batchTags = mAdapter.appSourceTags;
                String batchTag = null;
                for (AppInfo info : apps) {
                    if (info == null) continue;
                    String key = AppListAdapter.buildAppKey(info);
                    if (key != null && !key.trim().isEmpty() && !batchTags.containsKey(key)) {
                        // 本批新出现的条目共用一个批次标记
                        if (batchTag == null) batchTag = mAdapter.nextSourceTag();
                        batchTags.put(key, batchTag);
                    }
                }
                mAdapter.setItems(apps);
            }
            // Logs the full emitted size, not the number of appended rows.
            finishAppListLoad(apps.size(), null);
            pagingController.pager.postDetach();
        } else if (resource instanceof Resource.ErrorState) {
            // Any error clears the list and logs a finish with count 0 and error type "error".
            mAdapter.replaceItems(new ArrayList<>());
            finishAppListLoad(0, "error");
        }
    }

    private void onPagingEvent(PagingEvent event) {
        if (event != null && pagingController != null) {
            pagingController.onPagingEvent(event);
        }
    }

    private void onApiResult(Boolean success) {
        // Null and true are ignored; a toast appears only for false with a non-blank message from
        // the ViewModel.
        if (success == null || success) return;
        String message = mViewModel.getApiErrorMessage().getValue();
        if (message == null || message.trim().isEmpty()) return;
        ToastHelper.showToast(requireContext(), message, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding reports a page exit for non-blank types; showing again goes through the exposure
        // check.
        if (hidden) {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            String type = mType;
            if (type != null && !type.trim().isEmpty()) {
                analytics.config.exitPage("page:list:".concat(type));
            }
            return;
        }
        tryReportPageExpose();
    }

    @Override
    public void onPause() {
        // The exit is reported before super.onPause(), while requireContext() still returns the
        // host.
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        String type = mType;
        if (type != null && !type.trim().isEmpty()) {
            analytics.config.exitPage("page:list:".concat(type));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The initial load is guarded, so resuming again only re-reports exposure.
        loadInitialIfNeeded();
        tryReportPageExpose();
    }

    @Override
    public void onDestroyView() {
        if (pagingController != null) {
            pagingController.pager.host.detachScrollListener();
            pagingController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void loadInitialIfNeeded() {
        // Setting the flag before loading means a failed first load is not repeated on the next
        // resume; recovery goes through onRetry.
        if (mInitialLoaded || mViewModel == null) return;
        mInitialLoaded = true;
        startAppListLoad(false);
        if (pagingController != null) {
            // Paging flags and the footer are reset before loadApps, so state left from an earlier
            // view does not block load-more.
            pagingController.loading = false;
            pagingController.endReached = false;
            pagingController.adapter.setFooterState(FooterState.HIDDEN);
        }
        mViewModel.loadApps();
    }

    @Override
    public void onRetry() {
        if (pagingController != null) {
            pagingController.loading = false;
            pagingController.endReached = false;
            pagingController.adapter.setFooterState(FooterState.HIDDEN);
        }
        startAppListLoad(false);
        getViewModel(StoreAppListViewModel.class).retry();
    }

    private void onLoadMore() {
        startAppListLoad(true);
        mViewModel.loadNextPage();
    }

    private void onRefresh() {
        startAppListLoad(true);
        // A paging event is pushed into the holder first, then the next page is requested.
        pagingController.onPagingEvent(new PagingEvent(1, 0, true));
        mViewModel.loadNextPage();
    }

    private void startAppListLoad(boolean pageEvent) {
        mPendingLoadMore = pageEvent;
        // Start logs use -1 as the result count, since no result exists yet.
        logAppListLoad("start", pageEvent, -1, null);
    }

    private void finishAppListLoad(int resultCount, String errorType) {
        logAppListLoad("finish", mPendingLoadMore, resultCount, errorType);
        mPendingLoadMore = false;
    }

    private void logAppListLoad(String phase, boolean pageEvent, int resultCount, String errorType) {
        // Analytics failures, including requireContext() after detach, are swallowed so logging
        // never interrupts loading.
        try {
            StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
            analytics.reportAppListLoad(resultCount, mType, phase, errorType, pageEvent);
        } catch (Exception ignored) {
        }
    }

    private void tryReportPageExpose() {
        // No exposure while detached or hidden, so onResume for a hidden fragment reports nothing.
        if (!isAdded() || isHidden()) return;
        StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(requireContext());
        String type = mType;
        String event;
        if ("app".equals(type)) {
            event = "list_app_page_expose";
        } else if ("game".equals(type)) {
            event = "list_game_page_expose";
        } else if ("lightgame".equals(type)) {
            event = "list_lightgame_page_expose";
        } else {
            // Unknown types get no event, and then enterPage is not called either.
            event = null;
        }
        if (event == null) return;
        String sessionKey = analytics.config.enterPage("page:list:" + type);
        // 每次进入页面只上报一次曝光
        if (analytics.sessionFilter.shouldReport(sessionKey, event, ExposureFrequency.ONCE_PER_PAGE_ENTER)) {
            HashMap<String, String> params = new HashMap<>();
            if (type != null && !type.isEmpty()) {
                params.put("list_type", type);
            }
            analytics.sendEvent(new HashMap<>(params), event);
        }
    }

    /**
     * The type lands in the arguments that onViewCreated reads back into mType.
     */
    public static StoreAppListFragment newInstance(String type) {
        StoreAppListFragment fragment = new StoreAppListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onItemClick(AppInfo app, int position) {
        openDetail(app);
    }

    private void openDetail(AppInfo app) {
        // Light games never open the detail page, whether the list type or the app's own type says
        // so.
        if ("lightgame".equals(mType) || "lightgame".equals(app.getAppType())) {
            return;
        }
        // Any exception from building the arguments or navigating is ignored, so the click simply
        // does nothing.
        try {
            Bundle bundle = AppDetailHostFragment.createArgs(app);
            NavHostFragment.findNavController(this).navigate(R.id.appDetailFragment, bundle);
        } catch (Exception ignored) {
        }
    }

    /** 列表纵向分隔，通过 ItemDecoration 添加顶部间距。 */
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int topSpacing;

        public SpacingItemDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every child gets the same top offset, the first one included, and nothing is added
            // below.
            outRect.top = topSpacing;
        }
    }
}
