/*
 * Shows a row of preview images loaded from URL strings, giving each item a fixed width and an end
 * margin between items. The first bind fills the three size fields from dimension resources. Each
 * bind then resets the item to that width and a centered scale before Glide starts loading. Once
 * the image arrives, PreviewImageTarget resizes the item to the image's shape. Clicks report the
 * holder's current position to the optional listener.
 */
package app.store.appdetail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quguo.qumiao.R;

import java.util.ArrayList;

public final class AppPreviewAdapter2 extends androidx.recyclerview.widget.RecyclerView.Adapter<AppPreviewAdapter2.PreviewViewHolder> {

    /** Tap on a preview: the position of the image. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Read when a tap happens rather than at bind, so it can be set or replaced after items are
     * bound.
     */
    public OnItemClickListener onItemClickListener;
    public final ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Pixel sizes where -1 means unresolved, which makes the next bind load all three from
     * resources; PreviewImageTarget reads them too.
     */
    public int itemWidth = -1;
    public int listHeight = -1;
    public int spacing = -1;

    /**
     * Returns the resource in pixels; if the id is missing, converts defaultDp with the display
     * density and rounds, so 12dp at density 2.75 gives 33 px.
     */
    public static int dimenOrDefault(Context context, Resources res, int resId, int defaultDp) {
        try {
            return res.getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            return (int) Math.round(android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, defaultDp, context.getResources().getDisplayMetrics()));
        }
    }

    /**
     * Calls setLayoutParams only when the width or end margin really changed, so a rebind with
     * equal values requests no new layout; views without layout params are skipped.
     */
    public static void applyWidthAndMargin(View view, int width, int margin) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) return;
        boolean changed = false;
        if (lp.width != width) {
            lp.width = width;
            changed = true;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            if (mlp.getMarginEnd() != margin) {
                mlp.setMarginEnd(margin);
                changed = true;
            }
        }
        if (changed) view.setLayoutParams(lp);
    }

    @Override
    public final int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public final void onBindViewHolder(PreviewViewHolder holder, final int position) {
        String url = imageUrls.get(position);
        View itemView = holder.itemView;
        ImageView iv = holder.imageView;
        Context context = itemView.getContext();

        // Zero spacing is allowed but zero width or height is not; if any one is unset, all three
        // are reloaded, replacing values set from outside.
        if (itemWidth <= 0 || listHeight <= 0 || spacing < 0) {
            android.content.res.Resources res = context.getResources();
            itemWidth = dimenOrDefault(context, res, R.dimen.store_app_detail_preview_item_default_width, 101);
            listHeight = dimenOrDefault(context, res, R.dimen.store_app_detail_preview_list_height, 180);
            spacing = dimenOrDefault(context, res, R.dimen.store_app_detail_preview_item_spacing, 12);
        }
        // With three images, positions 0 and 1 get the spacing and position 2, the last, gets 0.
        final int margin = position == imageUrls.size() - 1 ? 0 : spacing;
        // A recycled view may still carry the width and scale type its earlier image got from the
        // listener; both are reset before the new load.
        applyWidthAndMargin(itemView, itemWidth, margin);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A missing listener or a holder no longer in the list makes the click do nothing.
        itemView.setOnClickListener(v -> {
            // Looked up at tap time so insertions or removals after binding don't report a stale
            // index.
            int adapterPosition = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && adapterPosition != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(adapterPosition);
            }
        });

        // The listener gets this bind's margin so it can reapply it along with the width it
        // computes.
        com.bumptech.glide.Glide.with(itemView.getContext())
                .load(url)
                .listener(new PreviewImageTarget(this, holder, margin))
                .placeholder(R.drawable.bg_recommend_placeholder)
                .error(R.drawable.bg_recommend_placeholder)
                .into(iv);
    }

    @Override
    public final PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_detail_preview, parent, false);
        PreviewViewHolder holder = new PreviewViewHolder(view);
        holder.imageView = (ImageView) view.findViewById(R.id.appDetailPreviewImage);
        return holder;
    }

    public static final class PreviewViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public ImageView imageView;

        public PreviewViewHolder(View itemView) {
            super(itemView);
        }
    }
}
