/*
 * Pairs each scope with the two flags that report checks; every constant enables at least one
 * path.
 */
package logreport;

/**
 * 上报分发范围。
 */
public enum ReportScope {
    USER_EVENT_AND_THIRD_PARTY(true, true),
    USER_EVENT_ONLY(true, false),
    THIRD_PARTY_ONLY(false, true);

    public final boolean userEventEnabled;
    public final boolean thirdPartyEnabled;

    ReportScope(boolean userEventEnabled, boolean thirdPartyEnabled) {
        this.userEventEnabled = userEventEnabled;
        this.thirdPartyEnabled = thirdPartyEnabled;
    }
}
