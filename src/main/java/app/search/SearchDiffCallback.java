/*
 * Lets DiffUtil match SearchResult rows by id and redraw a row only when a displayed field
 * changes. sortOrder is not compared, so a change to it alone does not redraw a row.
 */
package app.search;

import androidx.recyclerview.widget.DiffUtil;

import app.model.SearchResult;

public final class SearchDiffCallback extends DiffUtil.ItemCallback {
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        SearchResult oldResult = (SearchResult) oldItem;
        SearchResult newResult = (SearchResult) newItem;
        return oldResult.id.equals(newResult.id);
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        SearchResult oldResult = (SearchResult) oldItem;
        SearchResult newResult = (SearchResult) newItem;
        // title and coverUrl must be non-null here. description and category are always non-null
        // after SearchResult's constructor.
        return oldResult.title.equals(newResult.title) &&
               oldResult.coverUrl.equals(newResult.coverUrl) &&
               oldResult.description.equals(newResult.description) &&
               oldResult.category.equals(newResult.category) &&
               oldResult.sizeBytes == newResult.sizeBytes &&
               oldResult.downloadCount == newResult.downloadCount;
    }
}
