/*
 * Inflates rewards_task_list without attaching it and keeps its root LinearLayout plus the title,
 * points and task-row container views for one task card. The private constructor leaves inflate as
 * the only way to build it, and getRoot hands back the root for the caller to add.
 */
package tasklist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quguo.qumiao.R;

/**
 * Binding for rewards_task_list: a daily task card of the rewards home (title, points line and
 * the container of its task rows).
 */
public final class TaskListContainerBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView title;
    public final TextView points;
    public final LinearLayout tasks;

    /**
     * The cast requires the layout's root to be a LinearLayout, or construction throws
     * ClassCastException.
     */
    private TaskListContainerBinding(View root) {
        this.root = (LinearLayout) root;
        this.title = root.findViewById(R.id.rewards_task_list_title);
        this.points = root.findViewById(R.id.rewards_task_list_points);
        this.tasks = root.findViewById(R.id.rewards_task_list_items);
    }

    public static TaskListContainerBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the caller must add
        // getRoot() to a parent itself.
        return new TaskListContainerBinding(inflater.inflate(R.layout.rewards_task_list, parent, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
