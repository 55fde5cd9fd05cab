/*
 * Latch-based result callback. Success marks successFlags[0], failure saves the error in
 * errors[0], and both release one count of the latch.
 */
package app.shadow;

import java.util.concurrent.CountDownLatch;

import callback.ResultCallback;

/** 等待回调：成功置位 flag，失败记录异常，均 countDown。 */
public final class LatchCallback implements ResultCallback {

    public final boolean[] successFlags;
    public final CountDownLatch latch;
    public final Throwable[] errors;

    public LatchCallback(CountDownLatch latch, Throwable[] errors, boolean[] successFlags) {
        this.successFlags = successFlags;
        this.latch = latch;
        this.errors = errors;
    }

    @Override
    public final void onSuccess(Object result) {
        successFlags[0] = true;
        // Setting the flag first means a thread released from await observes it.
        latch.countDown();
    }

    @Override
    public final void onError(Throwable error) {
        errors[0] = error;
        // The error is stored before the release, so the waiter finds it in errors[0].
        latch.countDown();
    }
}
