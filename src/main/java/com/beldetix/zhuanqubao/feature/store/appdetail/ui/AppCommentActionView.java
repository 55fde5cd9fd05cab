/*
 * Shows three counters for a comment (likes, replies, dislikes) and reports taps on the like and
 * dislike counters to a listener. Callers write likeCount, replyCount, unlikeCount and reaction
 * directly, then call refreshViews, which draws the numbers, text colours and on/off thumb icons
 * from those fields; setReaction does both steps for the reaction alone. A tap changes no field
 * itself: the listener gets the action and the state it would switch to, and the view only changes
 * once the caller writes new values and refreshes.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bindings.ThreeViewBinding;
import com.quguo.qumiao.R;
import app.drawable.ResourceDrawables;
import resources.AppResources;
import app.checks.ViewFinder;

/**
 * 评论操作区
 * <p>
 * 固定三项：点赞、回复、点踩，仅展示数量。用户已点赞时点赞按钮为强调色，已点踩时点踩按钮为强调色。
 * </p>
 */
public class AppCommentActionView extends LinearLayout {

    /** 回调：用户点击点赞或点踩。 */
    public interface OnActionListener {
        /**
         * 当用户点击某一操作时回调。
         * @param action 操作标识
         * @param selected 是否为选中状态
         * @return 是否消费该事件
         */
        boolean onAction(String action, boolean selected);
    }

    /**
     * first holds the like counter, second the reply counter and third the dislike counter, as
     * refreshViews uses them.
     */
    public final ThreeViewBinding binding;
    public OnActionListener listener;

    public int likeCount;
    public int unlikeCount;
    public int replyCount;
    /**
     * Only "like" and "unlike" count as a reaction; null or any other string draws both buttons
     * unselected.
     */
    public String reaction;

    public AppCommentActionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END);

        // missingId is set to each ID just before its lookup, so if a view is absent the exception
        // names the first one not found.
        View root = LayoutInflater.from(context).inflate(R.layout.view_app_comment_action, this, false);
        addView(root);
        int missingId = R.id.actionLike;
        TextView likeView = (TextView) ViewFinder.findChildViewById(root, R.id.actionLike);
        if (likeView != null) {
            missingId = R.id.actionReply;
            TextView replyView = (TextView) ViewFinder.findChildViewById(root, R.id.actionReply);
            if (replyView != null) {
                missingId = R.id.actionUnlike;
                TextView unlikeView = (TextView) ViewFinder.findChildViewById(root, R.id.actionUnlike);
                if (unlikeView != null) {
                    binding = new ThreeViewBinding((LinearLayout) root, likeView, replyView, unlikeView, 2);

                    // selected is the opposite of the current state: with reaction "like" a like
                    // tap passes false, and with any other reaction it passes true.
                    likeView.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAction("like", !"like".equals(reaction));
                        }
                    });

                    ((TextView) binding.third).setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onAction("unlike", !"unlike".equals(reaction));
                        }
                    });
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** 刷新显示。 */
    public final void refreshViews() {
        if (binding == null) {
            return;
        }
        ((TextView) binding.first).setText(String.valueOf(likeCount));
        ((TextView) binding.third).setText(String.valueOf(unlikeCount));
        ((TextView) binding.second).setText(String.valueOf(replyCount));
        // dv is the neutral colour and stv the accent used only for the active reaction.
        int dv = AppResources.ColorResolver.getColor(getContext(), R.color.store_comment_text_secondary);
        int stv = AppResources.ColorResolver.getColor(getContext(), R.color.store_comment_accent);
        // Example: reaction "unlike" gives the dislike counter the accent colour and its _on icon,
        // while the like counter keeps the neutral colour and its _off icon.
        boolean liked = "like".equals(reaction);
        boolean disliked = "unlike".equals(reaction);
        ((TextView) binding.first).setTextColor(liked ? stv : dv);
        ((TextView) binding.third).setTextColor(disliked ? stv : dv);

        // 根据选中状态切换点赞/点踩图标
        ((TextView) binding.first).setCompoundDrawablesWithIntrinsicBounds(
                ResourceDrawables.getDrawable(getContext(),
                        liked ? R.drawable.ic_thumb_up_on : R.drawable.ic_thumb_up_off),
                null, null, null);
        ((TextView) binding.third).setCompoundDrawablesWithIntrinsicBounds(
                ResourceDrawables.getDrawable(getContext(),
                        disliked ? R.drawable.ic_thumb_down_on : R.drawable.ic_thumb_down_off),
                null, null, null);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike writing the field directly, this redraws at once.
     */
    public void setReaction(String reaction) {
        this.reaction = reaction;
        refreshViews();
    }
}
