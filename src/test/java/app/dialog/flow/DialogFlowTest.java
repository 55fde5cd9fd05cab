/*
 * Runs DialogFlow end to end in a Robolectric FragmentActivity and clicks the dialogs' real
 * buttons. setUp puts a recording renderer first in DialogFlow.renderers; it matches every spec,
 * notes "flowId:nodeId" and delegates to SpecialDialogRenderer for the actual dialog. Each flow
 * reports its end as a fragment result under "result_<flowId>", collected in results. renderers
 * and activeSessions are static, so tearDown removes the recorder and clears the sessions to keep
 * tests from affecting each other.
 */
package app.dialog.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs flows through DialogFlow.start, the headless DialogFlowFragment and the flow dialogs, and
 * clicks the dialogs' own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogFlowTest {

    private final List<String> shownNodes = new ArrayList<>();
    private final List<Bundle> results = new ArrayList<>();
    /**
     * It matches everything and sits first, so every node passes through it and shownNodes records
     * the order in which dialogs were created.
     */
    private final DialogFlow.DialogRenderer recorder = new DialogFlow.DialogRenderer() {
        @Override
        public boolean matches() {
            return true;
        }

        @Override
        public DialogFragment create(DialogSpec spec, DialogFlow.FlowPosition position) {
            shownNodes.add(position.flowId + ":" + position.nodeId);
            return new DialogFlow.SpecialDialogRenderer().create(spec, position);
        }
    };
    private FragmentActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        DialogFlow.renderers.add(0, recorder);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void tearDown() {
        DialogFlow.renderers.remove(recorder);
        DialogFlow.activeSessions.clear();
    }

    /**
     * The "simple" special template in the extras gives the dialog the special_simple_primary
     * button that clickPrimary clicks.
     */
    private static DialogSpec simpleSpec() {
        DialogSpec.Builder builder = new DialogSpec.Builder();
        builder.message = "m";
        builder.primaryText = "ok";
        builder.extras = new Bundle();
        builder.extras.putString("specialTemplate", "simple");
        return new DialogSpec(builder);
    }

    /** Node "a" goes on to "b" for any button; "b" ends the flow. */
    private DialogFlow.FlowSession twoStepFlow(String flowId) {
        DialogFlow.FlowGraph.Builder graph = new DialogFlow.FlowGraph.Builder();
        graph.startNodeId = "a";
        graph.nodes.put("a", new DialogFlow.FlowNode(simpleSpec(),
                action -> new DialogFlow.FlowResult(DialogFlow.FlowResult.FlowResultType.SHOW, "b")));
        graph.nodes.put("b", new DialogFlow.FlowNode(simpleSpec(), action -> DialogFlow.FlowResult.none()));
        String key = "result_" + flowId;
        // Registered before the flow starts so the end result reaches it; it is tied to the
        // activity's lifecycle.
        fm.setFragmentResultListener(key, activity, (requestKey, result) -> results.add(result));
        return new DialogFlow.FlowSession(flowId, new DialogFlow.FlowGraph(graph), key);
    }

    private DialogFragment dialogOf(String flowId, String node) {
        // Dialogs are tagged "dialog_flow_dialog:<flowId>:<nodeId>"; the lookup returns null once
        // that dialog is dismissed.
        return (DialogFragment) fm.findFragmentByTag("dialog_flow_dialog:" + flowId + ":" + node);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickPrimary(DialogFragment dialog) {
        View button = dialog.requireView().findViewById(R.id.special_simple_primary);
        button.performClick();
        // Idling lets the dismissal and the next node's fragment transaction complete before the
        // caller checks.
        idle();
    }

    @Test
    public void stepsShowOnceInOrderEachAfterThePreviousCloses() {
        DialogFlow.start(activity, twoStepFlow("f"));
        // start does not show the dialog at once; the first dialog appears only after the main
        // looper runs.
        idle();
        assertEquals(List.of("f:a"), shownNodes);

        clickPrimary(dialogOf("f", "a"));
        assertNull(dialogOf("f", "a"));
        assertNotNull(dialogOf("f", "b"));

        clickPrimary(dialogOf("f", "b"));
        assertNull(dialogOf("f", "b"));
        assertEquals(List.of("f:a", "f:b"), shownNodes);
        // The flow gives a single result, when its last node ends, carrying node "b" and the
        // PRIMARY action name.
        assertEquals(1, results.size());
        assertEquals("b", results.get(0).getString("nodeId"));
        assertEquals(ButtonStyle.PRIMARY.name(), results.get(0).getString("action"));
    }

    @Test
    public void cancelEndsTheFlowAndTheWaitingFlowStartsAfter() {
        DialogFlow.start(activity, twoStepFlow("first"));
        DialogFlow.start(activity, twoStepFlow("second"));
        idle();
        // The second flow waits while the first one shows.
        assertEquals(List.of("first:a"), shownNodes);

        // Cancelling the dialog itself, not clicking a button, is what this test checks.
        dialogOf("first", "a").requireDialog().cancel();
        idle();

        // Node "a" would go on to "b" for a button, but a cancel ends the flow there.
        assertNull(dialogOf("first", "b"));
        assertEquals(1, results.size());
        assertEquals("first", results.get(0).getString("flowId"));
        assertEquals(ButtonStyle.CANCEL.name(), results.get(0).getString("action"));
        // The second flow's first node is shown only after the first flow has ended.
        assertEquals(List.of("first:a", "second:a"), shownNodes);
        assertNotNull(dialogOf("second", "a"));
    }
}
