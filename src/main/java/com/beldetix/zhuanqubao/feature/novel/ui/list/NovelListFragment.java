/*
 * Shows novels in a two-column staggered grid with recommend, latest and category filters, driven
 * by NovelListViewModel LiveData. Filter clicks and category picks call prepareSwitchTo, which
 * saves the outgoing list's scroll anchor and marks the target key. When the adapter commits that
 * list, the saved anchor for the target key is reapplied. A category panel overlays the list:
 * opening it switches the filter to CATEGORY, and closing it without a pick restores the previous
 * recommend or latest filter. Item exposures are reported once per render batch, list key and
 * novel id.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldetix.zhuanqubao.core.ui.LoadableFragment;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher;
import com.quguo.qumiao.R;

import androidx.core.content.ContextCompat;
import databinding.NovelListBinding;
import dagger.hilt.android.AndroidEntryPoint;
import app.ui.state.LoadState;
import app.novel.NovelListItem;
import novel.launch.NovelPlayerArgsFactory;
import app.feedback.ToastHelper;
import tracking.NovelAnalytics;
import resource.Resource;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@AndroidEntryPoint
public class NovelListFragment extends HiltInjectedFragment<NovelListBinding> implements LoadableFragment {

    /**
     * List keys select which scroll anchor and exposure batch apply. A category key is the prefix
     * plus the category id, and the prefix alone stands for no selected category.
     */
    private static final String LIST_KEY_RECOMMEND = "recommend";
    private static final String LIST_KEY_LATEST = "latest";
    private static final String LIST_KEY_CATEGORY_PREFIX = "category:";
    /**
     * Load more fires when the furthest visible position is within this many items of the end;
     * with 20 items, reaching position 16 triggers it.
     */
    private static final int LOAD_MORE_TRIGGER_COUNT = 4;
    private static final int CATEGORY_SPAN_COUNT = 5;
    private static final String SOURCE_PAGE = "novel_list";
    private static final String LIST_TYPE = "novel";

    /**
     * The host activity can implement this to hear when the category panel opens or closes;
     * notifyCategoryPanelVisibility calls it only when the activity implements it.
     */
    public interface CategoryPanelListener {
        void onNovelCategoryPanelVisibilityChanged(boolean visible);
    }

    @Inject
    NovelPlayerArgsFactory novelOpenManager;

    private NovelListViewModel viewModel;
    private NovelListAdapter adapter;
    private NovelCategoryAdapter categoryAdapter;

    /**
     * Set once the first load has been requested, so loadInitialIfNeeded, which runs on every
     * resume, loads only once per fragment instance.
     */
    private boolean mInitialLoaded;
    private boolean isCategoryPanelVisible = false;
    /**
     * True once a category is picked while the panel is open; it stops hideCategoryPanel from
     * rolling the filter back.
     */
    private boolean categorySelectionCommitted = false;

    /**
     * The filter active when the panel opened. It is restored if the panel closes without a pick,
     * and it is cleared on every hide.
     */
    private NovelFilter filterBeforeCategoryPanel;

    /**
     * Key whose saved anchor should be applied after the next commit for that same key; null when
     * no restore is pending.
     */
    private String pendingRestoreKey;

    /**
     * Key of the list being shown. Scroll anchors and exposure keys are stored under it.
     */
    private String currentListKey = LIST_KEY_RECOMMEND;

    private boolean pageExposeLogged;

    /**
     * Grows with every rendered list, so each batch key is distinct while the fragment lives.
     */
    private int exposureBatchSeq;

    /**
     * Full exposure keys already reported. Set.add returning false suppresses a repeat.
     */
    private final Set<String> exposedItemKeys = new HashSet<>();

    /**
     * Maps "listKey:novelId" to the batch key of the render in which that item first appeared.
     */
    private final Map<String, String> exposureBatchByItemKey = new HashMap<>();

    /**
     * Key of the list last passed to the adapter. It tells an appended page apart from a switch to
     * another list.
     */
    private String lastRenderedListKey = LIST_KEY_RECOMMEND;

    /**
     * Per list key, the first visible position and its pixel offset, saved before leaving that
     * list.
     */
    private final Map<String, ScrollAnchor> listScrollAnchors = new HashMap<>();

    public static NovelListFragment newInstance(){
        return new NovelListFragment();
    }

    /**
     * Adapter position plus the top offset in pixels relative to the recycler's top padding, in
     * the form scrollToPositionWithOffset takes.
     */
    public static final class ScrollAnchor {
        public final int position;
        public final int offset;

        public ScrollAnchor(int position, int offset) {
            this.position = position;
            this.offset = offset;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is fetched here so it exists before onViewCreated reads its filter for
        // getCurrentListKey.
        viewModel = getViewModel(NovelListViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle s) {
        super.onViewCreated(v, s);
        // The starting key comes from the view model's current filter, so a recreated view starts
        // on the list that was already selected.
        currentListKey = getCurrentListKey();
        lastRenderedListKey = currentListKey;
        // Adapters are created before the observers below are registered, because the observer
        // handlers write into adapter and categoryAdapter.
        setupRecycler();
        setupFilters();
        setupCategoryPanel();
        updateCategoryArrow(false);
        observeState();
        observeFilter();
        observeCategory();
        observeApiResult();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes an open panel, which may also restore the earlier filter, and marks the
        // page exited. Showing the fragment again reports a page exposure.
        if (hidden) {
            if (isCategoryPanelVisible) hideCategoryPanel();
            NovelAnalytics.get(requireContext()).sessionStore.exitPage("page:novel_list");
        } else {
            tryReportPageExpose();
        }
    }

    @Override
    public void onPause() {
        NovelAnalytics.get(requireContext()).sessionStore.exitPage("page:novel_list");
        // Records the current list's anchor, so a later switch back to this list can restore where
        // it was left.
        saveCurrentScrollAnchor();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInitialIfNeeded();
        tryReportPageExpose();
    }

    @Override
    public void loadInitialIfNeeded() {
        if (!mInitialLoaded) {
            // If the view model is still null, the flag stays false and a later call tries again.
            NovelListViewModel vm = viewModel;
            if (vm != null) {
                mInitialLoaded = true;
                vm.loadInitial();
            }
        }
    }

    @Nullable
    @Override
    public LiveData<LoadState> provideLoadState() {
        return viewModel.getLoadState();
    }

    @Override
    public void onRetry(){
        viewModel.retryCurrent();
    }

    @Override
    public int provideStateContentId() {
        return R.id.novelListRecycler;
    }

    @Override
    public NovelListBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // Each required view is looked up in a fixed nested order. missingId always holds the id
        // being looked up, so a null result falls through to the exception naming that view.
        View root = inflater.inflate(R.layout.fragment_novel_list, container, false);
        int missingId = R.id.novelCategoryMask;
        View categoryMask = ViewBindings.findChildViewById(root, R.id.novelCategoryMask);
        if (categoryMask != null) {
            missingId = R.id.novelCategoryPanel;
            LinearLayout categoryPanel = (LinearLayout) ViewBindings.findChildViewById(root, R.id.novelCategoryPanel);
            if (categoryPanel != null) {
                missingId = R.id.novelCategoryRecycler;
                RecyclerView categoryRecycler = (RecyclerView) ViewBindings.findChildViewById(root, R.id.novelCategoryRecycler);
                if (categoryRecycler != null) {
                    missingId = R.id.novelFilterCategory;
                    FrameLayout filterCategory = (FrameLayout) ViewBindings.findChildViewById(root, R.id.novelFilterCategory);
                    if (filterCategory != null) {
                        missingId = R.id.novelFilterCategoryArrow;
                        ImageView filterCategoryArrow = (ImageView) ViewBindings.findChildViewById(root, R.id.novelFilterCategoryArrow);
                        if (filterCategoryArrow != null) {
                            missingId = R.id.novelFilterCategoryText;
                            TextView filterCategoryText = (TextView) ViewBindings.findChildViewById(root, R.id.novelFilterCategoryText);
                            if (filterCategoryText != null) {
                                missingId = R.id.novelFilterLatest;
                                TextView filterLatest = (TextView) ViewBindings.findChildViewById(root, R.id.novelFilterLatest);
                                if (filterLatest != null) {
                                    missingId = R.id.novelFilterRecommend;
                                    TextView filterRecommend = (TextView) ViewBindings.findChildViewById(root, R.id.novelFilterRecommend);
                                    if (filterRecommend != null) {
                                        missingId = R.id.novelFilterRow;
                                        LinearLayout filterRow = (LinearLayout) ViewBindings.findChildViewById(root, R.id.novelFilterRow);
                                        if (filterRow != null) {
                                            missingId = R.id.novelListRecycler;
                                            RecyclerView listRecycler = (RecyclerView) ViewBindings.findChildViewById(root, R.id.novelListRecycler);
                                            if (listRecycler != null) {
                                                return new NovelListBinding((ConstraintLayout) root, categoryMask, categoryPanel,
                                                        categoryRecycler, filterCategory, filterCategoryArrow, filterCategoryText,
                                                        filterLatest, filterRecommend, filterRow, listRecycler);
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
        // For example, if novelFilterLatest is absent, missingId is R.id.novelFilterLatest and the
        // message ends with its resource name.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setupRecycler() {
        adapter = new NovelListAdapter();

        adapter.onItemClickListener = (item, position) -> handleItemClick(item, position);

        adapter.onItemExposeListener = (item, position) -> reportItemExpose(item, position);

        // Two vertical columns. GAP_HANDLING_NONE keeps the manager from moving items between
        // spans to fill gaps.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        lm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        binding().novelListRecycler.setLayoutManager(lm);

        binding().novelListRecycler.setAdapter(adapter);
        // Without an item animator, submitted lists replace the shown items without change
        // animations.
        binding().novelListRecycler.setItemAnimator(null);

        // The count check keeps a second spacing decoration from being added when the recycler
        // already has one.
        if (binding().novelListRecycler.getItemDecorationCount() == 0) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.novel_list_grid_spacing);
            binding().novelListRecycler.addItemDecoration(new GridSpacingDecoration(spacing, spacing));
        }

        binding().novelListRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls count, and none while the category panel covers the list.
                if (dy <= 0 || isCategoryPanelVisible) return;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof StaggeredGridLayoutManager)) return;

                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                if (adapter == null) return;

                int total = adapter.getItemCount();
                if (total <= 0) return;

                // The staggered grid reports one last visible position per span, and the largest
                // is the furthest item shown. For example, spans [17, 18] give 18, and with 22
                // items 18 >= 22 - 4 calls loadMoreCurrent on each such scroll event.
                int lastVisible = findMax(
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)
                );

                if (lastVisible >= total - LOAD_MORE_TRIGGER_COUNT) {
                    viewModel.loadMoreCurrent();
                }
            }
        });
    }

    private void setupFilters() {
        binding().novelFilterRecommend.setOnClickListener(v -> handleRecommendClick(v));

        binding().novelFilterLatest.setOnClickListener(v -> handleLatestClick(v));

        binding().novelFilterCategory.setOnClickListener(v -> handleCategoryFilterClick(v));
    }

    private void setupCategoryPanel() {
        categoryAdapter = new NovelCategoryAdapter();
        categoryAdapter.hostFragment = category -> handleCategoryPicked(category);
        // requireContext throws IllegalStateException if the fragment is not attached; its return
        // value is not used here.
        requireContext();
        binding().novelCategoryRecycler.setLayoutManager(new GridLayoutManager(requireContext(), CATEGORY_SPAN_COUNT));
        binding().novelCategoryRecycler.setAdapter(categoryAdapter);
        if (binding().novelCategoryRecycler.getItemDecorationCount() == 0) {
            int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.novel_list_category_spacing);
            binding().novelCategoryRecycler.addItemDecoration(new BottomSpacingDecoration(bottomSpacing));
        }
        // Tapping the mask outside the panel closes it.
        binding().novelCategoryMask.setOnClickListener(v -> handleCategoryMaskClick(v));
    }

    private void observeState() {
        viewModel.getItemsState().observe(
                getViewLifecycleOwner(),
                state -> handleItemsState(state)
        );
    } 

    private void observeFilter() {
        viewModel.getSelectedFilter().observe(
                getViewLifecycleOwner(),
                filter -> handleFilterChanged(filter)
        );
    }

    private void observeCategory() {
        viewModel.getCategoryList().observe(
                getViewLifecycleOwner(),
                categories -> applyCategoryList(categories)
        );

        viewModel.getSelectedCategory().observe(
                getViewLifecycleOwner(),
                category -> applySelectedCategory(category)
        );
    }

    private void observeApiResult() {
        viewModel.getApiResult().observe(
                getViewLifecycleOwner(),
                isSuccess -> showApiError(isSuccess)
        );
    }

    /**
     * Runs before the view model changes its selection, and does nothing when the key is the same.
     * It stops any fling so the saved anchor is stable, and marks the target for restore. It
     * leaves currentListKey alone; onSelectionChanged moves it when the filter or category
     * LiveData reports the change.
     */
    private void prepareSwitchTo(String targetKey) {
        if (TextUtils.equals(targetKey, currentListKey)) return;
        stopListFling();
        saveCurrentScrollAnchor();
        pendingRestoreKey = targetKey;
    }

    /**
     * Called by the filter and category observers. It takes the new key from the view model, saves
     * the outgoing list's anchor under the old key (again, if prepareSwitchTo already did) and
     * marks the target for restore. Changes that don't come from a click still get an anchor this
     * way.
     */
    private void onSelectionChanged() {
        String targetKey = getCurrentListKey();
        if (TextUtils.equals(targetKey, currentListKey)) {
            return;
        }
        saveCurrentScrollAnchor();
        pendingRestoreKey = targetKey;
        currentListKey = targetKey;
    }

    private void handleItemsState(Resource<List<NovelListItem>> state) {
        if (state instanceof Resource.SearchSuccess) {
            List<NovelListItem> items = ((Resource.SearchSuccess<List<NovelListItem>>) state).data;
            // The key is captured now so the commit callback, which runs later, restores the list
            // this data was rendered for.
            final String renderKey = currentListKey;
            // Batches are computed before submitList while adapter.getCurrentList() still holds
            // the previous list, which updateExposureBatch compares sizes against.
            updateExposureBatch(renderKey, items == null ? new ArrayList<>() : new ArrayList<>(items));
            adapter.submitList(
                    items == null ? new ArrayList<>() : new ArrayList<>(items),
                    () -> handleScrollRestoreRequest(renderKey)
            );
            lastRenderedListKey = renderKey;
            // The filter row is revealed after the first successful result and stays visible
            // afterwards.
            if (binding().novelFilterRow.getVisibility() != View.VISIBLE) {
                binding().novelFilterRow.setVisibility(View.VISIBLE);
            }
        } else if (state instanceof Resource.ErrorState) {
            // An error result empties the grid.
            adapter.submitList(new ArrayList<>());
        }
    }

    /**
     * If the same list grew, only the new tail gets the fresh batch and earlier items keep theirs.
     * For example, with 20 shown and 30 received, items 20 to 29 get "novel:latest:7". Any other
     * case, such as a different list or the same or a smaller size, clears all mappings and puts
     * the whole list in the new batch, so those items report again.
     */
    private void updateExposureBatch(String listKey, List<NovelListItem> items) {
        int previousSize = adapter.getCurrentList().size();
        String nextBatchKey = nextExposureBatchKey(listKey);
        boolean canAppend = TextUtils.equals(lastRenderedListKey, listKey)
                && items.size() > previousSize;
        if (canAppend) {
            assignExposureBatch(listKey, items.subList(previousSize, items.size()), nextBatchKey);
            return;
        }

        exposureBatchByItemKey.clear();
        assignExposureBatch(listKey, items, nextBatchKey);
    }

    private String nextExposureBatchKey(String listKey) {
        // The counter is bumped before use, so the first key ends in ":1".
        exposureBatchSeq++;
        return "novel:" + listKey + ":" + exposureBatchSeq;
    }

    private void assignExposureBatch(String listKey, List<NovelListItem> items, String batchKey) {
        for (NovelListItem item : items) {
            if (item == null) continue;
            // Same "listKey:novelId" form that reportItemExpose looks up.
            String itemScopeKey = listKey + ":" + item.novelId;
            exposureBatchByItemKey.put(itemScopeKey, batchKey);
        }
    }

    private void handleFilterChanged(NovelFilter filter) {
        if (filter == null) return;
        // currentListKey is updated before the filter styles are redrawn.
        onSelectionChanged();
        updateFilterStyle(binding().novelFilterRecommend, filter == NovelFilter.RECOMMEND);
        updateFilterStyle(binding().novelFilterLatest, filter == NovelFilter.LATEST);
        updateCategoryFilterStyle(filter == NovelFilter.CATEGORY);
    }

    private void updateFilterStyle(@NonNull TextView v, boolean selected) {
        v.setSelected(selected);
        v.setBackgroundResource(
                selected
                        ? R.drawable.novel_filter_selected_bg
                        : R.drawable.novel_filter_unselected_bg
        );
        v.setTextColor(
                ContextCompat.getColor(
                        v.getContext(),
                        selected
                                ? R.color.novel_filter_selected_text
                                : R.color.novel_filter_unselected_text
                )
        );
    }

    /**
     * The category text and its arrow are tinted with the same color.
     */
    private void updateCategoryFilterStyle(boolean selected) {
        binding().novelFilterCategory.setSelected(selected);
        binding().novelFilterCategory.setBackgroundResource(
                selected
                        ? R.drawable.novel_filter_selected_bg
                        : R.drawable.novel_filter_unselected_bg
        );
        int textColor = ContextCompat.getColor(
                binding().novelFilterCategory.getContext(),
                selected ? R.color.novel_filter_selected_text : R.color.novel_filter_unselected_text
        );
        binding().novelFilterCategoryText.setTextColor(textColor);
        binding().novelFilterCategoryArrow.setColorFilter(textColor);
    }

    private void updateCategoryArrow(boolean expanded) {
        binding().novelFilterCategoryArrow.setImageResource(
                expanded
                        ? R.drawable.ic_filter_arrow_up
                        : R.drawable.ic_filter_arrow_down
        );
    }

    private void showCategoryPanel() {
        isCategoryPanelVisible = true;
        binding().novelCategoryPanel.setVisibility(View.VISIBLE);
        binding().novelCategoryMask.setVisibility(View.VISIBLE);
        updateCategoryArrow(true);
        notifyCategoryPanelVisibility(true);
    }

    /**
     * Lets the host close the panel. It returns true only when the panel was open and the view
     * exists, so the host can tell whether anything was closed.
     */
    public boolean dismissCategoryPanelFromHost() {
        if (!isCategoryPanelVisible || getView() == null) {
            return false;
        }
        hideCategoryPanel();
        return true;
    }

    /**
     * The filter is restored before filterBeforeCategoryPanel and the commit flag are cleared.
     * Reversing that order would lose the saved filter. Filter clicks call this even when the
     * panel is hidden; the saved filter is then null, so nothing is restored.
     */
    private void hideCategoryPanel() {
        isCategoryPanelVisible = false;
        binding().novelCategoryPanel.setVisibility(View.GONE);
        binding().novelCategoryMask.setVisibility(View.GONE);
        updateCategoryArrow(false);
        notifyCategoryPanelVisibility(false);
        restoreFilterIfNeededAfterDismiss();
        filterBeforeCategoryPanel = null;
        categorySelectionCommitted = false;
    }

    /**
     * Rolls back only when no category was picked during this panel session and none is selected.
     * For example, if the panel opens from LATEST and the mask is tapped, the filter goes from
     * CATEGORY back to LATEST. Only RECOMMEND and LATEST are restored.
     */
    private void restoreFilterIfNeededAfterDismiss() {
        if (categorySelectionCommitted) {
            return;
        }

        if (viewModel.getSelectedCategory().getValue() != null) {
            return;
        }

        if (filterBeforeCategoryPanel == NovelFilter.RECOMMEND
                || filterBeforeCategoryPanel == NovelFilter.LATEST) {
            viewModel.selectFilter(filterBeforeCategoryPanel);
        }
    }

    /**
     * A null or unrecognised filter maps to the recommend key.
     */
    private String getCurrentListKey() {
        NovelFilter filter = viewModel.getSelectedFilter().getValue();
        if (filter == NovelFilter.CATEGORY) {
            return buildCategoryKey(viewModel.getSelectedCategory().getValue());
        }
        if (filter == NovelFilter.LATEST) {
            return LIST_KEY_LATEST;
        }
        return LIST_KEY_RECOMMEND;
    }

    private String buildCategoryKey(NovelCategoryInfo category) {
        if (category == null) {
            return LIST_KEY_CATEGORY_PREFIX;
        }
        // For example, category id 12 gives "category:12".
        return LIST_KEY_CATEGORY_PREFIX + category.getCategoryId();
    }

    private void stopListFling() {
        binding().novelListRecycler.stopScroll();
    }

    private void notifyCategoryPanelVisibility(boolean visible) {
        if (getActivity() instanceof CategoryPanelListener) {
            ((CategoryPanelListener) getActivity()).onNovelCategoryPanelVisibilityChanged(visible);
        }
    }

    /**
     * An empty or null array gives NO_POSITION. Otherwise the result is the largest entry.
     */
    private int findMax(int[] positions) {
        if (positions == null || positions.length == 0) return RecyclerView.NO_POSITION;
        int result = positions[0];
        for (int value : positions) {
            if (value > result) result = value;
        }
        return result;
    }

    /**
     * Negative entries from empty spans are skipped: [-1, 5] gives 5, and [-1, -1] gives
     * NO_POSITION.
     */
    private int findMin(int[] positions) {
        if (positions == null || positions.length == 0) return RecyclerView.NO_POSITION;
        int result = Integer.MAX_VALUE;
        for (int value : positions) {
            if (value >= 0 && value < result) result = value;
        }
        return result == Integer.MAX_VALUE ? RecyclerView.NO_POSITION : result;
    }

    /**
     * Each side gets half of the horizontal spacing, so neighbouring columns sum to the full gap;
     * a spacing of 12 gives 6 px per side. The first two adapter positions get no top gap, and
     * later items get verticalSpacing above them.
     */
    public static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = horizontalSpacing / 2;
            outRect.right = horizontalSpacing / 2;
            outRect.top = position < 2 ? 0 : verticalSpacing;
            outRect.bottom = 0;
        }
    }

    /**
     * Adds a fixed gap below each category cell and nothing on the other sides.
     */
    public static final class BottomSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int bottomSpacing;

        public BottomSpacingDecoration(int bottomSpacing) {
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = bottomSpacing;
        }
    }

    /**
     * Logs the click, then opens the reader with player arguments built from item.novelInfo.
     */
    private void handleItemClick(NovelListItem item, int position) {
        logItemClick(item, position);
        Context context = requireContext();
        NovelReaderLauncher.start(context, novelOpenManager.createPlayerArgs(item.novelInfo));
    }

    private void logItemClick(NovelListItem item, int position) {
        // Analytics failures are swallowed, so they can't stop the reader launch that follows.
        try {
            Context context = requireContext();
            NovelAnalytics.get(context).reportNovelClick(item, position);
        } catch (Exception ignored) {
        }
    }

    /**
     * The anchor is saved and the restore marked before the panel hides and the filter changes, so
     * the filter observer finds the target already pending.
     */
    private void handleRecommendClick(View v) {
        prepareSwitchTo(LIST_KEY_RECOMMEND);
        hideCategoryPanel();
        viewModel.selectFilter(NovelFilter.RECOMMEND);
    }

    private void handleLatestClick(View v) {
        prepareSwitchTo(LIST_KEY_LATEST);
        hideCategoryPanel();
        viewModel.selectFilter(NovelFilter.LATEST);
    }

    private void handleCategoryMaskClick(View v) {
        hideCategoryPanel();
    }

    private void handleCategoryPicked(NovelCategoryInfo category) {
        // The flag is set before hideCategoryPanel so that closing the panel doesn't roll the
        // filter back.
        categorySelectionCommitted = true;
        prepareSwitchTo(buildCategoryKey(category));
        hideCategoryPanel();
        viewModel.requestByCategory(category);
    }

    private void handleCategoryFilterClick(View v) {
        toggleCategoryPanel();
    }

    private void handleScrollRestoreRequest(String key) {
        applyPendingScrollRestore(key);
    }

    /**
     * Opening needs a non-empty category list; otherwise a toast is shown and nothing changes. The
     * previous filter is recorded before switching to CATEGORY, so a dismissal without a pick can
     * restore it.
     */
    private void toggleCategoryPanel() {
        if (isCategoryPanelVisible) {
            hideCategoryPanel();
            return;
        }
        List<NovelCategoryInfo> categories = viewModel.getCategoryList().getValue();
        if (categories == null || categories.isEmpty()) {
            ToastHelper.showToastRes(
                    requireContext(),
                    R.string.novel_category_unavailable,
                    Toast.LENGTH_SHORT
            );
            return;
        }
        filterBeforeCategoryPanel = viewModel.getSelectedFilter().getValue();
        categorySelectionCommitted = false;
        stopListFling();
        viewModel.selectFilter(NovelFilter.CATEGORY);
        showCategoryPanel();
    }

    /**
     * Runs from a posted task, so it first checks the fragment is still added. Clearing span
     * assignments makes the grid lay out the new list's items afresh. Without an anchor, the list
     * goes to the top.
     */
    private void restoreScrollPosition(RecyclerView recyclerView, ScrollAnchor anchor) {
        if (!isAdded()) return;
        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        if (lm == null) return;
        lm.invalidateSpanAssignments();
        if (anchor == null) {
            lm.scrollToPositionWithOffset(0, 0);
        } else {
            lm.scrollToPositionWithOffset(anchor.position, anchor.offset);
        }
    }

    private void applyCategoryList(List<NovelCategoryInfo> categories) {
        // The adapter's own list is refilled in place, and a null list leaves it empty.
        ArrayList<NovelCategoryInfo> current = categoryAdapter.items;
        current.clear();
        if (categories != null) {
            current.addAll(categories);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    private void applySelectedCategory(NovelCategoryInfo selectedCategory) {
        categoryAdapter.selectedCategory = selectedCategory;
        categoryAdapter.notifyDataSetChanged();
        updateCategoryFilterText(selectedCategory);
        // A category change alters the key even while the filter stays CATEGORY, so the selection
        // check runs here too.
        onSelectionChanged();
    }

    private void updateCategoryFilterText(NovelCategoryInfo selectedCategory) {
        // A null category or a blank name falls back to the plain category label.
        if (selectedCategory == null || selectedCategory.getName().trim().isEmpty()) {
            binding().novelFilterCategoryText.setText(R.string.novel_filter_category);
        } else {
            binding().novelFilterCategoryText.setText(getString(R.string.novel_filter_category_selected, selectedCategory.getName()));
        }
    }


    private void showApiError(@Nullable Boolean isSuccess) {
        // Only false shows an error. The message comes from a separate LiveData, and a blank
        // message shows nothing.
        if (isSuccess == null || isSuccess) {
            return;
        }
        String message = viewModel.getApiErrorMessage().getValue();
        if (message != null && !message.trim().isEmpty()) {
            ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
        }
    }

    private void tryReportPageExpose() {
        // Nothing is reported while the fragment is detached or hidden. Analytics failures are
        // swallowed.
        if (!isAdded() || isHidden()) {
            return;
        }
        try {
            Context context = requireContext();
            pageExposeLogged = NovelAnalytics.get(context).reportPageExpose();
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs in the submit commit callback. It restores only when this render's key is the pending
     * one, so appended pages on the same list don't jump. Clearing the key first means each switch
     * restores once. The scroll itself is posted to run on a later main-thread pass.
     */
    private void applyPendingScrollRestore(String key) {
        if (!TextUtils.equals(pendingRestoreKey, key)) return;
        pendingRestoreKey = null;

        RecyclerView rv = binding().novelListRecycler;
        if (!(rv.getLayoutManager() instanceof StaggeredGridLayoutManager)) return;

        ScrollAnchor anchor = listScrollAnchors.get(key);
        rv.post(() -> restoreScrollPosition(rv, anchor));
    }

    /**
     * Takes the smallest first-visible position across spans and that view's top minus the top
     * padding; a top of 40 with padding 16 gives offset 24. With nothing visible, nothing is saved
     * and the old anchor stays.
     */
    private void saveCurrentScrollAnchor() {
        RecyclerView rv = binding().novelListRecycler;
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        if (!(lm instanceof StaggeredGridLayoutManager)) return;

        StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
        int firstPos = findMin(slm.findFirstVisibleItemPositions(null));
        if (firstPos == RecyclerView.NO_POSITION) return;

        View firstView = slm.findViewByPosition(firstPos);
        int offset = (firstView == null) ? 0 : (firstView.getTop() - rv.getPaddingTop());
        listScrollAnchors.put(currentListKey, new ScrollAnchor(firstPos, offset));
    }

    /**
     * Called from onDestroyView, so a new view reports page and item exposures again.
     */
    private void resetExposureState() {
        pageExposeLogged = false;
        exposedItemKeys.clear();
        exposureBatchByItemKey.clear();
    }

    /**
     * The full key is batch, list and novel id, for example "novel:latest:3:latest:42". An item
     * seen again in the same batch is not reported again, but after a new batch it is.
     */
    private void reportItemExpose(NovelListItem item, int position) {
        if (position == RecyclerView.NO_POSITION) return;
        String baseKey = currentListKey + ":" + item.novelId;
        String batchKey = exposureBatchByItemKey.get(baseKey);

        // Items rendered before any batch was assigned fall back to a per-list legacy batch
        String key = (batchKey != null ? batchKey : currentListKey + ":legacy") + ":" + baseKey;
        if (!exposedItemKeys.add(key)) return;

        try {
            Context context = requireContext();
            NovelAnalytics.get(context).reportNovelExpose(key, item);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        // The panel's views go away with the view, so the host is told the panel is closed and
        // exposure state starts over.
        isCategoryPanelVisible = false;
        notifyCategoryPanelVisibility(false);
        resetExposureState();
        super.onDestroyView();
    }
}
