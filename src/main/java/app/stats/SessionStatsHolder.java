package app.stats;

import java.util.concurrent.atomic.AtomicLong;

import app.blockinfo.BlockInfoStore;
import app.source.StatsSource;

/**
 * Holds per-task session stats in a cache keyed by task id.
 */
public final class SessionStatsHolder {

    public static final class SessionStats implements StatsCache.StatsEntry {
        public final int sessionId;
        public long durationMillis;
        public final AtomicLong eventCount = new AtomicLong();
        public Boolean paused;
        public Boolean hasEvents;
        public volatile Boolean enabled;

        public SessionStats(int sessionId) {
            this.sessionId = sessionId;
        }

        /** Copies values from the info and fills in defaults for flags not yet set. */
        public final void update(BlockInfoStore info) {
            info.blocks.size();
            durationMillis = info.getDurationMillis();
            eventCount.set(info.getEventCount());
            if (paused == null) paused = Boolean.FALSE;
            if (hasEvents == null) hasEvents = eventCount.get() > 0L;
            if (enabled == null) enabled = Boolean.TRUE;

        }
    }

    public final StatsCache<SessionStats> cache = new StatsCache<>(this);
    public StatsSource provider;

}
