/*
 * Shows each InviteRecord in items as a row of date, invited users and points. Each row's binding
 * is assembled by hand from the inflated layout. Binding sets the three texts, then posts a
 * GradientApplier to each number view with colors resolved from resources.
 */
package rewards.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.checks.ViewFinder;
import app.rewards.ui.GradientApplier;

import com.quguo.qumiao.R;

import databinding.ItemRewardsInviteRecordBinding;

import invite.InviteRecord;

import java.util.ArrayList;

import resources.AppResources;

/** RecyclerView adapter for invite records. */
public final class InviteRecordAdapter extends RecyclerView.Adapter<InviteRecordAdapter.InviteRecordViewHolder> {

    /**
     * Backing list indexed directly by onBindViewHolder, so bound positions must stay below its
     * size.
     */
    public final ArrayList<InviteRecord> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public InviteRecordViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType
    ) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rewards_invite_record_friend, parent, false);
        // Tracks which child is being looked up so a missing one can be reported.
        int missingId = R.id.rewards_invite_record_date;
        // Each successful lookup moves missingId to the next child first, so if points is absent
        // the error names rewards_invite_record_points, not the date view already found.
        TextView dateView = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_invite_record_date);
        if (dateView != null) {
            missingId = R.id.rewards_invite_record_points;
            TextView pointsView = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_invite_record_points);
            if (pointsView != null) {
                missingId = R.id.rewards_invite_record_users;
                TextView usersView = (TextView) ViewFinder.findChildViewById(view, R.id.rewards_invite_record_users);
                if (usersView != null) {
                    // The root is cast to LinearLayout, so the layout's root view must be one.
                    ItemRewardsInviteRecordBinding binding = new ItemRewardsInviteRecordBinding(
                            (LinearLayout) view, dateView, pointsView, usersView);
                    return new InviteRecordViewHolder(binding);
                }
            }
        }
        // Reached only when one of the three children is missing; getResourceName gives the full
        // name of the one recorded in missingId.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onBindViewHolder(
            InviteRecordViewHolder holder,
            int position
    ) {
        InviteRecord record = items.get(position);
        holder.binding.rewardsInviteRecordDate.setText(record.date);
        // Numbers are converted with String.valueOf so setText gets text, not an int it would
        // treat as a resource id.
        holder.binding.rewardsInviteRecordUsers.setText(String.valueOf(record.users));
        holder.binding.rewardsInviteRecordPoints.setText(String.valueOf(record.points));
        int gradientStartColor = AppResources.ColorResolver.resolve(holder.binding.rewardsInviteRecordUsers.getContext(), R.color.rewards_invite_record_number_gradient_start);
        int gradientEndColor = AppResources.ColorResolver.resolve(holder.binding.rewardsInviteRecordUsers.getContext(), R.color.rewards_invite_record_number_gradient_end);
        // post runs the gradient later from the view's UI queue, after this bind returns, and each
        // bind of a recycled holder posts a new GradientApplier.
        holder.binding.rewardsInviteRecordUsers.post(new GradientApplier(holder.binding.rewardsInviteRecordUsers, gradientStartColor, gradientEndColor, 1));
        int gradientStartColor2 = AppResources.ColorResolver.resolve(holder.binding.rewardsInviteRecordPoints.getContext(), R.color.rewards_invite_record_number_gradient_start);
        int gradientEndColor2 = AppResources.ColorResolver.resolve(holder.binding.rewardsInviteRecordPoints.getContext(), R.color.rewards_invite_record_number_gradient_end);
        holder.binding.rewardsInviteRecordPoints.post(new GradientApplier(holder.binding.rewardsInviteRecordPoints, gradientStartColor2, gradientEndColor2, 1));
    }

    /** ViewBinding-backed holder. */
    public static final class InviteRecordViewHolder extends RecyclerView.ViewHolder {
        public final ItemRewardsInviteRecordBinding binding;

        public InviteRecordViewHolder(ItemRewardsInviteRecordBinding binding) {
            super(binding.rootView);
            this.binding = binding;
        }
    }
}
