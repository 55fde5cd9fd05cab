package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for item_rewards_coin_history: a LinearLayout row with the amount and the time.
 */
public final class ItemRewardsCoinHistoryBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView rewardsCoinHistoryAmount;
    public final TextView rewardsCoinHistoryTime;

    /**
     * The last argument is ignored; the adapter passes 0.
     */
    public ItemRewardsCoinHistoryBinding(LinearLayout rootView, TextView rewardsCoinHistoryAmount,
                                         TextView rewardsCoinHistoryTime, int unused) {
        this.rootView = rootView;
        this.rewardsCoinHistoryAmount = rewardsCoinHistoryAmount;
        this.rewardsCoinHistoryTime = rewardsCoinHistoryTime;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
