/*
 * Binds SearchResult rows for a ListAdapter. The title is coloured with every case-insensitive
 * occurrence of keyword highlighted, the category label hides when empty, and Glide loads the
 * cover. One click listener is shared by the row and its action button.
 */
package app.search;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.zhuanqubao.feature.novel.ui.list.DelegatingClickListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.quguo.qumiao.R;

import app.model.SearchResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import resources.AppResources;

public final class SearchResultAdapter extends ListAdapter {

    /**
     * Read only while binding, so a new keyword affects only rows bound after the change unless
     * the list is redrawn.
     */
    public String keyword;
    public SearchBarListener listener;

    public SearchResultAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ixdatra_search_result, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        // The cast requires the submitted list to hold only SearchResult items, as
        // SearchDiffCallback also does.
        SearchResult item = (SearchResult) getItem(position);

        String title = item.title;
        String category = item.category;

        // 标题高亮
        SpannableStringBuilder spannable = new SpannableStringBuilder(title);
        int defaultColor = AppResources.ColorResolver.resolve(viewHolder.title.getContext(), R.color.ixdatra_search_title_default);
        int highlightColor = AppResources.ColorResolver.resolve(viewHolder.title.getContext(), R.color.ixdatra_search_title_highlight);
        // The whole title gets the default colour first, and highlight spans are added over the
        // matches after it. SpannableStringBuilder needs a non-null title.
        spannable.setSpan(new ForegroundColorSpan(defaultColor), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // An empty keyword would match everywhere without highlighting anything, so it is kept
        // out.
        if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(title)) {
            // Pattern.quote makes the keyword literal, so "c++" matches those three characters.
            // UNICODE_CASE extends case-insensitive matching beyond ASCII. With keyword "ab" and
            // title "Abcab", spans cover 0–2 and 3–5.
            Matcher matcher = Pattern.compile(Pattern.quote(keyword),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(title);
            while (matcher.find()) {
                spannable.setSpan(
                        new ForegroundColorSpan(highlightColor),
                        matcher.start(),
                        matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        viewHolder.title.setText(spannable, TextView.BufferType.SPANNABLE);
        viewHolder.description.setText(item.description);

        viewHolder.typeLabel.setText(category);
        // 根据分类字段是否为空决定是否显示
        viewHolder.typeLabel.setVisibility(TextUtils.isEmpty(category) ? View.GONE : View.VISIBLE);

        // The same placeholder shows while the cover loads and when the load fails.
        Glide.with(viewHolder.itemView.getContext())
                .load(item.coverUrl)
                .placeholder(R.drawable.ixdatra_cover_placeholder)
                .error(R.drawable.ixdatra_cover_placeholder)
                .into(viewHolder.cover);


        // 整个条目和操作按钮共用同一个点击监听
        View.OnClickListener clickListener = new DelegatingClickListener(this, item, viewHolder, 1);
        // A fresh listener on each bind keeps the click tied to this row's current item.
        viewHolder.itemView.setOnClickListener(clickListener);
        viewHolder.actionButton.setOnClickListener(clickListener);
    }



    public static final class SearchViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;
        public final TextView description;
        public final TextView typeLabel;
        public final TextView actionButton;

        /**
         * Child views are looked up once here, so binding does not search the tree for each row. A
         * missing id yields null, which fails later in onBindViewHolder.
         */
        public SearchViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ixdatraSearchCover);
            title = itemView.findViewById(R.id.ixdatraSearchTitle);
            description = itemView.findViewById(R.id.ixdatraSearchDescription);
            typeLabel = itemView.findViewById(R.id.ixdatraSearchType);
            actionButton = itemView.findViewById(R.id.ixdatraSearchAction);
        }
    }


}
