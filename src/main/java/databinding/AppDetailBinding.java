package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import app.binding.common.TitleBarBinding;

/**
 * Binding for fragment_app_detail (the detail host): title bar over the child page container.
 */
public final class AppDetailBinding implements ViewBinding {
    public final LinearLayout root;
    public final TitleBarBinding appDetailTitleBar;

    public AppDetailBinding(LinearLayout root, TitleBarBinding appDetailTitleBar) {
        this.root = root;
        this.appDetailTitleBar = appDetailTitleBar;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
