/*
 * Carries the four views of a single reply row (avatar, name, time and content) next to its
 * LinearLayout root, so an adapter can bind a reply through fields. The constructor only stores
 * them, and getRoot returns rootView.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Binding for item_app_comment_reply: one reply under a comment.
 */
public final class ItemAppCommentReplyBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ShapeableImageView appCommentReplyAvatar;
    public final TextView appCommentReplyContent;
    public final TextView appCommentReplyName;
    public final TextView appCommentReplyTime;

    /**
     * Three TextView parameters come in a row (content, then name, then time), and the compiler
     * cannot catch a swap between them.
     */
    public ItemAppCommentReplyBinding(
            LinearLayout rootView,
            ShapeableImageView appCommentReplyAvatar,
            TextView appCommentReplyContent,
            TextView appCommentReplyName,
            TextView appCommentReplyTime) {
        this.rootView = rootView;
        this.appCommentReplyAvatar = appCommentReplyAvatar;
        this.appCommentReplyContent = appCommentReplyContent;
        this.appCommentReplyName = appCommentReplyName;
        this.appCommentReplyTime = appCommentReplyTime;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
