/*
 * Displays integrated search results as a flat list of ResultItem rows whose viewType picks the
 * layout: 0 is a section header, 1 and 2 are app rows, 3 is an IxdaTra result and 4 is a novel.
 * onCreateViewHolder maps each type to a holder. onBindViewHolder fills the row, attaches a click
 * listener, then styles the row as part of a rounded section, which runs from a header up to the
 * next header or the list end. Clicks reach the fragment only through the SearchBarListener
 * fields, which the owner sets; download buttons are bound through actions and cleared on recycle.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.ItemClickListener;
import com.quguo.qumiao.R;

import dagger.hilt.android.EntryPointAccessors;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.store.download.StoreDownloadHelper;
import app.store.download.StoreEntryPoint;
import app.util.FileSizeFormatter;
import app.novel.NovelListItem;
import app.install.check.DownloadListener;
import app.model.SearchResult;
import app.runner.GeneralUtils;
import util.TagUtils;

public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by app-row clicks (AppResultClickListener); while null, those clicks are only reported.
     */
    public SearchBarListener fragmentListener;
    /**
     * Starts empty, so titles get no highlight until the owner sets a search keyword.
     */
    public String keyword = "";
    /**
     * Binds each app row's download button in onBindViewHolder and clears that binding in
     * onViewRecycled.
     */
    public final StoreDownloadHelper actions = new StoreDownloadHelper();
    /**
     * Raw list; every element must be a ResultItem because every read casts it. Row order alone
     * defines the sections.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Read by novel-row clicks (SearchResultClickListener kind 0); while null, those clicks do
     * nothing.
     */
    public SearchBarListener searchBarListener;
    public SearchBarListener secondaryListener;

    public static final class AppHolder extends RecyclerView.ViewHolder {
        public final TextView desc;
        public final StoreDownloadButton downloadButton;
        public final TextView downloadCount;
        public final View metaContainer;
        public final TextView name;
        public final TextView size;
        /**
         * These initializers run after super(view), so itemView is already set when they look up
         * their views.
         */
        public final ImageView icon = (ImageView) this.itemView.findViewById(R.id.appIcon);
        public final TextView tags = (TextView) this.itemView.findViewById(R.id.appTags);
        /**
         * findViewById gives null when the layout lacks this view; onBindViewHolder checks divider
         * and metaContainer for null before use.
         */
        public final View divider = this.itemView.findViewById(R.id.appItemDivider);

        public AppHolder(View view) {
            super(view);
            this.name = (TextView) this.itemView.findViewById(R.id.appName);
            this.desc = (TextView) this.itemView.findViewById(R.id.appDesc);
            this.metaContainer = this.itemView.findViewById(R.id.appMetaContainer);
            this.downloadCount = (TextView) this.itemView.findViewById(R.id.appDownloadCount);
            this.size = (TextView) this.itemView.findViewById(R.id.appSize);
            this.downloadButton = (StoreDownloadButton) this.itemView.findViewById(R.id.appDownload);
        }
    }

    public static final class NovelHolder extends RecyclerView.ViewHolder {
        public final TextView action;
        public final TextView category;
        public final ImageView cover;
        public final TextView description;
        public final TextView title;

        public NovelHolder(View view) {
            super(view);
            this.cover = (ImageView) this.itemView.findViewById(R.id.novelSearchCover);
            this.title = (TextView) this.itemView.findViewById(R.id.novelSearchTitle);
            this.description = (TextView) this.itemView.findViewById(R.id.novelSearchDescription);
            this.category = (TextView) this.itemView.findViewById(R.id.novelSearchCategory);
            this.action = (TextView) this.itemView.findViewById(R.id.novelSearchAction);
        }
    }

    /**
     * Only the payload that matches viewType is read: title for 0, appInfo for 1 and 2,
     * ixdaTraItem for 3, novelItem for 4. Binding throws IllegalStateException when that payload
     * is null, except that a null header title falls back to an empty string.
     */
    public static final class ResultItem {
        public final AppInfo appInfo;
        public final NovelListItem novelItem;
        public final SearchResult ixdaTraItem;
        public final String title;
        public final int viewType;

        public ResultItem(int i, String str, AppInfo appInfo, SearchResult searchResult, NovelListItem novelListItem) {
            this.viewType = i;
            this.title = str;
            this.appInfo = appInfo;
            this.ixdaTraItem = searchResult;
            this.novelItem = novelListItem;
        }
    }

    public static final class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public final TextView sectionTitle;

        public SectionHeaderHolder(View view) {
            super(view);
            this.sectionTitle = (TextView) this.itemView.findViewById(R.id.sectionTitle);
        }
    }

    public static final class IxdaTraHolder extends RecyclerView.ViewHolder {
        public final TextView action;
        public final ImageView cover;
        public final TextView description;
        public final TextView title;
        public final TextView type;

        public IxdaTraHolder(View view) {
            super(view);
            this.cover = (ImageView) this.itemView.findViewById(R.id.ixdatraSearchCover);
            this.title = (TextView) this.itemView.findViewById(R.id.ixdatraSearchTitle);
            this.description = (TextView) this.itemView.findViewById(R.id.ixdatraSearchDescription);
            this.type = (TextView) this.itemView.findViewById(R.id.ixdatraSearchType);
            this.action = (TextView) this.itemView.findViewById(R.id.ixdatraSearchAction);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // Returns the type stored in the row; onCreateViewHolder then maps it to a holder class.
        return ((ResultItem) this.items.get(i)).viewType;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ArrayList items = this.items;
        ResultItem item = (ResultItem) items.get(position);
        int viewType = item.viewType;
        String empty = "";
        // Each branch also checks the holder class, so a row whose type does not match its holder
        // gets no content, only the section styling at the end. The second condition sends
        // everything except an app type (1 or 2) with an AppHolder to the type 3 and 4 checks; the
        // final else binds app rows.
        if (viewType == 0 && viewHolder instanceof SectionHeaderHolder) {
            TextView sectionTitle = ((SectionHeaderHolder) viewHolder).sectionTitle;
            String title = item.title;
            sectionTitle.setText(title != null ? title : empty);
        } else if (viewType != 1 && viewType != 2 || !(viewHolder instanceof AppHolder)) {
            if (viewType == 3 && viewHolder instanceof IxdaTraHolder) {
                IxdaTraHolder holder = (IxdaTraHolder) viewHolder;
                SearchResult ixdaTra = item.ixdaTraItem;
                if (ixdaTra == null) {
                    throw new IllegalStateException("IxdaTraSearchResultItem is null for viewType=" + viewType);
                }
                TextView titleView = holder.title;
                View itemView = holder.itemView;
                // Sets the title text itself, with keyword matches coloured.
                highlightKeyword(titleView, ixdaTra.title, R.color.ixdatra_search_title_default, R.color.ixdatra_search_title_highlight);
                holder.description.setText(ixdaTra.description);
                String type = ixdaTra.category;
                TextView typeView = holder.type;
                typeView.setText(type);
                // The type label is hidden when the category is null or empty, so an empty label
                // takes no space.
                typeView.setVisibility(!TextUtils.isEmpty(type) ? View.VISIBLE : View.GONE);
                // The placeholder shows while loading, and again if the load fails.
                Glide.with(itemView.getContext()).load(ixdaTra.coverUrl)
                        .placeholder(R.drawable.ixdatra_cover_placeholder).error(R.drawable.ixdatra_cover_placeholder).into(holder.cover);
                // One listener instance serves both the row and its action button, so the two
                // clicks act the same.
                ItemClickListener clickListener = new ItemClickListener(this, ixdaTra, holder, 1);
                itemView.setOnClickListener(clickListener);
                holder.action.setOnClickListener(clickListener);
            } else if (viewType == 4 && viewHolder instanceof NovelHolder) {
                NovelHolder holder = (NovelHolder) viewHolder;
                NovelListItem novel = item.novelItem;
                if (novel == null) {
                    throw new IllegalStateException("NovelSearchResultItem is null for viewType=" + viewType);
                }
                TextView titleView = holder.title;
                View itemView = holder.itemView;
                highlightKeyword(titleView, novel.title, R.color.novel_search_title_default, R.color.novel_search_title_highlight);
                holder.description.setText(novel.intro);
                String category = novel.subtitle;
                TextView categoryView = holder.category;
                categoryView.setText(category);
                categoryView.setVisibility(!TextUtils.isEmpty(category) ? View.VISIBLE : View.GONE);
                // novelInfo is dereferenced without a check, so every novel row needs one.
                Glide.with(itemView.getContext()).load(novel.novelInfo.getCoverImage()).placeholder(R.drawable.novel_cover_placeholder)
                        .error(R.drawable.novel_cover_placeholder).into(holder.cover);
                // Kind 0 sends the click to searchBarListener's fragment, with the novel and the
                // row's position.
                SearchResultClickListener clickListener = new SearchResultClickListener(this, novel, holder, 0);
                itemView.setOnClickListener(clickListener);
                holder.action.setOnClickListener(clickListener);
            }
        } else {
            AppHolder holder = (AppHolder) viewHolder;
            AppInfo appInfo = item.appInfo;
            if (appInfo == null) {
                throw new IllegalStateException("AppInfo is null for viewType=" + viewType);
            }
            // view type 2 shows tags in place of the meta row and opens the app directly
            boolean tagStyle = viewType == 2;
            View itemView = holder.itemView;
            View metaContainer = holder.metaContainer;
            TextView tags = holder.tags;
            TextView desc = holder.desc;
            Context context = itemView.getContext();
            View divider = holder.divider;
            if (divider != null) {
                // Hidden on a section's last row and shown otherwise; both states are set because
                // holders are reused.
                divider.setVisibility(isLastInSection(position) ? View.GONE : View.VISIBLE);
            }
            holder.name.setText(appInfo.getAppName());
            // Null or empty content is shown as an empty string.
            desc.setText(TextUtils.isEmpty(appInfo.getContent()) ? "" : appInfo.getContent());
            holder.downloadCount.setText(GeneralUtils.formatCount(context, appInfo.getDownloadCount()));
            holder.size.setText(FileSizeFormatter.formatSizeString(appInfo.getSize()));
            Glide.with(context).load(appInfo.getIconUrl())
                    .placeholder(R.drawable.bg_recommend_placeholder).error(R.drawable.bg_recommend_placeholder).centerCrop().into(holder.icon);
            // Type 1 takes the else branch: the meta row is shown and the tags view is hidden.
            if (tagStyle) {
                if (metaContainer != null) {
                    metaContainer.setVisibility(View.GONE);
                }
                String tagText = TagUtils.formatTags(appInfo.getTags());
                tags.setText(tagText != null ? tagText : empty);
                // Only a null tag string hides the tags view; an empty string still leaves it
                // visible.
                tags.setVisibility(tagText == null ? View.GONE : View.VISIBLE);
            } else {
                if (metaContainer != null) {
                    metaContainer.setVisibility(View.VISIBLE);
                }
                tags.setVisibility(View.GONE);
            }
            // Applied on every bind, so the description is always one line, vertically centred.
            desc.setMinLines(1);
            desc.setMaxLines(1);
            desc.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // The source is set before reporting and button binding so both see it; this mutates
            // the row's own AppInfo object.
            appInfo.setFrom("search");
            // The reporter is looked up from the application's StoreEntryPoint on every bind.
            DownloadListener reporter = EntryPointAccessors.fromApplication(context.getApplicationContext(), StoreEntryPoint.class)
                    .downloadEventReporter();
            // Exposure is reported on every bind, so binding the same row again, for example after
            // it scrolls back into view, reports it again.
            reporter.reportExposure(appInfo);
            actions.bindButton(holder.downloadButton, appInfo);
            // Type 2 rows open the app via RecommendResultClickListener kind 0; type 1 rows go to
            // the fragment via AppResultClickListener. Both report the app first.
            if (tagStyle) {
                itemView.setClickable(true);
                itemView.setOnClickListener(new RecommendResultClickListener(this, reporter, appInfo, 0));
            } else {
                itemView.setClickable(true);
                itemView.setOnClickListener(new AppResultClickListener(this, reporter, appInfo, holder));
            }
        }
        // rounded section background, gap above each section header and item padding
        View itemView = viewHolder.itemView;
        Context context = itemView.getContext();
        // The background depends on the row's place in its section. Example: items [header, app,
        // app, header] get top, middle and bottom, and single for the final header, because it is
        // also last in its section.
        boolean isHeader = ((ResultItem) items.get(position)).viewType == 0;
        boolean isLast = isLastInSection(position);
        itemView.setBackgroundResource(isHeader && isLast ? R.drawable.bg_integrated_section_single
                : isHeader ? R.drawable.bg_integrated_section_top
                : isLast ? R.drawable.bg_integrated_section_bottom : R.drawable.bg_integrated_section_middle);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            int sectionGap = context.getResources()
                    .getDimensionPixelSize(R.dimen.store_search_integrated_section_gap);
            // Only headers after row 0 get the gap: with headers at 0 and 3, row 0 gets 0 and row
            // 3 gets sectionGap. Every other row is reset to 0, as is the bottom margin, because
            // holders are reused.
            params.topMargin = ((ResultItem) items.get(position)).viewType != 0 || position <= 0 ? 0 : sectionGap;
            params.bottomMargin = 0;
            itemView.setLayoutParams(params);
        }
        // Non-header rows get the fixed item padding; headers skip this and keep the padding they
        // already have.
        if (((ResultItem) items.get(position)).viewType != 0) {
            int paddingHorizontal = context.getResources()
                    .getDimensionPixelSize(R.dimen.store_search_integrated_item_padding_horizontal);
            int paddingVertical = context.getResources()
                    .getDimensionPixelSize(R.dimen.store_search_integrated_item_padding_vertical);
            itemView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            return;
        }
        itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Types 0, 3 and 4 get their own layouts; every other value, including 1 and 2, gets an
        // AppHolder.
        return i != 0 ? i != 3 ? i != 4 ? new AppHolder(from.inflate(R.layout.item_app_list_type_info, viewGroup, false)) : new NovelHolder(from.inflate(R.layout.item_novel_search_result, viewGroup, false)) : new IxdaTraHolder(from.inflate(R.layout.item_ixdatra_search_result, viewGroup, false)) : new SectionHeaderHolder(from.inflate(R.layout.item_search_section_header, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // Releases the download button binding made in onBindViewHolder before the holder is
        // reused for another app.
        if (viewHolder instanceof AppHolder) {
            StoreDownloadButton storeDownloadButton = ((AppHolder) viewHolder).downloadButton;
            this.actions.getClass();
            StoreDownloadHelper.clearBinding(storeDownloadButton);
        }
    }

    /**
     * Builds the title from str. The whole text gets colour i, then each case-insensitive
     * (Unicode-aware) match of keyword gets colour i2. Pattern.quote makes characters such as '.'
     * or '+' in the keyword match literally. Example: keyword "ab" on "Abc lab" colours 0–2 and
     * 5–7.
     */
    public final void highlightKeyword(TextView textView, String str, int i, int i2) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        Context context = textView.getContext();
        int a = ContextCompat.getColor(context, i);
        int a2 = ContextCompat.getColor(context, i2);
        int length = spannableStringBuilder.length();
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow when text is inserted
        // at its edges.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(a), 0, length, 33);
        // An empty keyword would match everywhere without highlighting anything, so it is
        // excluded.
        if (!TextUtils.isEmpty(this.keyword) && !TextUtils.isEmpty(str)) {
            Matcher matcher = Pattern.compile(Pattern.quote(this.keyword),
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(str);
            // The highlight spans are added after the base span, so on the matched ranges their
            // colour is the one drawn.
            while (matcher.find()) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(a2), matcher.start(), matcher.end(), 33);
            }
        }
        textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * True for the final row, or when the next row is a header (type 0); checking the index first
     * keeps i + 1 in range. Example: with 4 items, i = 3 is last, and i = 1 is last when item 2 is
     * a header.
     */
    public final boolean isLastInSection(int i) {
        ArrayList arrayList = this.items;
        return i >= arrayList.size() + (-1) || ((ResultItem) arrayList.get(i + 1)).viewType == 0;
    }
}
