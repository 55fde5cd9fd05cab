/*
 * Inflates rewards_newbie_milestone_card and resolves its named views in the private constructor,
 * exposing them as final fields for the rewards home. Two milestone layouts live side by side. The
 * classic container has a track, a progress background, fill and dot, labelled dots, four slots
 * with their own dots and a current-day marker. The list container holds a RecyclerView that is
 * given a horizontal layout manager here. Title, subtitle, the task container and the expand
 * control complete the card, and choosing which milestone layout is shown is left to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quguo.qumiao.R;

/**
 * Binding for rewards_newbie_milestone_card: the rewards home's newbie module. It holds both the
 * classic milestone path (four slots on a line) and the "v2" milestone list, and the task rows.
 */
public final class MilestoneListBinding implements ViewBinding {
    public final View root;
    public final TextView title;
    public final TextView subtitle;
    public final FrameLayout milestoneSection;
    public final FrameLayout milestoneClassicContainer;
    public final FrameLayout milestoneContainer;
    public final View milestoneTrack;
    public final View progressBackground;
    public final View progressFill;
    public final View progressDot;
    public final TextView currentLabel;
    /**
     * These four dots, named for fixed days, are separate views from the four numbered slot dots
     * below.
     */
    public final View milestone3Dot;
    public final View milestone7Dot;
    public final View milestone14Dot;
    public final View milestone30Dot;
    public final FrameLayout milestoneSlot1;
    public final FrameLayout milestoneSlot2;
    public final FrameLayout milestoneSlot3;
    public final FrameLayout milestoneSlot4;
    public final View milestoneDot1;
    public final View milestoneDot2;
    public final View milestoneDot3;
    public final View milestoneDot4;
    public final TextView currentDayText;
    public final View currentDayDot;
    public final LinearLayout milestoneListContainer;
    public final RecyclerView milestoneList;
    public final LinearLayout taskContainer;
    public final View expandContainer;
    public final TextView expandText;

    /**
     * root.findViewById searches the whole inflated tree and yields null for an absent ID. Only
     * milestoneList is dereferenced here, so a layout without that ID fails at construction with a
     * NullPointerException. Any other missing view just leaves its field null.
     */
    private MilestoneListBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.rewards_newbie_title);
        subtitle = root.findViewById(R.id.rewards_newbie_subtitle);
        milestoneSection = root.findViewById(R.id.rewards_newbie_milestone_section);
        milestoneClassicContainer = root.findViewById(R.id.rewards_newbie_milestone_classic);
        milestoneContainer = root.findViewById(R.id.rewards_newbie_milestone_container);
        milestoneTrack = root.findViewById(R.id.rewards_newbie_milestone_track);
        progressBackground = root.findViewById(R.id.rewards_newbie_progress_background);
        progressFill = root.findViewById(R.id.rewards_newbie_progress_fill);
        progressDot = root.findViewById(R.id.rewards_newbie_progress_dot);
        currentLabel = root.findViewById(R.id.rewards_newbie_current_label);
        milestone3Dot = root.findViewById(R.id.rewards_newbie_milestone_3_dot);
        milestone7Dot = root.findViewById(R.id.rewards_newbie_milestone_7_dot);
        milestone14Dot = root.findViewById(R.id.rewards_newbie_milestone_14_dot);
        milestone30Dot = root.findViewById(R.id.rewards_newbie_milestone_30_dot);
        milestoneSlot1 = root.findViewById(R.id.rewards_newbie_milestone_slot_1);
        milestoneSlot2 = root.findViewById(R.id.rewards_newbie_milestone_slot_2);
        milestoneSlot3 = root.findViewById(R.id.rewards_newbie_milestone_slot_3);
        milestoneSlot4 = root.findViewById(R.id.rewards_newbie_milestone_slot_4);
        milestoneDot1 = root.findViewById(R.id.rewards_newbie_milestone_dot_1);
        milestoneDot2 = root.findViewById(R.id.rewards_newbie_milestone_dot_2);
        milestoneDot3 = root.findViewById(R.id.rewards_newbie_milestone_dot_3);
        milestoneDot4 = root.findViewById(R.id.rewards_newbie_milestone_dot_4);
        currentDayText = root.findViewById(R.id.rewards_newbie_current_day_text);
        currentDayDot = root.findViewById(R.id.rewards_newbie_current_day_dot);
        milestoneListContainer = root.findViewById(R.id.rewards_newbie_milestone_list_container);
        milestoneList = root.findViewById(R.id.rewards_newbie_milestone_list);
        // A RecyclerView lays out nothing without a layout manager, so this is set as soon as the
        // list is found. HORIZONTAL with reverseLayout false puts item 0 at the start edge and
        // scrolls sideways.
        milestoneList.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        taskContainer = root.findViewById(R.id.rewards_newbie_task_container);
        expandContainer = root.findViewById(R.id.rewards_newbie_expand_container);
        expandText = root.findViewById(R.id.rewards_newbie_expand_text);
    }

    /**
     * Inflates with attachToRoot false, so the caller must add getRoot to a container. parent may
     * be null, in which case the layout params declared on the card's root in XML are dropped.
     */
    public static MilestoneListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return new MilestoneListBinding(inflater.inflate(R.layout.rewards_newbie_milestone_card, parent, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
