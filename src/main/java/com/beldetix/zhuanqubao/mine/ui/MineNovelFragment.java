/*
 * Shows a signed-in user's reading history and bookshelf as two horizontal novel lists, or a guest
 * login panel when the user is signed out. createBinding inflates and checks the views, and
 * setupLists attaches the adapters. observeData then feeds the view model's history and shelf
 * lists into the adapters and empty-state panels. The auth state decides which panel is visible
 * and, through the dataRequested flag, starts the first refresh(false) once per signed-in stretch.
 * Later resumes and host-tab visibility ask for refresh(true) instead. Each section keeps its
 * source list so that a tapped adapter position can be mapped back to the entry it came from.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.binding.CashOutScrollBindingAlt;
import app.checks.ViewFinder;
import app.novel.NovelListItem;
import app.feedback.ToastHelper;
import app.rewards.repository.MineGuestLoginBinding;
import app.ui.state.LoadState;
import app.work.adapter.EmptyStateBinding;

import com.beldetix.zhuanqubao.core.ui.widget.NestedScrollableHost;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListAdapter;
import com.beldetix.zhuanqubao.feature.novel.ui.player.NovelReaderLauncher;
import com.beldetix.zhuanqubao.mine.viewmodel.MineNovelViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class MineNovelFragment extends BaseHiltMineNovelFragment<CashOutScrollBindingAlt> {

    /**
     * Set in onViewCreated; onHostTabVisible and onPause check it for null because they can be
     * called before then.
     */
    private MineNovelViewModel viewModel;
    private NovelListAdapter historyAdapter;
    private NovelListAdapter shelfAdapter;
    @Inject session.AuthSessionManager authSessionManager;
    @Inject novel.launch.NovelPlayerArgsFactory novelOpenManager;
    /**
     * Once set it stays true for the fragment's lifetime, so only the very first onResume skips
     * the refresh.
     */
    private boolean hasResumedOnce;
    /**
     * Set when requestDataIfNeeded issues the first refresh(false), and cleared on sign-out, so
     * repeated signed-in emissions from the auth observer do not reload.
     */
    private boolean dataRequested;
    /**
     * The source lists are kept alongside the adapters because they may hold items without a novel
     * that the adapters never show. They start empty, so taps that arrive before any data fail the
     * bounds check and do nothing.
     */
    private List<minemodel.HistoryItem> historyItems = Collections.emptyList();
    private List<minemodel.HistoryItem> shelfItems = Collections.emptyList();

    /**
     * Does nothing until the view model exists and the user is signed in.
     */
    public void onHostTabVisible() {
        if (viewModel != null && isLoggedIn()) {
            viewModel.refresh(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before observeData and requestDataIfNeeded, which both dereference it.
        viewModel = getViewModel(MineNovelViewModel.class);
        setupLists();
        ((TextView) binding().mineNovelGuest.loginButton).setOnClickListener(v -> requestLogin(1));
        observeData();
        // The auth observer also calls requestDataIfNeeded when it delivers a signed-in state, and
        // the dataRequested flag keeps the two calls from loading twice.
        requestDataIfNeeded();
    }

    @Override
    public void onPause() {
        if (viewModel != null) {
            // Stops view-model work while the fragment is paused; later resumes issue a fresh
            // refresh when the user is signed in.
            viewModel.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onViewCreated, which already requests the data.
        if (!hasResumedOnce) {
            hasResumedOnce = true;
            return;
        }
        if (isLoggedIn()) {
            viewModel.refresh(true);
        }
    }

    @Override
    public void onRetry() {
        // Retries with refresh(false), the same argument the first load uses.
        getViewModel(MineNovelViewModel.class).refresh(false);
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return getViewModel(MineNovelViewModel.class).getLoadState();
    }

    @Override
    public int provideStateContentId() {
        return R.id.mine_novel_content;
    }

    /**
     * Looks up each required view in a fixed order and updates id before every lookup, so the
     * exception names the first view that is missing. For example, if the history list is absent,
     * id holds mine_novel_history_list when the throw is reached. The two NestedScrollableHost
     * views are only checked for presence and are not kept in the binding.
     */
    @Override
    public CashOutScrollBindingAlt createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_mine_novel, container, false);
        int id = R.id.mine_novel_content;
        ScrollView content = (ScrollView) ViewFinder.findChildViewById(view, R.id.mine_novel_content);
        if (content != null) {
            id = R.id.mine_novel_guest;
            View guestView = ViewFinder.findChildViewById(view, R.id.mine_novel_guest);
            if (guestView != null) {
                MineGuestLoginBinding guest = MineGuestLoginBinding.bind(guestView);
                id = R.id.mine_novel_history_empty;
                View historyEmptyView = ViewFinder.findChildViewById(view, R.id.mine_novel_history_empty);
                if (historyEmptyView != null) {
                    EmptyStateBinding historyEmpty = EmptyStateBinding.bind(historyEmptyView);
                    id = R.id.mine_novel_history_empty_container;
                    FrameLayout historyEmptyContainer = (FrameLayout) ViewFinder.findChildViewById(view,
                            R.id.mine_novel_history_empty_container);
                    if (historyEmptyContainer != null) {
                        id = R.id.mine_novel_history_host;
                        if ((NestedScrollableHost) ViewFinder.findChildViewById(view, R.id.mine_novel_history_host) != null) {
                            id = R.id.mine_novel_history_list;
                            RecyclerView historyList = (RecyclerView) ViewFinder.findChildViewById(view,
                                    R.id.mine_novel_history_list);
                            if (historyList != null) {
                                // The root is cast without a lookup, so the inflated layout's top
                                // view must be a FrameLayout.
                                FrameLayout root = (FrameLayout) view;
                                id = R.id.mine_novel_shelf_empty;
                                View shelfEmptyView = ViewFinder.findChildViewById(view, R.id.mine_novel_shelf_empty);
                                if (shelfEmptyView != null) {
                                    EmptyStateBinding shelfEmpty = EmptyStateBinding.bind(shelfEmptyView);
                                    id = R.id.mine_novel_shelf_empty_container;
                                    FrameLayout shelfEmptyContainer = (FrameLayout) ViewFinder.findChildViewById(view,
                                            R.id.mine_novel_shelf_empty_container);
                                    if (shelfEmptyContainer != null) {
                                        id = R.id.mine_novel_shelf_host;
                                        if ((NestedScrollableHost) ViewFinder.findChildViewById(view, R.id.mine_novel_shelf_host) != null) {
                                            id = R.id.mine_novel_shelf_list;
                                            RecyclerView shelfList = (RecyclerView) ViewFinder.findChildViewById(view,
                                                    R.id.mine_novel_shelf_list);
                                            if (shelfList != null) {
                                                return new CashOutScrollBindingAlt(root, historyEmptyContainer,
                                                        shelfEmptyContainer, content, historyList, shelfList,
                                                        historyEmpty, shelfEmpty, guest);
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
        // Reached only when a lookup returned null, and id then holds that view's id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Both adapters use MINE mode, and each has its own click handler so that a position is
     * resolved against the matching source list.
     */
    private void setupLists() {
        historyAdapter = new NovelListAdapter(NovelListAdapter.Mode.MINE);
        historyAdapter.onItemClickListener = this::handleHistoryItemClick;
        shelfAdapter = new NovelListAdapter(NovelListAdapter.Mode.MINE);
        shelfAdapter.onItemClickListener = this::handleShelfItemClick;
        setupHorizontalList(binding().mineNovelHistoryList, historyAdapter);
        setupHorizontalList(binding().mineNovelShelfList, shelfAdapter);
    }

    private void setupHorizontalList(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Adds the spacing decoration only when none is attached, so setting up the same
        // RecyclerView again does not stack the spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.mine_home_list_item_spacing);
            recyclerView.addItemDecoration(new ListSpacingDecoration(spacing));
        }
    }

    /**
     * The observers are tied to the view lifecycle, so they are dropped with the view and added
     * again when onViewCreated runs for a new view.
     */
    private void observeData() {
        viewModel.getHistory().observe(getViewLifecycleOwner(), this::handleHistoryItems);
        viewModel.getShelf().observe(getViewLifecycleOwner(), this::handleShelfItems);
        viewModel.getErrorEvent().observe(getViewLifecycleOwner(), this::handleToast);
        authSessionManager.authState.observe(getViewLifecycleOwner(), this::renderAuthState);
    }

    private void handleHistoryItems(List<minemodel.HistoryItem> items) {
        // The source list is stored before mapping so that click positions resolve against the
        // same data the adapter receives. Emptiness is judged on this source list, so a list whose
        // items all lack a novel still counts as non-empty.
        historyItems = items;
        submitNovelList(historyAdapter, mapNovelItems(historyItems));
        renderSectionState(binding().mineNovelHistoryList, binding().mineNovelHistoryEmptyContainer,
                (FrameLayout) binding().mineNovelHistoryEmpty.rootView, items);
    }

    private void handleShelfItems(List<minemodel.HistoryItem> items) {
        // Same flow as the history section, using the shelf adapter, the shelf views and
        // shelfItems.
        shelfItems = items;
        submitNovelList(shelfAdapter, mapNovelItems(shelfItems));
        renderSectionState(binding().mineNovelShelfList, binding().mineNovelShelfEmptyContainer,
                (FrameLayout) binding().mineNovelShelfEmpty.rootView, items);
    }

    /**
     * A null event, or a null or blank message, shows no toast.
     */
    private void handleToast(auth.Event<String> event) {
        if (event == null) {
            return;
        }
        String message = event.getContentIfNotHandled();
        if (message == null || message.trim().isEmpty()) {
            return;
        }
        ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
    }

    /**
     * A null auth state is treated as signed out. Signing out clears dataRequested so the next
     * signed-in state loads the lists again.
     */
    private void renderAuthState(session.AuthState authState) {
        boolean loggedIn = authState != null && authState.loggedIn;
        ((FrameLayout) binding().mineNovelGuest.target).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        binding().mineNovelContent.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            requestDataIfNeeded();
        } else {
            dataRequested = false;
        }
    }

    private void requestDataIfNeeded() {
        if (!isLoggedIn() || dataRequested) {
            return;
        }
        dataRequested = true;
        viewModel.refresh(false);
    }

    private void handleHistoryItemClick(NovelListItem item, int position) {
        openMediaAtPosition(historyItems, position);
    }

    private void handleShelfItemClick(NovelListItem item, int position) {
        openMediaAtPosition(shelfItems, position);
    }

    /**
     * Items without a novel are skipped, so adapter positions can fall behind source indices. Each
     * key joins the novel id with the source index; for example, novel 42 at index 3 gives "42:3",
     * which keeps keys distinct when one novel appears twice.
     */
    private List<NovelListItem> mapNovelItems(List<minemodel.HistoryItem> items) {
        List<NovelListItem> result = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            minemodel.HistoryItem historyItem = items.get(i);
            if (historyItem.novel == null) {
                continue;
            }
            result.add(new NovelListItem(
                    historyItem.novelId + ":" + i,
                    historyItem.novel.getTitle(),
                    historyItem.chapterTitle,
                    historyItem.novel.getDescription(),
                    historyItem.novel.getCategoryName(),
                    historyItem.novel
            ));
        }
        return result;
    }

    /**
     * A signed-out user is sent to login with the same argument the guest login button uses. The
     * action is dropped, not queued to run after login.
     */
    private void ensureLoggedInThen(Runnable action) {
        if (!isLoggedIn()) {
            requestLogin(1);
            return;
        }
        action.run();
    }

    private void openMediaAtPosition(List<minemodel.HistoryItem> items, int position) {
        // Adapter positions never exceed the source size, so this check only rejects values that
        // are out of range.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The adapter list leaves out items without a novel, so the adapter position is mapped
        // back to the index in the source list.
        int sourceIndex = -1;
        // shown counts only items that have a novel, and the && stops it from rising for the
        // others. Example: for items [A, B without novel, C] and position 1, A leaves shown at 0,
        // so there is no match; B is skipped; C matches at shown 1, so sourceIndex becomes 2.
        for (int i = 0, shown = 0; i < items.size(); i++) {
            if (items.get(i).novel != null && shown++ == position) {
                sourceIndex = i;
                break;
            }
        }
        // Stays -1 when position lies past the last item that has a novel.
        if (sourceIndex < 0) {
            return;
        }
        minemodel.HistoryItem historyItem = items.get(sourceIndex);
        // The item is captured before the login check, so the entry that opens is the one that was
        // tapped.
        ensureLoggedInThen(() -> handleMediaOpen(historyItem));
    }

    /**
     * Builds reader arguments from the novel through the injected factory and starts the reader;
     * an item without a novel does nothing.
     */
    private void handleMediaOpen(minemodel.HistoryItem item) {
        if (item.novel != null) {
            NovelReaderLauncher.start(requireContext(), novelOpenManager.createPlayerArgs(item.novel));
        }
    }

    /**
     * Shows either the list or its empty-state container, never both. The empty view's title is
     * bound again on every update, whether or not it is visible.
     */
    private void renderSectionState(RecyclerView recyclerView, FrameLayout stateContainer, View sectionEmptyView, List<minemodel.HistoryItem> items) {
        boolean empty = items.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        stateContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        bindSectionEmptyState(sectionEmptyView, getString(R.string.mine_empty_list));
    }

    /**
     * Each child lookup is null-checked, so an empty-state layout that lacks some of these
     * children is still bound for the rest. The subtitle is hidden and cleared so that only the
     * title shows.
     */
    private void bindSectionEmptyState(View sectionEmptyView, String title) {
        View iconCard = sectionEmptyView.findViewById(R.id.empty_page_graphic);
        ImageView icon = (ImageView) sectionEmptyView.findViewById(R.id.empty_page_icon);
        TextView titleView = (TextView) sectionEmptyView.findViewById(R.id.empty_page_title);
        TextView subtitleView = (TextView) sectionEmptyView.findViewById(R.id.empty_page_subtitle);
        if (iconCard != null) {
            applySquareSize(iconCard, R.dimen.mine_section_empty_icon_size);
        }
        if (icon != null) {
            applySquareSize(icon, R.dimen.mine_section_empty_icon_size);
            icon.setImageResource(R.drawable.empty_page_illustration);
        }
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (subtitleView != null) {
            subtitleView.setVisibility(View.GONE);
            subtitleView.setText(null);
        }
    }

    /**
     * Returns early when the view has no layout params. It also returns when both sides already
     * equal the dimension, which skips a setLayoutParams call, and the layout pass it requests, on
     * every list update.
     */
    private void applySquareSize(View target, int sizeRes) {
        android.view.ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(sizeRes);
        if (layoutParams.width == size && layoutParams.height == size) {
            return;
        }
        layoutParams.width = size;
        layoutParams.height = size;
        target.setLayoutParams(layoutParams);
    }

    private void submitNovelList(NovelListAdapter adapter, List<NovelListItem> items) {
        adapter.setItems(items);
    }

    /**
     * Gives each item a right-hand gap of spacing pixels and sets the first item's left inset to
     * 0; other left insets are left as passed in.
     */
    public static final class ListSpacingDecoration extends RecyclerView.ItemDecoration {
        public final int spacing;

        public ListSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that has no
            // current adapter position, and such views get no offsets.
            int position = parent.getChildAdapterPosition(view);
            if (position < 0) {
                return;
            }
            outRect.right = spacing;
            if (position == 0) {
                outRect.left = 0;
            }
        }
    }
}
