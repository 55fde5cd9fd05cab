/*
 * Holds the two views of the store app list screen as given: the ConstraintLayout root, returned
 * by getRoot, and the RecyclerView that shows the apps.
 */
package databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_store_app_list: the category list's recycler.
 */
public final class StoreAppListBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final RecyclerView appRecycler;

    public StoreAppListBinding(ConstraintLayout root, RecyclerView appRecycler) {
        this.root = root;
        this.appRecycler = appRecycler;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
