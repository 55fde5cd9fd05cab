package environment;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Which content kinds the server offers this device, from the installed-apps report
 * (/apps/getHomeTab). Until the first report every kind counts as offered, as the default tabs do.
 * Observers get a new value only when the flags change.
 */
public final class AppEnvironment {
    public static final AppEnvironment INSTANCE = new AppEnvironment();

    /** Set once a report has been applied. */
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public volatile TabFlags tabFlags = new TabFlags(true, true, true);
    public final MutableLiveData<TabFlags> tabFlagsLiveData = new MutableLiveData<>();

    public static final class TabFlags {
        /** The "app" or "game" tab is offered. */
        public final boolean storeEnabled;
        public final boolean lightGameEnabled;
        public final boolean ixdaTraEnabled;

        public TabFlags(boolean storeEnabled, boolean lightGameEnabled, boolean ixdaTraEnabled) {
            this.storeEnabled = storeEnabled;
            this.lightGameEnabled = lightGameEnabled;
            this.ixdaTraEnabled = ixdaTraEnabled;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof TabFlags)) {
                return false;
            }
            TabFlags other = (TabFlags) o;
            return storeEnabled == other.storeEnabled && lightGameEnabled == other.lightGameEnabled
                    && ixdaTraEnabled == other.ixdaTraEnabled;
        }

        @Override
        public int hashCode() {
            return (storeEnabled ? 4 : 0) | (lightGameEnabled ? 2 : 0) | (ixdaTraEnabled ? 1 : 0);
        }
    }
}
