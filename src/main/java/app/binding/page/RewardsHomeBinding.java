/*
 * Inflates the invite module layout and looks up its views once, so callers reach them as fields.
 */
package app.binding.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.quguo.qumiao.R;

/**
 * Binding for rewards_home_invite: the rewards home's invite module (its text, two share actions
 * and the records entry that RewardsHomeClickBinder wires).
 */
public final class RewardsHomeBinding implements ViewBinding {
    public final View root;
    public final TextView text;
    public final View primaryAction;
    public final View secondaryAction;
    public final View extraAction;

    private RewardsHomeBinding(View root) {
        this.root = root;
        // Each lookup searches the root as well and gives null when the layout lacks that id, so a
        // field may be null instead of failing here.
        this.text = root.findViewById(R.id.rewards_home_invite_text);
        this.primaryAction = root.findViewById(R.id.rewards_home_invite_primary);
        this.secondaryAction = root.findViewById(R.id.rewards_home_invite_secondary);
        this.extraAction = root.findViewById(R.id.rewards_home_invite_records);
    }

    public static RewardsHomeBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the caller must add root to a parent itself.
        return new RewardsHomeBinding(inflater.inflate(R.layout.rewards_home_invite, parent, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
