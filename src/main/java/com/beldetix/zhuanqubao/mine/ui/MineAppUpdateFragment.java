/*
 * Shows a list of app updates either as a standalone screen with a title bar and back button, or
 * embedded in another screen with the title bar hidden, side padding removed and a guest-login
 * overlay shown while nobody is logged in. createBinding inflates the layout and resolves every
 * required view. onViewCreated then reads the embedded flag, sets up the title bar and list,
 * observes the view model's items and, when embedded, the session's auth state, and finally
 * requests a refresh. Each item emission replaces the adapter contents, rewrites the section title
 * with the item count and switches between the list and the empty state.
 */
package com.beldetix.zhuanqubao.mine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.work.adapter.EmptyStateBinding;
import app.rewards.repository.MineGuestLoginBinding;
import app.checks.ViewFinder;
import app.image.ImageLoader;
import app.mine.MineUpdateAdapter;
import app.ui.state.LoadState;
import observers.UiClickListener;
import databinding.MineAppUpdateBinding;
import app.binding.common.TitleBarBinding;
import authevents.AuthEventDispatcher;
import session.AuthSessionManager;
import session.AuthState;

import com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener;
import com.beldetix.zhuanqubao.mine.viewmodel.MineAppUpdateViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class MineAppUpdateFragment extends BaseHiltMineAppUpdateFragment<MineAppUpdateBinding> {

    /**
     * Bundle key read in onViewCreated; when the fragment has no arguments, the flag defaults to
     * false, which gives the standalone layout.
     */
    public static final String ARG_EMBEDDED = "arg_embedded";

    @Inject
    AuthEventDispatcher authEventDispatcher;

    @Inject
    AuthSessionManager authSessionManager;

    @Inject
    ImageLoader imageLoader;


    private MineAppUpdateViewModel viewModel;

    private MineUpdateAdapter adapter;

    /**
     * Set at the start of onViewCreated. setupTitleBar and the embedded-only setup read it
     * afterwards, so it must be assigned before either runs.
     */
    private boolean embedded;



    /**
     * Makes the view a square of the given dimension. A view with no layout params yet is left
     * unchanged rather than given new params.
     */
    private void applySquareSize(View view, int sizeRes) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(sizeRes);
        layoutParams.width = size;
        layoutParams.height = size;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Each lookup in the empty-state root may return null, and only the views that are found get
     * configured. The subtitle is hidden and its text cleared, so only the icon and title show.
     */
    private void bindEmptyState(View root) {
        View emptyIcon = root.findViewById(R.id.empty_page_graphic);
        ImageView image = root.findViewById(R.id.empty_page_icon);
        TextView title = root.findViewById(R.id.empty_page_title);
        TextView subtitle = root.findViewById(R.id.empty_page_subtitle);
        if (emptyIcon != null) {
            applySquareSize(emptyIcon, R.dimen.mine_section_empty_icon_size);
        }
        if (image != null) {
            applySquareSize(image, R.dimen.mine_section_empty_icon_size);
            image.setImageResource(R.drawable.empty_page_illustration);
        }
        if (title != null) {
            title.setText(R.string.mine_update_empty_title);
            title.setVisibility(View.VISIBLE);
        }
        if (subtitle != null) {
            subtitle.setVisibility(View.GONE);
            subtitle.setText(null);
        }
    }

    // Entry points called by the shared listener and observer classes.
    public static void onUpdateItemsChanged(MineAppUpdateFragment fragment, List list) {
        fragment.renderUpdateItems(list);
    }

    public static void onAuthStateChanged(MineAppUpdateFragment fragment, AuthState state) {
        fragment.renderAuthState(state);
    }

    public static void onBackClicked(MineAppUpdateFragment fragment, View view) {
        fragment.handleNavigateUp(view);
    }

    public static void onGuestLoginClicked(MineAppUpdateFragment fragment, View view) {
        fragment.handleGuestLogin(view);
    }

    private void handleGuestLogin(View view) {
        // The argument is passed through unchanged to the dispatcher.
        authEventDispatcher.dispatch(1);
    }

    private void handleNavigateUp(View view) {
        NavHostFragment.findNavController(MineAppUpdateFragment.this).popBackStack();
    }

    public static MineAppUpdateFragment newInstance(boolean embedded) {
        MineAppUpdateFragment fragment = new MineAppUpdateFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_EMBEDDED, embedded);
        fragment.setArguments(args);
        return fragment;
    }

    private void renderAuthState(AuthState state) {
        // A null state counts as logged out, so the guest overlay stays visible until a state with
        // loggedIn set arrives.
        boolean loggedIn = state != null && state.loggedIn;
        ((FrameLayout) binding().guestStateBinding.container).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    /**
     * The list parts and the empty container are always in opposite states: when empty is true,
     * the header and list are hidden and the empty container is shown, and the reverse when it is
     * false.
     */
    private void renderEmptyState(boolean empty) {
        binding().sectionHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding().itemList.setVisibility(empty ? View.GONE : View.VISIBLE);
        binding().emptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            bindEmptyState((FrameLayout) binding().emptyStateBinding.rootView);
        }
    }

    /**
     * The adapter's own list is cleared and refilled in place, then fully redrawn. With 3 items
     * the title is formatted with the section name and 3, and the list stays visible. With 0 items
     * the count is 0 and the empty state replaces the list.
     */
    private void renderUpdateItems(List items) {
        ArrayList adapterItems = adapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        adapter.notifyDataSetChanged();
        binding().titleView.setText(getString(R.string.mine_update_list_title, getString(R.string.mine_update_section), items.size()));
        renderEmptyState(items.isEmpty());
    }

    private void setupList() {
        // The adapter is created here, and renderUpdateItems depends on it. setupList therefore
        // has to run before the items observer is registered.
        adapter = new MineUpdateAdapter(imageLoader);
        binding().itemList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Removing the item animator means a full data replacement redraws at once, with no change
        // animations.
        binding().itemList.setItemAnimator(null);
        binding().itemList.setAdapter(adapter);
    }

    private void setupTitleBar() {
        // When embedded, the whole title bar is hidden and no back handler is attached.
        if (embedded) {
            ((ConstraintLayout) binding().toolbarBinding.rootLayout).setVisibility(View.GONE);
            return;
        }
        ImageView backView = (ImageView) binding().toolbarBinding.backButton;
        TitleBarBinding titleBarLayout = binding().toolbarBinding;
        TextView titleView = titleBarLayout.titleText;
        titleView.setText(R.string.mine_update_title);
        // The listener holds this fragment, so a click on the back button comes back into it.
        UiClickListener backClickListener = new UiClickListener(10, MineAppUpdateFragment.this);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(backClickListener);
    }

    @Override
    public void onRetry() {
        // Retrying only asks the view model to reload. The new items then reach the screen through
        // the observer set up in onViewCreated.
        getViewModel(MineAppUpdateViewModel.class).refresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        embedded = getArguments() != null && getArguments().getBoolean(ARG_EMBEDDED, false);
        viewModel = getViewModel(MineAppUpdateViewModel.class);
        setupTitleBar();
        setupList();
        if (embedded) {

            // Only the left and right padding are set to zero. The top and bottom values are read
            // back, so vertical spacing stays the same in embedded mode.
            binding().sectionHeader.setPadding(0, binding().sectionHeader.getPaddingTop(), 0, binding().sectionHeader.getPaddingBottom());
            binding().itemList.setPadding(0, binding().itemList.getPaddingTop(), 0, binding().itemList.getPaddingBottom());
            TextView loginView = (TextView) binding().guestStateBinding.loginButton;
            FragmentClickListener btnL = new FragmentClickListener(8, MineAppUpdateFragment.this);
            loginView.setOnClickListener(btnL);
            // Auth state is observed only in embedded mode. In the standalone layout the guest
            // overlay's visibility is never updated here.
            authSessionManager.authState.observe(getViewLifecycleOwner(), state -> onAuthStateChanged(MineAppUpdateFragment.this, state));
        }
        // Both observers use the view lifecycle, so they stop when the view is destroyed and are
        // registered again on the next onViewCreated.
        viewModel.getUpdateItems().observe(getViewLifecycleOwner(), items -> onUpdateItemsChanged(MineAppUpdateFragment.this, items));
        // An explicit refresh runs on every view creation, so the list is reloaded even when the
        // view model already holds data.
        viewModel.refresh();
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        // Hands the view model's load state to the base class.
        return getViewModel(MineAppUpdateViewModel.class).getLoadState();
    }

    @Override
    public MineAppUpdateBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        // The root is inflated without being attached to the container. The caller is responsible
        // for adding it.
        Object root = inflater.inflate(R.layout.fragment_mine_app_update, container, false);
        View rootView = (View) root;

        // The id variable always holds the last id looked up. If a lookup fails, the code falls
        // through to the error with that id, so the message names the first missing view.
        int id = R.id.mineUpdateContent;



        // The content view only has to be present. It is not passed into the binding.
        LinearLayout contentView = (LinearLayout) ViewFinder.find(rootView, id);
        if (contentView != null) {
            id = R.id.mine_update_empty;

            View emptyView = ViewFinder.find(rootView, id);
            if (emptyView != null) {
                // The nested include layouts are bound as soon as their root is found, before the
                // remaining views are checked.
                EmptyStateBinding emptyBinding = EmptyStateBinding.bind(emptyView);

                id = R.id.mine_update_empty_container;

                FrameLayout emptyContainer = (FrameLayout) ViewFinder.find(rootView, id);
                if (emptyContainer != null) {
                    id = R.id.mine_update_guest;
                    View guestView = ViewFinder.find(rootView, id);

                    if (guestView != null) {
                        MineGuestLoginBinding guestBinding = MineGuestLoginBinding.bind(guestView);


                        id = R.id.mine_update_list;
                        RecyclerView itemList = (RecyclerView) ViewFinder.find(rootView, id);

                        if (itemList != null) {



                            id = R.id.mine_update_section_header;
                            LinearLayout sectionHeader = (LinearLayout) ViewFinder.find(rootView, id);
                            if (sectionHeader != null) {
                                id = R.id.mine_update_section_title;
                                TextView sectionTitle = (TextView) ViewFinder.find(rootView, id);
                                if (sectionTitle != null) {
                                    id = R.id.mineUpdateTitlebar;

                                    View titleBarView = ViewFinder.find(rootView, id);
                                    if (titleBarView != null) {
                                        TitleBarBinding titleBarBinding = TitleBarBinding.bind(titleBarView);
                                        return new MineAppUpdateBinding(
                                                (FrameLayout) rootView, emptyBinding, emptyContainer, guestBinding,
                                                itemList, sectionHeader, sectionTitle, titleBarBinding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId;

        // For example, if the list view is missing, id still holds the list's id here, and the
        // exception message contains its resource name.
        missingId = rootView.getResources().getResourceName(id);
        String errorMsg = "Missing required view with ID: ".concat(missingId);

        throw new NullPointerException(errorMsg);


    }

    @Override
    public int provideStateContentId() {
        // Returns the id of the content container whose presence createBinding checks first.
        return R.id.mineUpdateContent;
    }
}
