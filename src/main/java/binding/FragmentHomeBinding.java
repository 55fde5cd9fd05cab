/*
 * Holds the store home screen's views as typed fields, with no lookup logic: the root
 * ConstraintLayout, the ViewPager2, the StoreSearchBar and the TabLayout. getRoot returns the root
 * passed in.
 */
package binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for fragment_home: the store home's search bar, type tabs and pager.
 */
public final class FragmentHomeBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ViewPager2 pager;
    public final StoreSearchBar searchBar;
    public final TabLayout tabs;

    /**
     * After the root, the parameters are alphabetical by field name, not in screen order.
     */
    public FragmentHomeBinding(ConstraintLayout root, ViewPager2 pager, StoreSearchBar searchBar, TabLayout tabs) {
        this.root = root;
        this.pager = pager;
        this.searchBar = searchBar;
        this.tabs = tabs;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
