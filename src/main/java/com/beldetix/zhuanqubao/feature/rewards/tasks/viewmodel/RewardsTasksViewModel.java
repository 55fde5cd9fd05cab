/*
 * Exposes the rewards task page title as LiveData, read once from a string resource through the
 * repository's context at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.tasks.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.lifecycle.HiltViewModel;

import javax.inject.Inject;

import app.rewards.repository.RewardsWalletRepository;

/**
 * Rewards Tasks Fragment 的 ViewModel，标题取自字符串资源。
 */
@HiltViewModel
public class RewardsTasksViewModel extends BaseViewModel {

    private final RewardsWalletRepository mRepository;

    private final MutableLiveData<String> mTitle = new MutableLiveData<>();

    @Inject
    public RewardsTasksViewModel(RewardsWalletRepository repository) {
        super();
        mRepository = repository;
        // The title is set in the constructor, so an observer gets it as soon as it subscribes.
        // setValue must run on the main thread.
        mTitle.setValue(mRepository.context.getString(R.string.rewards_tasks_title));
    }

    public LiveData<String> getTitle() {
        return mTitle;
    }

}
