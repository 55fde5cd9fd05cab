/*
 * Groups one milestone card's views with the FrameLayout root: the day and amount texts, the
 * status text, a check icon, an inner LinearLayout and an overlay View named mask. The constructor
 * stores what the adapter found, and getRoot returns root.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for item_rewards_newbie_milestone_v2: one milestone card of the newbie list layout
 * (MilestoneAdapter looks the views up and builds it).
 */
public final class MilestoneItemBinding implements ViewBinding {
    public final FrameLayout root;
    public final TextView amountText;
    public final ImageView checkIcon;
    public final LinearLayout content;
    public final TextView dayText;
    public final View mask;
    public final TextView statusText;

    /**
     * dayText comes fifth, after content and not next to amountText, because the order follows the
     * alphabetical fields.
     */
    public MilestoneItemBinding(FrameLayout root, TextView amountText, ImageView checkIcon, LinearLayout content,
                                TextView dayText, View mask, TextView statusText) {
        this.root = root;
        this.amountText = amountText;
        this.checkIcon = checkIcon;
        this.content = content;
        this.dayText = dayText;
        this.mask = mask;
        this.statusText = statusText;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
