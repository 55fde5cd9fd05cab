/*
 * Forwards TabLayout callbacks to the comment list view. Both a and b read field d of the tab and
 * call selectTab with it and true, so those two callbacks behave the same. c ignores its tab.
 */
package app.store.appdetail;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;

public final class AppCommentTabListener implements TabLayout.d_2 {
    public final AppCommentListView commentListView;

    public AppCommentTabListener(AppCommentListView appCommentListView) {
        this.commentListView = appCommentListView;
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public final void a(TabLayout.f_2 tab) {
        // A null tab is passed on as 0, not skipped.
        int position = tab != null ? tab.d : 0;
        this.commentListView.selectTab(position, true);
    }

    @Override // com.google.android.material.tabs.TabLayout.d_2
    public final void b(TabLayout.f_2 tab) {
        int position = tab != null ? tab.d : 0;
        this.commentListView.selectTab(position, true);
    }

    /**
     * Empty body, so this callback never changes the comment list.
     */
    @Override // com.google.android.material.tabs.TabLayout.d_2
    public final void c(TabLayout.f_2 tab) {
    }
}
