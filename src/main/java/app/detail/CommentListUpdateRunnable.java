/*
 * Refreshes the comment list by posting a TaskRunnable built with 18 and the view onto the list's
 * message queue. The post happens either every time or only when the view has flagged a pending
 * refresh.
 */
package app.detail;

import app.store.ui2.CommentListBinding;
import app.task.TaskRunnable;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;

/**
 * 评论列表刷新：立即刷新，或仅在有待刷新标记时刷新一次。
 */
public final class CommentListUpdateRunnable implements Runnable {

    public final AppCommentListView view;
    /**
     * When true, every run posts. When false, a run posts only while view.pendingRefresh is set.
     */
    public final boolean immediate;

    public CommentListUpdateRunnable(AppCommentListView view, boolean immediate) {
        this.view = view;
        this.immediate = immediate;
    }

    @Override
    public final void run() {
        CommentListBinding binding = view.binding;
        if (immediate) {
            binding.commentList.post(new TaskRunnable(18, view));
            return;
        }
        // Deferred mode: runs with no flag set do nothing.
        if (view.pendingRefresh) {
            binding.commentList.post(new TaskRunnable(18, view));
            // The flag is cleared after posting, so repeated runs post at most once until
            // something sets it again.
            view.pendingRefresh = false;
        }
    }

}
