/*
 * Shows the coin wallet page. createBinding checks three child views and keeps two of them in the
 * binding. onCreateView obtains the ViewModel, and onViewCreated observes its title and history
 * LiveData with the view lifecycle owner, so each emission updates the matching TextView while the
 * view exists.
 */
package com.beldetix.zhuanqubao.feature.rewards.wallet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import bindings.FragmentRewardsWalletBinding;

import com.beldetix.zhuanqubao.feature.rewards.wallet.viewmodel.RewardsWalletViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import app.checks.ViewFinder;

import rewards.wallet.di.HiltBaseFragment;

/**
 * 金币钱包页，显示 VM 提供的标题与历史流水副标题。
 */
@AndroidEntryPoint
public class RewardsWalletFragment extends HiltBaseFragment<FragmentRewardsWalletBinding> {

    private RewardsWalletViewModel mViewModel;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so it survives
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(RewardsWalletViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.getTitle().observe(getViewLifecycleOwner(), this::showTitle);
        // Both observers share the view lifecycle and stop together when the view is destroyed.
        mViewModel.getHistory().observe(getViewLifecycleOwner(), this::showHistory);
    }

    private void showTitle(String title) {
        binding().walletTitle.setText(title);
    }

    private void showHistory(final String history) {
        // The text comes from the string resource, not from the observed value.
        binding().walletHistory.setText(getString(R.string.rewards_history_subtitle));
    }

    @Override
    public FragmentRewardsWalletBinding createBinding(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.fragment_wallet, group, false);
        // 依次查找必需的子 View，缺失时报告首个缺失的 ID
        int missingId = R.id.walletHistory;
        // The check order is history, then subtitle, then title. The subtitle is checked for
        // presence only and is not stored.
        TextView walletHistory = (TextView) ViewFinder.findChildViewById(view, R.id.walletHistory);
        if (walletHistory != null) {
            missingId = R.id.walletSubtitle;
            if (ViewFinder.findChildViewById(view, R.id.walletSubtitle) != null) {
                missingId = R.id.walletTitle;
                TextView walletTitle = (TextView) ViewFinder.findChildViewById(view, R.id.walletTitle);
                if (walletTitle != null) {
                    return new FragmentRewardsWalletBinding((LinearLayout) view, walletHistory, walletTitle);
                }
            }
        }
        // missingId names the first view in that order that was not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
