/*
 * Turns the stored resume file into a map from story id to a cleaned ResumeRecord for
 * NovelResumeStore.ensureLoaded, using the store's Gson and list type.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import storage.AtomicFileStorage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;

public final class ResumeFileParser implements AtomicFileStorage.FileReadCallback {
    public final NovelResumeStore store;

    public ResumeFileParser(NovelResumeStore store) {
        this.store = store;
    }

    @Override
    public final LinkedHashMap readRecords(FileInputStream fileInputStream) throws IOException {
        // Closing the reader in try-with-resources also closes the file stream under it.
        try (InputStreamReader reader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8)) {
            List<NovelResumeStore.ResumeRecord> loaded = store.gson.fromJson(reader, NovelResumeStore.listType);
            LinkedHashMap<Long, NovelResumeStore.ResumeRecord> result = new LinkedHashMap<>();
            // Gson returns null for an empty file, and then an empty map is returned.
            if (loaded != null) {
                for (NovelResumeStore.ResumeRecord r : loaded) {
                    // Null entries and ids of 0 or less are dropped. A repeated id keeps its first
                    // position in the map but takes the later record's values.
                    if (r != null && NovelResumeStore.ResumeRecord.getStoryId(r) > 0L)
                        result.put(NovelResumeStore.ResumeRecord.getStoryId(r),
                                NovelResumeStore.ResumeRecord.sanitizedCopy(r));
                }
                NovelResumeStore.trimToLimit(result);
            }
            return result;
        }
    }
}
