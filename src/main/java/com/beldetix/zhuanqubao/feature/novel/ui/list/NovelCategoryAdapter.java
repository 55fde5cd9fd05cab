/*
 * Shows novel categories as chips, highlighting the one whose id matches selectedCategory. Callers
 * fill items and set selectedCategory, then ask the adapter to redraw. Each bind gives the chip a
 * click listener that carries that chip's category.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.view.LayoutInflater;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelCategoryInfo;
import com.quguo.qumiao.R;

import java.util.ArrayList;


public final class NovelCategoryAdapter extends RecyclerView.Adapter<NovelCategoryAdapter.CategoryViewHolder> {
    /**
     * Not read in this class; chip clicks go through DispatchingClickListener with kind 0.
     */
    public OnCategoryClickListener hostFragment;

    public interface OnCategoryClickListener {
        void onCategoryClick(NovelCategoryInfo category);
    }
    /**
     * Compared by category id rather than by object identity; null means no chip is highlighted.
     */
    public NovelCategoryInfo selectedCategory;
    /**
     * The backing list is filled from outside; getItemCount and onBindViewHolder read it directly,
     * so changes show only after a notify call.
     */
    public final ArrayList<NovelCategoryInfo> items = new ArrayList<>();

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView chipText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.chipText = (TextView) itemView.findViewById(R.id.novelCategoryChipText);
        }
    }

    public NovelCategoryAdapter() {
        super();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_category_chip, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        NovelCategoryInfo category = this.items.get(position);
        TextView textView = holder.chipText;
        textView.setText(category.getName());
        NovelCategoryInfo novelCategoryInfo = this.selectedCategory;
        // A chip is highlighted when its category matches the selected one
        boolean selected = novelCategoryInfo != null && novelCategoryInfo.getCategoryId() == category.getCategoryId();
        // Selection is applied three ways: the selected flag, an explicit background and an
        // explicit text colour, so the chip looks right regardless of the layout's drawables.
        textView.setSelected(selected);
        int selectedBg = R.drawable.novel_category_chip_selected_bg;
        int unselectedBg = R.drawable.novel_category_chip_unselected_bg;
        textView.setBackgroundResource(selected ? selectedBg : unselectedBg);
        int selectedText = R.color.novel_category_selected_text;
        int unselectedText = R.color.novel_category_unselected_text;
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), selected ? selectedText : unselectedText));

        final NovelCategoryInfo finalCategory = category;
        // A new listener is made on every bind, so a recycled chip always reports the category it
        // currently shows.
        holder.chipText.setOnClickListener(new DispatchingClickListener(this, finalCategory, 0));
    }
}
