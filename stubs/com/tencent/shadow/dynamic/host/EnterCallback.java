// Stand-in for Tencent Shadow's com.tencent.shadow.dynamic.host.EnterCallback (not served by Maven Central).
package com.tencent.shadow.dynamic.host;

import android.view.View;

public interface EnterCallback {
    void onShowLoadingView(View view);

    void onCloseLoadingView();

    void onEnterComplete();
}
