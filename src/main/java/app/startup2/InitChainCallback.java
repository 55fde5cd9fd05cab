/*
 * Turns a task's asynchronous result into the next chain step. Both onSuccess and onError post an
 * InitChainRunnable to the chain's executor, carrying the same position data (index, lastIndex,
 * task list, mode) so that the runnable can continue from index + 1.
 */
package app.startup2;

import java.util.List;

/**
 * 链式回调
 */
public final class InitChainCallback implements InitCallback {

    public final InitChain chain;
    public final int index;
    public final int lastIndex;
    public final List tasks;
    public final InitMode mode;
    public final InitTask task;
    public final int taskPosition;
    public final int taskCount;

    public InitChainCallback(InitChain chain, int index, int lastIndex, List tasks, InitMode mode, InitTask task, int taskPosition, int taskCount) {
        this.chain = chain;
        this.index = index;
        this.lastIndex = lastIndex;
        this.tasks = tasks;
        this.mode = mode;
        this.task = task;
        this.taskPosition = taskPosition;
        this.taskCount = taskCount;
    }

    @Override
    public final void onSuccess() {
        // A null error marks success; onError builds the same runnable with its error, so the
        // chain goes on either way.
        chain.executor.execute(new InitChainRunnable(this, task, taskPosition, taskCount, null, tasks, index, lastIndex, mode));
    }

    @Override
    public final void onError(Throwable error) {
        chain.executor.execute(new InitChainRunnable(this, task, taskPosition, taskCount, error, tasks, index, lastIndex, mode));
    }
}
