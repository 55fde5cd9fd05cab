/*
 * Holds thirteen members for one ViewBinding: ten views, among them two ExpandedHeightRecyclerView
 * lists, plus one EmptyPageBinding, one FeedbackCallWrapper and one TitleBarBinding. All are
 * public final and set only by the constructor, which stores each argument as given, nulls
 * included. getRoot exposes the FrameLayout passed first as the root.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.mine.ui.widget.ExpandedHeightRecyclerView;

import app.data.db.FeedbackCallWrapper;
import app.binding.common.TitleBarBinding;
import app.emptypage.EmptyPageBinding;

public final class ExpandedListScreenBinding implements ViewBinding {
    public final FrameLayout rootLayout;
    public final LinearLayout footerLayout;
    public final EmptyPageBinding sectionBinding;
    public final FeedbackCallWrapper bottomBinding;
    public final TitleBarBinding footerStateBinding;
    public final TextView footerSubtitle;
    public final LinearLayout headerLayout;
    public final TextView sectionTitle;
    public final TextView footerTitle;
    public final ExpandedHeightRecyclerView topList;
    public final LinearLayout sectionLayout;
    public final ExpandedHeightRecyclerView bottomList;
    public final FrameLayout bottomLayout;

    /**
     * Parameter order differs from field order; three LinearLayouts, two FrameLayouts, three
     * TextViews and two lists share types, so a swapped argument among them compiles and silently
     * binds the wrong view.
     */
    public ExpandedListScreenBinding(final FrameLayout rootLayout, final LinearLayout headerLayout, final ExpandedHeightRecyclerView topList, final LinearLayout sectionLayout, final TextView sectionTitle, final EmptyPageBinding sectionBinding, final FrameLayout bottomLayout, final FeedbackCallWrapper bottomBinding, final ExpandedHeightRecyclerView bottomList, final LinearLayout footerLayout, final TextView footerTitle, final TextView footerSubtitle, final TitleBarBinding footerStateBinding) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.topList = topList;
        this.sectionLayout = sectionLayout;
        this.sectionTitle = sectionTitle;
        this.sectionBinding = sectionBinding;
        this.bottomLayout = bottomLayout;
        this.bottomBinding = bottomBinding;
        this.bottomList = bottomList;
        this.footerLayout = footerLayout;
        this.footerTitle = footerTitle;
        this.footerSubtitle = footerSubtitle;
        this.footerStateBinding = footerStateBinding;
    }

    /**
     * Returns rootLayout, the first constructor argument, not headerLayout or bottomLayout.
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
