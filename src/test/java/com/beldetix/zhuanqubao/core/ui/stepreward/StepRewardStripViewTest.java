/*
 * Checks how StepRewardStripView renders a StepRewardState and a StepRewardConfig through its
 * adapter and its own views. bindState sets the action button from today's signed flag. It hides
 * the max and message rows when their values are 0 or empty, and hands the items to
 * StepRewardAdapter. There, done and open items get different view types and text colours.
 * setConfig with SMALL mode drops the items until the next bindState, takes its title from the
 * config, and hides the action and message rows.
 */
package com.beldetix.zhuanqubao.core.ui.stepreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.quguo.qumiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StepRewardStripViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindStateMarksDoneAndOpenStepsAndTheActionFollowsTodaysStep() {
        // Built with no attributes, so only code-set state applies.
        StepRewardStripView strip = new StepRewardStripView(context, null);
        StepRewardState.StepRewardItem done = new StepRewardState.StepRewardItem(10, "Day 1", true);
        StepRewardState.StepRewardItem open = new StepRewardState.StepRewardItem(20, "Day 2", false);
        // One done item and one open item, a max of 50, a message, and today not yet signed: every
        // row should show, and the action should invite signing in.
        strip.bindState(new StepRewardState(Arrays.asList(done, open), 50, "Sign in for points", false));

        assertEquals(2, strip.adapter.getItemCount());
        assertEquals(View.VISIBLE, strip.maxContainer.getVisibility());
        assertEquals(View.VISIBLE, strip.message.getVisibility());
        assertTrue(strip.action.isEnabled());
        assertEquals(context.getString(R.string.step_reward_action_sign_in), strip.action.getText().toString());

        FrameLayout parent = new FrameLayout(context);
        StepRewardAdapter.ItemViewHolder doneHolder = bind(strip.adapter, parent, 0);
        StepRewardAdapter.ItemViewHolder openHolder = bind(strip.adapter, parent, 1);
        assertEquals("+10", doneHolder.points.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.step_reward_text_active_normal), doneHolder.points.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(context, R.color.step_reward_text_inactive_normal), openHolder.points.getCurrentTextColor());
        // Done items use view type 1 and open items type 0, so each kind can get its own layout.
        assertEquals(1, strip.adapter.getItemViewType(0));
        assertEquals(0, strip.adapter.getItemViewType(1));

        // Today signed: the button is disabled and says so; no max and no message hide their rows.
        strip.bindState(new StepRewardState(Arrays.asList(done, done), 0, "", true));
        assertFalse(strip.action.isEnabled());
        assertEquals(context.getString(R.string.step_reward_action_signed), strip.action.getText().toString());
        assertEquals(View.GONE, strip.maxContainer.getVisibility());
        assertEquals(View.GONE, strip.message.getVisibility());
    }

    @Test
    public void smallConfigHidesActionAndMessageAndDropsTheItems() {
        StepRewardStripView strip = new StepRewardStripView(context, null);
        StepRewardState.StepRewardItem open = new StepRewardState.StepRewardItem(20, "Day 2", false);
        strip.bindState(new StepRewardState(Arrays.asList(open), 50, "msg", false));

        strip.setConfig(new StepRewardConfig(StepRewardConfig.Mode.SMALL, "Check in", false, false));
        // setConfig clears the adapter, so items appear only after the next bindState.
        assertEquals(0, strip.adapter.getItemCount());
        strip.bindState(new StepRewardState(Arrays.asList(open), 50, "msg", false));
        assertEquals("Check in", strip.title.getText().toString());
        assertEquals(View.GONE, strip.action.getVisibility());
        assertEquals(View.GONE, strip.message.getVisibility());
        assertEquals(1, strip.adapter.getItemCount());
    }

    /**
     * Creates a holder for the position's view type and binds it, as RecyclerView would, so text
     * and colour can be read without a layout.
     */
    private static StepRewardAdapter.ItemViewHolder bind(StepRewardAdapter adapter, FrameLayout parent, int position) {
        StepRewardAdapter.ItemViewHolder holder = (StepRewardAdapter.ItemViewHolder)
                adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
