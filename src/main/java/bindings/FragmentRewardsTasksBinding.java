/*
 * Typed holder for the tasks page's root LinearLayout and its title TextView, with no view lookup
 * of its own; getRoot returns the LinearLayout.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** Binding for fragment_tasks (built by RewardsTasksFragment.createBinding): the page title. */
public final class FragmentRewardsTasksBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView tasksTitle;

    public FragmentRewardsTasksBinding(LinearLayout rootView, TextView tasksTitle) {
        this.rootView = rootView;
        this.tasksTitle = tasksTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
