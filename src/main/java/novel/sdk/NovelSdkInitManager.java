package novel.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.logreport.PluginErrorReporter;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

import plugin.ShadowPluginBootstrap;
import sign.SignSyncController;

/**
 * Brings the novel SDK inside its plugin up before list requests: the plugin package must be
 * ready, then the SDK is initialised over the bridge (action 210) and the CSJ sign coordinator is
 * told, so it can log the SDK in. Waiting callers hear true once the SDK is ready, or the error.
 */
public final class NovelSdkInitManager {
    public final Context context;
    public final ShadowPluginBootstrap bootstrap;
    public final SignSyncController signCoordinator;
    public final NovelSdkGateway session;
    public final PluginErrorReporter errorReporter;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    /** Guarded by lock. */
    public final List<ResultCallback<Boolean>> waiting = new ArrayList<>();
    /** Guarded by lock. */
    public boolean running;

    public NovelSdkInitManager(@ApplicationContext Context context, ShadowPluginBootstrap bootstrap,
                                 SignSyncController signCoordinator, NovelSdkGateway session,
                                 PluginErrorReporter errorReporter) {
        this.context = context.getApplicationContext();
        this.bootstrap = bootstrap;
        this.signCoordinator = signCoordinator;
        this.session = session;
        this.errorReporter = errorReporter;
    }

    public final boolean isReady() {
        return session.isOpen();
    }

    /** Calls back at once when ready; otherwise joins the running or a new init pass. */
    public final void enqueue(ResultCallback<Boolean> callback) {
        if (isReady()) {
            callback.onSuccess(Boolean.TRUE);
            return;
        }
        synchronized (lock) {
            waiting.add(callback);
            if (running) {
                return;
            }
            running = true;
        }
        ShadowPluginPackageManager packageManager = bootstrap.packageManager;
        if (packageManager.isPluginReady()) {
            initSdk();
        } else {
            packageManager.preparePlugin(false, () -> {
                if (packageManager.isPluginReady()) {
                    initSdk();
                } else {
                    String message = packageManager.lastError == null ? "plugin unavailable" : packageManager.lastError;
                    if (errorReporter != null) {
                        errorReporter.reportPluginLoadFailure("novel-sdk-plugin", message);
                    }
                    finish(new IllegalStateException(message));
                }
            });
        }
    }

    private void initSdk() {
        session.fetchStatus(message -> finish(new IllegalStateException(message)));
        // The init reply updates the bridge state; poll it briefly on the main thread.
        pollReady(0);
    }

    private void pollReady(int attempt) {
        if (isReady()) {
            signCoordinator.onPrimaryChanged();
            finish(null);
            return;
        }
        boolean stillWaiting;
        synchronized (lock) {
            stillWaiting = running;
        }
        if (!stillWaiting) {
            return;
        }
        if (attempt >= 200) {
            finish(new IllegalStateException("novel sdk init timed out"));
            return;
        }
        mainHandler.postDelayed(() -> pollReady(attempt + 1), 50L);
    }

    private void finish(Throwable error) {
        List<ResultCallback<Boolean>> done;
        synchronized (lock) {
            if (!running) {
                return;
            }
            running = false;
            done = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ResultCallback<Boolean> callback : done) {
            if (error == null) {
                callback.onSuccess(Boolean.TRUE);
            } else {
                callback.onError(error);
            }
        }
    }
}
