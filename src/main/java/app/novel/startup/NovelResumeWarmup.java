/*
 * Startup task that runs on cold launches only: it loads the stored novel resume records, then
 * registers a broadcast receiver for the reader-closed action. It tells the startup callback it is
 * done only after both steps finish. Any failure goes to the callback's error path instead.
 */
package app.novel.startup;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.startup.InitTask;
import app.startup.LaunchType;
import app.startup.StartupTaskCallback;

import com.getui.gtc.a.j_2;
import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore;

import dagger.hilt.android.qualifiers.ApplicationContext;

public final class NovelResumeWarmup implements InitTask {

    public final Context appContext;
    public final NovelResumeStore resumeStore;

    public NovelResumeWarmup(
            @ApplicationContext Context appContext,
            NovelResumeStore resumeStore) {
        this.appContext = appContext;
        this.resumeStore = resumeStore;
    }

    @Override
    public String name() {
        return "novelResumeWarmup";
    }

    @Override
    public int order() {
        return 21;
    }

    @Override
    public boolean shouldRun(LaunchType launchType) {
        // Warm and other launch types skip this task, so the records load and the receiver
        // registers once per process start.
        return launchType == LaunchType.COLD;
    }

    @Override
    public void run(LaunchType launchType, StartupTaskCallback callback) {
        // Everything is caught, including errors from loadRecords; if loading throws, no receiver
        // is registered and onComplete is never called.
        try {
            resumeStore.loadRecords();
            IntentFilter filter = new IntentFilter("com.beldetix.zhuanqubao.novel.READER_CLOSED");
            ReaderClosedReceiver receiver = new ReaderClosedReceiver(0, this);
            // API 33+ registers through the helper, older versions directly
            if (Build.VERSION.SDK_INT >= 33) {
                j_2.n(
                        appContext,
                        receiver,
                        filter
                );
            } else {
                appContext.registerReceiver(receiver, filter);
            }
            // Reached only after both loading and registration succeed, so a completed task means
            // the receiver is live.
            callback.onComplete();
        } catch (Throwable t) {
            callback.onError(new RuntimeException("preload novel resume failed", t));
        }
    }

    @Override
    public boolean isEnabled() {
        // Always enabled; whether the task runs is decided only by shouldRun.
        return true;
    }
}
