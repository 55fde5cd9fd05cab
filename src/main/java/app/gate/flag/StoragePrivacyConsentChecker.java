package app.gate.flag;

/**
 * Tells whether the user has accepted the privacy policy (kv app_prefs/privacy_accepted).
 */
public interface StoragePrivacyConsentChecker {
    boolean isEnabled();
}
