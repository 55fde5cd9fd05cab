/*
 * Packs one deferred action into a Runnable so it can be passed around as a dismiss callback; the
 * kind fixed at construction decides how target is cast and used.
 */
package app.rewardad;

import app.dialog.DialogShower;

import app.rewardad.load.RewardAdLoadTask;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * target must match kind: a DialogShower.Dismissible for 0 and a RewardAdLoadTask for any
     * other value, or run throws ClassCastException.
     */
    public DeferredActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    // kind 0 dismisses a loading dialog, any other kind finishes a reward ad load task
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DialogShower.Dismissible dismissible = (DialogShower.Dismissible) this.target;
                dismissible.dismiss();
                break;
            default:
                RewardAdLoadTask rewardAdLoadTask = (RewardAdLoadTask) this.target;
                rewardAdLoadTask.resultRef.get();
                rewardAdLoadTask.finish();
                break;
        }
    }
}
