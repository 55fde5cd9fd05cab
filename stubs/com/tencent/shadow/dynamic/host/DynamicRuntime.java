// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.DynamicRuntime (not served by Maven Central).
// The real class re-installs the runtime APK's class loader after a process restart; here the plugins are
// stand-in classes on the host class path, so recovery only reports whether the host has entered a plugin
// manager in this process before.
package com.tencent.shadow.dynamic.host;

import android.content.Context;

public final class DynamicRuntime {
    static volatile boolean loaded;

    private DynamicRuntime() {
    }

    public static boolean recoveryRuntime(Context context) {
        return loaded;
    }
}
