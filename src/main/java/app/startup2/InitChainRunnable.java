package app.startup2;

import java.util.List;

/**
 * Moves the chain on after one task ended, successfully or not (error is then null).
 */
public final class InitChainRunnable implements Runnable {
    public final InitChainCallback callback;
    public final InitTask task;
    public final List tasks;
    public final int index;
    public final int lastIndex;
    public final InitMode mode;

    public InitChainRunnable(InitChainCallback callback, InitTask task, int taskPosition, int taskCount, Throwable error, List tasks, int index, int lastIndex, InitMode mode) {
        this.callback = callback;
        this.task = task;
        this.tasks = tasks;
        this.index = index;
        this.lastIndex = lastIndex;
        this.mode = mode;
    }

    @Override
    public final void run() {
        InitChainCallback chainCallback = this.callback;
        List list = this.tasks;
        int current = this.index;
        int last = this.lastIndex;
        InitMode initMode = this.mode;
        boolean completed = chainCallback.chain.completed;
        InitChain initChain = chainCallback.chain;
        // Reaching the last index completes the chain before moving on
        if (current == last && !completed) {
            initChain.complete();
        }
        initChain.runFrom(list, current + 1, last, initMode);
    }
}
