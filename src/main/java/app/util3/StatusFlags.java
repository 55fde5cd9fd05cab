/*
 * Three volatile fields shared between threads without locking, so each read sees the latest
 * write.
 */
package app.util3;

public final class StatusFlags {
    public volatile boolean running = true;
    public volatile boolean cancelled = false;
    /**
     * Starts at -1, meaning no time has been stored yet.
     */
    public volatile long timestampMillis = -1;
}
