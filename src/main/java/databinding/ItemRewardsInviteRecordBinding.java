/*
 * Holds the three TextViews of one invite record row (date, points and users) beside the
 * LinearLayout root, so the adapter fills a row through fields; getRoot returns rootView.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/** View binding of item_rewards_invite_record_friend (built by InviteRecordAdapter). */
public final class ItemRewardsInviteRecordBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView rewardsInviteRecordDate;
    public final TextView rewardsInviteRecordPoints;
    public final TextView rewardsInviteRecordUsers;

    /**
     * The three arguments after the root are all TextViews in date, points, users order, so a swap
     * compiles and shows values in the wrong place.
     */
    public ItemRewardsInviteRecordBinding(LinearLayout rootView, TextView rewardsInviteRecordDate,
                                          TextView rewardsInviteRecordPoints, TextView rewardsInviteRecordUsers) {
        this.rootView = rootView;
        this.rewardsInviteRecordDate = rewardsInviteRecordDate;
        this.rewardsInviteRecordPoints = rewardsInviteRecordPoints;
        this.rewardsInviteRecordUsers = rewardsInviteRecordUsers;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
