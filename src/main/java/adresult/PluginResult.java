package adresult;

import android.os.Bundle;

/**
 * Ad info the plugin reports with a reward-video event: the ad network (adSdkName), the eCPM
 * (adEcpm) and the slot (adSlotId); each null when the event lacks it.
 */
public final class PluginResult {
    public final Object ecpmSdk;
    public final Object ecpm;
    public final Object slotId;

    public PluginResult(Object ecpmSdk, Object ecpm, Object slotId) {
        this.ecpmSdk = ecpmSdk;
        this.ecpm = ecpm;
        this.slotId = slotId;
    }

    public static PluginResult fromBundle(Bundle bundle) {
        return new PluginResult(bundle.getString("adSdkName"), bundle.getString("adEcpm"),
                bundle.getString("adSlotId"));
    }
}
