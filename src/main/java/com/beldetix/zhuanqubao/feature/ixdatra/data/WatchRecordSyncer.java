/*
 * Drives syncing of resume records. requestSync registers retryTask on the session's auth state
 * once, and on that first call it uploads right away if the user is logged in.
 * uploadPendingRecords copies the first 50 store records, sends them through WatchRecordApi and
 * hands the reply to WatchRecordSyncCallback. Two locks are taken one after the other and are
 * never held together here: the store's lock while records are copied, and this object's lock
 * around pendingCall, started and loggedIn.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecord;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordRequest;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordResponse;

import java.util.ArrayList;

import api.ApiErrorParser;
import app.report.WatchRecordApi;
import observers.ObserverDispatchE;
import retrofit2.Call;
import session.AuthSessionManager;

/**
 * Uploads local resume records while the user is logged in and merges the server's reply into
 * them. At most one upload call is tracked in pendingCall at a time.
 */
public final class WatchRecordSyncer {
    public final AuthSessionManager userSession;
    public final IxdaTraResumeStore resumeStore;
    public final WatchRecordApi watchApi;
    public final ApiErrorParser errorParser;
    public final Object lock = new Object();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ObserverDispatchE retryTask = new ObserverDispatchE(5, this);
    public boolean started;
    /**
     * Login state as read at the last requestSync; null before the first call.
     */
    public Boolean loggedIn;
    public Call<IxdaTraWatchRecordResponse> pendingCall;

    public WatchRecordSyncer(AuthSessionManager userSession, IxdaTraResumeStore resumeStore, WatchRecordApi watchApi, ApiErrorParser errorParser) {
        this.userSession = userSession;
        this.resumeStore = resumeStore;
        this.watchApi = watchApi;
        this.errorParser = errorParser;
    }

    public void uploadPendingRecords() {
        if (!userSession.isLoggedIn()) {
            return;
        }

        IxdaTraResumeStore store = resumeStore;
        ArrayList<IxdaTraWatchRecord> records;
        synchronized (store.lock) {
            // As a side effect, trimRecords may cut the cached map down to 50 entries.
            ArrayList<IxdaTraResumeStore.ResumeRecord> recent = IxdaTraResumeStore.trimRecords(store.loadRecords());
            records = new ArrayList<>(recent.size());
            for (IxdaTraResumeStore.ResumeRecord record : recent) {
                records.add(IxdaTraResumeStore.ResumeRecord.toWatchRecord(record));
            }
        }

        Call call;
        synchronized (lock) {
            // If an upload is already in flight, this one is dropped and the records copied above
            // are discarded.
            if (pendingCall != null) {
                return;
            }

            // Stored under the lock before enqueue, so the callback's identity check finds this
            // call.
            call = pendingCall = watchApi.reportWatch(new IxdaTraWatchRecordRequest(records));
        }

        call.enqueue(new WatchRecordSyncCallback(this));
    }

    public void requestSync() {
        boolean shouldInitializeState;
        boolean currentlyLoggedIn;
        synchronized (lock) {
            // Only the first call registers the observer and may upload; later calls just refresh
            // loggedIn.
            shouldInitializeState = !started;
            started = true;
            currentlyLoggedIn = userSession.isLoggedIn();
            loggedIn = currentlyLoggedIn;
        }

        if (shouldInitializeState) {
            // observeForever ties the observer to no lifecycle; it stays for the process.
            mainHandler.post(() -> userSession.authState.observeForever(retryTask));
            if (currentlyLoggedIn) {
                uploadPendingRecords();
            }
        }

    }
}
