/*
 * Routes a row click to one of two handlers, picked by the int given at construction. A value of 0
 * sends the category payload to the category adapter's host fragment. Any other value treats the
 * adapter and payload as a milestone pair.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.ToastHelper;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.MilestoneAdapter;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.MilestonePresenterHolder;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;

import uimodel.MilestoneState;

public final class DispatchingClickListener implements View.OnClickListener {

  /**
   * Selects the branch in onClick. The adapter and payload must be the types that branch casts to,
   * or the cast fails at click time.
   */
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
      case 0: {
        NovelCategoryAdapter h = (NovelCategoryAdapter) holder;
        NovelCategoryInfo category = (NovelCategoryInfo) payload;
        NovelCategoryAdapter.OnCategoryClickListener f = h.hostFragment;
        // With no host fragment set, the click is dropped.
        if (f != null) {
          f.onCategoryClick(category);
        }
        break;
      }
      default: {
        MilestoneAdapter m = (MilestoneAdapter) holder;
        MilestoneState.Milestone milestone = (MilestoneState.Milestone) payload;
        MilestonePresenterHolder host = m.host;
        boolean claimable = milestone.claimable;
        String hint = milestone.hint;
        // A claimable milestone is claimed. Otherwise a non-empty hint is shown as a toast, and an
        // empty hint means the click does nothing.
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
