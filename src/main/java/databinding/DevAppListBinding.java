/*
 * Holds the inflated root and its one list, so callers reach the RecyclerView through a field
 * instead of a lookup; getRoot hands back the FrameLayout passed to the constructor.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_dev_app_list: the developer's other apps.
 */
public final class DevAppListBinding implements ViewBinding {
    public final FrameLayout root;
    public final RecyclerView recyclerView;

    public DevAppListBinding(FrameLayout root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
