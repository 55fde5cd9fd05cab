/*
 * Deserializes a JSON array of resume records from a file stream into a map keyed by story id,
 * using the owning NovelResumeStore's Gson instance and list type. The store trims the map before
 * it is returned. Serves as AtomicFileStorage's content reader.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import storage.AtomicFileStorage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;

public final class ResumeFileReader implements AtomicFileStorage.ContentReader {
    public final NovelResumeStore store;

    public ResumeFileReader(NovelResumeStore noveresumeStore) {

        this.store = noveresumeStore;
    }

    @Override
    public final LinkedHashMap readRecords(FileInputStream inputStream) throws IOException {
        NovelResumeStore record = this.store;
        // 将 List<ResumeRecord> 转为 Map<Long, ResumeRecord>
        try (InputStreamReader reader = new InputStreamReader(
                inputStream,
                StandardCharsets.UTF_8
        )) {
            // A file holding JSON null gives a null list, which yields an empty map without
            // trimming.
            List<NovelResumeStore.ResumeRecord> list = record.gson.fromJson(reader, record.listType);
            LinkedHashMap<Long, NovelResumeStore.ResumeRecord> map = new LinkedHashMap<>();
            if (list == null) {
                return map;
            }

            for (NovelResumeStore.ResumeRecord resumeRecord : list) {
                // Null entries and ids of zero or below are dropped; for a repeated id the later
                // record replaces the value but keeps the first one's position in iteration order.
                if (resumeRecord != null
                        && NovelResumeStore.ResumeRecord.getStoryId(resumeRecord) > 0L) {
                    map.put(
                            NovelResumeStore.ResumeRecord.getStoryId(resumeRecord),
                            NovelResumeStore.ResumeRecord.sanitizedCopy(resumeRecord)
                    );
                }
            }
            record.trimToLimit(map);
            return map;
        }
    }
}
