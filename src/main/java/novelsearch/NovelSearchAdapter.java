/*
 * Binds the store search's novel results into item_novel_search_result rows as a ListAdapter. Each
 * bind colours the whole title with the default colour, then lays a highlight colour over every
 * literal, case-insensitive match of keyword. It then fills the intro and category texts, loads
 * the cover with Glide, and sets one DelegatingClickListener, which receives this adapter.
 * NovelSearchDiffCallback decides which rows of a newly submitted list are rebound. keyword is
 * read afresh on every bind, so a change appears only on rows bound after it.
 */
package novelsearch;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.zhuanqubao.feature.novel.ui.list.DelegatingClickListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.quguo.qumiao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.novel.NovelListItem;

/**
 * Novel tab of the store search: one row per novel with the keyword highlighted in the title,
 * the intro, the category label and the cover. A row click goes through DelegatingClickListener
 * to StoreSearchFragment.onNovelClick.
 */
public final class NovelSearchAdapter extends ListAdapter<NovelListItem, NovelSearchAdapter.NovelSearchViewHolder> {

    /** Read on each bind; the fragment refreshes the rows when it changes. */
    public String keyword = "";
    public SearchBarListener listener;

    /**
     * ListAdapter uses this callback to compare the old and new lists when a list is submitted,
     * and rebinds only the rows it reports as changed.
     */
    public NovelSearchAdapter(NovelSearchDiffCallback diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public NovelSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_novel_search_result, parent, false);
        return new NovelSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NovelSearchViewHolder holder, int position) {
        NovelListItem item = getItem(position);
        // A null title becomes "", so both the builder and the matcher always get a string.
        String title = item.title == null ? "" : item.title;
        SpannableStringBuilder spannable = new SpannableStringBuilder(title);
        int defaultColor = ContextCompat.getColor(holder.title.getContext(), R.color.novel_search_title_default);
        int highlightColor = ContextCompat.getColor(holder.title.getContext(), R.color.novel_search_title_highlight);
        // This span covers the whole title. Spans set later over the matched ranges show on top of
        // it, so unmatched text keeps the default colour.
        spannable.setSpan(new ForegroundColorSpan(defaultColor), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Case-insensitive, non-overlapping matches; an empty keyword highlights nothing.
        if (!TextUtils.isEmpty(keyword) && !title.isEmpty()) {
            // Pattern.quote makes characters such as "." or "(" in the keyword match literally.
            // UNICODE_CASE extends case folding beyond ASCII. For example, keyword "king" in
            // "Dragon King" highlights characters 7 to 11.
            Matcher matcher = Pattern.compile(Pattern.quote(keyword),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(title);
            // find resumes after the previous match, so matches never overlap: "aa" in "aaa"
            // highlights only 0 to 2.
            while (matcher.find()) {
                spannable.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.title.setText(spannable, TextView.BufferType.SPANNABLE);
        holder.description.setText(item.intro);
        holder.category.setText(item.subtitle);
        // Visibility is set both ways because holders are recycled, so a row that was hidden for
        // an empty subtitle must be shown again.
        holder.category.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
        // With no novelInfo the URL is null, and the placeholder drawable also serves as the error
        // image.
        String coverUrl = item.novelInfo != null ? item.novelInfo.getCoverImage() : null;
        // Loading into holder.cover makes Glide drop any earlier request for that view, so a
        // recycled row does not show the previous novel's cover.
        Glide.with(holder.itemView.getContext())
                .load(coverUrl)
                .placeholder(R.drawable.novel_cover_placeholder)
                .error(R.drawable.novel_cover_placeholder)
                .into(holder.cover);
        // The row and its read button share one listener.
        View.OnClickListener clickListener = new DelegatingClickListener(this, item, holder, 2);
        // A new listener is made on each bind so it carries the item and holder currently bound to
        // this row.
        holder.itemView.setOnClickListener(clickListener);
        holder.action.setOnClickListener(clickListener);
    }

    /**
     * Looks up the five child views once per inflated row, so binds skip findViewById.
     */
    public static final class NovelSearchViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView title;
        public final TextView description;
        public final TextView category;
        public final TextView action;

        public NovelSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.novelSearchCover);
            title = itemView.findViewById(R.id.novelSearchTitle);
            description = itemView.findViewById(R.id.novelSearchDescription);
            category = itemView.findViewById(R.id.novelSearchCategory);
            action = itemView.findViewById(R.id.novelSearchAction);
        }
    }

    /** Rows match by novel id; a row rebinds when its title, intro or category changes. */
    public static final class NovelSearchDiffCallback extends DiffUtil.ItemCallback<NovelListItem> {
        @Override
        public boolean areItemsTheSame(@NonNull NovelListItem oldItem, @NonNull NovelListItem newItem) {
            // TextUtils.equals counts two null ids as equal, so rows without an id are all treated
            // as the same item.
            return TextUtils.equals(oldItem.novelId, newItem.novelId);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NovelListItem oldItem, @NonNull NovelListItem newItem) {
            // Cover and novelInfo are not compared, so a change only there does not rebind the
            // row.
            return TextUtils.equals(oldItem.title, newItem.title)
                    && TextUtils.equals(oldItem.intro, newItem.intro)
                    && TextUtils.equals(oldItem.subtitle, newItem.subtitle);
        }
    }
}
