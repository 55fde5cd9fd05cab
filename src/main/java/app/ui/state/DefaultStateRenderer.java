/*
 * Default StateRenderer that builds each state page by inflating its own layout against the given
 * parent without attaching it, so the caller adds the returned view. applyIcon is a separate
 * helper that resizes the icon of a state page from the dimension resources of a LoadState.
 */
package app.ui.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quguo.qumiao.R;

/**
 * Inflates the app's own state pages.
 */
public final class DefaultStateRenderer implements StateRenderer {

    /**
     * Sizes the icon from the state's dimension resources; a 0 resource keeps that side as it is.
     */
    public static void applyIcon(ImageView imageView, LoadState loadState) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Without layout params there is nothing to resize, so the icon keeps its size.
        if (params == null) {
            return;
        }
        // Each side is handled on its own: a state with a width resource and a height of 0 changes
        // only the width. getDimensionPixelSize gives whole pixels.
        if (loadState.iconWidthRes != 0) {
            params.width = imageView.getResources().getDimensionPixelSize(loadState.iconWidthRes);
        }
        if (loadState.iconHeightRes != 0) {
            params.height = imageView.getResources().getDimensionPixelSize(loadState.iconHeightRes);
        }
        // Setting the params back makes a new layout pass, so the new size takes effect.
        imageView.setLayoutParams(params);
    }

    @Override
    public View createLoadingView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the view returned is
        // the inflated page, not the parent.
        return inflater.inflate(R.layout.loading_page, parent, false);
    }

    @Override
    public View createPluginLoadingView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.plugin_loading_page, parent, false);
    }

    @Override
    public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.empty_page, parent, false);
    }

    @Override
    public View createPluginUnavailableView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.plugin_unavailable_page, parent, false);
    }

    @Override
    public View createErrorView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.error_page, parent, false);
    }
}
