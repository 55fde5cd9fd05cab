/*
 * Parses the resume file into the map that IxdaTraResumeStore caches, acting as the read callback
 * that loadRecords passes to the file storage. It decodes a JSON array of ResumeRecord, keeps only
 * non-null records with a positive dramaId, copies each one through the clamping constructor, and
 * limits the result to 50 entries.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import storage.AtomicFileStorage;

public final class ResumeRecordReader implements AtomicFileStorage.FileReadCallback {
    public final IxdaTraResumeStore store;

    public ResumeRecordReader(IxdaTraResumeStore store) {
        this.store = store;
    }

    @Override
    public LinkedHashMap<Long, IxdaTraResumeStore.ResumeRecord> readRecords(FileInputStream inputStream) throws IOException {
        LinkedHashMap<Long, IxdaTraResumeStore.ResumeRecord> allRecords;
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            List<IxdaTraResumeStore.ResumeRecord> records = (List) store.gson.fromJson(reader, IxdaTraResumeStore.recordListType);
            allRecords = new LinkedHashMap();
            // Gson gives null for an empty document, which yields an empty map.
            if (records == null) {
                return allRecords;
            }

            for (IxdaTraResumeStore.ResumeRecord record : records) {
                if (record != null && IxdaTraResumeStore.ResumeRecord.getDramaId(record) > 0L) {
                    // When the file holds an id twice, the later entry's value wins, but it keeps
                    // the position of the first entry in the map.
                    allRecords.put(IxdaTraResumeStore.ResumeRecord.getDramaId(record), IxdaTraResumeStore.ResumeRecord.copyRecord(record));
                }
            }

            if (allRecords.size() > 50) {
                ArrayList<IxdaTraResumeStore.ResumeRecord> trimmed = IxdaTraResumeStore.trimRecords(allRecords);
                allRecords.clear();
                for (IxdaTraResumeStore.ResumeRecord record : trimmed) {
                    allRecords.put(IxdaTraResumeStore.ResumeRecord.getDramaId(record), record);
                }
            }
        }
        return allRecords;
    }
}
