/*
 * Listens to the comment list's TabLayout and tells the view which tab position to select.
 */
package app.detail;

import com.google.android.material.tabs.TabLayout;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;

/**
 * 评论列表页签切换监听。
 */
public final class CommentTabListener implements TabLayout.d_2 {

    public final AppCommentListView view;

    public CommentTabListener(AppCommentListView view) {
        this.view = view;
    }

    /**
     * Does nothing; only callbacks a and b select a tab.
     */
    @Override
    public final void c(TabLayout.f_2 tab) {
    }

    @Override
    public final void a(TabLayout.f_2 tab) {
        // A null tab falls back to position 0; otherwise the tab's d field is used. Either way
        // selectTab gets true as its second argument.
        int pos = tab != null ? tab.d : 0;
        view.selectTab(pos, true);
    }

    @Override
    public final void b(TabLayout.f_2 tab) {
        int pos = tab != null ? tab.d : 0;
        // Same handling as in a, so both callbacks select the position.
        view.selectTab(pos, true);
    }

}
