package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner;
import com.bumptech.glide.Glide;
import com.quguo.qumiao.R;

import java.util.ArrayList;

/**
 * Pages of the banner's callout window: one callout per page (its image, title and body). The
 * window fills {@link #items} and rebinds the attached pages on every tip refresh.
 */
public final class BannerPagerAdapter extends RecyclerView.Adapter<BannerPagerAdapter.BannerPageHolder> {

    public final ArrayList<CalloutBanner> items = new ArrayList<>();
    /** The window's page listener; the window hands over a plain object, so a tap does nothing. */
    public Object listener;

    @NonNull
    @Override
    public BannerPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_store_banner_page, parent, false);
        return new BannerPageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerPageHolder holder, int position) {
        CalloutBanner banner = items.get(position);
        holder.title.setText(banner.getTitle() != null ? banner.getTitle() : "");
        String body = banner.getBody();
        holder.body.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);
        holder.body.setText(body != null ? body : "");
        String imageUrl = banner.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            holder.image.setImageResource(R.drawable.bg_recommend_placeholder);
        } else if (!(holder.image.getContext() instanceof Activity && ((Activity) holder.image.getContext()).isDestroyed())) {
            // The window's rebind as its destroyed activity's window goes starts no load (Glide refuses one).
            Glide.with(holder.image)
                    .load(imageUrl)
                    .placeholder(R.drawable.bg_recommend_placeholder)
                    .error(R.drawable.bg_recommend_placeholder)
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class BannerPageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView body;

        public BannerPageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.banner_page_image);
            title = itemView.findViewById(R.id.banner_page_title);
            body = itemView.findViewById(R.id.banner_page_body);
        }
    }
}
