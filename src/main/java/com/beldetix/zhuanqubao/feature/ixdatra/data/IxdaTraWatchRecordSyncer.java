/*
 * Uploads locally stored resume records to the server as watch records while the user is logged
 * in. uploadPendingRecords snapshots the store under the store's own lock and converts each
 * record. It then takes this object's lock so that only one report call is in flight, and enqueues
 * that call with a WatchRecordSyncCallback. start takes effect once per instance: it records the
 * login state, posts work to the main thread and triggers an upload if the user is already logged
 * in.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.d_2;

import api.ApiErrorParser;
import app.report.WatchRecordApi;

import com.beldetix.zhuanqubao.core.auth.ui.AuthUiObserver;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordRequest;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordResponse;

import java.util.ArrayList;

import retrofit2.Call;

import session.AuthSessionManager;

public final class IxdaTraWatchRecordSyncer {
    public final AuthSessionManager authManager;
    public final WatchRecordApi api;
    public Boolean lastLoginState;
    public final Object lock;
    public final IxdaTraResumeStore resumeStore;
    public final ApiErrorParser tracker;
    public Call<IxdaTraWatchRecordResponse> pendingCall;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AuthUiObserver flushRunnable = new AuthUiObserver(5, this);
    public boolean started = false;

    public IxdaTraWatchRecordSyncer(AuthSessionManager authManager, IxdaTraResumeStore resumeStore, WatchRecordApi api, ApiErrorParser tracker) {
        this.lock = new Object();
        this.authManager = authManager;
        this.resumeStore = resumeStore;
        this.api = api;
        this.tracker = tracker;
    }

    // Uploads the stored resume records unless an upload is already in flight.
    public final void uploadPendingRecords() {
        // Logged-out users produce no request at all, not even a snapshot of the store.
        if (!this.authManager.isLoggedIn()) {
            return;
        }
        IxdaTraResumeStore store = this.resumeStore;
        ArrayList records;
        // The store lock is released before this.lock is taken, so the two locks are never held
        // together.
        synchronized (store.lock) {
            ArrayList trimmed = IxdaTraResumeStore.trimRecords(store.loadRecords());
            records = new ArrayList<>(trimmed.size());
            for (Object record : trimmed) {
                records.add(IxdaTraResumeStore.ResumeRecord.toWatchRecord((IxdaTraResumeStore.ResumeRecord) record));
            }
        }
        Call<IxdaTraWatchRecordResponse> enqueued;
        synchronized (this.lock) {
            // While pendingCall is non-null, the snapshot just built is discarded and nothing is
            // sent.
            if (this.pendingCall != null) {
                return;
            }
            enqueued = this.api.reportWatch(new IxdaTraWatchRecordRequest(records));
            this.pendingCall = enqueued;
        }
        // Enqueued outside the lock, so the lock is not held while Retrofit schedules the request.
        enqueued.enqueue(new WatchRecordSyncCallback(this));
    }

    public final void start() {
        boolean wasStarted;
        boolean loggedIn;
        synchronized (this.lock) {
            wasStarted = this.started;
            this.started = true;
            loggedIn = this.authManager.isLoggedIn();
            this.lastLoginState = loggedIn;
        }
        // Only the first call goes on past this point; later calls still refresh lastLoginState
        // but do nothing else.
        if (wasStarted) {
            return;
        }
        this.handler.post(new d_2(12, this));
        if (loggedIn) {
            uploadPendingRecords();
        }
    }
}
