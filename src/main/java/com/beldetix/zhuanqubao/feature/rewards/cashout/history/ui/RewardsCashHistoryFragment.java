/*
 * Shows the rewards cash-out history page: a points total, a coin tab and a cash tab, each with
 * its own paged list and empty-state view. The view model is fetched in onCreateView, then
 * onViewCreated sets up the title bar, tabs and both lists, observes points, both histories and
 * the load state, and requests the header and the history. Four boolean flags (current tab,
 * content ready, and whether each list is empty) are shared by the tab listener and the observers,
 * and each change re-runs the empty-view checks. Paging controllers call back into the view model
 * for more pages and have their scroll listeners detached when the view is destroyed.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.work.adapter.EmptyStateBinding;

import observers.CashHistoryAdapter;
import observers.InjectableFragment;
import observers.RewardsCoinHistoryAdapter;

import app.checks.ViewFinder;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.zhuanqubao.core.ui.paging.PagingController;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.FragmentRewardsCashHistoryBinding;
import app.binding.common.TitleBarBinding;

import app.ui.state.LoadState;

import app.ui.loading.ViewStateController;

import tracking.CashoutEventReporter;
import tracking.CashoutTracker;

@AndroidEntryPoint
public class RewardsCashHistoryFragment extends InjectableFragment<FragmentRewardsCashHistoryBinding> {
    private RewardsCashHistoryViewModel mViewModel;
    private CashHistoryAdapter mCashAdapter;
    private RewardsCoinHistoryAdapter mCoinAdapter;
    private PagingController mCashLoadMoreTrigger;
    private PagingController mCoinLoadMoreTrigger;

    /**
     * Flags read by the empty-view checks; both lists start marked empty, but nothing is shown
     * until a CONTENT load state sets mContentReady.
     */
    private boolean mShowingCoinList = false;
    private boolean mContentReady = false;
    private boolean mCashListEmpty = true;
    private boolean mCoinListEmpty = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Scoped to this fragment, so the view model outlives view re-creation while the fragment
        // itself lives.
        mViewModel = new ViewModelProvider(this).get(RewardsCashHistoryViewModel.class);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching the scroll listeners before super and nulling the fields stops the controllers
        // from acting on the destroyed lists; the null checks cover a view torn down before
        // setupList ran.
        if (mCashLoadMoreTrigger != null) {
            mCashLoadMoreTrigger.host.detachScrollListener();
            mCashLoadMoreTrigger = null;
        }
        if (mCoinLoadMoreTrigger != null) {
            mCoinLoadMoreTrigger.host.detachScrollListener();
            mCoinLoadMoreTrigger = null;
        }
        super.onDestroyView();
    }

    @Override
    public FragmentRewardsCashHistoryBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_rewards_cash_history, container, false);
        // Bind each required child by hand; the first missing one is reported below.
        int missingId = R.id.rewards_cash_history_content;
        // missingId is moved forward just before each lookup, so when a check fails the id left in
        // it names the absent view; for example, a layout without the cash list leaves missingId
        // at rewards_cash_history_list, and the exception message carries that resource name.
        if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.rewards_cash_history_content) != null) {
            missingId = R.id.rewards_cash_history_empty;
            View cashEmptyView = ViewFinder.findChildViewById(view, R.id.rewards_cash_history_empty);
            if (cashEmptyView != null) {
                EmptyStateBinding cashEmpty = EmptyStateBinding.bind(cashEmptyView);
                missingId = R.id.rewards_cash_history_list;
                RecyclerView cashList = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rewards_cash_history_list);
                if (cashList != null) {
                    missingId = R.id.rewards_cash_history_points;
                    TextView points = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_cash_history_points);
                    if (points != null) {
                        missingId = R.id.rewards_cash_history_tabs;
                        TabLayout tabs = (TabLayout) ViewFinder.findChildViewById(view, R.id.rewards_cash_history_tabs);
                        if (tabs != null) {
                            missingId = R.id.rewards_cash_history_titlebar;
                            View titleBarView = ViewFinder.findChildViewById(view, R.id.rewards_cash_history_titlebar);
                            if (titleBarView != null) {
                                TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
                                missingId = R.id.rewards_coin_history_empty;
                                View coinEmptyView = ViewFinder.findChildViewById(view, R.id.rewards_coin_history_empty);
                                if (coinEmptyView != null) {
                                    EmptyStateBinding coinEmpty = EmptyStateBinding.bind(coinEmptyView);
                                    missingId = R.id.rewards_coin_history_list;
                                    RecyclerView coinList = (RecyclerView) ViewFinder.findChildViewById(view, R.id.rewards_coin_history_list);
                                    if (coinList != null) {
                                        // Reached only when every lookup succeeds; the root is
                                        // cast to ConstraintLayout, so a different root type fails
                                        // here with a ClassCastException.
                                        return new FragmentRewardsCashHistoryBinding((ConstraintLayout) view, cashEmpty,
                                                cashList, points, tabs, titleBar, coinEmpty, coinList);
                                    }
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
    public LiveData<LoadState> provideLoadState() {
        return getViewModel(RewardsCashHistoryViewModel.class).getLoadState();
    }

    @Override
    public void onRetry() {
        // Retry reloads only the history lists; the points header is not requested again.
        getViewModel(RewardsCashHistoryViewModel.class).loadHistory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        setupTabs();
        setupList();

        // Observers are registered before the load calls below and tied to the view lifecycle, so
        // updates stop after onDestroyView.
        mViewModel.getPoints()
                .observe(getViewLifecycleOwner(), this::showPoints);
        mViewModel.getCashHistory()
                .observe(getViewLifecycleOwner(), this::showCashHistory);
        mViewModel.getCoinHistory()
                .observe(getViewLifecycleOwner(), this::showCoinHistory);
        mViewModel.getLoadState()
                .observe(getViewLifecycleOwner(), this::onLoadStateChanged);

        mViewModel.loadHeader();
        mViewModel.loadHistory();

        // Report the page view.
        CashoutEventReporter tracker = CashoutTracker.get(requireContext());
        // The page-view event carries no parameters; a copy of the empty map is passed to track.
        HashMap params = new HashMap<>();
        tracker.track(new HashMap<>(params), "cash_history_view");
    }


    private void setupTitleBar() {
        TitleBarBinding header = binding().rewardsCashHistoryTitlebar;

        ViewStateController titleBar = new ViewStateController(header);
        titleBar.setTitle(R.string.rewards_cash_history_header_title);
        titleBar.setBackButton(this::onBackClicked);
        titleBar.showTextButton(R.string.rewards_feedback, this::onFeedbackClicked);

        // Colors are forced to white after the controller has configured the bar; the back button
        // is cast to ImageView so it can take a color filter.
        header.titleText.setTextColor(Color.WHITE);
        ((android.widget.ImageView) header.backButton).setColorFilter(Color.WHITE);
        header.rightText.setTextColor(Color.WHITE);
    }

    private void setupTabs() {
        TabLayout tabLayout = binding().rewardsCashHistoryTabs;
        // Adding coin before cash makes position 0 the coin tab, which the listener below relies
        // on.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rewards_cash_history_tab_coin));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rewards_cash_history_tab_cash));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the coin list and any other position the cash list; reselection
                // and unselection are ignored.
                showCoinList(tab.getPosition() == 0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Select the cash tab, or show the cash list directly if it is missing
        TabLayout.Tab selectedTab = tabLayout.getTabAt(1);
        // The listener is attached before this select call, so selecting the cash tab runs
        // showCoinList(false) through onTabSelected.
        if (selectedTab != null) {
            selectedTab.select();
        } else {
            showCoinList(false);
        }
    }

    private void setupList() {
        mCashAdapter = new CashHistoryAdapter();
        mCoinAdapter = new RewardsCoinHistoryAdapter();
        LinearLayoutManager cashLinearLayoutManager = new LinearLayoutManager(requireContext());
        LinearLayoutManager coinLinearLayoutManager = new LinearLayoutManager(requireContext());

        binding().rewardsCashHistoryList.setLayoutManager(cashLinearLayoutManager);
        binding().rewardsCashHistoryList.setAdapter(mCashAdapter);
        binding().rewardsCoinHistoryList.setLayoutManager(coinLinearLayoutManager);
        binding().rewardsCoinHistoryList.setAdapter(mCoinAdapter);

        // Each list gets its own controller and layout manager; the callbacks count items from
        // that adapter's own list, so the count matches the last history delivered, and they leave
        // the paging limits to the view model.
        mCashLoadMoreTrigger = new PagingController(
                binding().rewardsCashHistoryList,
                cashLinearLayoutManager,
                new PagingController.PagingCallback() {
                    @Override
                    public void loadNextPage() {
                        mViewModel.loadNextCashPage();
                    }

                    @Override
                    public int getItemCount() {
                        return mCashAdapter.items.size();
                    }

                    @Override
                    public boolean canLoadMore() {
                        return mViewModel.canLoadNextCashPage();
                    }
                }
        );
        mCoinLoadMoreTrigger = new PagingController(
                binding().rewardsCoinHistoryList,
                coinLinearLayoutManager,
                new PagingController.PagingCallback() {
                    @Override
                    public void loadNextPage() {
                        mViewModel.loadNextCoinPage();
                    }

                    @Override
                    public int getItemCount() {
                        return mCoinAdapter.items.size();
                    }

                    @Override
                    public boolean canLoadMore() {
                        return mViewModel.canLoadNextCoinPage();
                    }
                }
        );

        // Both empty views use the same EmptyStateBinding layout, so each gets its own message
        // here and its action button hidden; the final showCoinList(false) re-applies the cash tab
        // now that both lists are configured.
        binding().rewardsCashHistoryEmpty.messageText.setText(R.string.rewards_cash_history_list_empty);
        binding().rewardsCoinHistoryEmpty.messageText.setText(R.string.rewards_coin_history_list_empty);
        binding().rewardsCashHistoryEmpty.actionButton.setVisibility(View.GONE);
        binding().rewardsCoinHistoryEmpty.actionButton.setVisibility(View.GONE);
        showCoinList(false);
    }

    private void showCoinList(boolean isCoin) {
        // Keeps exactly one list visible and records which, then re-checks both empty views
        // because their visibility depends on the current tab.
        mShowingCoinList = isCoin;
        binding().rewardsCoinHistoryList.setVisibility(isCoin ? View.VISIBLE : View.GONE);
        binding().rewardsCashHistoryList.setVisibility(isCoin ? View.GONE : View.VISIBLE);
        updateEmptyViews();
    }

    private void showPoints(Long points) {
        binding().rewardsCashHistoryPoints.setText(String.valueOf(points));
    }

    private void showCashHistory(List items) {
        // The delivered list replaces the adapter's contents in full and notifyDataSetChanged
        // redraws every row; the paging controller is called only while it has not been cleared in
        // onDestroyView.
        ArrayList adapterItems = mCashAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        mCashAdapter.notifyDataSetChanged();
        if (mCashLoadMoreTrigger != null) {
            mCashLoadMoreTrigger.postDetach();
        }
        // Only the cash empty view is re-checked, as the coin flag has not changed.
        mCashListEmpty = items.isEmpty();
        updateCashEmptyView();
    }

    private void showCoinHistory(List items) {
        ArrayList adapterItems = mCoinAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        mCoinAdapter.notifyDataSetChanged();
        if (mCoinLoadMoreTrigger != null) {
            mCoinLoadMoreTrigger.postDetach();
        }
        mCoinListEmpty = items.isEmpty();
        updateCoinEmptyView();
    }

    private void onLoadStateChanged(LoadState state) {
        // Only CONTENT and LOADING change mContentReady; any other status leaves the flag and the
        // empty views as they were, so an error state keeps whatever was last shown.
        if (state.status == LoadState.LoadStatus.CONTENT) {
            mContentReady = true;
            updateEmptyViews();
        } else if (state.status == LoadState.LoadStatus.LOADING) {
            mContentReady = false;
            updateEmptyViews();
        }
    }

    private void updateCashEmptyView() {
        // Example: on the cash tab after a CONTENT state with an empty cash list, all three terms
        // are true and the view becomes VISIBLE; switching to the coin tab makes the first term
        // false and hides it.
        boolean shouldShow = !mShowingCoinList && mContentReady && mCashListEmpty;
        binding().rewardsCashHistoryEmpty.rootView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void updateCoinEmptyView() {
        boolean shouldShow = mShowingCoinList && mContentReady && mCoinListEmpty;
        binding().rewardsCoinHistoryEmpty.rootView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyViews() {
        updateCashEmptyView();
        updateCoinEmptyView();
    }

    private void onBackClicked(View view) {
        // Back navigates up in the navigation graph instead of finishing the activity.
        NavHostFragment.findNavController(this).navigateUp();
    }

    private void onFeedbackClicked(View view) {
        // Feedback opens the feedback home destination with no arguments.
        NavHostFragment.findNavController(this).navigate(R.id.feedbackHomeFragment, null);
    }

}
