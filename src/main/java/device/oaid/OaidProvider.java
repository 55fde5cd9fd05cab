/*
 * Supplies an OAID from the com.samsung.android.deviceidservice package. isSupported reports
 * whether that package is installed, and fetch builds an explicit intent for its DeviceIdService
 * and hands it, the callback and a BinderOaidReader to ServiceBinder.bind.
 */
package device.oaid;

import android.content.Context;
import android.content.Intent;

import deviceid.IdCallback;
import deviceid.OaidSource;

public final class OaidProvider implements OaidSource {
    public final Context context;

    public OaidProvider(Context context) {
        this.context = context;
    }

    @Override
    public final void fetch(IdCallback callback) {
        Context context = this.context;
        if (context == null) {
            // A null context silently skips binding.
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        ServiceBinder.bind(context, intent, callback, new BinderOaidReader());
    }

    @Override
    public final boolean isSupported() {
        Context context = this.context;
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0) != null;
        } catch (Exception e2) {
            return false;
        }
    }
}
