/*
 * Does nothing when run; flush waits on it to drain queued writes.
 */
package app.kvstore;

public final class FlushTask implements Runnable {
    @Override
    public final void run() {
    }
}
