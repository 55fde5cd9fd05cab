/*
 * Shows DownloadItem rows in a RecyclerView. replaceItems swaps in a copy of the caller's list and
 * calls h(). q inflates item_mine_download and checks its six required views, and o fills a row
 * from the item and its AppInfo. v detaches the row's button from the one StoreDownloadBinder that
 * o attached it to. Clicks on the more icon go to a DownloadItemClickListener built with this
 * adapter, the item and the value 2.
 */
package app.download2;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download3.StoreDownloadBinder;
import app.image.ImageLoader;
import app.model.DownloadItem;
import app.util.SystemUtils;

import com.google.android.material.imageview.ShapeableImageView;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.DownloadItemClickListener;
import com.quguo.qumiao.R;

import j.o_2;

import java.util.ArrayList;
import java.util.List;

import ui.binding.DownloadItemBinding;

public final class DownloadAdapter extends RecyclerView.e_2 {

  /**
   * Owned by the adapter; replaceItems copies entries into it, so later edits to the caller's list
   * don't show until the next call.
   */
  public final ArrayList<DownloadItem> items = new ArrayList<>();
  /**
   * A single binder shared by every row: o binds each button through it and v unbinds it.
   */
  public final StoreDownloadBinder actionHelper = new StoreDownloadBinder();
  public final ImageLoader imageLoader;
  public final DownloadActionListener listener;

  public interface DownloadActionListener {
    void onActionClick(DownloadItem item);
  }

  public DownloadAdapter(ImageLoader imageLoader, DownloadActionListener listener) {
    super();
    this.imageLoader = imageLoader;
    this.listener = listener;
  }

  /**
   * A null list throws from addAll after items has already been cleared, leaving the adapter
   * empty.
   */
  public void replaceItems(List<DownloadItem> list) {
    items.clear();
    items.addAll(list);
    h();
  }

  @Override
  public int e() {
    return items.size();
  }

  @Override
  public RecyclerView.b0_2 q(
      ViewGroup parent,
      int viewType) {
    // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_download, parent, false);
    int id = R.id.mine_download_action;
    // id always holds the view currently being looked up, so when a lookup returns null the
    // exception below names that view; a missing mine_download_name, for example, leaves id at
    // R.id.mine_download_name.
    StoreDownloadButton downloadButton = (StoreDownloadButton) SystemUtils.findViewByIdRecursive(view, id);
    if (downloadButton != null) {
      id = R.id.mine_download_icon;
      ShapeableImageView coverImage = (ShapeableImageView) SystemUtils.findViewByIdRecursive(view, id);
      if (coverImage != null) {
        id = R.id.mine_download_more;
        ImageView iconImage = (ImageView) SystemUtils.findViewByIdRecursive(view, id);
        if (iconImage != null) {
          id = R.id.mine_download_name;
          TextView titleText = (TextView) SystemUtils.findViewByIdRecursive(view, id);
          if (titleText != null) {
            id = R.id.mine_download_progress;
            TextView subtitleText = (TextView) SystemUtils.findViewByIdRecursive(view, id);
            if (subtitleText != null) {
              id = R.id.mine_download_status;
              TextView statusText = (TextView) SystemUtils.findViewByIdRecursive(view, id);
              if (statusText != null) {
                // The layout's root must be a LinearLayout, since it is cast to one here.
                DownloadItemBinding binding = new DownloadItemBinding((LinearLayout) view, downloadButton,
                    coverImage, iconImage, titleText, subtitleText, statusText);
                return new DownloadViewHolder(binding);
              }
            }
          }
        }
      }
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public void o(RecyclerView.b0_2 viewHolder, int position) {
    DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
    // position must be within items; get throws IndexOutOfBoundsException otherwise.
    DownloadItem item = items.get(position);
    AppInfo app = item.appInfo;
    String progressText = item.progressText;
    String statusText = item.statusText;
    String iconUrl = app.getIconUrl();

    TextView titleText = holder.binding.titleText;
    TextView statusName = holder.binding.statusText;
    String customTitle = item.title;
    // A non-null item.title takes priority over the app's own name.
    titleText.setText(customTitle != null ? customTitle : app.getAppName());
    StoreDownloadButton actionButton = holder.binding.downloadButton;
    TextView progressView = holder.binding.subtitleText;
    o_2 imageView = holder.binding.coverImage;

    statusName.setText(statusText);
    progressView.setText(progressText);

    // Empty strings hide the label instead of leaving a blank gap. statusText and progressText
    // must be non-null, because isEmpty is called on them.
    statusName.setVisibility(statusText.isEmpty() ? View.GONE : View.VISIBLE);
    progressView.setVisibility(progressText.isEmpty() ? View.GONE : View.VISIBLE);

    actionButton.setDownloadTextSizeSp(12f);
    // Binds the button to this row's AppInfo through the shared binder, leaving the optional
    // arguments null and false.
    actionHelper.bindWithListener(actionButton, app, null,null, null,false,false);

    // A new listener is set on every bind, replacing the one left on a reused view.
    holder.binding.iconImage.setOnClickListener(new DownloadItemClickListener(this, item, 2));
    // The image comes from the item's own drawable first, then from the app's icon URL through
    // imageLoader; otherwise it is cleared so a reused row doesn't keep the previous app's
    // picture.
    Drawable customIcon = item.icon;
    if (customIcon != null) {
      imageView.setImageDrawable(customIcon);
    } else {
      if (iconUrl != null && !iconUrl.isEmpty()) {
        imageLoader.loadImage(imageView, iconUrl);
      } else {
        imageView.setImageDrawable(null);
      }
    }
  }

  @Override
  public void v(RecyclerView.b0_2 viewHolder) {
    DownloadItemBinding b = ((DownloadViewHolder) viewHolder).binding;
    StoreDownloadButton actionButton = b.downloadButton;
    actionHelper.unbindButton(actionButton);
  }

  /**
   * Keeps the binding so o and v reach the row's views without further lookups; the binding's root
   * layout becomes the holder's item view.
   */
  public static final class DownloadViewHolder extends RecyclerView.b0_2 {
    public final DownloadItemBinding binding;

    public DownloadViewHolder(DownloadItemBinding binding) {
      super(binding.rootLayout);
      this.binding = binding;
    }
  }
}
