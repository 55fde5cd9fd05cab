package app.startup2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens once the first-launch init has settled the dynamic callout package (InitStore
 * calloutPackageName). Work that needs that value waits here; after markReady it runs at once.
 */
public final class DynamicCalloutGate {

    /** True once the gate has opened; it never closes again. */
    public final AtomicBoolean absorbed = new AtomicBoolean(false);

    private final Object lock = new Object();
    private final List<Runnable> waiting = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the gate and runs the waiting work on the main thread, in the order it came. Later
     * calls do nothing.
     */
    public void markReady() {
        List<Runnable> drained;
        synchronized (lock) {
            if (!absorbed.compareAndSet(false, true)) {
                return;
            }
            drained = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable runnable : drained) {
            mainHandler.post(runnable);
        }
    }

    /** Runs the work now when the gate is open, otherwise once it opens. */
    public void whenResolved(Runnable runnable) {
        synchronized (lock) {
            if (!absorbed.get()) {
                waiting.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /** Holds a deep link until the dynamic callout is known; same queue as whenResolved. */
    public void defer(Runnable runnable) {
        whenResolved(runnable);
    }
}
