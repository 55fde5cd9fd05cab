/*
 * Keeps each drama's last play index, current duration and update time in a map cached in memory
 * and stored as a JSON list in ixdatra_resume_records.json. The first access to the map loads it
 * from the file through ResumeRecordReader, and later accesses reuse that same map. savePosition
 * updates the map under lock, trims it to 50 entries in comparator order and hands a copied list
 * to the file storage to write. WatchRecordSyncer and WatchRecordSyncCallback lock on the same
 * object and edit the same map when they sync with the server.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.beldetix.zhuanqubao.download.NotificationImageCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecord;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import storage.AtomicFileStorage;

public final class IxdaTraResumeStore {

    /**
     * Gson type for List<ResumeRecord>, which ResumeRecordReader uses to parse the file, so the
     * file holds a single JSON array.
     */
    public static final Type recordListType = TypeToken.getParameterized(List.class, ResumeRecord.class).getType();

    public final Gson gson;
    public final AtomicFileStorage fileStore;
    /**
     * Guards records and every call to loadRecords, including the calls made by the sync classes.
     */
    public final Object lock = new Object();
    /**
     * Null until the first loadRecords call; after that it is the one map that all readers and
     * writers share.
     */
    public Map<Long, ResumeRecord> records;

    public IxdaTraResumeStore(Gson gson, AtomicFileStorage fileStore) {
        this.gson = gson;
        this.fileStore = fileStore;
    }

    public static final class ResumePosition {
        public final int playIndex;
        public final int currentDuration;
        public final long updatedAt;

        /**
         * The argument order differs from ResumeRecord, with updatedAt before currentDuration.
         * Values are clamped again, so a playIndex of 0 becomes 1 and a negative duration becomes
         * 0.
         */
        public ResumePosition(int playIndex, long updatedAt, int currentDuration) {
            this.playIndex = Math.max(1, playIndex);
            this.currentDuration = Math.max(0, currentDuration);
            this.updatedAt = Math.max(0, updatedAt);
        }
    }

    /**
     * Returns null for a non-positive id or for an id with no record; otherwise it returns a new
     * immutable ResumePosition, so callers can't change the stored record.
     */
    public final ResumePosition getPosition(long dramaId) {
        if (dramaId <= 0) {
            return null;
        }
        synchronized (lock) {
            ResumeRecord record = loadRecords().get(dramaId);
            if (record == null) {
                return null;
            }
            return new ResumePosition(
                ResumeRecord.getPlayIndex(record),
                ResumeRecord.getUpdatedAt(record),
                ResumeRecord.getCurrentDuration(record)
            );
        }
    }

    /**
     * A non-positive id returns at once, without running callback.
     */
    public final void savePosition(long dramaId, int playIndex, int currentDuration, Runnable callback) {
        if (dramaId <= 0) {
            return;
        }

        int safePlayIndex = Math.max(1, playIndex);
        int safeDuration = Math.max(0, currentDuration);
        ArrayList<ResumeRecord> snapshot;
        synchronized (lock) {
            Map<Long, ResumeRecord> allRecords = loadRecords();
            // Replaces any earlier record for the same id.
            allRecords.put(dramaId, new ResumeRecord(safePlayIndex, safeDuration, dramaId, System.currentTimeMillis()));
            // The snapshot is taken under the lock, so it matches the map; it is a new list, so
            // the write task never iterates the live map while other threads change it.
            snapshot = trimRecords(allRecords);
        }
        AtomicFileStorage storage = fileStore;
        NotificationImageCallback writeTask = new NotificationImageCallback(this, snapshot);
        // Written to ixdatra_resume_records.json on the storage thread; the callback runs after
        // the write, whether or not it succeeded.
        storage.write("ixdatra_resume_records.json", writeTask, callback);
    }

    // Sorts the records and keeps only the first 50, rewriting the map when it had to be cut.
    public static ArrayList<ResumeRecord> trimRecords(Map<Long, ResumeRecord> allRecords) {
        ArrayList<ResumeRecord> values = new ArrayList(allRecords.values());
        values.sort(new ResumeRecordRecencyComparator());
        // Example: with 53 records, the first 50 stay in both the list and the map, and the map is
        // rebuilt in that order. With 50 or fewer records the map keeps its own order, and only
        // the returned list is sorted.
        if (values.size() > 50) {
            ArrayList<ResumeRecord> trimmed = new ArrayList(values.subList(0, 50));
            allRecords.clear();
            for (ResumeRecord record : trimmed) {
                allRecords.put(ResumeRecord.getDramaId(record), record);
            }
            return trimmed;
        }

        return values;
    }

    /**
     * Not synchronized itself; every caller shown holds lock. The first result of read is cached,
     * and later callers edit that same map in place.
     */
    public final Map<Long, ResumeRecord> loadRecords() {
        if (records != null) {
            return records;
        }
        return records = (Map) fileStore.read("ixdatra_resume_records.json", new LinkedHashMap(), new ResumeRecordReader(this));
    }

    public static final class ResumeRecord {

        /**
         * The JSON keys are fixed here, so renaming the Java fields does not change the file
         * format.
         */
        @SerializedName("dramaId")
        private long dramaId;
        @SerializedName("playIndex")
        private int playIndex;
        @SerializedName("currentDuration")
        private int currentDuration;
        @SerializedName("updatedAt")
        private long updatedAt;

        /**
         * Clamps playIndex to at least 1, and currentDuration and updatedAt to at least 0. dramaId
         * is kept as given.
         */
        public ResumeRecord(int playIndex, int currentDuration, long dramaId, long updatedAt) {
            this.dramaId = dramaId;
            this.playIndex = Math.max(1, playIndex);
            this.currentDuration = Math.max(0, currentDuration);
            this.updatedAt = Math.max(0, updatedAt);
        }

        public static int getCurrentDuration(ResumeRecord resumeRecord) {
            return resumeRecord.currentDuration;
        }

        public static long getDramaId(ResumeRecord resumeRecord) {
            return resumeRecord.dramaId;
        }

        public static int getPlayIndex(ResumeRecord resumeRecord) {
            return resumeRecord.playIndex;
        }

        public static long getUpdatedAt(ResumeRecord resumeRecord) {
            return resumeRecord.updatedAt;
        }

        /**
         * Goes through the constructor, so records whose fields Gson set directly get the same
         * clamping.
         */
        public static ResumeRecord copyRecord(ResumeRecord record) {
            return new ResumeRecord(record.playIndex, record.currentDuration, record.dramaId, record.updatedAt);
        }

        public static IxdaTraWatchRecord toWatchRecord(ResumeRecord record) {
            return new IxdaTraWatchRecord(record.playIndex, record.currentDuration, record.dramaId, record.updatedAt);
        }
    }
}
