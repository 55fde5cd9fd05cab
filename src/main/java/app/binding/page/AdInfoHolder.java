package app.binding.page;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/*
 * Holds either a binding whose first value is the root layout, or the ad
 * info strings (adSdkName/adEcpm/adSlotId) read by fromBundle().
 */
public final class AdInfoHolder implements ViewBinding {
    public final Object sdkName;
    public final Object ecpm;
    public final Object slotId;

    public AdInfoHolder(Object sdkName, Object ecpm, Object slotId) {
        this.sdkName = sdkName;
        this.ecpm = ecpm;
        this.slotId = slotId;
    }

    /**
     * A value is null when its key is absent from the bundle.
     */
    public static AdInfoHolder fromBundle(final Bundle bundle) {
        return new AdInfoHolder(
                bundle.getString("adSdkName"),
                bundle.getString("adEcpm"),
                bundle.getString("adSlotId")
        );
    }

    @Override
    public View getRoot() {
        // A holder from fromBundle has a String or null here. A non-null String makes this cast
        // throw ClassCastException.
        return (LinearLayout) sdkName;
    }
}
