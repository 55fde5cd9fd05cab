/*
 * Completion hook that sets the shared flag and wakes every thread waiting on the lock.
 */
package app.shadow;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;

import java.util.concurrent.atomic.AtomicBoolean;

/** 等待唤醒回调：写 flag + notifyAll。 */
public final class NotifyWaiterCallback implements ShadowPluginPackageManager.Completion {

    public final Object lock;

    public final AtomicBoolean flag;

    public NotifyWaiterCallback(Object lock, AtomicBoolean flag) { this.lock = lock; this.flag = flag; }

    @Override
    public final void onComplete() {
        synchronized (lock) {
            // Setting the flag while holding the lock means a waiter that checks the flag under
            // the same lock cannot miss the wakeup.
            flag.set(true);
            lock.notifyAll();
        }
    }
}
