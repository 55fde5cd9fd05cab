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
 * EmptyPageBinding objects and one FeedbackCallWrapper. The constructor stores each argument once,
 * with no checks.
 */
public final class ThreeColumnBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final EmptyPageBinding rightBinding;
    public final FrameLayout rightLayout;
    public final RecyclerView leftList;
    public final RecyclerView rightList;
    public final ScrollView scrollView;
    public final FeedbackCallWrapper centerBinding;
    public final EmptyPageBinding leftBinding;
    public final FrameLayout leftLayout;

    /**
     * Same parameter shape as ScrollingContentBinding; the FrameLayout, RecyclerView and
     * EmptyPageBinding groups share types, so a swapped left and right argument compiles silently.
     */
    public ThreeColumnBinding(final FrameLayout rootLayout, final FrameLayout leftLayout, final FrameLayout rightLayout, final ScrollView scrollView, final RecyclerView leftList, final RecyclerView rightList, final FeedbackCallWrapper centerBinding, final EmptyPageBinding leftBinding, final EmptyPageBinding rightBinding) {
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.leftBinding = leftBinding;
        this.leftLayout = leftLayout;
        this.leftList = leftList;
        this.centerBinding = centerBinding;
        this.rightBinding = rightBinding;
        this.rightLayout = rightLayout;
        this.rightList = rightList;
    }

    /**
     * Returns rootLayout, the first constructor argument, not leftLayout or rightLayout.
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
