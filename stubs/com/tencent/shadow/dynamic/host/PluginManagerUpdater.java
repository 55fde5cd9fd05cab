// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.PluginManagerUpdater (not served by Maven Central).
package com.tencent.shadow.dynamic.host;

import java.io.File;
import java.util.concurrent.Future;

public interface PluginManagerUpdater {
    boolean wasUpdating();

    Future<File> update();

    File getLatest();

    Future<Boolean> isAvailable(File file);
}
