package com.beldetix.zhuanqubao.core.ui.paging;

/**
 * One step of a paged load, as PagingViewModel publishes it and PagingStateHolder reads it:
 * type 0 reset (full refresh), 1 loading, 2 page loaded (count rows added), 3 end reached,
 * 4 load failed.
 */
public final class PagingEvent {
    public final int type;
    public final int count;
    public final boolean hasNext;

    public PagingEvent(int type, int count, boolean hasNext) {
        this.type = type;
        this.count = count;
        this.hasNext = hasNext;
    }

    @Override
    public String toString() {
        return "PagingEvent(type=" + type + ", count=" + count + ", hasNext=" + hasNext + ")";
    }
}
