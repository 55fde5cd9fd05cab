/*
 * Runs the tasks queued in StartupGate.pendingTasks and then clears the list; a task its timeout
 * already ran does nothing again.
 */
package app.feedback;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PendingTasksFlusher implements Runnable {
    @Override
    public void run() {
        CopyOnWriteArrayList<StartupGate.DeferredTask> tasks = StartupGate.pendingTasks;
        for (StartupGate.DeferredTask dt : tasks) {
            dt.execute();
        }
        tasks.clear();
    }
}
