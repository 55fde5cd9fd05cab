/*
 * Implements one of two startup init tasks, chosen by kind. Kind 0 ("csjLogin", order 20) starts
 * the SignSyncController held as payload. Any other kind ("firstLaunchInit", order 5) works out
 * from the stored init flags and the installed version code whether first-launch or upgrade work
 * is still needed. Both kinds run only for InitMode.COLD and report themselves deferrable. The
 * first-launch path either reports success at once or passes the callback to an InitRunnable that
 * StartupGate.runWhenReady receives with 2000 ms.
 */
package app.startup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.feedback.StartupGate;

import app.startup2.DynamicCalloutGate;
import app.startup2.FirstLaunchInitRepository;
import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitRunnable;
import app.startup2.InitStore;
import app.startup2.InitTask;

import sign.SignSyncController;

public final class StartupTask implements InitTask {

    /**
     * 0 selects the csjLogin behaviour; every other value selects firstLaunchInit.
     */
    public final int kind;
    /**
     * Must be a SignSyncController when kind is 0 and a FirstLaunchInitRepository otherwise,
     * because run casts it unchecked to the type that matches kind.
     */
    public final Object payload;

    public StartupTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final String name() {
        switch (this.kind) {
            case 0: return "csjLogin";
            default: return "firstLaunchInit";
        }
    }

    @Override
    public final int order() {
        switch (this.kind) {
            case 0: return 20;
            default: return 5;
        }
    }

    @Override
    public final boolean shouldRun(InitMode mode) {
        switch (this.kind) {
            case 0: return mode == InitMode.COLD;
            default: return mode == InitMode.COLD;
        }
    }

    @Override
    public final boolean isDeferrable() {
        switch (this.kind) {
            case 0: return true;
            default: return true;
        }
    }

    @Override
    public final void run(InitMode mode, final InitCallback callback) {
        switch (this.kind) {
            case 0: {
                // Only the first start posts the login-state observer; later runs just report done.
                ((SignSyncController) this.payload).start();
                callback.onSuccess();
                return;
            }
            default: {
                FirstLaunchInitRepository firstLaunchInitRepository = (FirstLaunchInitRepository) this.payload;
                InitStore initStore = firstLaunchInitRepository.store;
                final DynamicCalloutGate dynamicCalloutGate = firstLaunchInitRepository.calloutGate;
                Context context = firstLaunchInitRepository.context;
                // Stays -1 if the package lookup fails, and the > 0 test below then keeps the path
                // from ever choosing 3.
                int currentVersionCode = -1;
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // From API 28 the long version code is narrowed to int; older releases read
                    // the versionCode field.
                    currentVersionCode = Build.VERSION.SDK_INT >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                initStore.load();
                boolean firstLaunchDone = initStore.firstLaunchInitDone;
                initStore.load();
                int upgradeRewardCheckVersionCode = initStore.lastUpgradeRewardCheckVersionCode;
                // 1: first launch, 2: current version not yet checked, 3: already checked for this version
                int kind = !firstLaunchDone ? 1 : (currentVersionCode > 0 && upgradeRewardCheckVersionCode == currentVersionCode) ? 3 : 2;
                // recordLaunch runs on repeat launches only, never on the very first one.
                if (kind != 1) {
                    firstLaunchInitRepository.recordLaunch();
                }
                if (kind == 3) {
                    dynamicCalloutGate.markReady();
                    callback.onSuccess();
                    return;
                }
                // The compareAndSet lets only one run schedule the deferred work; while scheduled
                // is already true, a run just marks the callout gate ready and reports success.
                if (!firstLaunchInitRepository.scheduled.compareAndSet(false, true)) {
                    dynamicCalloutGate.markReady();
                    callback.onSuccess();
                    return;
                }
                // The chosen kind, 1 or 2, and the version code go to InitRunnable along with the
                // callback; nothing here calls the callback on this path.
                StartupGate.runWhenReady(new InitRunnable(firstLaunchInitRepository, callback, kind, currentVersionCode), 2000L);
                return;
            }
        }
    }
}
