/*
 * Hosts one titled section whose body is a nested RecyclerView showing another adapter. q inflates
 * item_recommend_section into a SectionViewHolder, and e always returns 1. o sets the title and
 * configures the nested list. Layout manager, padding and decoration are applied only while the
 * nested list has no layout manager, whereas height and the hosted adapter are rechecked on every
 * bind. setInnerAdapter swaps the hosted adapter and then calls i(0).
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

public final class RecommendSectionAdapter extends RecyclerView.e_2<RecommendSectionAdapter.SectionViewHolder> {

    public final String sectionTitle;
    public final LayoutManagerFactory layoutManagerFactory;
    /**
     * Read on each bind of o; a null value clears the nested list's adapter at that bind.
     */
    public RecyclerView.e_2<?> sectionAdapter;
    /**
     * Zero or below leaves the nested list's padding untouched.
     */
    public int horizontalPadding = 0;
    public RecyclerView.l_2 itemDecoration;
    /**
     * Zero or below leaves the nested list's layout height as inflated.
     */
    public int sectionHeight = 0;

    public com.beldetix.zhuanqubao.feature.novel.ui.list.SectionListener recycledPool;

    @NonNull

    @Override
    public final SectionViewHolder q(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public final void o(@NonNull SectionViewHolder holder, int position) {
        holder.titleView.setText(sectionTitle);
        holder.titleView.setOnClickListener(new com.google.android.material.datepicker.m_2(8, this));
        RecyclerView recycler = holder.innerRecycler;
        // A recycled holder keeps its first setup, so later changes to horizontalPadding or
        // itemDecoration don't reach holders that already have a layout manager.
        if (recycler.getLayoutManager() == null) {
            RecyclerView.m_2 layoutManager = layoutManagerFactory.create(recycler.getContext());
            recycler.setLayoutManager(layoutManager);
            // Only left and right are padded; turning clipToPadding off lets items scroll through
            // the padded area.
            if (horizontalPadding > 0) {
                recycler.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                recycler.setClipToPadding(false);
            }
            // The count check stops the same decoration from being passed again to a recycler that
            // already has one.
            if (itemDecoration != null && recycler.getItemDecorationCount() == 0) {
                recycler.i(itemDecoration);
            }
        }
        // Reapplied on each bind, so a positive sectionHeight pins the nested list;
        // setHasFixedSize(true) assumes that size won't change with its content.
        if (sectionHeight > 0) {
            ViewGroup.LayoutParams layoutParams = recycler.getLayoutParams();
            // Null layout params are skipped; the params are only written back when the height
            // actually differs.
            if (layoutParams != null && layoutParams.height != sectionHeight) {
                layoutParams.height = sectionHeight;
                recycler.setLayoutParams(layoutParams);
            }
            recycler.setHasFixedSize(true);
        }
        // The reference check avoids a needless reset of the nested list on every bind.
        if (recycler.getAdapter() != sectionAdapter) {
            recycler.setAdapter(sectionAdapter);
        }

    }

    @Override
    public final int e() {
        return 1;
    }

    public static final class SectionViewHolder extends RecyclerView.b0_2 {
        public final TextView titleView;
        public final RecyclerView innerRecycler;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.sectionTitle);
            itemView.findViewById(R.id.sectionHeader);
            this.innerRecycler = itemView.findViewById(R.id.sectionRecycler);
        }
    }

    public RecommendSectionAdapter(String sectionTitle, LayoutManagerFactory layoutManagerFactory) {
        this.sectionTitle = sectionTitle;
        this.layoutManagerFactory = layoutManagerFactory;
    }

    public final void setInnerAdapter(RecyclerView.e_2<?> adapter) {
        // Passing the adapter already held returns early, so i(0) is not called.
        if (this.sectionAdapter == adapter) {
            return;
        }
        this.sectionAdapter = adapter;
        i(0);
    }

    /**
     * Supplies the nested list's layout manager; called at most once per holder, with the nested
     * recycler's context.
     */
    public interface LayoutManagerFactory {
        RecyclerView.m_2 create(Context context);
    }
}
