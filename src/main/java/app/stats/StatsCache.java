/*
 * Holds entries in a sparse array keyed by int id, plus a volatile most-recent session entry that
 * lookups check first under the instance lock.
 */
package app.stats;

import android.util.SparseArray;

import app.task.DownloadTask;

public final class StatsCache<T extends StatsCache.StatsEntry> {
    public final SparseArray<T> entries = new SparseArray<>();
    public final SessionStatsHolder owner;
    public volatile SessionStatsHolder.SessionStats last;
    public StatsCache(SessionStatsHolder owner) {
        this.owner = owner;
    }
    /** Returns the last entry if it matches the task's id, otherwise the stored one. */
    public final StatsEntry lookup(DownloadTask task) {
        int sessionId = task.id;
        SessionStatsHolder.SessionStats sessionStats;
        synchronized (this) {
            // A hit needs last to be set and to carry the task's id; e.g. last.sessionId 7 and
            // task.id 7 returns last without touching the array.
            if (last != null && last.sessionId == sessionId) {
                sessionStats = last;
            } else {
                sessionStats = null;
            }
        }
        // Falls back to the array, which gives null when nothing is stored under the id.
        if (sessionStats == null) {
            return entries.get(sessionId);
        }
        return sessionStats;
    }
    public interface StatsEntry {
    }
}
