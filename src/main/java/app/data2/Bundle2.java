/*
 * Immutable value types: a Bundle2 groups a name, title, summary, a key Item, and read-only lists
 * of Entry and Detail records. Each type defines equals and hashCode over all of its fields, so
 * instances compare by content. When Bundle2 compares its key and lists, it relies on the nested
 * types' own equals, because List.equals compares elements pairwise and in order. Every field is
 * public and final, and no method changes state after construction.
 */
package app.data2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Bundle2 {
   public final String name;
   public final String title;
   public final String summary;
   public final Item key;
   public final List<Entry> entries;
   public final List<Detail> details;

   /**
    * Both lists are copied before being wrapped, so later changes to the caller's itemList or
    * detailList never reach this object. The unmodifiable wrappers reject any mutation through
    * entries or details. A null list argument throws NullPointerException from the ArrayList copy
    * constructor.
    */
   public Bundle2(String name, String title, String summary, Item key, ArrayList itemList, ArrayList detailList) {
      this.name = name;
      this.title = title;
      this.summary = summary;
      this.key = key;
      this.entries = Collections.unmodifiableList(new ArrayList<>(itemList));
      this.details = Collections.unmodifiableList(new ArrayList<>(detailList));
   }

   @Override
   public final boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (!(object instanceof Bundle2)) {
         return false;
      } else {
         Bundle2 bundle2 = (Bundle2)object;
         if (!this.name.equals(bundle2.name)) {
            return false;
         } else if (!this.title.equals(bundle2.title)) {
            return false;
         } else if (!this.summary.equals(bundle2.summary)) {
            return false;
         } else if (!this.key.equals(bundle2.key)) {
            return false;
         } else if (!this.entries.equals(bundle2.entries)) {
            return false;
         } else {
            return this.details.equals(bundle2.details);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the same six fields that equals compares, so equal bundles always get equal hashes.
      // List.hashCode depends on element order, just as List.equals does.
      return Objects.hash(this.name, this.title, this.summary, this.key, this.entries, this.details);
   }

   /**
    * Flat record of twelve values, held by a Bundle2 in its details list.
    */
   public static final class Detail {
      public final String name;
      public final String title;
      public final String subtitle;
      public final String cover;
      public final String author;
      public final boolean free;
      public final String status;
      public final String category;
      public final String tag;
      public final int rank;
      public final int count;
      public final String note;

      public Detail(String name, String title, String subtitle, String cover, String author, boolean free, String status, String category, String tag, int rank, int count, String note) {
         this.name = name;
         this.title = title;
         this.subtitle = subtitle;
         this.cover = cover;
         this.author = author;
         this.free = free;
         this.status = status;
         this.category = category;
         this.tag = tag;
         this.rank = rank;
         this.count = count;
         this.note = note;
      }

      @Override
      public final boolean equals(Object object) {
         if (this == object) {
            return true;
         } else if (!(object instanceof Detail)) {
            return false;
         } else {
            Detail detail = (Detail)object;
            if (this.free != detail.free) {
               return false;
            } else if (this.rank != detail.rank) {
               return false;
            } else if (this.count != detail.count) {
               return false;
            } else if (!this.name.equals(detail.name)) {
               return false;
            } else if (!this.title.equals(detail.title)) {
               return false;
            } else if (!this.subtitle.equals(detail.subtitle)) {
               return false;
            } else if (!this.cover.equals(detail.cover)) {
               return false;
            } else if (!this.author.equals(detail.author)) {
               return false;
            } else if (!this.status.equals(detail.status)) {
               return false;
            } else if (!this.category.equals(detail.category)) {
               return false;
            } else if (!this.tag.equals(detail.tag)) {
               return false;
            } else {
               return this.note.equals(detail.note);
            }
         }
      }

      @Override
      public final int hashCode() {
         // Boxes free, rank and count into the varargs array alongside the strings, so the hash
         // covers exactly the fields that equals checks.
         return Objects.hash(this.name, this.title, this.subtitle, this.cover, this.author, this.free, this.status, this.category, this.tag, this.rank, this.count, this.note);
      }
   }

   public static final class Entry {
      public final int index;
      public final String label;
      public final String value;
      public final boolean visible;
      public final String extra;

      /**
       * The parameter order differs from the field order: extra comes before visible here, so
       * callers pass (index, label, value, extra, visible).
       */
      public Entry(int index, String label, String value, String extra, boolean visible) {
         this.index = index;
         this.label = label;
         this.value = value;
         this.visible = visible;
         this.extra = extra;
      }

      @Override
      public final boolean equals(Object object) {
         if (this == object) {
            return true;
         } else if (!(object instanceof Entry)) {
            return false;
         } else {
            Entry item = (Entry)object;
            if (this.index != item.index) {
               return false;
            } else if (this.visible != item.visible) {
               return false;
            } else if (!this.label.equals(item.label)) {
               return false;
            } else if (!this.value.equals(item.value)) {
               return false;
            } else {
               return this.extra.equals(item.extra);
            }
         }
      }

      @Override
      public final int hashCode() {
         return Objects.hash(this.index, this.label, this.value, this.visible, this.extra);
      }
   }

   public static final class Item {
      public final int index;
      public final String text;
      public final boolean active;

      public Item(int index, String text, boolean active) {
         this.index = index;
         this.text = text;
         this.active = active;
      }

      @Override
      public final boolean equals(Object object) {
         if (this == object) {
            return true;
         } else if (!(object instanceof Item)) {
            return false;
         } else {
            Item item = (Item)object;
            if (this.index != item.index) {
               return false;
            } else if (this.active != item.active) {
               return false;
            } else {
               return this.text.equals(item.text);
            }
         }
      }

      @Override
      public final int hashCode() {
         return Objects.hash(this.index, this.text, this.active);
      }
   }
}
