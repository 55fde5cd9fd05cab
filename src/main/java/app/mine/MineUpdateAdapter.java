/*
 * Lists apps that have an available update. Each row shows the name, formatted size and icon, and
 * gets a download button bound through one shared StoreDownloadHelper. Binding also tags the
 * AppInfo as coming from the update list and reports an exposure through a Hilt entry point.
 * Recycling clears the button binding.
 */
package app.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;

import ui.binding.ItemMineUpdateBinding;

import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;
import app.image.ImageLoader;
import app.checks.ViewFinder;
import app.util.FileSizeFormatter;

public final class MineUpdateAdapter extends RecyclerView.Adapter<MineUpdateAdapter.UpdateViewHolder> {
    public final ImageLoader imageLoader;
    public final StoreDownloadHelper buttonHelper = new StoreDownloadHelper();
    /**
     * getItemCount and onBindViewHolder read this list directly, so whoever changes it must notify
     * the adapter afterwards.
     */
    public final ArrayList<AppInfo> items = new ArrayList<AppInfo>();

    public MineUpdateAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @NonNull
    public UpdateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_update, parent, false);
        // 依次查找子视图，缺失时报告对应的资源名
        int missingId = R.id.mine_update_action;
        // missingId advances before each lookup, so the exception names the first absent child:
        // with the name missing, it reports mine_update_name.
        StoreDownloadButton action = (StoreDownloadButton) ViewFinder.findChildViewById(view, R.id.mine_update_action);
        if (action != null) {
            missingId = R.id.mine_update_icon;
            ShapeableImageView icon = (ShapeableImageView) ViewFinder.findChildViewById(view, R.id.mine_update_icon);
            if (icon != null) {
                missingId = R.id.mine_update_name;
                TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.mine_update_name);
                if (name != null) {
                    missingId = R.id.mine_update_size;
                    TextView size = (TextView) ViewFinder.findChildViewById(view, R.id.mine_update_size);
                    if (size != null) {
                        // The root is cast to LinearLayout, so the layout root must be one.
                        ItemMineUpdateBinding binding = new ItemMineUpdateBinding((LinearLayout) view, action, icon, name, size);
                        return new UpdateViewHolder(binding);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateViewHolder holder, int position) {
        AppInfo item = this.items.get(position);
        StoreDownloadButton actionView = holder.binding.action;
        TextView name = holder.binding.name;
        TextView size = holder.binding.size;
        AppCompatImageView icon = holder.binding.icon;
        name.setText(item.getAppName());
        size.setText(FileSizeFormatter.formatSizeString(item.getSize()));
        actionView.setDownloadTextSizeSp(12.0f);
        // The source is set on the shared AppInfo itself, not on a copy. Because this happens
        // before the exposure report and the button binding, both see it.
        item.setFrom("update");

        // The entry point is looked up on every bind. An exposure is therefore reported each time
        // a row is bound, including rebinding after scrolling or data changes.
        StoreEntryPoint storeEntryPoint = EntryPointAccessors.fromApplication(holder.itemView.getContext().getApplicationContext(), StoreEntryPoint.class);
        storeEntryPoint.downloadEventReporter().reportExposure(item);

        this.buttonHelper.bindWithListeners(actionView, item, null, null, null, false, false);
        String iconUrl = item.getIconUrl();
        // Without a usable URL the image is cleared, so a recycled holder does not show the
        // previous app's icon.
        if (iconUrl != null && !iconUrl.isEmpty()) {
            this.imageLoader.loadImage(icon, iconUrl);
            return;
        }
        icon.setImageDrawable(null);
    }

    @Override
    public void onViewRecycled(@NonNull UpdateViewHolder holder) {
        // Releases the button binding made in onBindViewHolder before the holder serves another
        // app.
        StoreDownloadHelper.clearBinding(holder.binding.action);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class UpdateViewHolder
            extends RecyclerView.ViewHolder {

        public final ItemMineUpdateBinding binding;

        public UpdateViewHolder(ItemMineUpdateBinding itemMineUpdateBinding) {
            super(itemMineUpdateBinding.rootLayout);
            this.binding = itemMineUpdateBinding;
        }
    }

}
