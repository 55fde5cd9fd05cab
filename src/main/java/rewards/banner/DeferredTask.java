/*
 * Packs a receiver, two arguments and an int into one Runnable, with mode choosing the action.
 * Mode 0 closes a banner gate check as a timeout, and any other mode hands an InitTask to the
 * InitManager's executor.
 */
package rewards.banner;

import app.init.InitManager;
import app.init.InitTask;
import app.init.InitTaskRunnable;
import app.init.TaskCallback;

public final class DeferredTask implements Runnable {
    /**
     * Each mode expects different types in receiver and the two arguments, so the casts fail if
     * they don't match the mode.
     */
    public final int mode;
    public final Object receiver;
    public final Object firstArg;
    public final Object secondArg;
    public final int intArg;

    public DeferredTask(Object receiver, Object firstArg, Object secondArg, int intArg, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.intArg = intArg;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    BannerRewardsGate gate = (BannerRewardsGate) receiver;
                    String key = (String) firstArg;
                    String inspectType = (String) secondArg;
                    // 仍是当前校验的 key 时按超时收尾
                    if (key.equals(gate.activeKey)) {
                        // State is reset before "timeout" is reported. intArg goes in the slot
                        // where VerifyResultHandler passes its attempt.
                        gate.resetState();
                        gate.reportResult(inspectType, intArg, key, "timeout");
                    }
                    return;
                }
            default:
                {
                    InitManager manager = (InitManager) receiver;
                    InitTask task = (InitTask) firstArg;
                    TaskCallback callback = (TaskCallback) secondArg;
                    // The task does not run on this thread. It is wrapped with the manager,
                    // callback and intArg and runs wherever manager.executor schedules it.
                    manager.executor.execute(new InitTaskRunnable(manager, task, callback, intArg));
                    return;
                }
        }
    }
}
