package styleable;

import com.quguo.qumiao.R;

/**
 * Attributes of the store's own views, in the index order the views read them.
 */
public final class StoreStyleables {
    private StoreStyleables() {
    }

    /** StoreSearchBar: 0 editable, 1 hint, 2 icon. */
    public static final int[] SEARCH_BAR = R.styleable.StoreSearchBar;
}
