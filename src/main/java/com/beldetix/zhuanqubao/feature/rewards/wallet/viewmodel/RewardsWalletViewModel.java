/*
 * Exposes the wallet page title and history subtitle as two LiveData values, both read once from
 * string resources through the repository's context at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.wallet.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import app.rewards.repository.RewardsWalletRepository;

/**
 * Rewards Wallet Fragment 的 ViewModel，标题与历史副标题取自字符串资源。
 */
@HiltViewModel
public class RewardsWalletViewModel extends BaseViewModel {

    private final RewardsWalletRepository mRepository;

    private final MutableLiveData<String> mTitle = new MutableLiveData<>();
    /**
     * Holds the history subtitle, which the fragment observes separately from the title.
     */
    private final MutableLiveData<String> mHistory = new MutableLiveData<>();

    @Inject
    public RewardsWalletViewModel(RewardsWalletRepository repository) {
        super();
        mRepository = repository;
        mTitle.setValue(mRepository.context.getString(R.string.rewards_wallet_title));
        // Both values are set in the constructor, so observers receive them on subscribe. setValue
        // requires the main thread.
        mHistory.setValue(mRepository.context.getString(R.string.rewards_history_subtitle));
    }

    public LiveData<String> getTitle() {
        return mTitle;
    }

    public LiveData<String> getHistory() {
        return mHistory;
    }
}
