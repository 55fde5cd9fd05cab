/*
 * Shows a two-column staggered grid of items from IxdaTraListViewModel, with Recommend, Latest and
 * Category tabs and a category panel laid over the list. Taps call prepareSwitchTo and then the
 * view model. The view model's filter and category LiveData feed onSelectionChanged, which moves
 * currentListKey. renderItemsState then submits the items and, once the adapter commits them,
 * scrolls to the anchor saved for that key. Exposure events are de-duplicated with keys built from
 * the list key, the item id and a per-load batch. onCreate must obtain the view model before
 * onViewCreated reads it, and the first load waits for onResume.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.ui.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewbinding.ViewBindings;

import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import com.beldetix.zhuanqubao.core.ui.LoadableFragment;

import auth.Event;
import resource.Resource;
import ixdatra.IxdaTraArgs;
import ixdatra.IxdaTraPlayerLauncher;
import app.ixdatra.analytics.IxdaTraAnalyticsAccessor;
import shortplaybinding.IxdaTraListBinding;
import ixdatra.IxdaTraItem;
import ixdatra.ui.IxdaTraCategoryAdapter;
import listfilter.ShortPlayFilter;
import ixdatra.ui.HiltFragmentBase;
import app.ui.state.LoadState;
import app.feedback.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 短剧列表 Fragment
 * <p>
 * 负责展示推荐、最新、分类短剧列表，并处理切换、保存滚动位置、分页、曝光和点击打开播放页。
 * </p>
 */
@AndroidEntryPoint
public class IxdaTraListFragment extends HiltFragmentBase<IxdaTraListBinding> implements LoadableFragment {

    /**
     * Prefix of every exposure batch key made by nextExposureBatchKey, giving keys such as
     * "ixdatra:recommend:1".
     */
    private static final String LIST_TYPE = "ixdatra";
    private static final String SOURCE_PAGE = "ixdatra_list";
    /**
     * Each list has one key, used for scroll anchors, pending restores and exposure keys. A
     * category list adds the trimmed name to the prefix, so " Drama " becomes "category:Drama".
     */
    private static final String LIST_KEY_RECOMMEND = "recommend";
    private static final String LIST_KEY_LATEST = "latest";
    private static final String LIST_KEY_CATEGORY_PREFIX = "category:";
    /**
     * Column count of the category panel grid.
     */
    private static final int CATEGORY_SPAN_COUNT = 5;
    /**
     * Load-more fires once the furthest visible position is within this many items of the end.
     * With 20 items, index 16 or higher triggers it.
     */
    private static final int LOAD_MORE_TRIGGER_COUNT = 4;

    /**
     * Optional hook on the hosting activity. It is told whenever the panel shows or hides, and
     * gets false when the view is destroyed.
     */
    public interface CategoryPanelVisibilityListener {
        void onIxdaTraCategoryPanelVisibilityChanged(boolean visible);
    }

    private IxdaTraListViewModel viewModel;
    private IxdaTraAdapter adapter;
    private IxdaTraCategoryAdapter categoryAdapter;
    /**
     * Tracks whether the panel is open. While it is true, the scroll listener also skips
     * load-more.
     */
    private boolean isCategoryPanelVisible = false;
    /**
     * Set when a category is tapped, so that closing the panel keeps the CATEGORY filter instead
     * of rolling it back. hideCategoryPanel clears it again.
     */
    private boolean categorySelectionCommitted = false;
    /**
     * Holds the filter in effect when the panel opened, so a dismiss without a choice can return
     * to it.
     */
    private ShortPlayFilter filterBeforeCategoryPanel;
    /**
     * Makes loadInitial run once per fragment instance. onDestroyView does not reset it, so a
     * recreated view does not reload.
     */
    private boolean mInitialLoaded;

    // 按列表维度缓存滚动锚点，切换类型后可回到上次浏览位置。
    private final Map<String, ScrollAnchor> listScrollAnchors = new HashMap<>();
    /**
     * Holds the key of the list now shown. saveCurrentScrollAnchor writes under this key, and
     * exposure keys start with it. Only onViewCreated and onSelectionChanged change it.
     */
    private String currentListKey = LIST_KEY_RECOMMEND;
    /**
     * Key whose saved anchor is applied after the next committed submit for that same key.
     * applyPendingScrollRestore sets it back to null.
     */
    private String pendingRestoreKey;
    private boolean pageExposeLogged;
    /**
     * Counter that makes each batch key unique. resetExposureState leaves it alone, so it keeps
     * counting across view recreation.
     */
    private int exposureBatchSeq;
    /**
     * Exposure keys already reported. A failed add means this exposure was already sent.
     */
    private final Set<String> exposedItemKeys = new HashSet<>();
    /**
     * Maps "<listKey>:<dramaId>" to the batch key of the load that first brought the item in.
     */
    private final Map<String, String> exposureBatchByItemKey = new HashMap<>();
    /**
     * Key of the list last submitted to the adapter. updateExposureBatch compares against it to
     * tell paging on the same list from a switch.
     */
    private String lastRenderedListKey = LIST_KEY_RECOMMEND;

    public static IxdaTraListFragment newInstance() {
        return new IxdaTraListFragment();
    }

    @Override
    public IxdaTraListBinding createBinding(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container
    ) {
        // Views are looked up in a fixed order, and missingId is updated before each lookup. When
        // one is absent, the exception names the resource of that view. The root is cast to
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.fragment_ixdatra_list, container, false);
        int missingId = R.id.ixdatraCategoryMask;
        View categoryMask = ViewBindings.findChildViewById(root, R.id.ixdatraCategoryMask);
        if (categoryMask != null) {
            missingId = R.id.ixdatraCategoryPanel;
            LinearLayout categoryPanel = (LinearLayout) ViewBindings.findChildViewById(root, R.id.ixdatraCategoryPanel);
            if (categoryPanel != null) {
                missingId = R.id.ixdatraCategoryRecycler;
                RecyclerView categoryRecycler = (RecyclerView) ViewBindings.findChildViewById(root, R.id.ixdatraCategoryRecycler);
                if (categoryRecycler != null) {
                    missingId = R.id.ixdatraFilterCategory;
                    FrameLayout filterCategory = (FrameLayout) ViewBindings.findChildViewById(root, R.id.ixdatraFilterCategory);
                    if (filterCategory != null) {
                        missingId = R.id.ixdatraFilterCategoryArrow;
                        ImageView filterCategoryArrow = (ImageView) ViewBindings.findChildViewById(root, R.id.ixdatraFilterCategoryArrow);
                        if (filterCategoryArrow != null) {
                            missingId = R.id.ixdatraFilterCategoryText;
                            TextView filterCategoryText = (TextView) ViewBindings.findChildViewById(root, R.id.ixdatraFilterCategoryText);
                            if (filterCategoryText != null) {
                                missingId = R.id.ixdatraFilterLatest;
                                TextView filterLatest = (TextView) ViewBindings.findChildViewById(root, R.id.ixdatraFilterLatest);
                                if (filterLatest != null) {
                                    missingId = R.id.ixdatraFilterRecommend;
                                    TextView filterRecommend = (TextView) ViewBindings.findChildViewById(root, R.id.ixdatraFilterRecommend);
                                    if (filterRecommend != null) {
                                        missingId = R.id.ixdatraFilterRow;
                                        LinearLayout filterRow = (LinearLayout) ViewBindings.findChildViewById(root, R.id.ixdatraFilterRow);
                                        if (filterRow != null) {
                                            missingId = R.id.ixdatraListRecycler;
                                            RecyclerView listRecycler = (RecyclerView) ViewBindings.findChildViewById(root,
                                                    R.id.ixdatraListRecycler);
                                            if (listRecycler != null) {
                                                return new IxdaTraListBinding((ConstraintLayout) root, categoryMask,
                                                        categoryPanel, categoryRecycler, filterCategory,
                                                        filterCategoryArrow, filterCategoryText, filterLatest,
                                                        filterRecommend, filterRow, listRecycler);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // At this point missingId still holds the id of the first view that was not found.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so the view model exists before onViewCreated calls getCurrentListKey and
        // registers observers.
        viewModel = getViewModel(IxdaTraListViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the key from the filter the view model already holds, which after view recreation
        // can be Latest or a category. lastRenderedListKey is set to match.
        currentListKey = getCurrentListKey();
        lastRenderedListKey = currentListKey;
        setupRecycler();
        setupFilters();
        setupCategoryPanel();
        // The arrow starts in its collapsed state, matching isCategoryPanelVisible being false.
        updateCategoryArrow(false);

        // Observers are registered after the recyclers are set up, because their handlers use
        // adapter and categoryAdapter.
        observeState();
        observeFilter();
        observeCategory();
        observeApiResult();
        observeOpenPlayer();
    }

    @NonNull
    @Override
    public LiveData<LoadState> provideLoadState() {
        return viewModel.getLoadState();
    }

    @Override
    public void onRetry() {
        viewModel.retryCurrent();
    }

    @IdRes
    @Override
    public int provideStateContentId() {
        // The list recycler is the view reported as this fragment's content for load states.
        return R.id.ixdatraListRecycler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume starts the initial load, and later resumes only report page exposure
        // again.
        loadInitialIfNeeded();
        tryReportPageExpose();
    }

    @Override
    public void onPause() {
        // Pausing closes an open panel, which can also roll back the filter. The getView check is
        // needed because hideCategoryPanel touches the binding.
        if (isCategoryPanelVisible && getView() != null) {
            hideCategoryPanel();
        }
        IxdaTraAnalyticsAccessor.getIxdaTraAnalytics(requireContext()).pageKeyProvider.exitPage("page:ixdatra_list");
        // Records the current list's position in listScrollAnchors under currentListKey.
        saveCurrentScrollAnchor();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the panel and marks a page exit, but does not save an anchor. Showing
        // again reports page exposure.
        if (hidden) {
            if (isCategoryPanelVisible) {
                hideCategoryPanel();
            }
            IxdaTraAnalyticsAccessor.getIxdaTraAnalytics(requireContext()).pageKeyProvider.exitPage("page:ixdatra_list");
            return;
        }
        tryReportPageExpose();
    }

    @Override
    public void loadInitialIfNeeded() {
        // mInitialLoaded is only set when the view model exists, so a call before onCreate leaves
        // it false and a later call can still load.
        if (mInitialLoaded) {
            return;
        }
        if (viewModel != null) {
            mInitialLoaded = true;
            viewModel.loadInitial();
        }
    }

    @Override
    public void onDestroyView() {
        // 视图销毁时清理曝光态。
        notifyCategoryPanelVisibility(false);
        // Clearing the seen keys and batches lets a recreated view report every exposure again.
        resetExposureState();
        super.onDestroyView();
    }

    private void setupRecycler() {
        adapter = new IxdaTraAdapter();

        // Each bound item reports exposure, and each tap logs a click and asks the view model to
        // open it.
        adapter.onItemExposeListener = (item, position) -> reportItemExpose(item, position);
        adapter.onItemClickListener = (item, position) -> handleItemClick(item, position);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE, the layout manager does not shift items between columns to fill
        // gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        binding().listRecycler.setLayoutManager(layoutManager);
        binding().listRecycler.setAdapter(adapter);
        // Turning off item animation makes a submitted list appear at once, with no change
        // animations.
        binding().listRecycler.setItemAnimator(null);
        // The count check stops a second decoration from being stacked if this runs on a recycler
        // that already has one. The same spacing is used for columns and rows.
        if (binding().listRecycler.getItemDecorationCount() == 0) {
            int spacingPx = getResources().getDimensionPixelSize(R.dimen.ixdatra_list_grid_spacing);
            binding().listRecycler.addItemDecoration(
                    new GridSpacingDecoration(spacingPx, spacingPx)
            );
        }
        // 向下滚动接近底部时加载下一页。
        binding().listRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count, and none while the panel is open. Upward or purely
                // horizontal moves return early.
                if (dy <= 0 || isCategoryPanelVisible) {
                    return;
                }

                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (!(lm instanceof StaggeredGridLayoutManager)) {
                    return;
                }

                RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
                if (currentAdapter == null) {
                    return;
                }

                int count = currentAdapter.getItemCount();
                if (count <= 0) {
                    return;
                }

                StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
                // A staggered grid gives one last visible position per column, and the largest is
                // the furthest item shown. For example, 30 items with last positions [25, 26]
                // gives 26 ≥ 26, so loadMoreCurrent runs. It can run on every scroll event inside
                // that zone.
                int[] lastPositions = sglm.findLastVisibleItemPositions(null);
                int lastVisibleIndex = findMax(lastPositions);
                if (lastVisibleIndex >= count - LOAD_MORE_TRIGGER_COUNT) {
                    viewModel.loadMoreCurrent();
                }
            }
        });
    }

    private void setupFilters() {
        binding().filterRecommend.setOnClickListener(v -> selectRecommendFilter(v));
        binding().filterLatest.setOnClickListener(v -> selectLatestFilter(v));
        binding().filterCategory.setOnClickListener(v -> handleCategoryFilterClick(v));
    }

    private void setupCategoryPanel() {
        categoryAdapter = new IxdaTraCategoryAdapter();
        // A tap in the category grid goes to selectCategory.
        categoryAdapter.listener = category -> selectCategory(category);
        binding().categoryRecycler.setLayoutManager(
                new GridLayoutManager(requireContext(), CATEGORY_SPAN_COUNT)
        );
        binding().categoryRecycler.setAdapter(categoryAdapter);
        if (binding().categoryRecycler.getItemDecorationCount() == 0) {
            int categorySpacing = getResources().getDimensionPixelSize(R.dimen.ixdatra_list_category_spacing);
            binding().categoryRecycler.addItemDecoration(
                    new CategorySpacingDecoration(categorySpacing)
            );
        }
        // Tapping the mask behind the panel closes it the same way as the tab does.
        binding().categoryMask.setOnClickListener(v -> hideCategoryPanelFromMask(v));
    }

    private void observeState() {
        // 列表成功时刷新曝光批次，提交完成后恢复滚动位置。
        viewModel.getItemsState().observe(getViewLifecycleOwner(), state -> renderItemsState(state));
    }

    private void observeFilter() {
        viewModel.getSelectedFilter().observe(getViewLifecycleOwner(), filter -> applyFilterSelection(filter));
    }

    private void observeCategory() {
        viewModel.getCategoryList().observe(getViewLifecycleOwner(), list -> applyCategoryList(list));
        // The category list fills the panel, and the selected category drives the highlight, the
        // tab text and the list key.
        viewModel.getSelectedCategory().observe(getViewLifecycleOwner(), category -> applyCategorySelection(category));
    }

    private void observeApiResult() {
        // 仅在失败时提示错误信息。
        viewModel.getApiResult().observe(getViewLifecycleOwner(), success -> showApiErrorToast(success));
    }

    private void observeOpenPlayer() {
        viewModel.getOpenPlayerEvent().observe(getViewLifecycleOwner(), event -> openPlayer(event));
    }

    private void renderItemsState(Resource<List<IxdaTraItem>> result) {
        // On success the data is copied, null becomes an empty list, and the batch is updated
        // before submitList because updateExposureBatch reads the size still shown. nextListKey is
        // captured so the commit callback restores the key that was current at submit time.
        if (result instanceof Resource.SearchSuccess) {
            List<IxdaTraItem> data = ((Resource.SearchSuccess<List<IxdaTraItem>>) result).data;
            String nextListKey = currentListKey;
            updateExposureBatch(nextListKey, data == null ? new ArrayList<>() : new ArrayList<>(data));
            adapter.submitList(
                    data == null ? new ArrayList<>() : new ArrayList<>(data),
                    () -> handleStateKeyChange(nextListKey)
            );
            // Recording the key here makes the next success for the same key count as paging.
            lastRenderedListKey = nextListKey;
            // The filter row is made visible once any list loads successfully.
            if (binding().filterRow.getVisibility() != View.VISIBLE) {
                binding().filterRow.setVisibility(View.VISIBLE);
            }
        } else if (result instanceof Resource.ErrorState) {
            // An error clears the list. Any other state leaves the current items in place.
            adapter.submitList(new ArrayList<>());
        }
    }

    private void handleStateKeyChange(String restoreKey) {
        // Runs after the adapter commits the list, as the observeState comment says, so the
        // restored scroll applies to the new items.
        applyPendingScrollRestore(restoreKey);
    }

    private void showApiErrorToast(Boolean success) {
        // A null or true value means no error. The message is read from a separate LiveData at
        // this moment, and a blank message shows nothing.
        if (success == null || success) {
            return;
        }
        String message = viewModel.getApiErrorMessage().getValue();
        if (message != null && !message.trim().isEmpty()) {
            ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
        }
    }

    private void openPlayer(Event<IxdaTraArgs> event) {
        if (event == null) {
            return;
        }
        // getContentIfNotHandled hands out the args once and gives null after that, so a
        // redelivered event does not launch again. The args are taken before the resume check, so
        // an event that arrives while not resumed is dropped rather than deferred.
        IxdaTraArgs args = event.getContentIfNotHandled();
        if (args == null) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        IxdaTraPlayerLauncher.launch(requireContext(), args);
    }

    private void applyFilterSelection(ShortPlayFilter filter) {
        if (filter == null) {
            return;
        }
        // onSelectionChanged runs first so currentListKey follows the view model before the tab
        // styles change.
        onSelectionChanged();
        updateFilterStyle(binding().filterRecommend, filter == ShortPlayFilter.RECOMMEND);
        updateFilterStyle(binding().filterLatest, filter == ShortPlayFilter.LATEST);
        updateCategoryFilterStyle(filter == ShortPlayFilter.CATEGORY);
    }

    private void applyCategorySelection(String category) {
        // The highlight uses the trimmed name, with null becoming "". notifyDataSetChanged then
        // rebinds every cell.
        categoryAdapter.selectedItem = category == null ? "" : category.trim();
        categoryAdapter.notifyDataSetChanged();
        updateCategoryFilterText(category);
        onSelectionChanged();
    }

    private void applyCategoryList(List<String> categories) {
        // The adapter's own list is changed in place. A null or empty input leaves the panel with
        // no categories.
        List<String> current = categoryAdapter.items;
        current.clear();
        if (categories != null && !categories.isEmpty()) {
            current.addAll(categories);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void selectRecommendFilter(View view) {
        // prepareSwitchTo stops the fling and saves the anchor under the old key before the filter
        // changes. If the panel was open, hideCategoryPanel may briefly restore the earlier
        // filter, but the selectFilter call that follows wins.
        prepareSwitchTo(LIST_KEY_RECOMMEND);
        hideCategoryPanel();
        viewModel.selectFilter(ShortPlayFilter.RECOMMEND);
    }

    private void selectLatestFilter(View view) {
        prepareSwitchTo(LIST_KEY_LATEST);
        hideCategoryPanel();
        viewModel.selectFilter(ShortPlayFilter.LATEST);
    }

    private void handleCategoryFilterClick(View view) {
        toggleCategoryPanel();
    }

    private void selectCategory(String category) {
        // The flag is set before hideCategoryPanel so the dismiss does not roll back.
        // hideCategoryPanel clears it after checking it.
        categorySelectionCommitted = true;
        prepareSwitchTo(buildCategoryKey(category));
        hideCategoryPanel();
        viewModel.requestByCategory(category);
    }

    private void hideCategoryPanelFromMask(View view) {
        hideCategoryPanel();
    }

    /**
     * 供宿主收起分类面板。
     *
     * @return true 表示面板可见且已收起
     */
    public boolean dismissCategoryPanelFromHost() {
        // Tells the caller whether there was an open panel to close. When nothing is closed it
        // returns false and touches nothing.
        if (!isCategoryPanelVisible || getView() == null) {
            return false;
        }
        hideCategoryPanel();
        return true;
    }

    /**
     * 停止 RecyclerView 惯性滚动。
     */
    private void stopListFling() {
        binding().listRecycler.stopScroll();
    }

    private void toggleCategoryPanel() {
        if (isCategoryPanelVisible) {
            hideCategoryPanel();
            return;
        }
        List<String> categories = viewModel.getCategoryList().getValue();
        // With no categories loaded, a toast is shown and the panel and filter stay unchanged.
        if (categories == null || categories.isEmpty()) {
            ToastHelper.showToastRes(requireContext(), R.string.ixdatra_category_unavailable, Toast.LENGTH_SHORT);
            return;
        }
        ShortPlayFilter currentFilter = viewModel.getSelectedFilter().getValue();
        // The current filter is remembered, the fling is stopped, and CATEGORY is selected at once
        // so the tab shows as active while the panel is open.
        filterBeforeCategoryPanel = currentFilter;
        categorySelectionCommitted = false;
        stopListFling();
        viewModel.selectFilter(ShortPlayFilter.CATEGORY);
        showCategoryPanel();
    }

    private void showCategoryPanel() {
        isCategoryPanelVisible = true;
        binding().categoryPanel.setVisibility(View.VISIBLE);
        binding().categoryMask.setVisibility(View.VISIBLE);
        updateCategoryArrow(true);
        notifyCategoryPanelVisibility(true);
    }

    private void hideCategoryPanel() {
        // restoreFilterIfNeededAfterDismiss runs before its two fields are cleared, because it
        // reads them.
        isCategoryPanelVisible = false;
        binding().categoryPanel.setVisibility(View.GONE);
        binding().categoryMask.setVisibility(View.GONE);
        updateCategoryArrow(false);
        notifyCategoryPanelVisibility(false);
        restoreFilterIfNeededAfterDismiss();
        filterBeforeCategoryPanel = null;
        categorySelectionCommitted = false;
    }

    private void updateCategoryArrow(boolean expanded) {
        binding().filterCategoryArrow.setImageResource(expanded
                ? R.drawable.ic_filter_arrow_up
                : R.drawable.ic_filter_arrow_down);
    }

    private void restoreFilterIfNeededAfterDismiss() {
        // There is no rollback after a category tap, or when a non-blank category is already
        // selected, so an earlier category list is kept. Otherwise it returns to Recommend or
        // Latest. For example, from Latest, opening the panel and tapping the mask goes back to
        // Latest. If the earlier filter was CATEGORY or null, CATEGORY stays selected.
        if (categorySelectionCommitted) {
            return;
        }
        if (!TextUtils.isEmpty(viewModel.getSelectedCategory().getValue())
                && !viewModel.getSelectedCategory().getValue().trim().isEmpty()) {
            return;
        }
        ShortPlayFilter restoreFilter = filterBeforeCategoryPanel;
        if (restoreFilter == ShortPlayFilter.RECOMMEND
                || restoreFilter == ShortPlayFilter.LATEST) {
            viewModel.selectFilter(restoreFilter);
        }
    }

    private String buildCategoryKey(String category) {
        // Null becomes an empty name, giving the key "category:".
        String value = category == null ? "" : category.trim();
        return LIST_KEY_CATEGORY_PREFIX + value;
    }

    private void notifyCategoryPanelVisibility(boolean visible) {
        // The call is made only when the hosting activity implements the listener. Otherwise
        // nothing is sent.
        if (getActivity() instanceof CategoryPanelVisibilityListener) {
            ((CategoryPanelVisibilityListener) getActivity()).onIxdaTraCategoryPanelVisibilityChanged(visible);
        }
    }

    private void updateFilterStyle(@NonNull TextView target, boolean selected) {
        target.setSelected(selected);
        target.setBackgroundResource(selected
                ? R.drawable.ixdatra_filter_selected_bg
                : R.drawable.ixdatra_filter_unselected_bg);
        target.setTextColor(ContextCompat.getColor(
                target.getContext(),
                selected ? R.color.ixdatra_filter_selected_text : R.color.ixdatra_filter_unselected_text));
    }

    private void updateCategoryFilterStyle(boolean selected) {
        binding().filterCategory.setSelected(selected);
        binding().filterCategory.setBackgroundResource(selected
                ? R.drawable.ixdatra_filter_selected_bg
                : R.drawable.ixdatra_filter_unselected_bg);
        int textColor = ContextCompat.getColor(
                binding().filterCategory.getContext(),
                selected ? R.color.ixdatra_filter_selected_text : R.color.ixdatra_filter_unselected_text);
        // The category tab is a frame, so the selected color goes on its text and is also used to
        // tint its arrow.
        binding().filterCategoryText.setTextColor(textColor);
        binding().filterCategoryArrow.setColorFilter(textColor);
    }

    private void updateCategoryFilterText(String category) {
        String value = category == null ? "" : category.trim();
        if (value.isEmpty()) {
            binding().filterCategoryText.setText(R.string.ixdatra_filter_category);
            return;
        }
        // A blank or null category shows the plain tab label. Otherwise the label is formatted
        // with the trimmed name.
        binding().filterCategoryText.setText(getString(R.string.ixdatra_filter_category_selected, value));
    }

    private void handleItemClick(IxdaTraItem item, int position) {
        // The click is logged before the view model opens the item, and a failing log does not
        // block the open.
        logItemClick(item, position);
        viewModel.openIxdaTra(item);
    }

    private void reportItemExpose(IxdaTraItem item, int position) {
        // Binds without an adapter position are ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Uses currentListKey at exposure time, so an item is tracked under the list on screen
        // when it is bound.
        String listType = currentListKey;
        String itemKey = listType + ":" + item.dramaId;
        String batchKey = exposureBatchByItemKey.get(itemKey);
        // An item with no batch falls back to "<list>:legacy". The batch is part of the key, so an
        // item that gets a new batch after a full refresh is reported again, while repeat binds
        // within one batch are dropped by the set. For example, batch "ixdatra:latest:3" and
        // item key "latest:42" give "ixdatra:latest:3:latest:42".
        String exposeKey = (batchKey == null ? listType + ":legacy" : batchKey) + ":" + itemKey;
        if (!exposedItemKeys.add(exposeKey)) {
            return;
        }
        try {
            // The analytics call gets the full exposure key, so separate batches are reported as
            // separate exposures.
            IxdaTraAnalyticsAccessor.getIxdaTraAnalytics(requireContext()).reportExposure(exposeKey, item);
        } catch (Exception ignored) {
            // 曝光上报异常不影响列表展示。
        }
    }

    private void logItemClick(IxdaTraItem item, int position) {
        try {
            IxdaTraAnalyticsAccessor.getIxdaTraAnalytics(requireContext()).reportListClick(item, position);
        } catch (Exception ignored) {
            // 点击埋点异常不影响跳转播放页。
        }
    }

    private void onSelectionChanged() {
        // The key is worked out from the view model's current values. If it equals the current
        // key, nothing happens. Otherwise the anchor is saved under the old key while the old
        // items are still shown, and the new key becomes pending for restore.
        String nextListKey = getCurrentListKey();
        if (TextUtils.equals(nextListKey, currentListKey)) {
            return;
        }
        saveCurrentScrollAnchor();
        pendingRestoreKey = nextListKey;
        currentListKey = nextListKey;
    }

    /**
     * This does not change currentListKey. That waits for the view model's LiveData to reach
     * onSelectionChanged, so the anchor saved here still belongs to the list being left.
     */
    private void prepareSwitchTo(String nextListKey) {
        if (TextUtils.equals(nextListKey, currentListKey)) {
            return;
        }
        stopListFling();
        saveCurrentScrollAnchor();
        pendingRestoreKey = nextListKey;
    }

    private String getCurrentListKey() {
        // LATEST and CATEGORY map to their keys. Any other value, including null, falls back to
        // the recommend key.
        ShortPlayFilter filter = viewModel.getSelectedFilter().getValue();
        if (filter == ShortPlayFilter.LATEST) {
            return LIST_KEY_LATEST;
        }
        if (filter == ShortPlayFilter.CATEGORY) {
            return buildCategoryKey(viewModel.getSelectedCategory().getValue());
        }
        return LIST_KEY_RECOMMEND;
    }

    private void saveCurrentScrollAnchor() {
        RecyclerView.LayoutManager layoutManager = binding().listRecycler.getLayoutManager();
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
        // Takes the smallest first-visible position across both columns, which is the topmost item
        // shown.
        int position = findMin(manager.findFirstVisibleItemPositions(null));
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        View view = manager.findViewByPosition(position);
        // The offset is the view's top measured from the padding edge, and is negative when the
        // item is partly scrolled off. For example, top -40 with padding 0 stores -40, so
        // restoring puts it 40 px above the edge again. A missing view stores 0.
        int offset = view == null ? 0 : view.getTop() - binding().listRecycler.getPaddingTop();
        listScrollAnchors.put(currentListKey, new ScrollAnchor(position, offset));
    }

    private void applyPendingScrollRestore(String restoreKey) {
        // Only the commit whose key matches the pending key restores, which stops a late commit of
        // an old list from moving the new one.
        if (!TextUtils.equals(pendingRestoreKey, restoreKey)) {
            return;
        }
        pendingRestoreKey = null;
        RecyclerView recyclerView = binding().listRecycler;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        ScrollAnchor anchor = listScrollAnchors.get(restoreKey);
        // The anchor is looked up now, and the scroll is posted so it runs after the layout for
        // the submitted items. A list with no saved anchor goes back to the top.
        recyclerView.post(() -> restoreScrollAnchorOnView(recyclerView, anchor));
    }

    private void restoreScrollAnchorOnView(RecyclerView recyclerView, ScrollAnchor anchor) {
        // The posted runnable can run after the fragment is detached, so it stops there.
        if (!isAdded()) {
            return;
        }
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        // Column assignments are recomputed before the jump, so items from the previous list do
        // not keep their old columns.
        manager.invalidateSpanAssignments();
        if (anchor == null) {
            manager.scrollToPositionWithOffset(0, 0);
            return;
        }
        manager.scrollToPositionWithOffset(anchor.position, anchor.offset);
    }

    private void tryReportPageExpose() {
        if (!isAdded() || isHidden()) {
            return;
        }
        try {
            // Page-exposure failures are swallowed, so resume and show still complete.
            pageExposeLogged = IxdaTraAnalyticsAccessor.getIxdaTraAnalytics(requireContext()).reportPageExposure();
        } catch (Exception ignored) {
            // 页面曝光埋点异常不影响列表展示。
        }
    }

    private void assignExposureBatch(String listType, List<IxdaTraItem> data, String batchKey) {
        // Null items are skipped, so they never get a batch.
        for (IxdaTraItem item : data) {
            if (item == null) {
                continue;
            }
            exposureBatchByItemKey.put(listType + ":" + item.dramaId, batchKey);
        }
    }

    private String nextExposureBatchKey(String listType) {
        // Increments on every success, so each load gets a fresh batch even when no item receives
        // it.
        exposureBatchSeq++;
        return LIST_TYPE + ":" + listType + ":" + exposureBatchSeq;
    }

    /**
     * Must run before submitList, because previousCount is the size of the list still shown. When
     * the same list grows, only the new tail gets the new batch: with 20 shown and 30 received,
     * items 20 to 29 get batch "ixdatra:latest:N". Any other change, including a shrink or a
     * list switch, clears every batch and assigns the new one to all items.
     */
    private void updateExposureBatch(String listType, List<IxdaTraItem> items) {
        int previousCount = adapter.getCurrentList().size();
        String batchKey = nextExposureBatchKey(listType);
        // Same list with the same or a smaller size falls through to a full reassign. For example,
        // a refresh of 20 while 20 are shown gives all 20 a new batch, so they are reported again.
        if (TextUtils.equals(lastRenderedListKey, listType) && items.size() > previousCount) {
            assignExposureBatch(listType, items.subList(previousCount, items.size()), batchKey);
            return;
        }
        exposureBatchByItemKey.clear();
        assignExposureBatch(listType, items, batchKey);
    }

    private void resetExposureState() {
        pageExposeLogged = false;
        exposedItemKeys.clear();
        exposureBatchByItemKey.clear();
    }

    private int findMax(@Nullable int[] values) {
        // Null or empty input gives NO_POSITION. Otherwise the largest value is returned, which
        // can be negative if every entry is.
        if (values == null || values.length == 0) {
            return RecyclerView.NO_POSITION;
        }
        int max = values[0];
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    private int findMin(@Nullable int[] values) {
        if (values == null || values.length == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Negative entries are skipped. Those are columns with no visible item. For example, [-1,
        // 5] gives 5, and an all-negative array gives NO_POSITION.
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            if (value >= 0 && value < min) {
                min = value;
            }
        }
        return min == Integer.MAX_VALUE ? RecyclerView.NO_POSITION : min;
    }

    /**
     * Stores an adapter position and the pixel offset of its top edge, as recorded by
     * saveCurrentScrollAnchor.
     */
    public static final class ScrollAnchor {
        public final int position;
        public final int offset;

        public ScrollAnchor(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    public static final class CategorySpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public CategorySpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state
        ) {
            // Each category cell gets only a bottom gap, with no horizontal or top spacing added.
            outRect.top = 0;
            outRect.bottom = spacing;
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int columnSpacing;
        public final int rowSpacing;

        public GridSpacingDecoration(int columnSpacing, int rowSpacing) {
            this.columnSpacing = columnSpacing;
            this.rowSpacing = rowSpacing;
        }

        @Override
        public void getItemOffsets(
                @NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state
        ) {
            int position = parent.getChildAdapterPosition(view);
            // The first two positions form the top row of the two-column grid and get no top gap.
            // A view with no adapter position (-1) also falls under this.
            outRect.top = position < 2 ? 0 : rowSpacing;
            outRect.bottom = 0;
            // Each side gets half the spacing. With spacing 12 that is 6 per side, so adjacent
            // columns sit 12 apart and the outer edges get 6.
            int horizontalInset = columnSpacing / 2;
            outRect.left = horizontalInset;
            outRect.right = horizontalInset;
        }
    }
}
