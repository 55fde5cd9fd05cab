/*
 * A one-row adapter that shows a titled section wrapping a nested RecyclerView. The inner adapter,
 * layout manager, padding, decoration and height come from fields the owner sets before binding.
 * setInnerAdapter swaps the inner list and rebinds row 0. Binding can be repeated safely: the
 * nested view is configured once per holder, and its adapter is reset only when it changed.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quguo.qumiao.R;

import observers.UiClickListener;

public final class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(Context context);
    }

    public final String title;
    public final LayoutManagerFactory layoutManagerFactory;
    /**
     * Both are in pixels, and 0 means no horizontal padding and no fixed height.
     */
    public int paddingPx = 0;
    public int fixedHeight = 0;
    /** Run by a click on the title (UiClickListener kind 7). */
    public Runnable sectionStyle;
    public RecyclerView.ItemDecoration decoration;
    public RecyclerView.Adapter<?> innerAdapter;

    public SectionAdapter(String title, LayoutManagerFactory layoutManagerFactory) {
        this.title = title;
        this.layoutManagerFactory = layoutManagerFactory;
    }

    public final void setInnerAdapter(RecyclerView.Adapter<?> adapter) {
        // The same instance causes no rebind.
        if (this.innerAdapter == adapter) return;
        this.innerAdapter = adapter;
        // This only rebinds row 0; onBindViewHolder is what hands the new adapter to the nested
        // view.
        notifyItemChanged(0);
    }


    @Override
    public int getItemCount() {
        return 1;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {

        holder.titleView.setText(title);
        holder.titleView.setOnClickListener(new UiClickListener(7, this));

        RecyclerView rv = holder.recyclerView;
        // Layout manager, padding and decoration are applied only on a holder's first bind, so
        // later changes to paddingPx or decoration do not reach a holder that is already
        // configured.
        if (rv.getLayoutManager() == null) {
            rv.setLayoutManager(layoutManagerFactory.create(rv.getContext()));
            if (paddingPx > 0) {
                rv.setPadding(paddingPx, 0, paddingPx, 0);
                rv.setClipToPadding(false);
            }
            // This check keeps repeated configuration from stacking duplicate decorations.
            if (decoration != null && rv.getItemDecorationCount() == 0) {
                rv.addItemDecoration(decoration);
            }
        }
        // 固定高度
        if (fixedHeight > 0) {
            ViewGroup.LayoutParams lp = rv.getLayoutParams();
            // The params are reassigned only when the height differs, because setLayoutParams
            // requests a new layout.
            if (lp != null && lp.height != fixedHeight) {
                lp.height = fixedHeight;
                rv.setLayoutParams(lp);
            }
            rv.setHasFixedSize(true);
        }
        // 仅在内层适配器变化时重新设置
        if (rv.getAdapter() != innerAdapter) {
            // Skipping an unchanged adapter avoids setAdapter tearing down and rebuilding the
            // nested rows on every rebind.
            rv.setAdapter(innerAdapter);
        }
    }

    public static final class SectionViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final RecyclerView recyclerView;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.sectionTitle);
            itemView.findViewById(R.id.sectionHeader);
            recyclerView = itemView.findViewById(R.id.sectionRecycler);
        }
    }
}
