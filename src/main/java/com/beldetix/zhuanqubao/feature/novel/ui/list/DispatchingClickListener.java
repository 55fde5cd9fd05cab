package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.ToastHelper;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.MilestoneAdapter;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.MilestonePresenterHolder;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

import uimodel.MilestoneState;

/**
 * Expects the milestone adapter with a Milestone (MilestoneAdapter builds it with kind 1). A
 * mismatch fails the casts.
 */
public final class DispatchingClickListener implements View.OnClickListener {

  public final int kind;
  public final RecyclerView.Adapter<?> holder;
  public final Object payload;

  public DispatchingClickListener(RecyclerView.Adapter<?> holder, Object item, int which) {
   this.kind = which;
   this.holder = holder;
   this.payload = item;
  }

  @Override
  public final void onClick(View vv) {
    switch (kind) {
      // Kind 0 (novel category pick through the category adapter's host fragment): no call site
      // builds it any more.
      default: {
        MilestoneAdapter m = (MilestoneAdapter) holder;
        MilestoneState.Milestone milestone = (MilestoneState.Milestone) payload;
        MilestonePresenterHolder host = m.host;
        boolean claimable = milestone.claimable;
        String hint = milestone.hint;
        // Claimable milestones are claimed; otherwise a non-empty hint is shown as a toast, and an
        // empty hint does nothing. hint must be non-null.
        if (claimable) {
          RewardsHomeFragment.claimMilestone(host.presenter.listener.fragment, milestone);
        } else if (!hint.isEmpty()) {
          ToastHelper.showToast(host.presenter.views.root.getContext(), hint, 0);
        }
        break;
      }
    }
  }
}
