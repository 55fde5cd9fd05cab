/*
 * Shows AppInfo entries in rows built from item_mine_update. q inflates the layout and checks its
 * four required views, and o fills the name, formatted size, icon and download button. v detaches
 * the button from the shared StoreDownloadBinder. On each bind, the app is tagged with source
 * "update" and passed to the download event reporter, fetched through a Hilt entry point, before
 * its button is bound.
 */
package app.download2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download3.DownloadEntryPoint;
import app.download3.StoreDownloadBinder;
import app.format.SizeFormatter;
import app.image.ImageLoader;
import app.util.SystemUtils;
import ui.binding.ItemMineUpdateBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import j.o_2;

import java.util.ArrayList;

public final class UpdateAdapter extends RecyclerView.e_2 {

  /**
   * Read by e and o; callers fill this public list directly.
   */
  public final ArrayList<AppInfo> items = new ArrayList<>();
  /**
   * One binder shared by every row: o binds each button through it and v unbinds it.
   */
  public final StoreDownloadBinder actionHelper = new StoreDownloadBinder();
  public final ImageLoader imageLoader;

  public UpdateAdapter(ImageLoader imageLoader) {
    super();
    this.imageLoader = imageLoader;
  }

  @Override
  public int e() {
    return items.size();
  }

  @Override
  public RecyclerView.b0_2 q(
      ViewGroup parent,
      int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_update, parent, false);
    // id always holds the view currently being looked up, so a null lookup makes the exception
    // below name it; a missing size label, for example, leaves id at R.id.mine_update_size.
    int id = R.id.mine_update_action;
    StoreDownloadButton updateButton = (StoreDownloadButton) SystemUtils.findViewByIdRecursive(view, id);
    if (updateButton != null) {
      id = R.id.mine_update_icon;
      ShapeableImageView updateIcon = (ShapeableImageView) SystemUtils.findViewByIdRecursive(view, id);
      if (updateIcon != null) {
        id = R.id.mine_update_name;
        TextView updateName = (TextView) SystemUtils.findViewByIdRecursive(view, id);
        if (updateName != null) {
          id = R.id.mine_update_size;
          TextView updateSize = (TextView) SystemUtils.findViewByIdRecursive(view, id);
          if (updateSize != null) {
            // The layout's root must be a LinearLayout, since it is cast to one here.
            ItemMineUpdateBinding binding = new ItemMineUpdateBinding((LinearLayout) view, updateButton,
                updateIcon, updateName, updateSize);
            return new UpdateViewHolder(binding);
          }
        }
      }
    }
    String resourceName = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }

  @Override
  public void o(RecyclerView.b0_2 viewHolder, int position) {
    UpdateViewHolder holder = (UpdateViewHolder) viewHolder;
    // position must be within items; get throws IndexOutOfBoundsException otherwise.
    AppInfo item = items.get(position);
    ItemMineUpdateBinding b = holder.binding;

    b.updateName.setText(item.getAppName());
    TextView sizeText = b.updateSize;
    o_2 imageView = b.updateIcon;
    sizeText.setText(SizeFormatter.formatSize(item.getSize()));
    StoreDownloadButton actionButton = (StoreDownloadButton) b.updateButton;

    actionButton.setDownloadTextSizeSp(12f);
    // Changes the AppInfo object stored in items, so the source stays "update" after this bind. It
    // is set first so that the report and the binder below both see it.
    item.setFrom("update");
    // Runs on every bind, so a row that scrolls back into view reports the same app again; the
    // entry point is resolved from the application context each time.
    EntryPointAccessors.fromApplication(holder.a.getContext().getApplicationContext(), DownloadEntryPoint.class)
        .downloadEventReporter().report(item);
    // Bound after the source is set, so the binder receives the item tagged "update".
    actionHelper.bindWithListener(actionButton, item, null, null,null,false,false);
    String iconUrl = item.getIconUrl();
    // Without an icon URL the image is cleared, so a reused row doesn't show another app's icon.
    if (iconUrl != null && !iconUrl.isEmpty()) {
      imageLoader.loadImage(imageView, iconUrl);
    } else {
      imageView.setImageDrawable(null);
    }
  }

  @Override
  public void v(RecyclerView.b0_2 viewHolder) {
    // Pairs with bindWithListener in o: v takes this holder's button out of the shared binder.
    ItemMineUpdateBinding b = ((UpdateViewHolder) viewHolder).binding;
    StoreDownloadButton actionButton = (StoreDownloadButton) b.updateButton;
    actionHelper.unbindButton(actionButton);
  }

  /**
   * Keeps the binding so o and v reach the row's views without further lookups.
   */
  public static final class UpdateViewHolder extends RecyclerView.b0_2 {
    public final ItemMineUpdateBinding binding;

    public UpdateViewHolder(ItemMineUpdateBinding binding) {
      super(binding.rootLayout);
      this.binding = binding;
    }
  }
}
