/*
 * Shows a feedback conversation in a RecyclerView. Each row's view type comes from the item's
 * sender type and picks a user or staff layout, and binding fills the content, a fixed name label
 * for that side and a time text. Callers change the public items list directly and must call the
 * adapter's notify methods themselves, since the list has no hooks.
 */
package feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackMessageItem;
import com.quguo.qumiao.R;

import app.task.EventBuilderProvider;

import java.util.ArrayList;

public final class FeedbackMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<FeedbackMessageItem> items = new ArrayList<>();

    private static final int TYPE_STAFF = 0;
    private static final int TYPE_USER = 1;

    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView timeView;
        public final TextView contentView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.feedbackDetailName);
            timeView = itemView.findViewById(R.id.feedbackDetailTime);
            contentView = itemView.findViewById(R.id.feedbackDetailContent);
            ImageView avatarView = itemView.findViewById(R.id.feedbackDetailAvatar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        FeedbackMessageItem item = items.get(position);
        // Only sender type 1 is the user; 0, 2 or a null item fall to the staff side.
        if (item != null && item.getSenderType() == 1) {
            return TYPE_USER;
        }
        return TYPE_STAFF;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_USER
                ? R.layout.item_feedback_detail_user
                : R.layout.item_feedback_detail_staff;
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder vh = (MessageViewHolder) holder;
        FeedbackMessageItem item = items.get(position);
        int type = getItemViewType(position);
        TextView nameView = vh.nameView;
        TextView timeView = vh.timeView;

        String content = item.getContent();
        // Null content is shown as empty text so a recycled row does not keep the previous
        // message.
        if (content == null) {
            content = "";
        }
        vh.contentView.setText(content);
        if (type == TYPE_USER) {
            nameView.setText(R.string.feedback_detail_name_user);
        } else {
            nameView.setText(R.string.feedback_detail_name_staff);
        }
        // A numeric string such as "1500" is parsed as a long and formatted by formatTime, a
        // non-numeric one is shown unchanged, and null or empty leaves the time blank.
        String rawTime = item.getCreateTime();
        String timeText = "";
        if (rawTime != null && !rawTime.isEmpty()) {
            try {
                long ms = Long.parseLong(rawTime);
                timeText = EventBuilderProvider.formatTime(ms);
            } catch (NumberFormatException ignore) {
                timeText = rawTime;
            }
        }
        // Visibility is set on both branches because recycled holders keep their last state.
        if (timeText.isEmpty()) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(timeText);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
