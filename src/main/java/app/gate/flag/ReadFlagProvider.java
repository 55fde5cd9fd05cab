/*
 * Reports the storage privacy check as enabled only while the wrapped privacy consent source says
 * consent was accepted.
 */
package app.gate.flag;

import app.startup2.PrivacyConsent;

public final class ReadFlagProvider implements StoragePrivacyConsentChecker {
    public final PrivacyConsent source;

    public ReadFlagProvider(PrivacyConsent source) {
        this.source = source;
    }

    @Override
    public final boolean isEnabled() {
        return this.source.isAccepted();
    }
}
