package app.startup2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens once first-launch registration has settled the dynamic callout target
 * (init_store/callout_package_name), or found there is nothing to wait for. Work queued before that
 * runs then, on the main thread, in queue order; later work runs right away.
 */
public final class DynamicCalloutGate {
    public final AtomicBoolean absorbed = new AtomicBoolean(false);
    public final List<Runnable> waiting = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void whenResolved(Runnable task) {
        synchronized (waiting) {
            if (!absorbed.get()) {
                waiting.add(task);
                return;
            }
        }
        mainHandler.post(task);
    }

    public final void markReady() {
        List<Runnable> tasks;
        synchronized (waiting) {
            if (!absorbed.compareAndSet(false, true)) {
                return;
            }
            tasks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable task : tasks) {
            mainHandler.post(task);
        }
    }
}
