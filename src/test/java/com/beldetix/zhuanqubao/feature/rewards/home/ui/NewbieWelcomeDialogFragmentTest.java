/*
 * Shows the newbie welcome dialog the way the store home does, with an amount argument and the tag
 * "newbie_welcome_dialog". The dialog's two action hooks are replaced by recorders, so each test
 * can check which one a button runs and that the dialog leaves the fragment manager.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The newbie welcome shown as StoreHomeFragment shows it, closed by its two buttons. */
@RunWith(RobolectricTestRunner.class)
public class NewbieWelcomeDialogFragmentTest {

    /**
     * Records which action hooks ran, in order; a new list for each test.
     */
    private final List<String> ran = new ArrayList<>();
    private FragmentManager fm;
    private NewbieWelcomeDialogFragment dialog;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
        dialog = new NewbieWelcomeDialogFragment();
        Bundle args = new Bundle();
        args.putString("amount_text", "0.3");
        dialog.setArguments(args);
        // The hooks are set before show so they are already in place when the buttons are clicked;
        // each one appends its own name.
        dialog.goEarnAction = () -> ran.add("goEarn");
        dialog.dismissAction = () -> ran.add("dismiss");
        // The same tag the tests look up afterwards, to confirm the dialog is gone.
        dialog.show(fm, "newbie_welcome_dialog");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Idling after the click lets the dismissal go through, so the lookup by tag sees its
        // result.
        dialog.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void giveUpRunsDismissActionAndCloses() {
        // The amount text comes unchanged from the "amount_text" argument.
        assertEquals("0.3", ((TextView) dialog.requireView().findViewById(R.id.welcome_amount)).getText().toString());
        click(R.id.welcome_giveup_btn);
        // Only the dismiss hook runs; goEarn must not run on give up.
        assertEquals(List.of("dismiss"), ran);
        assertNull(fm.findFragmentByTag("newbie_welcome_dialog"));
    }

    @Test
    public void claimRunsGoEarnActionAndCloses() {
        click(R.id.welcome_claim_btn);
        // Only goEarn runs; claiming must not also run the dismiss hook.
        assertEquals(List.of("goEarn"), ran);
        assertNull(fm.findFragmentByTag("newbie_welcome_dialog"));
    }
}
