package app.download4;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

/** Reference-counted key-based wait registry. */
public final class KeyedWaitRegistry {

    /**
     * This is 100 ms in nanoseconds, which is 100,000,000.
     */
    public static final long WAIT_NANOS = TimeUnit.MILLISECONDS.toNanos(100);

    public final HashMap<String, AtomicInteger> refCounts = new HashMap<>();
    public final HashMap<String, Thread> waitingThreads = new HashMap<>();

    /**
     * Increases the reference count for a key.
     *
     * @param key key to acquire.
     */
    public void acquire(String key) {
        // A missing key gets a new counter at zero, so the first acquire leaves it at 1.
        synchronized (refCounts) {
            AtomicInteger counter = refCounts.get(key);
            if (counter == null) {
                counter = new AtomicInteger(0);
                refCounts.put(key, counter);
            }
            counter.incrementAndGet();
        }
    }

    /**
     * Decreases the reference count for a key and wakes a blocked waiter when
     * the count reaches zero.
     *
     * @param key key to release.
     */
    public void release(final String key) {
        // Releasing a key that was never acquired, or was already dropped, does nothing.
        final AtomicInteger counter;
        synchronized (refCounts) {
            counter = refCounts.get(key);
        }
        if (counter == null) {
            return;
        }
        final int remain;
        synchronized (refCounts) {
            remain = counter.decrementAndGet();
        }
        // At zero, the waiter for the key is unparked if there is one, and the key is dropped so
        // the next acquire starts a fresh count.
        if (remain == 0) {
            Thread lockedThread;
            synchronized (waitingThreads) {
                lockedThread = waitingThreads.get(key);
                if (lockedThread != null) {
                    waitingThreads.remove(key);
                }
            }
            if (lockedThread != null) {
                counter.toString();
                LockSupport.unpark(lockedThread);
            }
            synchronized (refCounts) {
                if (counter.get() == 0) {
                    refCounts.remove(key, counter);
                }
            }
        }
    }

}
