/*
 * Holds one download row's views exactly as the constructor receives them; the binding inflates
 * and looks up nothing itself. Callers must find the seven views and pass them in parameter order,
 * and getRoot returns the LinearLayout passed first.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Holds the views of layout/item_mine_download: one download with its progress and status.
 * getRoot returns rootLayout.
 */
public final class ItemMineDownloadBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final StoreDownloadButton action;
    public final ShapeableImageView icon;
    public final ImageView more;
    public final TextView name;
    public final TextView progress;
    public final TextView status;

    /**
     * Each argument is stored as given with no checks, so a wrong or null view only shows up when
     * a caller uses that field.
     */
    public ItemMineDownloadBinding(LinearLayout rootLayout, StoreDownloadButton action, ShapeableImageView icon,
                                   ImageView more, TextView name, TextView progress, TextView status) {
        this.rootLayout = rootLayout;
        this.action = action;
        this.icon = icon;
        this.more = more;
        this.name = name;
        this.progress = progress;
        this.status = status;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
