/*
 * Acts only while gate.activeKey still equals value, so a callback left over from a check that was
 * reset or replaced does nothing. The install check uses the gate's verify mode and target with
 * this handler's key.
 */
package rewards.banner;

import java.util.List;

import app.download3.InstallTracker;

/**
 * 安装列表变化时校验当前 key，校验通过则标记、收尾并上报成功。
 */
public final class VerifyResultHandler implements InstallTracker.InstalledAppsCallback {
    public final BannerRewardsGate gate;
    public final String value;
    public final String key;
    public final int attempt;

    public VerifyResultHandler(BannerRewardsGate gate, String value, String key, int attempt) {
        this.gate = gate;
        this.value = value;
        this.key = key;
        this.attempt = attempt;
    }

    @Override
    public final void onInstalledAppsChanged(List installedApps) {
        BannerRewardsGate gate = this.gate;
        String activeKey = gate.activeKey;
        if (activeKey != null) {
            String value = this.value;
            if (activeKey.equals(value)) {
                int verifyMode = gate.verifyMode;
                String verifyTarget = gate.verifyTarget;
                InstallTracker tracker = gate.installTracker;
                String key = this.key;
                // Only a result of exactly 1 counts. Any other result leaves the gate's state
                // untouched for a later change callback or the timeout task.
                if (tracker.checkState(verifyMode, key, verifyTarget) == 1) {
                    gate.markInstalled(value, true);
                    gate.resetState();
                    // Here key goes where DeferredTask passes its inspect type, and value where it
                    // passes the active key.
                    gate.reportResult(key, attempt, value, "success");
                }
            }
        }
    }
}
