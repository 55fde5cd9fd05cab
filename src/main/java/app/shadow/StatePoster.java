/*
 * Completion hook that reads the package manager's readiness at the moment it is called and posts
 * it to the LiveData; postValue lets it run on any thread, and observers are notified on the main
 * thread.
 */
package app.shadow;

import com.beldetix.zhuanqubao.core.init.shadow.PluginReadinessLiveData;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

/** 完成后把快照写回 LiveData。 */
public final class StatePoster implements ShadowPluginPackageManager.Completion {

    public final PluginReadinessLiveData liveData;
    public final ShadowPluginPackageManager packageManager;

    public StatePoster(
            PluginReadinessLiveData liveData,
            ShadowPluginPackageManager packageManager) {
        this.liveData = liveData;
        this.packageManager = packageManager;
    }

    @Override
    public final void onComplete() {
        liveData.postValue(packageManager.getReadiness());
    }
}
