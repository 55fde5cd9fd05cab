/*
 * Checks the text a cash-history row shows once bound. Each case parses one item from JSON with
 * Gson and binds it through a fresh CashHistoryAdapter under Robolectric. It then reads the
 * status, amount and time views of the holder and compares them with app string resources or
 * literal text.
 */
package observers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.beldetix.zhuanqubao.feature.rewards.cashout.history.model.RewardsCashHistoryItem;
import com.google.gson.Gson;
import com.quguo.qumiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cash-out history row: status text by code, amount without trailing zeros, time formatting. */
@RunWith(RobolectricTestRunner.class)
public class CashHistoryAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Puts the one parsed item at position 0 of the adapter's items list, then creates a holder
     * under a plain FrameLayout parent with view type 0 and binds it, so every call gives an
     * independent holder.
     */
    private CashHistoryAdapter.CashHistoryViewHolder bind(String json) {
        CashHistoryAdapter adapter = new CashHistoryAdapter();
        adapter.items.add(new Gson().fromJson(json, RewardsCashHistoryItem.class));
        CashHistoryAdapter.CashHistoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    @Test
    public void statusCodesMapToPendingSuccessAndFailed() {
        // Status 1 should map to pending, 2 to success and 0 to failed; the amount stays 1 in each
        // case, so only the status varies.
        assertEquals(context.getString(R.string.rewards_cash_history_status_pending),
                bind("{\"status\":1,\"amount\":1}").statusView.getText().toString());
        assertEquals(context.getString(R.string.rewards_cash_history_status_success),
                bind("{\"status\":2,\"amount\":1}").statusView.getText().toString());
        assertEquals(context.getString(R.string.rewards_cash_history_status_failed),
                bind("{\"status\":0,\"amount\":1}").statusView.getText().toString());
    }

    @Test
    public void amountDropsTrailingZerosAndTimeTextFallsBack() {
        // An amount of 12.50 should appear as "12.5" inside the amount format string, and a
        // createTime of "0" should leave the time text empty.
        CashHistoryAdapter.CashHistoryViewHolder holder = bind("{\"status\":2,\"amount\":12.50,\"createTime\":\"0\"}");
        assertEquals(context.getString(R.string.rewards_cash_history_amount_format, "12.5"),
                holder.amountView.getText().toString());
        assertEquals("", holder.timeView.getText().toString());
        // This item has a time field and no createTime; its text should be shown exactly as given.
        assertEquals("昨天", bind("{\"status\":2,\"amount\":3,\"time\":\"昨天\"}").timeView.getText().toString());
    }
}
