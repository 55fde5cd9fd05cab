package databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for fragment_store_recommend: the root is the feed's RecyclerView itself, so
 * recyclerView and contentView are the same view.
 */
public final class FragmentStoreRecommendBinding implements ViewBinding {
    public final RecyclerView contentView;
    public final RecyclerView recyclerView;

    public FragmentStoreRecommendBinding(RecyclerView contentView, RecyclerView recyclerView) {
        this.contentView = contentView;
        this.recyclerView = recyclerView;
    }

    @Override
    public View getRoot() {
        return contentView;
    }
}
