/*
 * Shows the newbie milestone cards in a RecyclerView. Each row is inflated from one layout and
 * checked for seven child views before it is wrapped in a binding. Binding picks a style from the
 * milestone's status string and labels the card whose day equals currentDay as today. The items
 * list and currentDay are public and only read here, so code that changes them must also notify
 * the adapter. A tap on a card goes to a DispatchingClickListener built with this adapter and that
 * milestone.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.beldetix.zhuanqubao.feature.novel.ui.list.DispatchingClickListener;
import com.quguo.qumiao.R;

import java.util.ArrayList;

import databinding.MilestoneItemBinding;
import uimodel.MilestoneState;

/** 新手期里程碑卡片适配器。 */
public final class MilestoneAdapter extends RecyclerView.Adapter<MilestoneAdapter.MilestoneViewHolder> {
    /**
     * Not read inside this class; it is kept so that code holding the adapter can reach the
     * binder.
     */
    public final MilestonePresenterHolder host;
    /**
     * Raw list whose elements are cast to MilestoneState.Milestone during binding, so any other
     * element type fails there with ClassCastException.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Compared with each milestone's day to find today's card; it defaults to 0.
     */
    public int currentDay;

    public MilestoneAdapter(MilestonePresenterHolder host) {
        this.host = host;
    }

    @Override
    public MilestoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rewards_newbie_milestone_v2, parent, false);
        // missingId moves forward with each lookup so that, when one fails, the exception names
        // the first view that was absent. For example, if the amount view exists but the check
        // icon does not, missingId holds the check id when the throw is reached.
        int missingId = R.id.rewards_newbie_milestone_v2_amount;
        TextView amountText = (TextView) ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_amount);
        if (amountText != null) {
            missingId = R.id.rewards_newbie_milestone_v2_check;
            ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_check);
            if (checkIcon != null) {
                missingId = R.id.rewards_newbie_milestone_v2_content;
                LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_content);
                if (content != null) {
                    missingId = R.id.rewards_newbie_milestone_v2_day;
                    TextView dayText = (TextView) ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_day);
                    if (dayText != null) {
                        missingId = R.id.rewards_newbie_milestone_v2_icon;
                        // The icon must exist, but it is not kept, because the binding has no
                        // field for it.
                        if ((ImageView) ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_icon) != null) {
                            missingId = R.id.rewards_newbie_milestone_v2_mask;
                            View mask = ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_mask);
                            if (mask != null) {
                                // Assumes the layout root is a FrameLayout; any other root type
                                // fails here with ClassCastException rather than with the
                                // missing-view error.
                                FrameLayout root = (FrameLayout) view;
                                missingId = R.id.rewards_newbie_milestone_v2_status;
                                TextView statusText = (TextView) ViewBindings.findChildViewById(view, R.id.rewards_newbie_milestone_v2_status);
                                if (statusText != null) {
                                    MilestoneItemBinding binding = new MilestoneItemBinding(
                                            root, amountText, checkIcon, content, dayText, mask, statusText);
                                    return new MilestoneViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message carries the resource name of
        // missingId.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onBindViewHolder(MilestoneViewHolder holder, int position) {
        MilestoneState.Milestone item = (MilestoneState.Milestone) items.get(position);
        MilestoneItemBinding binding = holder.binding;
        Context context = binding.root.getContext();
        MilestoneStyle style;
        // A switch on a String compares with equals, so the status must match exactly, including
        // case, and a null status throws NullPointerException. Any value other than the three
        // listed gets the locked style.
        switch (item.status) {
            case "COMPLETED":
                style = new MilestoneStyle(R.drawable.rewards_newbie_milestone_v2_ready_bg,
                        R.drawable.rewards_newbie_milestone_v2_chip_accent_bg,
                        R.string.rewards_newbie_milestone_v2_ready, R.color.rewards_newbie_milestone_v2_ready_text,
                        R.color.rewards_newbie_milestone_v2_accent, true, false, false);
                break;
            case "CLAIMING":
                style = new MilestoneStyle(R.drawable.rewards_newbie_milestone_v2_claiming_bg,
                        R.drawable.rewards_newbie_milestone_v2_chip_accent_bg,
                        R.string.rewards_newbie_milestone_v2_claiming, R.color.rewards_newbie_milestone_v2_ready_text,
                        R.color.rewards_newbie_milestone_v2_accent, true, true, false);
                break;
            case "CLAIMED":
                style = new MilestoneStyle(R.drawable.rewards_newbie_milestone_v2_claimed_bg,
                        R.drawable.rewards_newbie_milestone_v2_chip_claimed_bg,
                        R.string.rewards_newbie_milestone_claimed, R.color.rewards_newbie_highlight,
                        R.color.rewards_newbie_highlight, false, false, true);
                break;
            default:
                style = new MilestoneStyle(R.drawable.rewards_newbie_milestone_v2_locked_bg,
                        R.drawable.rewards_newbie_milestone_v2_chip_locked_bg,
                        R.string.rewards_newbie_milestone_v2_locked, R.color.rewards_newbie_subtle_text,
                        R.color.rewards_newbie_milestone_v2_locked_chip_text, false, false, false);
                break;
        }
        // Today is decided only by equality with currentDay. For example, with currentDay 3, the
        // day-3 card shows the today label and the day-4 card shows the day format filled with 4.
        boolean todayCard = item.day == currentDay;
        binding.dayText.setText(todayCard
                ? context.getString(R.string.rewards_newbie_milestone_today)
                : context.getString(R.string.rewards_newbie_milestone_day_v2, item.day));
        binding.amountText.setText(item.amount);
        binding.statusText.setText(style.statusTextRes);
        binding.content.setBackgroundResource(style.backgroundRes);
        binding.statusText.setBackgroundResource(style.chipBackgroundRes);
        // The day and amount texts share one colour; the status chip uses its own.
        int primary = ContextCompat.getColor(context, style.textColorRes);
        binding.dayText.setTextColor(primary);
        binding.amountText.setTextColor(primary);
        binding.statusText.setTextColor(ContextCompat.getColor(context, style.chipTextColorRes));
        // Typeface, mask and check visibility are set on every bind, in both directions, because
        // recycled holders would otherwise keep a previous card's bold text, mask or check icon.
        binding.dayText.setTypeface(null, style.bold ? Typeface.BOLD : Typeface.NORMAL);
        binding.amountText.setTypeface(null, style.bold ? Typeface.BOLD : Typeface.NORMAL);
        binding.statusText.setTypeface(null, style.bold ? Typeface.BOLD : Typeface.NORMAL);
        binding.mask.setVisibility(style.showMask ? View.VISIBLE : View.GONE);
        binding.checkIcon.setVisibility(style.showCheck ? View.VISIBLE : View.GONE);
        // A new listener is made on each bind, so a tap refers to the milestone bound now and not
        // to one from an earlier use of this holder.
        binding.root.setOnClickListener(new DispatchingClickListener(this, item, 1));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the binding so that binding a row reaches its views without looking them up again.
     */
    public static final class MilestoneViewHolder extends RecyclerView.ViewHolder {
        public final MilestoneItemBinding binding;

        public MilestoneViewHolder(MilestoneItemBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
