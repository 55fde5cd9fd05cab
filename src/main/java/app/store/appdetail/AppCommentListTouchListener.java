/*
 * Turns a finger release on the comment list view into a callback on whichever listener that view
 * currently holds. The comment listener is preferred, and the more-click path goes straight to
 * AppDetailFragment.
 */
package app.store.appdetail;

import android.view.MotionEvent;
import android.view.View;

import app.checks.CallbackAdapter;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

public final class AppCommentListTouchListener implements View.OnTouchListener {
    public final AppCommentListView commentListView;

    public AppCommentListTouchListener(AppCommentListView appCommentListView) {
        this.commentListView = appCommentListView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // 1 == MotionEvent.ACTION_UP
        if (motionEvent.getAction() == 1) {
            AppCommentListView appCommentListView = this.commentListView;
            AppCommentListView.AppCommentListener appCommentListener = appCommentListView.commentListener;
            // moreClickListener is consulted only when commentListener is null. If both are null,
            // a release does nothing.
            if (appCommentListener != null) {
                appCommentListener.onTouchUp();
            } else {
                AppCommentListView.OnMoreClickListener moreClickListener = appCommentListView.moreClickListener;
                if (moreClickListener != null) {
                    // Requires moreClickListener to be a CallbackAdapter whose target is an
                    // AppDetailFragment; any other type makes these casts throw
                    // ClassCastException.
                    AppDetailFragment.onCommentMoreClicked((AppDetailFragment) ((CallbackAdapter) moreClickListener).target);
                }
            }
        }
        // Returns true for every action, including down and move, so the event is consumed and
        // never reaches the view's own touch handling.
        return true;
    }
}
