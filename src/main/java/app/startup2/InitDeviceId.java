package app.startup2;

import android.content.Context;
import android.provider.Settings;

import api.DeviceIdProvider;

/**
 * X-Device-ID of every request: the id the server gave at first-launch registration
 * (init_store/device_id). Until then, and only after privacy consent, the Android id; otherwise "".
 */
public final class InitDeviceId implements DeviceIdProvider {
    public final InitStore initStore;
    public final Context context;
    public final PrivacyConsent privacyConsent;

    public InitDeviceId(InitStore initStore, Context context, PrivacyConsent privacyConsent) {
        this.initStore = initStore;
        this.context = context.getApplicationContext();
        this.privacyConsent = privacyConsent;
    }

    @Override
    public String getDeviceId() {
        initStore.load();
        String deviceId = initStore.deviceId;
        if (deviceId != null && !deviceId.isEmpty()) {
            return deviceId;
        }
        if (!privacyConsent.isAccepted()) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
