/*
 * Shows a list of reward point changes, one row per record, each with a signed amount and a
 * creation time. Callers fill the public items list directly. getItemCount and onBindViewHolder
 * read that list by position, so anyone who changes it must notify the adapter. onCreateViewHolder
 * inflates the row layout, finds its two text views and wraps them in a GenericLayoutBinding.
 * CoinHistoryViewHolder then reads them back as the amount and time views that binding fills in.
 */
package app.observers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.page.GenericLayoutBinding;
import app.task.EventBuilderProvider;
import app.util.SystemUtils;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsChangeRecordItem;
import com.quguo.qumiao.R;

import java.util.ArrayList;

public final class RewardsCoinHistoryAdapter extends RecyclerView.Adapter {
    /**
     * This list is the only data source and it is mutable from outside, so its size and order
     * define the rows.
     */
    public final ArrayList<RewardsChangeRecordItem> items = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CoinHistoryViewHolder viewHolder0 = (CoinHistoryViewHolder) holder;
        RewardsChangeRecordItem rewardsChangeRecordItem = (RewardsChangeRecordItem) this.items.get(position);
        long j = rewardsChangeRecordItem.getChangePoints();
        String str = "";
        // Only positive values get a prefix. A negative value already carries "-" when
        // concatenated, and zero shows bare: 25 becomes "+25", -10 stays "-10", 0 gives "0".
        String str2 = j > 0 ? "+" : str;
        TextView textView0 = viewHolder0.amountView;
        textView0.setText(textView0.getContext().getString(R.string.rewards_coin_history_amount_format, new Object[]{str2 + j}));
        TextView textView = viewHolder0.timeView;
        String str3 = rewardsChangeRecordItem.getCreateTime();
        // Numeric timestamps are formatted; anything else is shown as it is.
        if (str3 != null && !str3.trim().isEmpty()) {
            try {
                long time = Long.parseLong(str3);
                // A parsed value of zero or less leaves str empty, so "0" or "-5" shows a blank
                // time, as does a null or blank createTime.
                if (time > 0) {
                    str = EventBuilderProvider.formatTime(time);
                }
            } catch (NumberFormatException unused) {
                // Text that Long.parseLong rejects is shown unchanged instead of failing the bind.
                str = str3;
            }

        }
        // Text is set on every bind, even when it is empty, so a recycled row never keeps the
        // previous row's time.
        textView.setText(str);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CoinHistoryViewHolder viewHolder;
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rewards_coin_history, parent, false);
        // i2 records which id is being looked up, so the exception below names the view that was
        // not found.
        int i2 = R.id.rewards_coin_history_amount;
        TextView textView = (TextView) SystemUtils.findViewByIdRecursive(inflate, R.id.rewards_coin_history_amount);
        if (textView != null) {
            i2 = R.id.rewards_coin_history_time;
            TextView textView2 = (TextView) SystemUtils.findViewByIdRecursive(inflate, R.id.rewards_coin_history_time);
            if (textView2 != null) {
                GenericLayoutBinding binding = new GenericLayoutBinding((LinearLayout) inflate, textView, textView2);
                viewHolder = new CoinHistoryViewHolder(binding);
                return viewHolder;
            }
        }
        // Reached when either text view is absent from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i2)));
    }

    public static final class CoinHistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView amountView;
        public final TextView timeView;

        /**
         * firstChild and secondChild follow the argument order used in onCreateViewHolder: the
         * amount view first, then the time view.
         */
        public CoinHistoryViewHolder(GenericLayoutBinding binding) {
            super((LinearLayout) binding.rootLayout);
            this.amountView = (TextView) binding.firstChild;
            this.timeView = (TextView) binding.secondChild;
        }
    }
}
