/*
 * Receives the result of the upload started by WatchRecordSyncer.uploadPendingRecords. Both
 * outcomes first free the syncer's pendingCall slot so that another upload can start. For a
 * successful reply to a user who is still logged in, the server records are converted, sorted and
 * capped at 50. They are then merged into IxdaTraResumeStore's cached map under the store's lock
 * and written back to ixdatra_resume_records.json.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import com.beldetix.zhuanqubao.download.NotificationImageCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecord;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import storage.AtomicFileStorage;

/**
 * Handles the upload reply. On success, the server's records are merged into the local cache and
 * the result is handed to the file storage.
 */
public final class WatchRecordSyncCallback implements Callback<IxdaTraWatchRecordResponse> {
    public final WatchRecordSyncer owner;

    public WatchRecordSyncCallback(WatchRecordSyncer owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call<IxdaTraWatchRecordResponse> call, Throwable t) {
        synchronized (owner.lock) {
            // Cleared only if the slot still holds this call, so a newer upload's slot is left
            // alone.
            if (owner.pendingCall == call) {
                owner.pendingCall = null;
            }
        }

        call.isCanceled();
    }

    @Override
    public void onResponse(Call<IxdaTraWatchRecordResponse> call, Response<IxdaTraWatchRecordResponse> resp) {
        synchronized (owner.lock) {
            if (owner.pendingCall == call) {
                owner.pendingCall = null;
            }
        }

        // The slot is already free by this point, but a reply that arrives after logout is dropped
        // without touching local records.
        if (!owner.userSession.isLoggedIn()) {
            return;
        }

        // An error reply leaves the local records unchanged.
        if (!resp.isSuccessful()) {
            owner.errorParser.parse(resp, null).getMessage();
            return;
        }

        IxdaTraWatchRecordResponse body = resp.body();
        List<IxdaTraWatchRecord> records = body == null ? null : body.getRecords();
        IxdaTraResumeStore store = owner.resumeStore;

        ArrayList<IxdaTraResumeStore.ResumeRecord> remoteRecords = new ArrayList<>();
        if (records != null) {
            for (IxdaTraWatchRecord record : records) {
                // Null entries and non-positive ids are skipped, and the constructor clamps the
                // rest; for example, a server playIndex of 0 becomes 1.
                if (record == null || record.getDramaId() <= 0L) {
                    continue;
                }
                remoteRecords.add(new IxdaTraResumeStore.ResumeRecord(
                        record.getPlayIndex(), record.getCurrentDuration(), record.getDramaId(), record.getUpdatedAt()));
            }
        }
        remoteRecords.sort(new ResumeRecordRecencyComparator());
        // This is the same limit the store uses: after sorting, at most 50 server records take
        // part in the merge.
        if (remoteRecords.size() > 50) {
            remoteRecords = new ArrayList<>(remoteRecords.subList(0, 50));
        }

        // The server's list is merged into the local records.
        ArrayList<IxdaTraResumeStore.ResumeRecord> snapshot;
        synchronized (store.lock) {
            // For each id the more recent record wins. Local records missing from the reply are
            // kept.
            LinkedHashMap<Long, IxdaTraResumeStore.ResumeRecord> merged = new LinkedHashMap<>(store.loadRecords());
            ResumeRecordRecencyComparator recency = new ResumeRecordRecencyComparator();
            for (IxdaTraResumeStore.ResumeRecord record : remoteRecords) {
                Long id = IxdaTraResumeStore.ResumeRecord.getDramaId(record);
                IxdaTraResumeStore.ResumeRecord local = merged.get(id);
                // A comparator tie (0) also lets the server record replace the local one. Example:
                // local holds id 7 only and the reply holds ids 7 and 9. Id 9 is added at the end,
                // and id 7 is replaced unless the local record sorts strictly first.
                if (local == null || recency.compare(local, record) >= 0) {
                    merged.put(id, record);
                }
            }
            // The merged copy replaces the cached map, so other readers never see a half-merged
            // map; trimRecords may then cut it to 50 entries.
            store.records = merged;
            snapshot = IxdaTraResumeStore.trimRecords(merged);
        }

        AtomicFileStorage fileStore = store.fileStore;
        NotificationImageCallback writeTask = new NotificationImageCallback(store, snapshot);
        // No callback is passed, so nothing is told when this write finishes.
        fileStore.write("ixdatra_resume_records.json", writeTask, null);
    }
}
