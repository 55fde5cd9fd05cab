/*
 * Keeps one last reading position per story in a JSON file, held in memory as a map keyed by story
 * id. ensureLoaded must run before records is used. It reads the file under the lock through
 * ResumeFileParser, which cleans each entry with sanitizedCopy and caps the map with trimToLimit.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import storage.AtomicFileStorage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地继续阅读记录 JSON 存储。
 *
 * <p>每本书只保留一条最后阅读位置，最多保留 50 条。</p>
 */
public final class NovelResumeStore {

    public static final class ResumeRecord {
        @SerializedName("storyId") private long storyId;
        @SerializedName("readChapterIndex") private int readChapterIndex;
        @SerializedName("readProgress") private float readProgress;
        @SerializedName("updatedAt") private long updatedAt;

        public static long getStoryId(ResumeRecord record) {
            return record.storyId;
        }

        public static long getUpdatedAt(ResumeRecord record) {
            return record.updatedAt;
        }

        // 复制一份并把章节、进度和时间限制到合法范围
        public static ResumeRecord sanitizedCopy(ResumeRecord record) {
            ResumeRecord copy = new ResumeRecord();
            copy.storyId = record.storyId;
            // For example, chapter 0 becomes 1, a progress of 1.3 becomes 1.0 and one of -0.2
            // becomes 0, and a negative timestamp becomes 0.
            copy.readChapterIndex = Math.max(1, record.readChapterIndex);
            copy.readProgress = Math.max(0.0F, Math.min(1.0F, record.readProgress));
            copy.updatedAt = Math.max(0L, record.updatedAt);
            return copy;
        }
    }

    /**
     * Gson needs this runtime type to read the file as a List of ResumeRecord rather than untyped
     * maps.
     */
    public static final Type listType =
            TypeToken.getParameterized(List.class, ResumeRecord.class).getType();

    public final Gson gson;
    public final AtomicFileStorage fileCache;
    public final Object lock = new Object();
    public Map<Long, ResumeRecord> records;

    public NovelResumeStore(Gson gson, AtomicFileStorage fileCache) {
        this.gson = gson;
        this.fileCache = fileCache;
    }

    // 超过 50 条时按比较器排序，只保留前 50 条
    public static void trimToLimit(LinkedHashMap<Long, ResumeRecord> records) {
        if (records.size() <= 50) return;
        List<ResumeRecord> values = new ArrayList<>(records.values());
        values.sort(new ResumeRecordUpdatedAtComparator());
        // subList is a view of the sorted copy, not of the map, so clearing the map next leaves
        // the kept records intact. Which 50 survive depends entirely on the comparator's order.
        List<ResumeRecord> retained = values.subList(0, 50);
        records.clear();
        for (ResumeRecord r : retained) records.put(r.storyId, r);
    }

    public final void ensureLoaded() {
        synchronized (lock) {
            // Once records is non-null, later calls return without reading the file.
            if (records == null) {
                records = (Map) fileCache.read("novel_resume_records.json",
                        new LinkedHashMap<>(),
                        new ResumeFileParser(this));
            }
        }
    }
}
