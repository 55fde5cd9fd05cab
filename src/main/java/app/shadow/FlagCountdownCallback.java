/*
 * Result callback for a thread that blocks on a latch. Success sets successFlags[0] and failure
 * stores the error in errors[0]; both then count the latch down once.
 */
package app.shadow;

import java.util.concurrent.CountDownLatch;

import callback.ResultCallback;

/** 等待回调：成功置位 flag，失败记录异常，均 countDown。 */
public final class FlagCountdownCallback implements ResultCallback {

    public final boolean[] successFlags;
    public final CountDownLatch latch;
    public final Throwable[] errors;

    public FlagCountdownCallback(CountDownLatch latch, Throwable[] errors, boolean[] successFlags) {
        this.successFlags = successFlags;
        this.latch = latch;
        this.errors = errors;
    }

    @Override
    public final void onSuccess(Object result) {
        successFlags[0] = true;
        // The flag is written before countDown, so a thread returning from await sees it.
        latch.countDown();
    }

    @Override
    public final void onError(Throwable error) {
        errors[0] = error;
        // The error slot is filled before the countdown, so the waiter can read errors[0] as soon
        // as it wakes.
        latch.countDown();
    }
}
