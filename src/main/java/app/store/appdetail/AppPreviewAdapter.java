package app.store.appdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.FragmentCallbackAdapter;
import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;

import com.quguo.qumiao.R;

import java.util.ArrayList;

public final class AppPreviewAdapter extends RecyclerView.Adapter {
    /**
     * Item count and binding both index this list. It is final, so contents change in place and
     * the adapter has to be notified for rows to update.
     */
    public final ArrayList urls = new ArrayList<>();
    public final FragmentCallbackAdapter callback;
    public final int width;
    public final int height;

    public AppPreviewAdapter(FragmentCallbackAdapter fragmentCallbackAdapter, int width, int height) {
        this.callback = fragmentCallbackAdapter;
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
        // Each bind starts a new image load into the holder's ImageView, using the width and
        // height given to the constructor.
        z2.a_2 request = com.bumptech.glide.b_2.d(itemView.getContext()).j((String) this.urls.get(i));
        z2.a_2 sizedRequest = (com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) request.m(r2.m_2.a,
                new r2.r_2(), true)).j(this.width, this.height)).f(k2.l_2.a);
        ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) ((com.bumptech.glide.m_2) sizedRequest.o(v2.h_2.b, Boolean.TRUE))
                .k(android.R.color.transparent)).g(android.R.color.transparent)).A(appPreviewViewHolder.imageView);
        // Recycled views keep their old listener, so a fresh one is set on every bind.
        itemView.setOnClickListener(new ViewClickDispatcher(18, this));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View c = androidx.fragment.app.m_2.c(viewGroup, R.layout.item_app_preview_fullscreen, viewGroup, false);
        return new AppPreviewViewHolder(c);
    }

    public static final class AppPreviewViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public AppPreviewViewHolder(View view) {
            super(view);
            // The ImageView is looked up once per holder, not on every bind.
            this.imageView = (ImageView) view.findViewById(R.id.appPreviewFullscreenImage);
        }
    }
}
