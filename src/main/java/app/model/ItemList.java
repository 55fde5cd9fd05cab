/*
 * Holds a read-only copy of a slot list together with a total count that the constructor never
 * checks against the list size.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 槽位列表的数据模型，持有只读列表。
 */
public final class ItemList {

    public final List<Slot> items;

    public final int total;

    public ItemList(ArrayList<Slot> items, int total) {
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
        this.total = total;
    }
}
