/*
 * Shows a list of image URLs as fullscreen preview pages in a RecyclerView. onCreateViewHolder
 * inflates one page layout per holder and keeps its ImageView. onBindViewHolder has Glide load the
 * URL at the item's position into that view and installs a click dispatcher on the page. The item
 * count is the size of urls.
 */
package app.store.appdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;

import com.quguo.qumiao.R;

import java.util.ArrayList;

public final class AppPreviewAdapter extends RecyclerView.Adapter {
    /**
     * Raw list read as Strings in onBindViewHolder. This adapter never changes it, so whoever
     * fills it must notify the adapter for pages to appear.
     */
    public final ArrayList urls = new ArrayList<>();
    /** Runs on a tap on any image (the fullscreen viewer closes itself). */
    public final Runnable onItemClick;
    /**
     * width and height are the target size handed to Glide's override. Each image is decoded and
     * fitted to this box rather than to the view's measured size.
     */
    public final int width;
    public final int height;

    public AppPreviewAdapter(Runnable onItemClick, int width, int height) {
        this.onItemClick = onItemClick;
        this.width = width;
        this.height = height;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.urls.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AppPreviewViewHolder appPreviewViewHolder = (AppPreviewViewHolder) viewHolder;
        View itemView = appPreviewViewHolder.itemView;
        // fitCenter with override scales the image to fit inside width by height and keeps its
        // aspect ratio. GIF animation is disabled, so only a still frame shows. A transparent
        // placeholder and error drawable mean nothing visible appears while loading or after a
        // failure.
        Glide.with(itemView.getContext())
                .load((String) this.urls.get(i))
                .fitCenter()
                .override(this.width, this.height)
                .set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE)
                .placeholder(android.R.color.transparent)
                .error(android.R.color.transparent)
                .into(appPreviewViewHolder.imageView);
        // A new dispatcher with code 18 and this adapter is set on every bind, replacing any
        // listener a recycled view kept from earlier.
        itemView.setOnClickListener(new ViewClickDispatcher(18, this));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View c = android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_app_preview_fullscreen, viewGroup, false);
        return new AppPreviewViewHolder(c);
    }

    public static final class AppPreviewViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public AppPreviewViewHolder(View view) {
            super(view);
            // The lookup runs once per holder, so onBindViewHolder avoids findViewById on each
            // bind.
            this.imageView = (ImageView) view.findViewById(R.id.appPreviewFullscreenImage);
        }
    }
}
