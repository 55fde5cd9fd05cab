package sign;

/**
 * Told when one of the two plugin SDK sessions changed (became ready or lost its login), so the
 * current CSJ sign can be sent to it again.
 */
public interface SignStateListener {
    /** The novel SDK session changed (the sign goes out through the controller's primaryNotifier). */
    void onSecondaryChanged();

    /** The short-drama SDK session changed (the sign goes out through the controller's secondaryNotifier). */
    void onPrimaryChanged();
}
