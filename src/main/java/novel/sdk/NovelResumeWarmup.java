package novel.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import app.logreport.ReceiverHandler;
import app.reward.ReceiverRegistry;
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
            ReceiverHandler receiver = new ReceiverHandler(1, this);
            IntentFilter filter = new IntentFilter("com.beldetix.zhuanqubao.novel.READER_CLOSED");
            // Registration goes through ReceiverRegistry from API 33, where registerReceiver
            // gained exported and not-exported flags. Older releases use the plain call.
            if (Build.VERSION.SDK_INT >= 33) {
                ReceiverRegistry.register(context, receiver, filter);
            } else {
                context.registerReceiver(receiver, filter);
            }
            callback.onSuccess();
        } catch (Throwable throwable) {
            callback.onError(new RuntimeException("preload novel resume failed", throwable));
        }
    }
}
