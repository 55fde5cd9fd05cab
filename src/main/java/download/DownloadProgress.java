package download;

/** Bytes written so far and the size of the file (0 or less when unknown). */
public final class DownloadProgress {
    public final long downloadedBytes;
    public final long totalBytes;

    public DownloadProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
