/*
 * Checks the cash-out restriction dialog on its own. It is built from a "restriction" argument
 * holding an enum name, shown on a plain activity, and observed through a fragment-result listener
 * on the activity's fragment manager.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quguo.qumiao.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import restriction.CashoutRestriction;

/** The restriction dialog that a 602/603 cash-out refusal opens. */
@RunWith(RobolectricTestRunner.class)
public class RewardsCashoutRestrictionDialogTest {

  @Test
  public void accountRiskShowsItsTextAndReportsItsKindOnThePrimaryButton() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    List<String> results = new ArrayList<>();
    // The listener is registered before the dialog is shown, so the result sent on the click is
    // not missed; it records the "restriction" string from each result.
    activity.getSupportFragmentManager().setFragmentResultListener("cashout_restriction_dialog_result",
        activity, (key, result) -> results.add(result.getString("restriction")));
    RewardsCashoutRestrictionDialog dialog = new RewardsCashoutRestrictionDialog();
    Bundle args = new Bundle();
    // The argument is the enum's name, so the dialog must map that string back to ACCOUNT_RISK.
    args.putString("restriction", CashoutRestriction.ACCOUNT_RISK.name());
    dialog.setArguments(args);
    dialog.show(activity.getSupportFragmentManager(), "restriction");
    shadowOf(Looper.getMainLooper()).idle();

    TextView title = dialog.requireView().findViewById(R.id.rewardsCashoutRestrictionTitle);
    assertEquals(activity.getString(R.string.rewards_cashout_risk_title), title.getText().toString());
    // The dialog cannot be cancelled, so the primary button is the only way out checked here.
    assertFalse(dialog.isCancelable());
    dialog.requireView().findViewById(R.id.rewardsCashoutRestrictionPrimary).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Exactly one result per click; the value is the name of the restriction kind that was shown.
    assertEquals(1, results.size());
    assertEquals("ACCOUNT_RISK", results.get(0));
  }
}
