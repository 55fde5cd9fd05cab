package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for dialog_app_preview_fullscreen: the paging image list over the whole screen and its
 * dot indicator; the root closes the viewer on tap.
 */
public final class DialogAppPreviewFullscreenBinding implements ViewBinding {
    public final FrameLayout container;
    public final LinearLayout indicator;
    public final RecyclerView pager;

    public DialogAppPreviewFullscreenBinding(FrameLayout container, LinearLayout indicator, RecyclerView pager) {
        this.container = container;
        this.indicator = indicator;
        this.pager = pager;
    }

    @Override
    public View getRoot() {
        return container;
    }
}
