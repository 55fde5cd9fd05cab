/*
 * Shows the user's download rows in a RecyclerView. submitList replaces the whole backing list and
 * redraws every row. onCreateViewHolder inflates a row and checks that each required child exists.
 * onBindViewHolder fills the texts, icon and download button from one DownloadItem. onViewRecycled
 * undoes the button binding that StoreDownloadHelper set up, so a recycled button is released
 * before it is reused.
 */
package app.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.DelegatingClickListener;
import com.quguo.qumiao.R;

import java.util.ArrayList;
import java.util.List;

import ui.binding.ItemMineDownloadBinding;

import app.store.download.StoreDownloadHelper;
import app.image.ImageLoader;
import app.checks.ViewFinder;
import app.model.DownloadItem;

public final class MineDownloadAdapter extends RecyclerView.Adapter<MineDownloadAdapter.DownloadViewHolder> {
    public final ImageLoader imageLoader;
    /**
     * One helper serves every row. Each row's button is bound in onBindViewHolder and cleared in
     * onViewRecycled.
     */
    public final StoreDownloadHelper buttonHelper = new StoreDownloadHelper();
    public final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
    public final OnDownloadItemClickListener listener;

    public MineDownloadAdapter(ImageLoader imageLoader, OnDownloadItemClickListener listener) {
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen. A null list throws from addAll after items has already been cleared.
     * notifyDataSetChanged rebinds every visible row because no per-item diff is made.
     */
    public void submitList(List<DownloadItem> list) {
        this.items.clear();
        this.items.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_download, parent, false);
        // 依次查找子视图，缺失时报告对应的资源名
        int missingId = R.id.mine_download_action;
        // missingId is moved forward before each lookup, so the thrown message names the first
        // absent view: if the icon is missing, it reports mine_download_icon.
        StoreDownloadButton action = (StoreDownloadButton) ViewFinder.findChildViewById(view, R.id.mine_download_action);
        if (action != null) {
            missingId = R.id.mine_download_icon;
            ShapeableImageView icon = (ShapeableImageView) ViewFinder.findChildViewById(view, R.id.mine_download_icon);
            if (icon != null) {
                missingId = R.id.mine_download_more;
                ImageView more = (ImageView) ViewFinder.findChildViewById(view, R.id.mine_download_more);
                if (more != null) {
                    missingId = R.id.mine_download_name;
                    TextView name = (TextView) ViewFinder.findChildViewById(view, R.id.mine_download_name);
                    if (name != null) {
                        missingId = R.id.mine_download_progress;
                        TextView progress = (TextView) ViewFinder.findChildViewById(view, R.id.mine_download_progress);
                        if (progress != null) {
                            missingId = R.id.mine_download_status;
                            TextView status = (TextView) ViewFinder.findChildViewById(view, R.id.mine_download_status);
                            if (status != null) {
                                // The root is cast to LinearLayout, so the layout's root must be
                                // one.
                                ItemMineDownloadBinding binding = new ItemMineDownloadBinding((LinearLayout) view, action, icon, more, name, progress, status);
                                return new DownloadViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, int position) {
        DownloadItem item = this.items.get(position);
        AppInfo info = item.appInfo;
        String progress = item.progressText;
        String itemStatus = item.statusText;
        String iconUrl = info.getIconUrl();
        StoreDownloadButton actionView = holder.binding.action;
        TextView name = holder.binding.name;
        TextView status2 = holder.binding.status;
        TextView progressTextView = holder.binding.progress;
        AppCompatImageView icon2 = holder.binding.icon;
        String itemName = item.title;
        // Only a null title falls back to the app name; an empty title is shown as empty.
        name.setText(itemName != null ? itemName : info.getAppName());
        status2.setText(itemStatus);
        progressTextView.setText(progress);
        // 8 is View.GONE, and an empty string hides its view. statusText and progressText must be
        // non-null because isEmpty is called on them.
        status2.setVisibility(itemStatus.isEmpty() ? 8 : View.VISIBLE);
        progressTextView.setVisibility(progress.isEmpty() ? 8 : View.VISIBLE);
        actionView.setDownloadTextSizeSp(12.0f);
        this.buttonHelper.bindWithListeners(actionView, info, null, null, null, false, false);
        // A new listener is made on each bind, so the click carries this row's current item rather
        // than one from an earlier bind of the same holder.
        holder.binding.more.setOnClickListener(new DelegatingClickListener(this, 2, item));
        // Icon sources are tried in order: a ready drawable, then the URL through imageLoader,
        // then no image. The last case clears the picture so a recycled holder does not keep the
        // previous row's icon.
        if (item.icon != null) {
            icon2.setImageDrawable(item.icon);
            return;
        }
        if (iconUrl != null && !iconUrl.isEmpty()) {
            this.imageLoader.loadImage(icon2, iconUrl);
            return;
        }
        icon2.setImageDrawable(null);
    }

    @Override
    public void onViewRecycled(@NonNull DownloadViewHolder holder) {
        // Releases what bindWithListeners attached to this button before the holder is reused for
        // another item.
        StoreDownloadHelper.clearBinding(holder.binding.action);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static final class DownloadViewHolder
            extends RecyclerView.ViewHolder {

        public final ItemMineDownloadBinding binding;

        public DownloadViewHolder(ItemMineDownloadBinding itemMineDownloadBinding) {
            super(itemMineDownloadBinding.rootLayout);
            this.binding = itemMineDownloadBinding;
        }
    }

    public interface OnDownloadItemClickListener {
        public void onItemClick(DownloadItem item);
    }
}
