package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.data.db.FeedbackCallWrapper;
import app.binding.common.TitleBarBinding;
import app.emptypage.EmptyPageBinding;

/**
 * Holds eight members for one ViewBinding: five views, plus one EmptyPageBinding, one
 * FeedbackCallWrapper and one TitleBarBinding. Each is public final and assigned once in the
 * constructor, and getRoot returns the outer FrameLayout.
 */
public final class ListScreenBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final FrameLayout contentLayout;
    public final LinearLayout bottomBar;
    public final RecyclerView itemList;
    public final FeedbackCallWrapper footerBinding;
    public final TextView titleText;
    public final EmptyPageBinding headerBinding;
    public final TitleBarBinding emptyBinding;

    /**
     * Only rootLayout and contentLayout share a type, so they are the one pair a swapped argument
     * could silently mix up; every other parameter has its own type.
     */
    public ListScreenBinding(final FrameLayout rootLayout, final EmptyPageBinding headerBinding, final FrameLayout contentLayout, final FeedbackCallWrapper footerBinding, final RecyclerView itemList, final LinearLayout bottomBar, final TextView titleText, final TitleBarBinding emptyBinding) {
        this.rootLayout = rootLayout;
        this.headerBinding = headerBinding;
        this.contentLayout = contentLayout;
        this.footerBinding = footerBinding;
        this.itemList = itemList;
        this.bottomBar = bottomBar;
        this.titleText = titleText;
        this.emptyBinding = emptyBinding;
    }

    /**
     * Returns rootLayout, not contentLayout, although both are FrameLayouts.
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
