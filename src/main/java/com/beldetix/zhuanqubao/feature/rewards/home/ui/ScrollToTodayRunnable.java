/*
 * Scrolls the milestone list so that today's card is in view. It finds the first item whose day
 * equals the adapter's currentDay and asks the LinearLayoutManager to place it at a fixed offset.
 * Because it runs as a posted task, it first rechecks that the adapter exists and the root is
 * still attached. It returns without scrolling when no card is today's or when the list uses
 * another kind of layout manager.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quguo.qumiao.R;

import java.util.ArrayList;

import databinding.MilestoneListBinding;
import uimodel.MilestoneState;

public final class ScrollToTodayRunnable implements Runnable
{
    public final NewbieRewardsBinder presenter;

    public ScrollToTodayRunnable(NewbieRewardsBinder presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void run()
    {
        NewbieRewardsBinder presenter = this.presenter;
        MilestoneListBinding binding = presenter.views;
        View root = binding.root;
        if (presenter.taskAdapter != null && root.isAttachedToWindow())
        {
            MilestoneAdapter adapter = presenter.taskAdapter;
            ArrayList items = adapter.items;
            int todayIndex = -1;
            // Linear search; if two items share a day, the first one wins.
            for (int i = 0; i < items.size(); i++)
            {
                if (((MilestoneState.Milestone) items.get(i)).day == adapter.currentDay)
                {
                    todayIndex = i;
                    break;
                }
            }
            if (todayIndex < 0)
            {
                return;
            }
            RecyclerView.LayoutManager layoutManager = binding.milestoneList.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager))
            {
                return;
            }
            // The first card scrolls flush to 0. Any later card is placed that many pixels in from
            // the start, which leaves room where the previous card can show.
            int offset = todayIndex != 0
                    ? root.getResources().getDimensionPixelSize(R.dimen.rewards_newbie_milestone_v2_today_scroll_offset)
                    : 0;
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(todayIndex, offset);
        }
    }
}
