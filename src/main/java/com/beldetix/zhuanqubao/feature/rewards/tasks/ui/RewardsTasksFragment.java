/*
 * Shows the rewards task page. createBinding inflates the layout and checks its required child
 * views. onCreateView obtains the ViewModel, and onViewCreated observes its title so each emitted
 * string is written into the title TextView. The observer is bound to the view lifecycle owner, so
 * updates stop when the view is destroyed.
 */
package com.beldetix.zhuanqubao.feature.rewards.tasks.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import bindings.FragmentRewardsTasksBinding;
import com.beldetix.zhuanqubao.feature.rewards.tasks.viewmodel.RewardsTasksViewModel;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

import rewards.tasks.di.HiltBaseFragment;

import app.checks.ViewFinder;

/**
 * 奖励任务页，显示 VM 提供的标题。
 */
@AndroidEntryPoint
public class RewardsTasksFragment extends HiltBaseFragment<FragmentRewardsTasksBinding> {

    private RewardsTasksViewModel mViewModel;

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // ViewModelProvider(this) scopes the ViewModel to this fragment, so it outlives
        // configuration changes.
        mViewModel = new ViewModelProvider(this).get(RewardsTasksViewModel.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mViewModel is set in onCreateView, which runs before onViewCreated.
        mViewModel.getTitle().observe(getViewLifecycleOwner(), this::showTitle);
    }

    private void showTitle(String title) {
        binding().tasksTitle.setText(title);
    }

    @Override
    public FragmentRewardsTasksBinding createBinding(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.fragment_tasks, group, false);
        // 依次查找必需的子 View，缺失时报告首个缺失的 ID
        int missingId = R.id.tasksSubtitle;
        // The subtitle is only checked for presence and is not kept in the binding. Because it is
        // checked first, a layout missing both views reports the subtitle ID.
        if (ViewFinder.findChildViewById(view, R.id.tasksSubtitle) != null) {
            missingId = R.id.tasksTitle;
            TextView tasksTitle = (TextView) ViewFinder.findChildViewById(view, R.id.tasksTitle);
            if (tasksTitle != null) {
                return new FragmentRewardsTasksBinding((LinearLayout) view, tasksTitle);
            }
        }
        // missingId holds the last ID checked, which is the first one not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
