package novel.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;

import com.beldetix.zhuanqubao.feature.novel.data.NovelResumeStore;

import dagger.hilt.android.qualifiers.ApplicationContext;

/** Startup task that loads the novel resume state and listens for the reader being closed. */
public final class NovelResumeWarmup implements InitTask {

    public final Context context;
    public final NovelResumeStore resumeStore;

    public NovelResumeWarmup(@ApplicationContext Context context, NovelResumeStore resumeStore) {
        this.context = context;
        this.resumeStore = resumeStore;
    }

    @Override
    public String name() {
        return "novelResumeWarmup";
    }

    @Override
    public boolean shouldRun(InitMode mode) {
        // Runs only on a cold start.
        return mode == InitMode.COLD;
    }

    @Override
    public boolean isDeferrable() {
        return true;
    }

    @Override
    public int order() {
        return 21;
    }

    @Override
    public void run(InitMode mode, InitCallback callback) {
        try {
            // Loading comes first, so if it throws, the receiver is never registered and the
            // failure goes to onError.
            resumeStore.ensureLoaded();
            Context context = this.context;
            // A closed reader has moved the reading position on, so the cached records are
            // dropped and read again on next use.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    synchronized (resumeStore.lock) {
                        resumeStore.records = null;
                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.beldetix.zhuanqubao.novel.READER_CLOSED");
            // From API 33 registerReceiver takes the not-exported flag. Older releases use the
            // plain call.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            callback.onSuccess();
        } catch (Throwable throwable) {
            callback.onError(new RuntimeException("preload novel resume failed", throwable));
        }
    }
}
