/*
 * Immutable description of one notification range, with a change type, a start position and an
 * item count, which PagingAdapter.setItems collects before notifying. equals and hashCode use all
 * three fields, and toString prints the type followed by (position,count).
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import androidx.annotation.NonNull;

/**
 * 分页变化通知类型（Insert/Remove/Change 范围通知）。
 */
public final class PagingChange {

    public final ChangeType type;
    public final int position;
    public final int count;

    public PagingChange(@NonNull ChangeType type, int position, int count) {
        this.type = type;
        this.position = position;
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PagingChange)) {
            return false;
        }
        PagingChange other = (PagingChange) obj;
        return type == other.type && position == other.position && count == other.count;
    }

    @Override
    public final int hashCode() {
        int result = type.hashCode();
        result = 31 * result + position;
        result = 31 * result + count;
        return result;
    }

    @Override
    public final String toString() {
        return type + "(" + position + "," + count + ")";
    }
}
