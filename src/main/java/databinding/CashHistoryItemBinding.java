/*
 * Holds the four text views of one inflated cash history row plus its LinearLayout root, each
 * assigned once in the constructor.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for item_rewards_cash_history: a LinearLayout row with title, amount, status and time.
 */
public final class CashHistoryItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView amount;
    public final TextView status;
    public final TextView time;
    public final TextView title;

    /**
     * The four TextViews come in the order amount, status, time, title, not the order the class
     * comment lists them in; a swapped pair still compiles.
     */
    public CashHistoryItemBinding(LinearLayout root, TextView amount, TextView status, TextView time,
                                  TextView title) {
        this.root = root;
        this.amount = amount;
        this.status = status;
        this.time = time;
        this.title = title;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
