package app.logreport;

/**
 * Where a logged event goes: always into the local upload queue, and to Umeng only once the user
 * has accepted the privacy policy.
 */
public enum EventChannel {
    USER_EVENT_ONLY(true, false),
    USER_EVENT_AND_THIRD_PARTY(true, true);

    public final boolean logEnabled;
    public final boolean umengEnabled;

    EventChannel(boolean logEnabled, boolean umengEnabled) {
        this.logEnabled = logEnabled;
        this.umengEnabled = umengEnabled;
    }
}
