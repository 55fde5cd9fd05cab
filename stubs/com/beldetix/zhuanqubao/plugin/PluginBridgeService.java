// Stand-in for the bridge-service contract inside the Shadow plugins (outside code that can't be had):
// one request Bundle in (with "action"), one result Bundle out; a thrown exception becomes the
// bridge error message.
package com.beldetix.zhuanqubao.plugin;

import android.content.Context;
import android.os.Bundle;

public interface PluginBridgeService {
    Bundle onBridgeRequest(Context context, Bundle request) throws Exception;
}
