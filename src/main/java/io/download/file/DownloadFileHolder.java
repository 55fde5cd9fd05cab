/*
 * Holds one SyncBuffer, created with the holder and kept in a final field.
 */
package io.download.file;

public final class DownloadFileHolder {
    public final SyncBuffer syncStore;

    public DownloadFileHolder() {
        this.syncStore = new SyncBuffer();
    }
}
