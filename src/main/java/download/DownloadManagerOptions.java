/*
 * Carries three limits for DownloadManager as final fields. The no-argument constructor gives 2
 * concurrent downloads, a queue of 50 and a 30 000 ms timeout.
 */
package download;

/** Limits of {@link DownloadManager}. */
public final class DownloadManagerOptions {
    public final int maxConcurrent;
    public final int maxQueueSize;
    public final long timeoutMillis;

    public DownloadManagerOptions() {
        this(2, 50, 30_000L);
    }

    public DownloadManagerOptions(int maxConcurrent, int maxQueueSize, long timeoutMillis) {
        this.maxConcurrent = maxConcurrent;
        this.maxQueueSize = maxQueueSize;
        this.timeoutMillis = timeoutMillis;
    }
}
