/*
 * Immutable value holding a slot's index, count and enabled flag, with no range checks.
 */
package app.model;

/**
 * 单个槽位的数据模型。
 */
public final class Slot {

    public final int index;

    public final int count;

    public final boolean enabled;

    public Slot(int index, int count, boolean enabled) {
        this.index = index;
        this.count = count;
        this.enabled = enabled;
    }
}
