/*
 * Carries the novel list screen's views. The filter row has recommend and latest TextViews and a
 * category FrameLayout with separate text and arrow views. There is also the book RecyclerView and
 * a category panel with its own RecyclerView and a mask View. The constructor takes shorter
 * parameter names without the novel prefix and stores each in the matching field. getRoot is
 * narrowed to return ConstraintLayout, so callers get the root typed without a cast.
 */
package databinding;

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
 * Views of fragment_novel_list: the filter row (recommend, latest, category), the book grid and
 * the category panel with its mask. NovelListFragment.createBinding looks them up.
 */
public final class NovelListBinding implements ViewBinding {
    /**
     * Private, unlike the other fields, so the root is reached only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View novelCategoryMask;
    @NonNull
    public final LinearLayout novelCategoryPanel;
    @NonNull
    public final RecyclerView novelCategoryRecycler;
    @NonNull
    public final FrameLayout novelFilterCategory;
    @NonNull
    public final ImageView novelFilterCategoryArrow;
    @NonNull
    public final TextView novelFilterCategoryText;
    @NonNull
    public final TextView novelFilterLatest;
    @NonNull
    public final TextView novelFilterRecommend;
    @NonNull
    public final LinearLayout novelFilterRow;
    @NonNull
    public final RecyclerView novelListRecycler;

    public NovelListBinding(@NonNull ConstraintLayout rootView, @NonNull View categoryMask,
                              @NonNull LinearLayout categoryPanel, @NonNull RecyclerView categoryRecycler,
                              @NonNull FrameLayout filterCategory, @NonNull ImageView filterCategoryArrow,
                              @NonNull TextView filterCategoryText, @NonNull TextView filterLatest,
                              @NonNull TextView filterRecommend, @NonNull LinearLayout filterRow,
                              @NonNull RecyclerView listRecycler) {
        this.rootView = rootView;
        this.novelCategoryMask = categoryMask;
        this.novelCategoryPanel = categoryPanel;
        this.novelCategoryRecycler = categoryRecycler;
        this.novelFilterCategory = filterCategory;
        this.novelFilterCategoryArrow = filterCategoryArrow;
        this.novelFilterCategoryText = filterCategoryText;
        this.novelFilterLatest = filterLatest;
        this.novelFilterRecommend = filterRecommend;
        this.novelFilterRow = filterRow;
        this.novelListRecycler = listRecycler;
    }

    /**
     * This is a covariant return: ViewBinding declares View, and this override returns
     * ConstraintLayout.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
