/*
 * Holds a constraint-layout page with a title bar, title text, a tab layout and two sides, each
 * side a recycler view paired with an empty page binding; getRoot returns the constraint layout.
 */
package app.binding.page;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.common.TitleBarBinding;
import app.emptypage.EmptyPageBinding;

import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

public final class TabbedListBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final EmptyPageBinding leftPanel;
    public final RecyclerView leftList;
    public final TextView titleText;
    public final TabLayout tabLayout;
    public final TitleBarBinding titleBar;
    public final EmptyPageBinding rightPanel;
    public final RecyclerView rightList;

    /**
     * Arguments follow field order, with each side's empty panel before its list: leftPanel,
     * leftList, and later rightPanel, rightList.
     */
    public TabbedListBinding(ConstraintLayout rootLayout, EmptyPageBinding leftPanel, RecyclerView leftList, TextView titleText, TabLayout tabLayout, TitleBarBinding titleBar, EmptyPageBinding rightPanel, RecyclerView rightList) {
        this.rootLayout = rootLayout;
        this.leftPanel = leftPanel;
        this.leftList = leftList;
        this.titleText = titleText;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.rightPanel = rightPanel;
        this.rightList = rightList;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
