/*
 * Binds the check-in reward strip as a RecyclerView row from public fields that the owner assigns
 * directly. Each bind pushes stepConfig and stepRewardState into the row's StepRewardStripView and
 * attaches fresh click listeners that wrap this adapter.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.checks.CallbackAdapter;

import com.beldetix.zhuanqubao.MultiCallbackAdapter;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardConfig;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.quguo.qumiao.R;

public final class CheckinAdapter extends RecyclerView.Adapter<CheckinAdapter.CheckinViewHolder> {
    public StepRewardConfig stepConfig;
    public StepRewardState stepRewardState;
    public FragmentRefreshRunnable refreshTask;
    public CallbackAdapter actionListener;

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @NonNull
    @Override
    public CheckinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_checkin, parent, false);
        return new CheckinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckinViewHolder holder, int position) {
        StepRewardStripView stripView = holder.stripView;
        // Config and state are applied only when non-null, so a null field leaves the strip with
        // whatever it was given before.
        if (stepConfig != null) {
            stripView.setConfig(stepConfig);
        }
        // Zero is the ARGB value for fully transparent, so the card shows no background colour of
        // its own.
        stripView.setCardBackgroundColor(0);
        // New wrapper objects are created on every bind and replace the strip's earlier listeners,
        // so a rebound strip does not keep a callback from an earlier bind.
        stripView.setOnActionClickListener(new CallbackAdapter(7, this));
        stripView.setOnViewClickListener(new MultiCallbackAdapter(5, this));
        if (stepRewardState != null) {
            stripView.bindState(stepRewardState);
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static final class CheckinViewHolder extends RecyclerView.ViewHolder {
        public final StepRewardStripView stripView;

        public CheckinViewHolder(@NonNull View itemView) {
            super(itemView);
            // The strip is looked up once per holder, so item_recommend_checkin must contain
            // storeCheckin or onBindViewHolder fails with a NullPointerException.
            this.stripView = itemView.findViewById(R.id.storeCheckin);
        }
    }
}
