/*
 * Holds a FrameLayout root and the AppCommentListView inside it; getRoot returns the frame.
 */
package app.store.ui2;

import android.view.View;
import android.widget.FrameLayout;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;

import androidx.viewbinding.ViewBinding;

/** View binding with a frame root holding an app comment list. */
public final class CommentListBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    /**
     * List of app comments placed inside the frame root.
     */
    public final AppCommentListView commentList;

    public CommentListBinding(FrameLayout rootLayout, AppCommentListView commentList) {
        this.rootLayout = rootLayout;
        this.commentList = commentList;
    }

    @Override public View getRoot() { return rootLayout; }

}
