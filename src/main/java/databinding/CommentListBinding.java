/*
 * Holds the views of one inflated comment list block as public final fields, set once by the
 * constructor. The empty view, retry button and footer text are separate fields alongside the
 * RecyclerView, so each can be shown or hidden independently of the list's items.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.RatingStarBar;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for view_app_comment_list (inside AppCommentListView): summary, write entry, sort
 * buttons, star filter tabs, the comment list and its empty / retry / footer views.
 */
public final class CommentListBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView summaryScore;
    public final RatingStarBar summaryStars;
    public final TextView summaryCount;
    /**
     * moreButton and submitButton are TextViews, not Button widgets, so any click handling is
     * whatever listener a caller sets on them.
     */
    public final TextView moreButton;
    public final View inputBar;
    public final TextView submitButton;
    public final TextView sortHotButton;
    public final TextView sortLatestButton;
    /**
     * The star filter is a TabLayout, separate from the two sort TextViews above it.
     */
    public final TabLayout filterTabs;
    public final RecyclerView commentRecycler;
    public final TextView emptyView;
    public final TextView retryButton;
    public final TextView footerText;

    /**
     * Fourteen arguments in field order, root first; the many TextView parameters can be swapped
     * without a compile error.
     */
    public CommentListBinding(LinearLayout root, TextView summaryScore, RatingStarBar summaryStars,
                              TextView summaryCount, TextView moreButton, View inputBar,
                              TextView submitButton, TextView sortHotButton, TextView sortLatestButton,
                              TabLayout filterTabs, RecyclerView commentRecycler, TextView emptyView,
                              TextView retryButton, TextView footerText) {
        this.root = root;
        this.summaryScore = summaryScore;
        this.summaryStars = summaryStars;
        this.summaryCount = summaryCount;
        this.moreButton = moreButton;
        this.inputBar = inputBar;
        this.submitButton = submitButton;
        this.sortHotButton = sortHotButton;
        this.sortLatestButton = sortLatestButton;
        this.filterTabs = filterTabs;
        this.commentRecycler = commentRecycler;
        this.emptyView = emptyView;
        this.retryButton = retryButton;
        this.footerText = footerText;
    }

    /**
     * Returns the same root on every call.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
