/*
 * Shows step-reward items as rows in a RecyclerView and styles each row by whether it is signed.
 * Colors and backgrounds come from the StepRewardStyle passed in, and the layout comes from the
 * mode. The owner fills the public items list and then calls notifyDataSetChanged. Taps go to
 * whatever itemClickListener is set at the time of the tap.
 */
package com.beldetix.zhuanqubao.core.ui.stepreward;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quguo.qumiao.R;

import resources.AppResources;

import java.util.ArrayList;

/**
 * 步数奖励横向列表
 */
public final class StepRewardAdapter extends RecyclerView.Adapter {

    public interface ItemClickCallback {

        void onItemClick(StepRewardState.StepRewardItem item, int position);
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final ImageView badge;
        public final TextView points;
        public final TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.stepRewardItemContainer);
            badge = itemView.findViewById(R.id.stepRewardItemBadge);
            points = itemView.findViewById(R.id.stepRewardItemPoints);
            label = itemView.findViewById(R.id.stepRewardItemLabel);
        }
    }

    /**
     * Raw list whose entries are read back as StepRewardState.StepRewardItem, so anything else
     * added here fails with a ClassCastException at bind time.
     */
    public final ArrayList items = new ArrayList();
    public final StepRewardStyle style;
    public final StepRewardConfig.Mode mode;
    /**
     * Starts as a no-op, so a tap before any callback is assigned does nothing rather than
     * dereferencing null.
     */
    public ItemClickCallback itemClickListener = (item, position) -> {
    };

    public StepRewardAdapter(StepRewardStyle style, StepRewardConfig.Mode mode) {
        this.style = style;
        this.mode = mode;
        // Stable ids make RecyclerView rely on getItemId, so that method must give the same id for
        // the same row across notifyDataSetChanged calls.
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        StepRewardState.StepRewardItem item = (StepRewardState.StepRewardItem) this.items.get(i);
        // Mixes label and position, so two rows with the same label still differ; label "Day1" at
        // index 0 hashes the string "Day1_0".
        return (item.label + "_" + i).hashCode();
    }

    @Override
    public final int getItemViewType(int i) {
        // Signed rows report type 1 and others type 0; onCreateViewHolder picks the layout by mode
        // only, so both types inflate the same layout.
        return ((StepRewardState.StepRewardItem) this.items.get(i)).signed ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        StepRewardState.StepRewardItem item = (StepRewardState.StepRewardItem) this.items.get(position);
        h.label.setText(item.label);
        // Positive points get a plus sign and others print as they are: 5 gives "+5", 0 gives "0",
        // -3 gives "-3".
        h.points.setText(item.points > 0 ? "+" + item.points : String.valueOf(item.points));
        boolean signed = item.signed;
        int backgroundRes = signed ? this.style.activeItemBackground : this.style.inactiveItemBackground;
        h.container.setBackgroundResource(backgroundRes);
        int pointsColor = AppResources.ColorResolver.resolve(
                h.itemView.getContext(),
                signed ? this.style.activeTextColor : this.style.inactiveTextColor
        );
        int labelColor = AppResources.ColorResolver.resolve(
                h.itemView.getContext(),
                signed ? this.style.activeLabelColor : this.style.inactiveLabelColor
        );
        h.points.setTextColor(pointsColor);
        h.label.setTextColor(labelColor);
        h.badge.setBackgroundResource(this.style.badgeBackground);
        if (this.mode == StepRewardConfig.Mode.SMALL) {
            bindBadge(h.badge, signed, true);
        } else {
            bindBadge(h.badge, signed, false);
        }
        // The lambda captures the position and item as bound, so a row that moves without
        // rebinding reports its old position.
        h.itemView.setOnClickListener(v -> itemClickListener.onItemClick(item, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int layoutRes = mode == StepRewardConfig.Mode.SMALL ?
                R.layout.item_step_reward_small
                : R.layout.item_step_reward_normal;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return new ItemViewHolder(view);
    }

    public final void bindBadge(ImageView imageView, boolean signed, boolean small) {
        if (imageView == null) {
            return;
        }
        int iconRes;
        if (signed) {
            iconRes = R.drawable.step_reward_item_icon_signed;
        } else {
            iconRes = R.drawable.step_reward_item_icon_unsigned;
        }
        imageView.setImageResource(iconRes);
        // Normal mode keeps the badge size from the layout; only small mode resizes it, using
        // different sizes for the signed and unsigned states.
        if (!small) {
            return;
        }
        int size = imageView.getResources().getDimensionPixelSize(
                signed ? R.dimen.step_reward_small_badge_signed_size
                        : R.dimen.step_reward_small_badge_unsigned_size
        );
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // A view not yet attached to a parent can have no params, so generic ones are made with
        // the badge size.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(size, size);
        } else {
            layoutParams.width = size;
            layoutParams.height = size;
        }
        imageView.setLayoutParams(layoutParams);
    }
}
