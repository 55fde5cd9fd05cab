package app.update;

/**
 * Where the self-update dialog stands. The primary button and its taps follow the stage; callers
 * switch on the ordinal, so the order of UpdateStage is fixed.
 */
public final class SelfUpdateState {

    public enum UpdateStage {
        READY,
        DOWNLOADING,
        INSTALL,
        VERIFYING,
        RETRY
    }

    public UpdateStage stage = UpdateStage.READY;

    /** The downloaded file failed the md5 check: only a new download can follow. */
    public final void onVerifyFailed() {
        if (stage != UpdateStage.VERIFYING) {
            throw new IllegalStateException("onVerifyFailed from " + stage);
        }
        stage = UpdateStage.RETRY;
    }
}
