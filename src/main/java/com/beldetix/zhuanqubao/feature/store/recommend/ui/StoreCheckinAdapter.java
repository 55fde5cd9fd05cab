/*
 * Binds a check-in strip. q inflates item_recommend_checkin, and the holder finds its
 * StepRewardStripView. o pushes the current stepConfig and rewardState into that view and attaches
 * action and view click listeners built around this adapter. g returns 1 for every position.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardConfig;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.quguo.qumiao.R;

public final class StoreCheckinAdapter extends RecyclerView.e_2<StoreCheckinAdapter.CheckinViewHolder> {

    public com.beldetix.zhuanqubao.AdapterListener actionHandler;
    public RecommendReloadRunnable reloadTask;
    /**
     * Read only inside o, so a new value reaches the strip at its next bind.
     */
    public StepRewardConfig stepConfig;
    /**
     * Like stepConfig, this is read only when o runs.
     */
    public StepRewardState rewardState;

    @NonNull

    @Override
    public final CheckinViewHolder q(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_checkin, parent, false);
        return new CheckinViewHolder(view);
    }

    @Override
    public final int g(int position) {
        return 1;
    }

    @Override
    public final void o(@NonNull final CheckinViewHolder holder, int position) {
        StepRewardStripView view = holder.rewardStrip;
        // A null config leaves the strip's existing config in place.
        if (stepConfig != null) {
            view.setConfig(stepConfig);
        }
        // The card background is cleared to transparent on every bind.
        view.setCardBackgroundColor(Color.TRANSPARENT);
        // New listener objects are made on every bind and replace the ones set before.
        view.setOnActionClickListener(new com.beldetix.zhuanqubao.AdapterListener(5, this));
        view.setOnViewClickListener(new listener.CompletionListener(this));
        // A null state skips bindState, leaving whatever state the strip showed before.
        StepRewardState state = rewardState;
        if (state != null) {
            view.bindState(state);
        }
    }

    @Override
    public final int e() {
        // 签到模块当前不展示任何条目
        return 0;
    }

    public static final class CheckinViewHolder extends RecyclerView.b0_2 {
        public final StepRewardStripView rewardStrip;

        public CheckinViewHolder(@NonNull View itemView) {
            super(itemView);
            rewardStrip = itemView.findViewById(R.id.storeCheckin);
        }
    }
}
