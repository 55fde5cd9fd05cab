/*
 * Shows two horizontal lists, watch history and favorites, taken from MineDramaViewModel, and
 * switches between them and a guest login panel according to the auth state. createBinding
 * inflates the layout and fails fast when a required child is missing. onViewCreated then builds
 * the adapters and attaches observers for both lists, errors and auth. The dataRequested flag
 * allows only one initial refresh(false) per login, resumes and tab visibility trigger
 * refresh(true), and onPause cancels work. Each delivered HistoryItem list is stored and also
 * mapped into adapter items, so a clicked index can be resolved back to the full item when
 * launching playback.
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

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import session.AuthSessionManager;
import session.AuthState;
import databinding.FragmentMineDramaBinding;
import drama.HistoryItem;
import app.work.adapter.EmptyStateBinding;
import auth.Event;
import app.feedback.ToastHelper;
import app.rewards.repository.MineGuestLoginBinding;
import ixdatra.IxdaTraItem;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import ixdatra.IxdaTraArgs;
import ixdatra.IxdaTraPlayerLauncher;
import app.ui.state.LoadState;
import app.checks.ViewFinder;

import com.beldetix.zhuanqubao.core.ui.widget.NestedScrollableHost;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.mine.viewmodel.MineDramaViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt injects the two fields below when the fragment attaches, so they are already set when
 * onViewCreated uses authSessionManager.
 */
@AndroidEntryPoint
public class MineDramaFragment extends BaseHiltMineDramaFragment<FragmentMineDramaBinding> {

    @Inject
    AuthSessionManager authSessionManager;

    @Inject
    IxdaTraPlaybackBuilder ixdaTraOpenManager;

    /**
     * True once refresh(false) has been issued for the current login. It is cleared on logout so
     * the next login loads again.
     */
    private boolean dataRequested;
    /**
     * Lets onResume skip the resume that directly follows view creation.
     */
    private boolean hasResumedOnce;

    private IxdaTraAdapter historyAdapter;
    private IxdaTraAdapter favoriteAdapter;
    private MineDramaViewModel viewModel;

    /**
     * Keeps the last delivered list in the same order as the adapter items, so a click index maps
     * back to its HistoryItem. It starts empty, so clicks before any load fail the bounds check.
     */
    private List<HistoryItem> historyItems = Collections.emptyList();
    private List<HistoryItem> favoriteItems = Collections.emptyList();

    // Adds trailing spacing after every item of a horizontal list
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing in pixels, read from a dimension resource by setupHorizontalList.
         */
        public final int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A negative position means the view is not bound to an adapter position, for example
            // while it is being removed, so its offsets are left untouched.
            if (position < 0) {
                return;
            }

            outRect.right = spacing;
            // With spacing 8, every item gets a right offset of 8, so items are 8px apart and the
            // last one keeps an 8px tail. The first item only has its left offset forced to 0.
            if (position == 0) {
                outRect.left = 0;
            }
        }
    }

    @Override
    public FragmentMineDramaBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated without attaching it to the container. Its root is later cast to
        // FrameLayout for the binding.
        View view = inflater.inflate(R.layout.fragment_mine_drama, container, false);
        // The first required child that is missing is reported by its id
        int id;
        // Each step sets id before its lookup, so breaking out leaves id on the first missing
        // view. If the favorite list is absent, for example, the exception names
        // mine_drama_favorite_list.
        missingId:
        {
            id = R.id.mine_drama_content;
            ScrollView content = (ScrollView) ViewFinder.findChildViewById(view, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.mine_drama_favorite_empty;
            View favoriteEmptyView = ViewFinder.findChildViewById(view, id);
            if (favoriteEmptyView == null) {
                break missingId;
            }
            EmptyStateBinding favoriteEmpty = EmptyStateBinding.bind(favoriteEmptyView);
            id = R.id.mine_drama_favorite_empty_container;
            FrameLayout favoriteEmptyContainer = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (favoriteEmptyContainer == null) {
                break missingId;
            }
            id = R.id.mine_drama_favorite_host;
            // Both host views are only checked for presence. They are not passed into the binding.
            if ((NestedScrollableHost) ViewFinder.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.mine_drama_favorite_list;
            RecyclerView favoriteList = (RecyclerView) ViewFinder.findChildViewById(view, id);
            if (favoriteList == null) {
                break missingId;
            }
            id = R.id.mine_drama_guest;
            View guestView = ViewFinder.findChildViewById(view, id);
            if (guestView == null) {
                break missingId;
            }
            MineGuestLoginBinding guest = MineGuestLoginBinding.bind(guestView);
            id = R.id.mine_drama_history_empty;
            View historyEmptyView = ViewFinder.findChildViewById(view, id);
            if (historyEmptyView == null) {
                break missingId;
            }
            EmptyStateBinding historyEmpty = EmptyStateBinding.bind(historyEmptyView);
            id = R.id.mine_drama_history_empty_container;
            FrameLayout historyEmptyContainer = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (historyEmptyContainer == null) {
                break missingId;
            }
            id = R.id.mine_drama_history_host;
            if ((NestedScrollableHost) ViewFinder.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.mine_drama_history_list;
            RecyclerView historyList = (RecyclerView) ViewFinder.findChildViewById(view, id);
            if (historyList == null) {
                break missingId;
            }
            // The argument order has to match the FragmentMineDramaBinding constructor, because
            // several arguments share the same type.
            return new FragmentMineDramaBinding((FrameLayout) view, favoriteEmptyContainer, historyEmptyContainer,
                    content, favoriteList, historyList, favoriteEmpty, historyEmpty, guest);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public int provideStateContentId() {
        return R.id.mine_drama_content;
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        // Fetches the view model directly instead of reading the viewModel field, which is
        // assigned only in onViewCreated.
        return getViewModel(MineDramaViewModel.class).getLoadState();
    }

    @Override
    public void onRetry() {
        // Retries with the same refresh(false) used for the initial load, not the refresh(true)
        // used on resume.
        getViewModel(MineDramaViewModel.class).refresh(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before the observers and requestDataIfNeeded below, which dereference
        // it.
        viewModel = getViewModel(MineDramaViewModel.class);

        setupLists();

        binding().mineDramaGuest.loginButton.setOnClickListener(this::onLoginClicked);

        viewModel.getHistory().observe(getViewLifecycleOwner(), this::onHistoryLoaded);
        viewModel.getFavorite().observe(getViewLifecycleOwner(), this::onFavoriteLoaded);
        viewModel.getErrorEvent().observe(getViewLifecycleOwner(), this::showErrorMessage);
        // LiveData delivers to this observer only once the view lifecycle is started. The direct
        // requestDataIfNeeded call below covers the already-logged-in case first, and
        // dataRequested keeps the later renderAuthState call from loading twice.
        authSessionManager.authState.observe(getViewLifecycleOwner(), this::renderAuthState);
        requestDataIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onViewCreated, which already requested the data
        if (!hasResumedOnce) {
            hasResumedOnce = true;
            return;
        }
        // Later resumes, for example after returning from the player, reload only for a logged-in
        // user.
        if (isLoggedIn()) {
            viewModel.refresh(true);
        }
    }

    @Override
    public void onPause() {
        // viewModel is still null if the fragment pauses before its view was ever created.
        if (viewModel != null) {
            viewModel.cancel();
        }
        super.onPause();
    }

    /**
     * Called from outside the fragment. The null check covers a call made before onViewCreated.
     */
    public void onHostTabVisible() {
        if (viewModel != null && isLoggedIn()) {
            viewModel.refresh(true);
        }
    }

    private void setupLists() {
        historyAdapter = new IxdaTraAdapter(IxdaTraAdapter.Mode.MINE);
        historyAdapter.onItemClickListener = this::onHistoryItemClicked;

        favoriteAdapter = new IxdaTraAdapter(IxdaTraAdapter.Mode.MINE);
        favoriteAdapter.onItemClickListener = this::onFavoriteItemClicked;

        setupHorizontalList(binding().mineDramaHistoryList, historyAdapter);
        setupHorizontalList(binding().mineDramaFavoriteList, favoriteAdapter);
    }

    private void setupHorizontalList(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        // Without an item animator, the full notifyDataSetChanged rebinds redraw without item
        // animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // The count check keeps repeated setup of the same RecyclerView from stacking spacing
        // decorations.
        if (recyclerView.getItemDecorationCount() == 0) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.mine_home_list_item_spacing);
            recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
        }
    }

    private void renderAuthState(AuthState authState) {
        // A null state is treated as logged out, which shows the guest panel and hides the
        // content.
        boolean loggedIn = authState != null && authState.loggedIn;
        binding().mineDramaGuest.container.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        binding().mineDramaContent.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (loggedIn) {
            requestDataIfNeeded();
        } else {
            // Clearing the flag makes the next logged-in state trigger a fresh refresh(false).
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

    private void onLoginClicked(View view) {
        requestLogin(1);
    }

    private void onHistoryLoaded(@NonNull List<HistoryItem> items) {
        // The raw list is stored before the adapter is updated, so click indexes always resolve
        // against the list now shown.
        this.historyItems = items;
        submitDramaList(historyAdapter, mapDramaItems(items));
        renderSectionState(binding().mineDramaHistoryList, binding().mineDramaHistoryEmptyContainer,
                binding().mineDramaHistoryEmpty.rootView, items);
    }

    private void onFavoriteLoaded(@NonNull List<HistoryItem> items) {
        this.favoriteItems = items;
        submitDramaList(favoriteAdapter, mapDramaItems(items));
        renderSectionState(binding().mineDramaFavoriteList, binding().mineDramaFavoriteEmptyContainer,
                binding().mineDramaFavoriteEmpty.rootView, items);
    }

    private void showErrorMessage(Event event) {
        if (event == null) {
            return;
        }
        // Blank or null content shows no toast.
        String message = (String) event.getContentIfNotHandled();
        if (message != null && !message.trim().isEmpty()) {
            ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
        }
    }

    private void renderSectionState(
            @NonNull RecyclerView recyclerView,
            @NonNull FrameLayout sectionContainer,
            @NonNull View sectionEmptyBinding,
            @NonNull List<HistoryItem> items
    ) {
        // An empty list hides the RecyclerView and shows the section's empty container, and a
        // non-empty list does the reverse.
        boolean isEmpty = items.isEmpty();
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        sectionContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // The empty view is bound on every delivery, even for non-empty lists, so it is ready
        // whenever it becomes visible.
        bindSectionEmptyState(sectionEmptyBinding, getString(R.string.mine_empty_list));
    }

    private void bindSectionEmptyState(
            @NonNull View emptyRoot,
            @NonNull String message
    ) {
        // Each child is looked up and null-checked on its own, so an empty-state layout that lacks
        // some of them still binds.
        View illustration = emptyRoot.findViewById(R.id.empty_page_graphic);
        ImageView icon = emptyRoot.findViewById(R.id.empty_page_icon);
        TextView title = emptyRoot.findViewById(R.id.empty_page_title);
        TextView subtitle = emptyRoot.findViewById(R.id.empty_page_subtitle);

        if (illustration != null) {
            applySquareSize(illustration, R.dimen.mine_section_empty_icon_size);
        }
        if (icon != null) {
            applySquareSize(icon, R.dimen.mine_section_empty_icon_size);
            icon.setImageResource(R.drawable.empty_page_illustration);
        }

        if (title != null) {
            title.setText(message);
            title.setVisibility(View.VISIBLE);
        }

        if (subtitle != null) {
            subtitle.setVisibility(View.GONE);
            // Clearing the text as well as hiding it means no stale subtitle remains.
            subtitle.setText(null);
        }
    }

    private void applySquareSize(@NonNull View target, @DimenRes int sizeRes) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(sizeRes);
        // Returning early when the size already matches skips setLayoutParams and the layout pass
        // it requests.
        if (lp.width == size && lp.height == size) {
            return;
        }
        lp.width = size;
        lp.height = size;
        target.setLayoutParams(lp);
    }

    private void onHistoryItemClicked(@NonNull IxdaTraItem item, int index) {
        // Only the index is used. The HistoryItem at that index carries playIndex and
        // currentDuration, which the adapter item lacks.
        openMediaAtPosition(historyItems, index);
    }

    private void onFavoriteItemClicked(@NonNull IxdaTraItem item, int index) {
        openMediaAtPosition(favoriteItems, index);
    }

    @NonNull
    private List<IxdaTraItem> mapDramaItems(@NonNull List<HistoryItem> items) {
        // The list is presized to the input size because exactly one adapter item is produced per
        // history item.
        ArrayList<IxdaTraItem> out = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            HistoryItem item = items.get(i);
            // The id joins dramaId and the index, so dramaId 42 at index 3 gives "42:3" and
            // repeated entries of one drama stay distinct. The last two fields are always 0.
            out.add(new IxdaTraItem(
                    item.dramaId + ":" + i,
                    item.fromGid,
                    item.title,
                    item.coverUrl,
                    item.tag,
                    item.episodeCount,
                    0,
                    0
            ));
        }
        return out;
    }

    private void openDrama(@NonNull HistoryItem item) {
        try {
            // playIndex and currentDuration are passed so playback starts at the saved episode and
            // position.
            IxdaTraArgs args = ixdaTraOpenManager.buildPlayRequestWithResume(
                    item.dramaId,
                    item.fromGid,
                    item.episodeCount,
                    item.playIndex,
                    item.currentDuration
            );
            IxdaTraPlayerLauncher.launch(requireContext(), args);
        } catch (IllegalArgumentException | IllegalStateException e) {
            String message = e.getMessage();
            if (message != null && !message.trim().isEmpty()) {
                ToastHelper.showToast(requireContext(), message, Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToastRes(requireContext(), R.string.ixdatra_sdk_request_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    private void openMediaAtPosition(@NonNull List<HistoryItem> source, int index) {
        // An index that no longer fits the stored list, such as one from a list replaced since
        // binding, is ignored.
        if (index < 0 || index >= source.size()) {
            return;
        }
        HistoryItem item = source.get(index);
        // Login is checked again at click time, since the user may have logged out after the list
        // was shown.
        ensureLoggedInThen(() -> openDrama(item));
    }

    private void submitDramaList(@NonNull IxdaTraAdapter adapter, @NonNull List<IxdaTraItem> items) {
        // The list is fully rebound once the submitted list is committed.
        adapter.submitList(items, adapter::notifyDataSetChanged);
    }

    private void ensureLoggedInThen(@NonNull Runnable action) {
        if (!isLoggedIn()) {
            // Uses the same requestLogin(1) call as the guest login button, and the action is
            // dropped rather than queued.
            requestLogin(1);
            return;
        }
        action.run();
    }
}
