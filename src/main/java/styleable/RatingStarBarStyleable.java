package styleable;

import com.quguo.qumiao.R;

/**
 * Attributes of RatingStarBar, in the index order RatingStarBar reads them: isIndicator,
 * numStars, rating, empty / full / half drawable, star size, star spacing, step size.
 */
public final class RatingStarBarStyleable {
    private RatingStarBarStyleable() {
    }

    public static final int[] ATTRS = R.styleable.RatingStarBar;
}
