package app.startup2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the injected init tasks one after another on its own thread, in ascending order(). A task
 * that fails does not stop the chain. Nothing runs before the privacy policy is accepted.
 * Non-deferrable tasks go first, the deferrable ones after them.
 */
public final class InitChain {
    public final List<InitTask> tasks;
    public final InitConfig initConfig;
    public final PrivacyConsent privacyConsent;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "InitChain");
        thread.setDaemon(true);
        return thread;
    });
    public volatile boolean completed;
    public final AtomicBoolean started = new AtomicBoolean(false);

    public InitChain(Set<InitTask> tasks, InitConfig initConfig, PrivacyConsent privacyConsent) {
        this.tasks = new ArrayList<>(tasks);
        this.initConfig = initConfig;
        this.privacyConsent = privacyConsent;
    }

    /**
     * Called from the App Startup initializer and again by the deferred start of the Application;
     * only the first call starts the chain.
     */
    public final void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        privacyConsent.runWhenAccepted(() -> executor.execute(() -> {
            List<InitTask> eligible = new ArrayList<>();
            for (InitTask task : tasks) {
                if (task.shouldRun(InitMode.COLD)) {
                    eligible.add(task);
                }
            }
            eligible.sort(Comparator.comparing((InitTask task) -> task.isDeferrable())
                    .thenComparingInt(InitTask::order));
            if (eligible.isEmpty()) {
                complete();
                return;
            }
            runFrom(eligible, 0, eligible.size() - 1, InitMode.COLD);
        }));
    }

    /** Runs list[index]; its callback moves on to index + 1 until lastIndex is done. */
    public final void runFrom(List list, int index, int lastIndex, InitMode mode) {
        if (index > lastIndex || index >= list.size()) {
            return;
        }
        InitTask task = (InitTask) list.get(index);
        InitChainCallback callback = new InitChainCallback(this, index, lastIndex, list, mode, task, index, list.size());
        try {
            task.run(mode, callback);
        } catch (Throwable error) {
            callback.onError(error);
        }
    }

    public final void complete() {
        completed = true;
    }
}
