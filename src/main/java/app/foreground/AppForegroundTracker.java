package app.foreground;

/**
 * Whether the app has a started activity. MoneyAppstoreApplication's activity callbacks write it;
 * push throttling and the log upload read it from any thread.
 */
public final class AppForegroundTracker {
    /** True while at least one activity is started. */
    public volatile boolean isForeground;
    /** Set on the first foreground entry of the process and never cleared. */
    public volatile boolean hasEnteredForeground;
    /** Wall-clock time of the last move to the background, 0 before the first one. */
    public volatile long lastBackgroundTime;
}
