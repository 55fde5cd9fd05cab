/*
 * Lists cash-out history records in a RecyclerView. onCreateViewHolder inflates one row and looks
 * up its four text views, failing fast if any is absent. onBindViewHolder fills them from the item
 * at that position: it formats the amount, maps the status code to a label and colour, and turns a
 * numeric time into a formatted date. The public items list is the only data source, and the
 * adapter issues no change notifications itself, so whoever edits items must notify it.
 */
package app.observers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.page.RewardsHomeBinding;
import app.compat.ContextResources;
import app.task.EventBuilderProvider;
import app.view.ViewLookup;

import com.beldetix.zhuanqubao.feature.rewards.cashout.history.model.RewardsCashHistoryItem;
import com.quguo.qumiao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class RewardsCashHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Shows up to two decimals with trailing zeros dropped: 10.0 shows as 10, 12.5 as 12.5, and
     * 3.456 rounds to 3.46.
     */
    public final DecimalFormat amountFormat = new DecimalFormat("0.##");

    public final ArrayList items = new ArrayList();

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardsCashHistoryViewHolder rewardsCashHistoryViewHolder = (RewardsCashHistoryViewHolder) holder;
        RewardsCashHistoryItem rewardsCashHistoryItem = (RewardsCashHistoryItem) this.items.get(position);
        TextView statusView = rewardsCashHistoryViewHolder.statusView;

        // Every row gets the same title resource; only amount, status and time vary per item.
        rewardsCashHistoryViewHolder.titleView.setText(R.string.rewards_cash_history_wechat);

        double amount = rewardsCashHistoryItem.getAmount();

        TextView amountView = rewardsCashHistoryViewHolder.amountView;
        amountView.setText(amountView.getContext().getString(R.string.rewards_cash_history_amount_format, this.amountFormat.format(amount)));
        int status = rewardsCashHistoryItem.getStatus();
        int statusText = R.string.rewards_cash_history_status_failed;
        boolean isSuccess = false;
        // Status 1 is pending and 2 is success; any other code, such as 0 or 3, falls to the
        // failed text.
        boolean isPending = status == 1;
        if (status == 2) {
            isSuccess = true;
        }
        if (isPending) {
            statusText = R.string.rewards_cash_history_status_pending;
        } else if (isSuccess) {
            statusText = R.string.rewards_cash_history_status_success;
        }
        statusView.setText(statusText);

        String time = rewardsCashHistoryItem.getTime();
        // Colour follows the same three cases: pending, success, and everything else keeps this
        // default.
        int statusColor = R.color.rewards_reward_active_start;
        if (isPending) {
            statusColor = R.color.rewards_reward_label_inactive;
        } else if (isSuccess) {
            statusColor = R.color.rewards_wechat_green;
        }
        statusView.setTextColor(ContextResources.ColorAccess.getColor(statusView.getContext(), statusColor));

        // A time that is not a number is shown as it is
        String timeText = "";
        // Null or blank gives an empty time. Only the blank check trims, so " 123 " fails
        // Long.parseLong and is shown raw, while "0" or a negative number gives empty text.
        if (time != null && !time.trim().isEmpty()) {
            timeText = time;
            try {
                long timestamp = Long.parseLong(time);
                if (timestamp > 0) {
                    timeText = EventBuilderProvider.formatTimestamp(timestamp);
                } else {
                    timeText = "";
                }
            } catch (NumberFormatException unused) {
            }
        }
        rewardsCashHistoryViewHolder.timeView.setText(timeText);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rewards_cash_history, viewGroup, false);
        // Tracks the id of the view looked up last, for the error below
        int missingId = R.id.rewards_cash_history_amount;
        // Views are looked up in the order amount, status, time, title, and missingId moves ahead
        // before each lookup, so the error names the first view that is absent.
        TextView amountView = (TextView) ViewLookup.findChild(view, R.id.rewards_cash_history_amount);
        if (amountView != null) {
            missingId = R.id.rewards_cash_history_status;
            TextView statusView = (TextView) ViewLookup.findChild(view, R.id.rewards_cash_history_status);
            if (statusView != null) {
                missingId = R.id.rewards_cash_history_time;
                TextView timeView = (TextView) ViewLookup.findChild(view, R.id.rewards_cash_history_time);
                if (timeView != null) {
                    missingId = R.id.rewards_cash_history_title;
                    TextView titleView = (TextView) ViewLookup.findChild(view, R.id.rewards_cash_history_title);
                    if (titleView != null) {
                        // The row root must be a LinearLayout, otherwise this cast throws
                        // ClassCastException.
                        RewardsHomeBinding binding = new RewardsHomeBinding((LinearLayout) view, amountView, statusView, timeView, titleView);
                        return new RewardsCashHistoryViewHolder(binding);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // getResourceName gives the full package:type/name form, so the message pinpoints the
        // missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Holds the four text views found at creation so binding never searches the row again.
     */
    public static final class RewardsCashHistoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView amountView;
        public final TextView statusView;
        public final TextView timeView;

        public RewardsCashHistoryViewHolder(RewardsHomeBinding rewardsHomeBinding) {
            super((View) rewardsHomeBinding.root);
            this.titleView = (TextView) rewardsHomeBinding.titleView;
            this.amountView = rewardsHomeBinding.amountView;
            this.statusView = rewardsHomeBinding.statusView;
            this.timeView = (TextView) rewardsHomeBinding.timeView;
        }
    }
}
