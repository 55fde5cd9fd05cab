package androidx.room;

import android.os.Handler;

import com.beldetix.zhuanqubao.DispatchRunnable;

import java.util.concurrent.Callable;

import storekit.AppInfoStatusApplier;

import callback.ResultCallback;

/**
 * Three-payload dispatch in which the index is the last constructor argument. Each branch casts b,
 * c and d to its own types.
 */
public final class f_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    public f_2(Object first, Object second, Object third, int index) {
        this.a = index;
        this.b = first;
        this.c = second;
        this.d = third;
    }

    @Override
    public final void run() {
        int index = this.a;
        Object third = this.d;
        Object second = this.c;
        Object first = this.b;
        switch (index) {
            default:
                // Run the callable and deliver its result or error on the handler, if any.
                Handler handler = ((AppInfoStatusApplier) first).handler;
                Callable callable = (Callable) second;
                ResultCallback resultCallback = (ResultCallback) third;
                try {
                    final Object value = callable.call();
                    // onSuccess receives the callable's result.
                    Runnable successRunnable = () -> resultCallback.onSuccess(value);
                    if (handler != null) {
                        handler.post(successRunnable);
                    } else {
                        // With no handler, the callback runs synchronously on the current thread.
                        successRunnable.run();
                    }
                    return;
                } catch (Exception e) {
                    DispatchRunnable errorRunnable = new DispatchRunnable(resultCallback, 4, e);
                    if (handler != null) {
                        handler.post(errorRunnable);
                        return;
                    } else {
                        errorRunnable.run();
                        return;
                    }
                }
            // Indexes 2-7 (mine tab, home tab widths, keyword search, ixdatra cover bind, logcat
            // upload failure, drama list load) and the library lambdas at indexes 0 and 1: no call site
            // builds them any more. InstalledAppsViewModel / InstalledAppsPagingViewModel build index 8,
            // which lands here.
        }
    }
}
