/*
 * Parses the resume store's JSON file into a map keyed by drama id, using the store's Gson
 * instance and list type. Null entries and records without a positive drama id are dropped, and
 * each record that is kept is copied. When more than 50 entries remain, the map is cut back
 * through trimToLimit. The reader closes the stream when parsing ends.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import filestore.AtomicFileStorage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class ResumeStoreFileReader implements AtomicFileStorage.FileParser {
    public final IxdaTraResumeStore store;

    public ResumeStoreFileReader(IxdaTraResumeStore ixdaTraResumeStore) {
        this.store = ixdaTraResumeStore;
    }

    @Override
    public final LinkedHashMap parse(FileInputStream fileInputStream) throws IOException {
        IxdaTraResumeStore ixdaTraResumeStore = this.store;
        LinkedHashMap<Long, IxdaTraResumeStore.ResumeRecord> records;
        try (InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_8)) {
            List fromJson = (List) ixdaTraResumeStore.gson.fromJson(inputStreamReader, IxdaTraResumeStore.LIST_TYPE);
            records = new LinkedHashMap<>();
            // An empty JSON document makes Gson return null, which yields an empty map rather than
            // an error.
            if (fromJson == null) {
                return records;
            }
            for (IxdaTraResumeStore.ResumeRecord resumeRecord : (List<IxdaTraResumeStore.ResumeRecord>) fromJson) {
                // A repeated drama id overwrites the earlier value but keeps that key's first
                // insertion position in the LinkedHashMap.
                if (resumeRecord != null && IxdaTraResumeStore.ResumeRecord.getDramaId(resumeRecord) > 0) {
                    records.put(IxdaTraResumeStore.ResumeRecord.getDramaId(resumeRecord), IxdaTraResumeStore.ResumeRecord.copy(resumeRecord));
                }
            }
            if (records.size() > 50) {
                ArrayList trimToLimit = IxdaTraResumeStore.trimToLimit(records);
                // The map is cleared and refilled in the order trimToLimit returns, so iteration
                // order follows that list.
                records.clear();
                for (Object value : trimToLimit) {
                    records.put(IxdaTraResumeStore.ResumeRecord.getDramaId((IxdaTraResumeStore.ResumeRecord) value), (IxdaTraResumeStore.ResumeRecord) value);
                }
            }
        }
        return records;
    }
}
