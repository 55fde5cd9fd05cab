/*
 * Holds the two views of one inflated comment list page, set once by the constructor and read
 * through public fields.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;

/**
 * Binding for fragment_app_comment_list: the full comment list page.
 */
public final class AppCommentListBinding implements ViewBinding {
    public final FrameLayout root;
    public final AppCommentListView commentListView;

    /**
     * Stores both references exactly as given; nothing is checked or looked up here.
     */
    public AppCommentListBinding(FrameLayout root, AppCommentListView commentListView) {
        this.root = root;
        this.commentListView = commentListView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
