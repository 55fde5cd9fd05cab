package plugin;

import android.os.Handler;
import android.os.Looper;

import app.logreport.PluginErrorReporter;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings an SDK inside its plugin up before list requests: the plugin package must be ready, then
 * the SDK is initialised over its bridge and the CSJ sign coordinator is told, so it can log the
 * SDK in. Waiting callers hear true once the SDK is ready, or the error. The short-drama and the
 * novel SDK differ only in their bridge calls.
 */
public abstract class PluginSdkInitManager {
    public final ShadowPluginBootstrap bootstrap;
    public final PluginErrorReporter errorReporter;
    public final String pluginName;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    /** Guarded by lock. */
    public final List<ResultCallback<Boolean>> waiting = new ArrayList<>();
    /** Guarded by lock. */
    public boolean running;

    protected PluginSdkInitManager(ShadowPluginBootstrap bootstrap, PluginErrorReporter errorReporter, String pluginName) {
        this.bootstrap = bootstrap;
        this.errorReporter = errorReporter;
        this.pluginName = pluginName;
    }

    /** True once the SDK inside the plugin answers as initialised. */
    public abstract boolean isReady();

    /** Sends the SDK's init call over the bridge; a failure message ends the pass. */
    protected abstract void startSdkInit();

    /** Tells the CSJ sign coordinator that this SDK is up. */
    protected abstract void onSdkReady();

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
                        errorReporter.reportPluginLoadFailure(pluginName, message);
                    }
                    finish(new IllegalStateException(message));
                }
            });
        }
    }

    private void initSdk() {
        startSdkInit();
        // The init reply updates the bridge state; poll it briefly on the main thread.
        pollReady(0);
    }

    private void pollReady(int attempt) {
        if (isReady()) {
            onSdkReady();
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
            finish(new IllegalStateException(pluginName + " init timed out"));
            return;
        }
        mainHandler.postDelayed(() -> pollReady(attempt + 1), 50L);
    }

    protected final void finish(Throwable error) {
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
