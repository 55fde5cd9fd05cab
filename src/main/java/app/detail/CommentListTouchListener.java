/*
 * Turns a finger lifted on the comment list view into a click. It prefers the view's touch-up
 * listener, and otherwise reaches the detail fragment through the view's list click listener.
 */
package app.detail;

import android.view.MotionEvent;
import android.view.View;

import com.beldetix.zhuanqubao.AdapterListener;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

/**
 * 评论列表触摸行为：手指抬起时转发为点击。
 */
public final class CommentListTouchListener implements View.OnTouchListener {

    public final AppCommentListView view;

    public CommentListTouchListener(AppCommentListView view) {
        this.view = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Events other than UP, such as DOWN and MOVE, are still reported as consumed. The touched
        // view's own touch handling therefore never receives them.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        // touchUpListener takes priority: when both listeners are set, only it runs. When neither
        // is set, the UP is consumed silently.
        if (view.touchUpListener != null) {
            view.touchUpListener.onTouchUp();
        } else if (view.listClickListener != null) {
            // Assumes listClickListener is an AdapterListener whose owner is the
            // AppDetailFragment; any other type throws ClassCastException here.
            AppDetailFragment.handleCommentListClick(
                    (AppDetailFragment) ((AdapterListener) view.listClickListener).owner);
        }
        return true;
    }

}
