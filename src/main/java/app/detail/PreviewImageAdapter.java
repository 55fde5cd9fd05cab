/*
 * RecyclerView adapter that shows a list of image URLs, one per item. Each item inflates a
 * fullscreen preview layout, and Glide loads the URL into its ImageView using the stored width and
 * height. Callers fill the public urls list directly, so changes show only after the usual notify
 * calls.
 */
package app.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.u0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.auth.ui.AuthUiClickListener;
import com.quguo.qumiao.R;

import java.util.ArrayList;

/**
 * 预览图片适配器。
 */
public final class PreviewImageAdapter extends RecyclerView.Adapter {

    /**
     * Raw list; onBindViewHolder casts each element to String, so any other type throws there.
     */
    public final ArrayList urls = new ArrayList();
    public final u0_2 fragment;
    /**
     * Width and height handed to every Glide request, so all items share these dimensions.
     */
    public final int itemWidth;
    public final int itemHeight;

    public PreviewImageAdapter(u0_2 fragment, int itemWidth, int itemHeight) {
        this.fragment = fragment;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public final int getItemCount() {
        return urls.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreviewImageViewHolder imageHolder = (PreviewImageViewHolder) holder;
        View root = imageHolder.itemView;
        // position indexes urls directly, so the list must not shrink between notifying and
        // binding or get throws IndexOutOfBoundsException.
        String url = (String) urls.get(position);

        // The Glide request is built from the item view's context, which ties the load to that
        // context's lifecycle.
        z2.a_2 request = com.bumptech.glide.b_2.c(root.getContext()).j(url);
        // Chains a call taking itemWidth and itemHeight plus other request options, then continues
        // the chain below and loads into the holder's ImageView.
        z2.a_2 sizedRequest = (com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) request
                .m(r2.m_2.a, new r2.r_2(), true))
                .j(itemWidth, itemHeight))
                .f(k2.j_2.a);
        ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) sizedRequest
                .o(v2.g_2.b, Boolean.TRUE))
                .k(android.R.color.transparent))
                .g(android.R.color.transparent))
                .A(imageHolder.imageView);

        // A new listener, built with 16 and this adapter, is set on every bind. It replaces the
        // one left from the holder's previous position.
        root.setOnClickListener(new AuthUiClickListener(16, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // still passed so its layout params apply.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_preview_fullscreen, parent, false);
        return new PreviewImageViewHolder(root);
    }

    public static final class PreviewImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public PreviewImageViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds skip findViewById.
            this.imageView = (ImageView) itemView.findViewById(R.id.appPreviewFullscreenImage);
        }
    }
}
