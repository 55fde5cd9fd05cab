/*
 * Shows the invite reward records screen. The fragment builds its view binding by hand, sets up a
 * back-only title bar and a vertical list, then observes the view model's UI state and asks it to
 * load. Each state it receives switches between the empty view and the table group and refills the
 * adapter's item list. Retry and the base fragment's load state both go to the same view model, so
 * loadRecords is the single entry point for the first load and for a retry.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.records.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.checks.ViewFinder;
import app.ui.state.LoadState;

import com.beldetix.zhuanqubao.feature.rewards.invite.records.viewmodel.InviteRewardsViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.Collections;

import bindings.InviteRecordsBinding;
import app.binding.common.TitleBarBinding;

import rewards.ui.InjectableFragment;
import rewards.ui.InviteRecordAdapter;

import inviterecords.InviteRecordsState;

@AndroidEntryPoint
public class InviteRewardsFragment extends InjectableFragment<InviteRecordsBinding> {

    private InviteRecordAdapter mAdapter;
    private InviteRewardsViewModel mViewModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The view model is fetched only after super.onCreateView returns. provideLoadState and
        // onRetry dereference mViewModel, so they work only once this line has run.
        mViewModel = new ViewModelProvider(this).get(InviteRewardsViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitleBar();
        // setupList has to run before the observer is attached, because renderState writes into
        // mAdapter and would otherwise hit a null adapter.
        setupList();
        mViewModel.getUiState().observe(
                getViewLifecycleOwner(),
                this::renderState
        );
        mViewModel.loadRecords();
    }

    private void setupTitleBar() {
        TitleBarBinding titleBar = binding().titleBar;
        View backButton = titleBar.backButton;
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> NavHostFragment.findNavController(this).navigateUp());
        titleBar.rightContainer.setVisibility(View.GONE);
    }

    private void setupList() {
        mAdapter = new InviteRecordAdapter();
        binding().list.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding().list.setAdapter(mAdapter);
        binding().list.setItemAnimator(null);
    }

    private void renderState(InviteRecordsState state) {
        if (state == null) {
            return;
        }
        // Only LOADING, CONTENT and EMPTY change the views. Any other status, such as the ERROR
        // value the view model sets on failure, leaves the list and the empty view as they were.
        switch (state.status) {
            case LOADING:
                binding().emptyView.setVisibility(View.GONE);
                binding().tableGroup.setVisibility(View.GONE);
                break;
            case CONTENT:
                binding().emptyView.setVisibility(View.GONE);
                binding().tableGroup.setVisibility(View.VISIBLE);
                // The adapter's own list is emptied and refilled in place, then
                // notifyDataSetChanged redraws every row. The change to the list and the notify
                // must stay together, or the RecyclerView reads contents it was not told about.
                mAdapter.items.clear();
                mAdapter.items.addAll(state.records);
                mAdapter.notifyDataSetChanged();
                break;
            case EMPTY:
                binding().emptyView.setVisibility(View.VISIBLE);
                binding().tableGroup.setVisibility(View.GONE);
                mAdapter.items.clear();
                mAdapter.items.addAll(Collections.EMPTY_LIST);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public LiveData<LoadState> provideLoadState() {
        return mViewModel.getLoadState();
    }

    @Override
    public InviteRecordsBinding createBinding(
            LayoutInflater inflater,
            ViewGroup container
    ) {
        View root = inflater.inflate(R.layout.fragment_rewards_invite_records, container, false);
        // missingId always holds the ID of the view being checked, so when a lookup returns null
        // the exception below names exactly that view. For example, if the content and empty views
        // exist but the list does not, missingId is the list's ID when the chain falls through.
        int missingId = R.id.rewards_invite_records_content;
        if (ViewFinder.findChildViewById(root, R.id.rewards_invite_records_content) != null) {
            missingId = R.id.rewards_invite_records_empty;
            LinearLayout emptyView = (LinearLayout) ViewFinder.findChildViewById(root, R.id.rewards_invite_records_empty);
            if (emptyView != null) {
                missingId = R.id.rewards_invite_records_list;
                RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(root, R.id.rewards_invite_records_list);
                if (list != null) {
                    missingId = R.id.rewards_invite_records_table_group;
                    LinearLayout tableGroup = (LinearLayout) ViewFinder.findChildViewById(root, R.id.rewards_invite_records_table_group);
                    if (tableGroup != null) {
                        missingId = R.id.rewards_invite_records_titlebar;
                        View titleBarView = ViewFinder.findChildViewById(root, R.id.rewards_invite_records_titlebar);
                        if (titleBarView != null) {
                            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);
                            // The root is cast to FrameLayout, so the layout's root element must
                            // be a FrameLayout or this line throws ClassCastException.
                            return new InviteRecordsBinding((FrameLayout) root, emptyView, list, tableGroup, titleBar);
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onRetry() {
        // A retry runs the full load again, which resets the UI state to LOADING before the
        // request is sent again.
        mViewModel.loadRecords();
    }
}
