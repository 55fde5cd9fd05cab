/*
 * Result callback for a waiter blocked on a latch. On success it sets successFlags[0], on failure
 * it records the error in errors[0], and either way it counts the latch down once.
 */
package app.shadow;

import java.util.concurrent.CountDownLatch;

import callback.ResultCallback;

/** 等待回调：成功置位 flag，失败记录异常，均 countDown。 */
public final class FlagCountdownCallbackCopy implements ResultCallback {

    public final boolean[] successFlags;
    public final CountDownLatch latch;
    public final Throwable[] errors;

    public FlagCountdownCallbackCopy(CountDownLatch latch, Throwable[] errors, boolean[] successFlags) {
        this.successFlags = successFlags;
        this.latch = latch;
        this.errors = errors;
    }

    @Override
    public final void onSuccess(Object result) {
        successFlags[0] = true;
        // Because the write comes before countDown, the woken waiter sees successFlags[0] as true.
        latch.countDown();
    }

    @Override
    public final void onError(Throwable error) {
        errors[0] = error;
        // Recording the error before counting down lets the waiter inspect errors[0] right after
        // await returns.
        latch.countDown();
    }
}
