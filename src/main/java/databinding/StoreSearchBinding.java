/*
 * Holds the views of the store search screen as passed in: the back and action controls beside the
 * custom StoreSearchBar, the TabLayout over the RecyclerView of results, and a plain View for the
 * top gradient. The constructor only stores them, and getRoot returns the ConstraintLayout root
 * that holds them.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for fragment_search: the search bar row, the result tabs and the result list.
 */
public final class StoreSearchBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final TextView searchAction;
    public final ImageView searchBack;
    public final StoreSearchBar searchBar;
    public final RecyclerView searchRecycler;
    public final TabLayout searchTabs;
    /**
     * Held as a plain View, so only the View API is reachable through this field.
     */
    public final View searchTopGradient;

    public StoreSearchBinding(ConstraintLayout root, TextView searchAction, ImageView searchBack,
            StoreSearchBar searchBar, RecyclerView searchRecycler, TabLayout searchTabs,
            View searchTopGradient) {
        this.root = root;
        this.searchAction = searchAction;
        this.searchBack = searchBack;
        this.searchBar = searchBar;
        this.searchRecycler = searchRecycler;
        this.searchTabs = searchTabs;
        this.searchTopGradient = searchTopGradient;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
