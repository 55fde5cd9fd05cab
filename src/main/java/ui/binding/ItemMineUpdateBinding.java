/*
 * Holds one update row's views as passed to the constructor, with no inflation or lookup of its
 * own; it has a size text where the download row has progress, status and a more button, and
 * getRoot returns rootLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds the views of layout/item_mine_update: one app with an update. getRoot returns rootLayout.
 */
public final class ItemMineUpdateBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final StoreDownloadButton action;
    public final ShapeableImageView icon;
    public final TextView name;
    public final TextView size;

    /**
     * Arguments are stored in parameter order without checks.
     */
    public ItemMineUpdateBinding(LinearLayout rootLayout, StoreDownloadButton action, ShapeableImageView icon,
                                 TextView name, TextView size) {
        this.rootLayout = rootLayout;
        this.action = action;
        this.icon = icon;
        this.name = name;
        this.size = size;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
