/*
 * Adapts the comment list view's CommentCallback to AppDetailFragment. Each submission is
 * forwarded to the fragment's static onCommentTabSwitched, with the fragment first and packageName
 * and apkMd5 passed unchanged in that order.
 */
package app.store.appdetail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

public final class AppDetailCommentCallback implements AppCommentListView.CommentCallback {
    public final AppDetailFragment fragment;

    public AppDetailCommentCallback(AppDetailFragment appDetailFragment) {
        this.fragment = appDetailFragment;
    }

    @Override // com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView.CommentCallback
    public void onCommentSubmitted(String packageName, String apkMd5) {
        AppDetailFragment.onCommentTabSwitched(this.fragment, packageName, apkMd5);
    }
}
