package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds eleven views for one ViewBinding around a ConstraintLayout root, among them a ViewPager2,
 * five TextViews and three image views. Fields are public final and set only by the constructor,
 * which stores each argument without checks.
 */
public final class FeaturedCardBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final ViewPager2 pager;
    public final TextView countText;
    public final TextView ratingText;
    public final TextView titleText;
    public final LinearLayout tabBar;
    public final ShapeableImageView coverImage;
    public final ImageView badgeImage;
    public final ImageView iconImage;
    public final TextView nameText;
    public final TextView authorText;

    /**
     * Five TextView parameters share a type, and coverImage, a ShapeableImageView, can also be
     * passed where iconImage or badgeImage expect an ImageView, so a misordered argument compiles
     * silently.
     */
    public FeaturedCardBinding(final ConstraintLayout rootLayout, final ShapeableImageView coverImage, final TextView titleText, final ViewPager2 pager, final ImageView iconImage, final LinearLayout tabBar, final TextView nameText, final TextView authorText, final ImageView badgeImage, final TextView ratingText, final TextView countText) {
        this.rootLayout = rootLayout;
        this.coverImage = coverImage;
        this.titleText = titleText;
        this.pager = pager;
        this.iconImage = iconImage;
        this.tabBar = tabBar;
        this.nameText = nameText;
        this.authorText = authorText;
        this.badgeImage = badgeImage;
        this.ratingText = ratingText;
        this.countText = countText;
    }

    /**
     * Returns the ConstraintLayout passed first to the constructor.
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
