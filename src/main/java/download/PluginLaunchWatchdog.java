/*
 * Watches one request's download on the main handler and forces a restart when it runs too long.
 * The watchdog runnable re-posts itself every 5 s until 15 s have passed since startTime. It then
 * marks the run forced and finished and either stops the current DownloadTask or re-queues the
 * request through DownloadManager.retry. cancel marks the watcher stopped and removes both the
 * pending launch runnable and the watchdog from the handler, so no further checks run.
 */
package download;

import com.beldetix.zhuanqubao.core.init.shadow.launcher.LauncherTask;

import net.zendezo.BaseTask;

import downloader.DownloadConfig;
import downloader.DownloadTask;

import blockstore.BlockStore;

public final class PluginLaunchWatchdog extends BaseTask {

    /** 距起点超过该时长仍未结束即触发重试。 */
    static final long STAGE_TIMEOUT_FORCE_RETRY = 15_000L;

    /** 超时重试的次数上限。 */
    private static final int DEFAULT_RETRY_COUNT = 2;

    /**
     * When set, a timeout stops this task instead of re-queueing the request directly.
     */
    public DownloadTask task;
    public LauncherTask pendingLaunch;
    public final DownloadManager manager;
    public final DownloadManager.TaskRequest request;

    public int stage = 0;
    public long startTime = System.currentTimeMillis();
    public long checkTime = -1L;
    public int retryCount = 0;
    public boolean finished = false;
    public boolean forced = false;
    public boolean paused = false;
    public boolean stopped = false;

    /**
     * Returns without re-posting once finished, paused or stopped. Example: at startTime + 15 000
     * ms with retryCount 0, retryCount becomes 1 and finished is set, so later runs exit at the
     * first check.
     */
    public final Runnable watchdog = new Runnable() {
        @Override
        public final void run() {
            DownloadManager m = manager;
            if (finished || isBlocked()) return;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed >= STAGE_TIMEOUT_FORCE_RETRY && retryCount < DEFAULT_RETRY_COUNT) {
                retryCount++;
                forced = true;
                finished = true;
                DownloadManager.TaskRequest requestLocal = request;
                DownloadTask t = task;
                // 已有下载任务则停止它，否则直接重新入队
                if (t != null) {
                    t.stop();
                } else {
                    DownloadManager.retry(m, requestLocal);
                }
                return;
            }
            m.mainHandler.postDelayed(this, 5_000L);
        }
    };

    public PluginLaunchWatchdog(DownloadManager manager, DownloadManager.TaskRequest request) {
        super(0);
        this.manager = manager;
        this.request = request;
    }

    /**
     * Drops the engine's saved record for this task; any error is swallowed.
     */
    public final void removeFromCache(DownloadTask t) {
        try {
            DownloadConfig c = DownloadConfig.current();
            c.tasks.remove(t.taskId);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reads the counts from the task's block store and posts them to the main thread. It posts
     * nothing when the store is missing or the total is 0 or below.
     */
    public final void reportProgress(DownloadTask t, DownloadManager.TaskRequest r) {
        try {
            BlockStore store = t.blockStore();
            if (store == null) return;
            long downloaded = store.downloaded();
            long total = store.total();
            if (total <= 0) return;
            DownloadProgress p = new DownloadProgress(downloaded, total);
            DownloadManager m = manager;
            m.runOnMain(new LauncherTask(r, 3 /*PROGRESS*/, p));
        } catch (Throwable ignored) {
        }
    }

    public final boolean isBlocked() {
        return stopped || paused;
    }

    /**
     * finished is set as well, so a watchdog run already taken off the queue returns at its first
     * check.
     */
    public final void cancel() {
        stopped = true;
        DownloadManager m = manager;
        LauncherTask p = pendingLaunch;
        if (p != null) {
            pendingLaunch = null;
            m.mainHandler.removeCallbacks(p);
        }
        finished = true;
        m.mainHandler.removeCallbacks(watchdog);
    }

    public final void flushQueue() {
        DownloadManager m = manager;
        // The lock is reentrant with dispatchNext's own synchronized, so this only widens the
        // critical section.
        synchronized (m) {
            m.dispatchNext();
        }
    }

}
