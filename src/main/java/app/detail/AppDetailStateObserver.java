/*
 * A single LiveData observer class serves two of the detail fragment's subscriptions. An integer
 * kind selects the route: each emitted value is cast and passed to the matching static handler,
 * for the header app info or the comment summary.
 */
package app.detail;

import androidx.lifecycle.Observer;

import app.comment.CommentSummary;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

/**
 * 应用详情页自身的状态观察者。
 */
public final class AppDetailStateObserver implements Observer {

    /**
     * 0 routes values to onHeaderInfoChanged as an AppInfo; any other number routes them to
     * onCommentSummaryChanged as a CommentSummary.
     */
    public final int kind;
    public final AppDetailFragment fragment;

    public AppDetailStateObserver(AppDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // The cast has to match the observed source's value type, or delivery throws
        // ClassCastException.
        switch (kind) {
            case 0:
                AppDetailFragment.onHeaderInfoChanged(fragment, (AppInfo) value);
                break;
            default:
                AppDetailFragment.onCommentSummaryChanged(fragment, (CommentSummary) value);
                break;
        }
    }
}
