/*
 * Shows cash-out history entries in a RecyclerView. The caller fills the public items list and
 * must notify the adapter itself, because nothing here announces changes. Each row inflates a
 * layout, looks up four text views by id and wraps them in a binding and holder. Binding a row
 * sets a fixed title, a status label and colour, the formatted amount and the time text.
 */
package observers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.checks.ViewFinder;
import resources.AppResources;
import app.runner.StoreUtils;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.model.RewardsCashHistoryItem;
import com.quguo.qumiao.R;
import databinding.CashHistoryItemBinding;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class CashHistoryAdapter extends RecyclerView.Adapter<CashHistoryAdapter.CashHistoryViewHolder> {

    /**
     * Read by position in onBindViewHolder and by size in getItemCount, so both see the same
     * contents.
     */
    public final ArrayList<RewardsCashHistoryItem> items = new ArrayList<>();
    /**
     * Prints at most two decimals and drops trailing zeros: 12.5 gives "12.5", 3.0 gives "3",
     * 1.234 gives "1.23".
     */
    public final DecimalFormat amountFormat = new DecimalFormat("0.##");

    @Override
    public CashHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards_cash_history, parent, false);
        // Tracks the id of the next view looked up, reported if it is missing.
        int missingId = R.id.rewards_cash_history_amount;
        // Views are checked in the order amount, status, time, title, and the first one missing
        // stops the chain.
        TextView amount = (TextView) ViewFinder.findChild(view, R.id.rewards_cash_history_amount);
        if (amount != null) {
            missingId = R.id.rewards_cash_history_status;
            TextView status = (TextView) ViewFinder.findChild(view, R.id.rewards_cash_history_status);
            if (status != null) {
                missingId = R.id.rewards_cash_history_time;
                TextView time = (TextView) ViewFinder.findChild(view, R.id.rewards_cash_history_time);
                if (time != null) {
                    missingId = R.id.rewards_cash_history_title;
                    TextView title = (TextView) ViewFinder.findChild(view, R.id.rewards_cash_history_title);
                    if (title != null) {
                        // The layout root is cast to LinearLayout, so a different root type throws
                        // ClassCastException here.
                        CashHistoryItemBinding binding =
                                new CashHistoryItemBinding((LinearLayout) view, amount, status, time, title);
                        return new CashHistoryViewHolder(binding);
                    }
                }
            }
        }
        // missingId names the lookup that failed: if status is absent, the message carries the
        // status id's resource name.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(CashHistoryViewHolder holder, int position) {
        RewardsCashHistoryItem item = items.get(position);
        holder.titleView.setText(R.string.rewards_cash_history_wechat);
        int status = item.getStatus();
        // Status 1 is pending and 2 is success; every other value, such as 0 or 3, gets the failed
        // label and colour.
        boolean pending = status == 1;
        boolean success = status == 2;
        holder.statusView.setText(pending ? R.string.rewards_cash_history_status_pending
                : success ? R.string.rewards_cash_history_status_success
                : R.string.rewards_cash_history_status_failed);
        holder.statusView.setTextColor(
                AppResources.ColorResolver.resolve(
                        holder.statusView.getContext(),
                        pending ? R.color.rewards_reward_label_inactive
                                : success ? R.color.rewards_wechat_green : R.color.rewards_reward_active_start));

        String amount = amountFormat.format(item.getAmount());
        holder.amountView.setText(
                holder.amountView.getContext().getString(R.string.rewards_cash_history_amount_format, amount));

        String timeText = item.getTime();
        // Null, empty or whitespace-only time shows as empty text.
        if (timeText != null && !timeText.trim().isEmpty()) {
            try {
                // Numeric text is treated as a timestamp, and zero or negative values show as
                // empty. Text that does not parse, such as "abc" or " 123" with a space, is shown
                // unchanged.
                long timestamp = Long.parseLong(timeText);
                if (timestamp > 0) {
                    timeText = StoreUtils.formatDateTime(timestamp);
                } else {
                    timeText = "";
                }
            } catch (NumberFormatException ignored) {
                // Text that is not a number is shown as it is.
            }
        } else {
            timeText = "";
        }
        holder.timeView.setText(timeText);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class CashHistoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;

        public final TextView amountView;

        public final TextView statusView;

        public final TextView timeView;

        /**
         * The four views are kept so that binding never looks them up again; title and time are
         * cast to TextView.
         */
        public CashHistoryViewHolder(CashHistoryItemBinding binding) {
            super(binding.root);
            titleView = (TextView) binding.title;
            amountView = binding.amount;
            statusView = binding.status;
            timeView = (TextView) binding.time;
        }
    }
}
