package sign;

/**
 * Told when one of the two plugin SDK sessions changed (became ready or lost its login), so the
 * current CSJ sign can be sent to it again.
 */
public interface SignStateListener {
    /** The short-drama SDK session changed. */
    void onSecondaryChanged();

    /** The novel SDK session changed. */
    void onPrimaryChanged();
}
