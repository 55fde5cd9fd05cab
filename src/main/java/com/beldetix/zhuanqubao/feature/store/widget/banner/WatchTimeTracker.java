/*
 * Keeps per-banner viewing time in milliseconds. Banked time lives in watchedMillis, and the open
 * stretch is currentIndex plus segmentStartTime. StoreBannerWindowView changes currentIndex,
 * watching and segmentStartTime directly, and must call accumulate first so the open segment is
 * charged to the old index before switching.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

/**
 * 横幅浏览时长追踪器
 * <p><b>只计当前条：</b>同一时刻至多一条在计时。</p>
 * <p><b>可见才计时：</b>由 {@link #watching} 门控。</p>
 * <p>每条累计时长封顶 5_000ms。</p>
 */
public final class WatchTimeTracker {
    /**
     * 每条累计，封顶 5_000ms
     */
    public final long[] watchedMillis;
    /**
     * 当前条目下标，-1 表示无
     */
    public int currentIndex = -1;
    /**
     * 当前条本次计时起点，未计时为 -1
     */
    public long segmentStartTime = -1L;
    /**
     * 当前是否处于计时状态
     */
    public boolean watching;

    public WatchTimeTracker(int count) {
        // A negative count gives an empty array rather than an exception.
        watchedMillis = new long[Math.max(0, count)];
    }

    /**
     * 把当前条的本次计时段落账到累计里（封顶 5_000ms）
     */
    public final void accumulate(long now) {
        if (segmentStartTime >= 0
                && currentIndex >= 0
                && currentIndex < watchedMillis.length) {
            // A now earlier than the segment start counts as zero elapsed time.
            long segment = Math.max(0L, now - segmentStartTime);
            watchedMillis[currentIndex] =
                    Math.min(5_000L, watchedMillis[currentIndex] + segment);
        }
        // The segment is closed even when nothing was banked, so calling accumulate twice never
        // counts the same time twice.
        segmentStartTime = -1L;
    }

    /**
     * 某条在时刻 {@code now} 的有效浏览时间（含当前未落账的本次计时段）
     */
    public final long getWatchedMillis(int index, long now) {
        if (index < 0 || index >= watchedMillis.length) {
            return 0L;
        }
        long total = watchedMillis[index];
        if (index == currentIndex && segmentStartTime >= 0) {
            // Example: 3000ms banked plus a segment open for 2500ms gives 5500, which is reported
            // as 5000.
            total += Math.max(0L, now - segmentStartTime);
        }
        return Math.min(5_000L, total);
    }

    /**
     * 某条是否已达 5 秒
     */
    public final boolean isSegmentDone(int index, long now) {
        // Out-of-range indexes are never done.
        return index >= 0
                && index < watchedMillis.length
                && getWatchedMillis(index, now) >= 5_000L;
    }
}
