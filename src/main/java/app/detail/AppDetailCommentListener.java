/*
 * Bridges the comment list view's tab-switch callback to the detail fragment, passing on the app
 * id and package name it receives.
 */
package app.detail;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

public final class AppDetailCommentListener implements AppCommentListView.OnTabSwitchListener {

    public final AppDetailFragment fragment;

    public AppDetailCommentListener(AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSwitch(String appId, String packageName) {
        // The fragment handler is static, so the held fragment is passed as its first argument
        // along with both strings.
        AppDetailFragment.onCommentTabSwitched(fragment, appId, packageName);
    }

}
