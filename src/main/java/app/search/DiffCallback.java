/*
 * DiffUtil item callback for search results: two entries are the same item when their ids are
 * equal. Their contents are the same when title, cover URL, description, type, state and order all
 * match.
 */
package app.search;

import androidx.recyclerview.widget.DiffUtil;

import model.SearchItem;

public final class DiffCallback extends DiffUtil.ItemCallback {
   @Override
   public final boolean areContentsTheSame(Object oldItem, Object newItem) {
      SearchItem oldResult = (SearchItem)oldItem;
      SearchItem newResult = (SearchItem)newItem;
      boolean same;
      // The old item's string fields must be non-null, because equals is called on them; state and
      // order are compared with ==.
      if (oldResult.title.equals(newResult.title) && oldResult.coverUrl.equals(newResult.coverUrl) && oldResult.description.equals(newResult.description) && oldResult.type.equals(newResult.type) && oldResult.state == newResult.state && oldResult.order == newResult.order) {
         same = true;
      } else {
         same = false;
      }

      return same;
   }

   @Override
   public final boolean areItemsTheSame(Object oldItem, Object newItem) {
      return ((SearchItem)oldItem).id.equals(((SearchItem)newItem).id);
   }
}
