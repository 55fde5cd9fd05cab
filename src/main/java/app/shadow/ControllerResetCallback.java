/*
 * Completion hook that zeroes the controller's three timestamps under the controller lock when its
 * installer reports no plugin installed, and then asks the controller to refresh.
 */
package app.shadow;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

/** 完成回调：插件未安装时清零控制器状态，然后刷新。 */
public final class ControllerResetCallback implements ShadowPluginPackageManager.Completion {

    public final ShadowPluginController controller;

    public ControllerResetCallback(ShadowPluginController controller) {
        this.controller = controller;
    }

    @Override
    public final void onComplete() {
        if (!controller.installer.isInstalled()) {
            synchronized (controller.lock) {
                controller.loadStartAt = 0;
                controller.loadEndAt = 0;
                controller.lastUpdateAt = 0;
            }
        }
        // Runs whether or not the reset happened, and always after it, so refresh sees the zeroed
        // timestamps.
        controller.refresh();
    }
}
