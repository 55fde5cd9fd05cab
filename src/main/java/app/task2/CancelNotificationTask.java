/*
 * Runnable that, when run, calls cancel on the owner's e field with the stored notification id, so
 * the call can be handed to whatever executes it later.
 */
package app.task2;

import app.task2.g_2;

public final class CancelNotificationTask implements Runnable {
    public final g_2 owner;
    public final int notificationId;

    public CancelNotificationTask(g_2 owner, int notificationId) {
        this.owner = owner;
        this.notificationId = notificationId;
    }

    @Override
    public final void run() {
        owner.e.cancel(this.notificationId);
    }
}
