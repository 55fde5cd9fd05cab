package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.data.db.FeedbackCallWrapper;
import app.emptypage.EmptyPageBinding;

/**
 * Holds nine members for one ViewBinding: three FrameLayouts, a ScrollView, two RecyclerViews, two
 * EmptyPageBinding objects and one FeedbackCallWrapper. All are public final, assigned once in the
 * constructor, and getRoot returns the outer FrameLayout.
 */
public final class ScrollingContentBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final FrameLayout footerLayout;
    public final RecyclerView contentList;
    public final EmptyPageBinding contentBinding;
    public final FeedbackCallWrapper headerBinding;
    public final FrameLayout contentLayout;
    public final ScrollView scrollView;
    public final EmptyPageBinding footerBinding;
    public final RecyclerView footerList;

    /**
     * Three FrameLayouts, two RecyclerViews and two EmptyPageBinding parameters come in same-typed
     * groups, so swapping two within a group compiles but binds the wrong object.
     */
    public ScrollingContentBinding(final FrameLayout rootLayout, final FrameLayout contentLayout, final FrameLayout footerLayout, final ScrollView scrollView, final RecyclerView contentList, final RecyclerView footerList, final FeedbackCallWrapper headerBinding, final EmptyPageBinding contentBinding, final EmptyPageBinding footerBinding) {
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.headerBinding = headerBinding;
        this.contentBinding = contentBinding;
        this.contentLayout = contentLayout;
        this.contentList = contentList;
        this.footerBinding = footerBinding;
        this.footerLayout = footerLayout;
        this.footerList = footerList;
    }

    /**
     * Returns the FrameLayout passed first, not contentLayout or footerLayout.
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
