/*
 * Holds the views of the short-drama list screen: the filter row with its recommend, latest and
 * category entries, the drama list, and the category panel with its own list and the mask behind
 * it. The constructor stores the views it is given, and getRoot exposes the root.
 */
package shortplaybinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Views of fragment_ixdatra_list: the filter row (recommend, latest, category), the drama grid and
 * the category panel with its mask. IxdaTraListFragment.createBinding looks them up.
 */
public final class IxdaTraListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View categoryMask;
    @NonNull
    public final LinearLayout categoryPanel;
    /**
     * The category options have their own RecyclerView inside the panel, separate from the drama
     * list in listRecycler.
     */
    @NonNull
    public final RecyclerView categoryRecycler;
    @NonNull
    public final FrameLayout filterCategory;
    @NonNull
    public final ImageView filterCategoryArrow;
    @NonNull
    public final TextView filterCategoryText;
    @NonNull
    public final TextView filterLatest;
    @NonNull
    public final TextView filterRecommend;
    @NonNull
    public final LinearLayout filterRow;
    @NonNull
    public final RecyclerView listRecycler;

    public IxdaTraListBinding(@NonNull ConstraintLayout rootView, @NonNull View categoryMask,
                              @NonNull LinearLayout categoryPanel, @NonNull RecyclerView categoryRecycler,
                              @NonNull FrameLayout filterCategory, @NonNull ImageView filterCategoryArrow,
                              @NonNull TextView filterCategoryText, @NonNull TextView filterLatest,
                              @NonNull TextView filterRecommend, @NonNull LinearLayout filterRow,
                              @NonNull RecyclerView listRecycler) {
        this.rootView = rootView;
        this.categoryMask = categoryMask;
        this.categoryPanel = categoryPanel;
        this.categoryRecycler = categoryRecycler;
        this.filterCategory = filterCategory;
        this.filterCategoryArrow = filterCategoryArrow;
        this.filterCategoryText = filterCategoryText;
        this.filterLatest = filterLatest;
        this.filterRecommend = filterRecommend;
        this.filterRow = filterRow;
        this.listRecycler = listRecycler;
    }

    /**
     * The return type is narrowed to ConstraintLayout, so callers get the root without a cast.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
