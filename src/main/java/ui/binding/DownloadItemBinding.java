/*
 * Groups seven views as public final fields for the ViewBinding interface, whose getRoot hands
 * back the outer LinearLayout. The constructor only stores its arguments, with no null checks or
 * lookups.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

public final class DownloadItemBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final ShapeableImageView coverImage;
    public final TextView subtitleText;
    public final StoreDownloadButton downloadButton;
    public final ImageView iconImage;
    public final TextView statusText;
    public final TextView titleText;

    /**
     * Arguments are positional and ordered differently from the fields; the three TextView
     * parameters share a type, so swapping them compiles but wires the wrong view.
     */
    public DownloadItemBinding(final LinearLayout rootLayout, final StoreDownloadButton downloadButton, final ShapeableImageView coverImage, final ImageView iconImage, final TextView titleText, final TextView subtitleText, final TextView statusText) {
        this.rootLayout = rootLayout;
        this.downloadButton = downloadButton;
        this.coverImage = coverImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
    }

    /**
     * Returns the same LinearLayout passed first to the constructor.
     */
    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
