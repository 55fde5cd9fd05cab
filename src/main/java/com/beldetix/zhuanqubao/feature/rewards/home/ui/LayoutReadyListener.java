/*
 * Waits for a layout pass in which the anchor view has a nonzero width, then unregisters itself
 * and has the binder position its slots. If the binder already holds a milestone state, it also
 * posts a DispatchRunnable of kind 3 carrying that state onto the milestone container's queue.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.task.DispatchRunnable;
import uimodel.MilestoneState;

public final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final NewbieRewardsBinder presenter;
    public final View anchorView;

    public LayoutReadyListener(NewbieRewardsBinder presenter, View anchorView)
    {
        this.presenter = presenter;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout()
    {
        View anchorView = this.anchorView;
        // 等到视图有了宽度后只处理一次
        if (anchorView.getWidth() > 0)
        {
            // Removed before the work is done, so later layout passes, including any that the
            // repositioning causes, do not run it again.
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            NewbieRewardsBinder presenter = this.presenter;
            presenter.positionSlots();
            MilestoneState state = presenter.state;
            if (state != null)
            {
                presenter.views.milestoneContainer.post(new DispatchRunnable(presenter, 3, state));
            }
        }
    }
}
