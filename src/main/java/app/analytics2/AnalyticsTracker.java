package app.analytics2;

import android.content.Context;

import app.logreport.EventChannel;
import app.startup2.InitStore;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Static access to analytics for code without injection (Application, services, splash):
 * {@link #get} gives the singleton event logger; {@link #getInstance} keeps the privacy decision
 * and hands it, with the profile id, to Umeng.
 */
public final class AnalyticsTracker {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface AnalyticsEntryPoint {
        AnalyticsEventLogger authAnalytics();

        InitStore initStore();
    }

    private static volatile AnalyticsTracker instance;

    public final Context context;
    public volatile boolean consented;
    /** The channel events go to; third parties only after consent. */
    public volatile EventChannel channel = EventChannel.USER_EVENT_ONLY;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    public static AnalyticsEventLogger get(Context context) {
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), AnalyticsEntryPoint.class)
                .authAnalytics();
    }

    public static AnalyticsTracker getInstance(Context context) {
        AnalyticsTracker tracker = instance;
        if (tracker == null) {
            synchronized (AnalyticsTracker.class) {
                tracker = instance;
                if (tracker == null) {
                    tracker = new AnalyticsTracker(context.getApplicationContext());
                    instance = tracker;
                }
            }
        }
        return tracker;
    }

    /** Records the privacy decision and tells Umeng whether it may collect. */
    public void setConsent(boolean agreed, EventChannel channel) {
        this.consented = agreed;
        this.channel = channel;
        UMConfigure.submitPolicyGrantResult(context, agreed);
    }

    /**
     * Sets the id Umeng files events under: the signed-in user id when given, else the device's
     * Getui client id. Nothing is sent before consent unless force is set.
     */
    public void refresh(String userId, boolean force) {
        if (!consented && !force) {
            return;
        }
        if (userId != null && !userId.isEmpty()) {
            MobclickAgent.onProfileSignIn(userId);
            return;
        }
        InitStore store = EntryPointAccessors.fromApplication(context, AnalyticsEntryPoint.class).initStore();
        store.load();
        String clientId = store.pushClientId;
        if (clientId != null && !clientId.isEmpty()) {
            MobclickAgent.onProfileSignIn("getui", clientId);
        }
    }
}
