package download;

/**
 * Why a download stopped with an error. SYSTEM_ABORT and NETWORK_LOST mark downloads that the
 * system or the network broke off; they are paused and restored instead of failed.
 */
public enum DownloadError {
    NORMAL_ERROR,
    NETWORK_LOST,
    SYSTEM_ABORT
}
