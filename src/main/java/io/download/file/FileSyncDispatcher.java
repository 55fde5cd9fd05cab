/*
 * Coordinates flushing a download task's open block outputs with the writer threads that finish
 * those blocks. A writer that completes a block calls waitForBlock, which marks the block
 * finished. If the sync loop is still running and the block has unsynced bytes, the writer parks
 * until runSyncLoop has flushed it, and in every case the block is closed at the end. runSyncLoop
 * flushes on a period once unsynced bytes reach a threshold, and flushes as soon as blocks finish.
 * It then wakes their writers and returns once every open block is finished. Flush failures are
 * stored in syncError and rethrown to writers.
 */
package io.download.file;

import android.os.SystemClock;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import io.download.breakpoint.BlockStore;
import io.download.breakpoint.FileSyncer;
import io.download.core.DownloadConfig;
import io.download.core.DownloadTask;
import io.download.util.NamedThreadFactory;

public final class FileSyncDispatcher {

    public final DownloadTask taskInfo;
    public final BlockStore blockStore;
    public final FileSyncer syncer;
    public final int blockCount;
    /**
     * Sum of unsynced bytes over all blocks at which runSyncLoop starts timed flushes. Below it
     * the loop only sleeps for the period.
     */
    public final int pendingThreshold;
    public final int syncPeriodMs;

    /**
     * Open outputs by block index, changed and flushed under this object's monitor, so a block is
     * not closed in the middle of its flush.
     */
    public final SparseArray<DownloadBlock> activeBlocks;
    /**
     * Bytes written but not yet flushed, per block. flushToDisk subtracts the amount it flushed.
     */
    public final SparseArray<AtomicLong> pendingBytes;
    public final AtomicLong totalPending;
    /**
     * Uptime in milliseconds of the last completed flush, used to space timed flushes syncPeriodMs
     * apart.
     */
    public final AtomicLong lastSyncTime;

    /**
     * Block ids whose writers have called waitForBlock, which collectReady treats as finished.
     */
    public final ArrayList pendingIds;

    /**
     * Parked writer thread by block id. runSyncLoop removes each entry as it unparks that thread.
     */
    public final SparseArray<Thread> waitingThreads;

    public final SyncSnapshot snapshot;
    /**
     * Writers use snapshot and the sync loop uses pendingSnapshot, so each side tracks separately
     * which blocks it has already seen as ready.
     */
    public final SyncSnapshot pendingSnapshot;
    public final boolean useSyncFlag;
    public final boolean useOffsetFlag;
    public final androidx.viewpager2.adapter.c_2 syncRunnable;

    public volatile boolean running;

    public volatile Future syncFuture;

    /**
     * Set by runSyncLoop when it starts. Writers wait for it before unparking the loop.
     */
    public volatile Thread syncThread;

    /**
     * Last flush failure. Once it is set, each later waitForBlock call rethrows it.
     */
    public volatile IOException syncError;
    public String filePath;

    /**
     * No core threads and a SynchronousQueue, so each task runs on an idle pooled thread or a new
     * one, and idle threads end after 60 seconds.
     */
    public static final ThreadPoolExecutor fileIoExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("OkDownload file io"));

    public FileSyncDispatcher(DownloadTask taskInfo, BlockStore blockStore, FileSyncer syncer) {
        this.activeBlocks = new SparseArray();
        this.pendingBytes = new SparseArray();
        this.totalPending = new AtomicLong();
        this.lastSyncTime = new AtomicLong();
        this.waitingThreads = new SparseArray();
        this.snapshot = new SyncSnapshot();
        this.pendingSnapshot = new SyncSnapshot();
        this.running = true;
        this.taskInfo = taskInfo;
        this.blockCount = taskInfo.blockCount;
        this.pendingThreshold = taskInfo.pendingThreshold;
        this.syncPeriodMs = taskInfo.syncPeriodMs;
        this.blockStore = blockStore;
        this.syncer = syncer;
        DownloadConfig config = DownloadConfig.get();
        config.fileStrategy.getClass();
        this.useSyncFlag = true;

        DownloadConfig.get().outputStrategy.getClass();

        DownloadConfig.get().fileStrategy.getClass();
        this.useOffsetFlag = true;
        this.pendingIds = new ArrayList();
        this.syncRunnable = new androidx.viewpager2.adapter.c_2(1,this);
        File targetFile = taskInfo.getFile();
        if (targetFile != null) {
            this.filePath = targetFile.getAbsolutePath();
        }
    }

    /**
     * Closes and forgets the block's output. A second call for the same index, or an unknown
     * index, does nothing.
     */
    public final synchronized void closeBlock(int blockIndex) throws IOException {
        DownloadBlock blk = (DownloadBlock) this.activeBlocks.get(blockIndex);
        if (blk != null) {
            blk.close();
            this.activeBlocks.remove(blockIndex);
            int taskId = this.taskInfo.id;
        }

    }

    /**
     * The id is recorded before any check, so collectReady counts this block as finished even when
     * this method returns early or throws.
     */
    public final void waitForBlock(int blockIndex) throws IOException {
        synchronized (this.pendingIds) {
            this.pendingIds.add(blockIndex);
        }

        try {
            if (this.syncError != null) {
                throw this.syncError;
            }

            // With no sync task, or a finished one, there is nothing to wait for, and the finally
            // clause just closes the block.
            if (this.syncFuture == null || this.syncFuture.isDone()) {
                if (this.syncFuture == null) {
                    int taskId = this.taskInfo.id;
                } else {
                    boolean done = this.syncFuture.isDone();
                    int taskId = this.taskInfo.id;
                }

                return;
            }


            AtomicLong blockPending = (AtomicLong)this.pendingBytes.get(blockIndex);
            // Only a block with unsynced bytes waits. collectReady on the writers' snapshot tells
            // whether every open block is now finished.
            if (blockPending != null && blockPending.get() > 0L) {
                this.collectReady(this.snapshot);
                this.parkUntilSynced(blockIndex, this.snapshot.allReady);
                if (this.syncError != null) {
                    throw this.syncError;
                }
            }
        } finally {
            this.closeBlock(blockIndex);
        }
    }

    /**
     * Does nothing unless the sync task is running. A writer that is not the last registers its
     * thread, wakes the loop and parks until the loop unparks it. The last writer wakes the loop
     * and blocks on syncFuture, ignoring the future's exceptions, because flush failures arrive
     * through syncError.
     */
    public final void parkUntilSynced(int blockIndex, boolean isReady) {

        if (this.syncFuture != null && !this.syncFuture.isDone()) {
            if (!isReady) {
                synchronized (this.waitingThreads) {
                    // Registered before the unpark, so the loop can find this thread when it
                    // handles the block.
                    this.waitingThreads.put(blockIndex, Thread.currentThread());
                }
            }

            // Wait until the sync thread has started, then wake it.
            if (this.syncThread == null) {
                // Spins in 25 ms steps until runSyncLoop has stored its thread.
                do {
                    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(25L));
                } while(this.syncThread == null);

                // Cuts short the loop's timed park, so it re-checks finished blocks at once.
                LockSupport.unpark(this.syncThread);
            } else {
                LockSupport.unpark(this.syncThread);
            }

            if (isReady) {
                LockSupport.unpark(this.syncThread);

                try {
                    this.syncFuture.get();
                } catch (InterruptedException | ExecutionException ignored) {
                }
            } else {
                LockSupport.park();

            }

        }
    }

    /**
     * Flushes each open block with unsynced bytes, reports each to the syncer, and subtracts
     * exactly the amounts it read, so bytes written during the flush stay pending. For example,
     * with pending {0: 4096, 1: 0, 2: 1024} and block 2 already closed, only block 0 is flushed.
     * Its count drops to 0, totalPending drops by 4096 and lastSyncTime is updated.
     */
    public final void flushToDisk() throws IOException {
        int pendingCount;
        synchronized(this.pendingBytes) {
            pendingCount = this.pendingBytes.size();
        }

        // Sized from a count read once, so blocks added to pendingBytes after that read wait for
        // the next round.
        SparseArray<Long> toSync = new SparseArray(pendingCount);

        // Flush every block that has unsynced bytes and remember how much was written.
        try {
            // Ids come from pendingBytes; a block that has already been closed is skipped.
            for(int index = 0; index < pendingCount; ++index) {
                int blockId;
                long pending;
                synchronized(this.pendingBytes) {
                    blockId = this.pendingBytes.keyAt(index);
                    pending = this.pendingBytes.get(blockId).get();
                }
                if (pending > 0L) {
                    synchronized(this) {
                        DownloadBlock blk = (DownloadBlock) this.activeBlocks.get(blockId);
                        if (blk != null) {
                            toSync.put(blockId, pending);
                            blk.flush();
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A flush failure ends this round without reporting or subtracting anything, so the
            // same bytes are counted again next time. The failure is stored for the writers.
            this.syncError = e;
            return;
        }
        int syncCount = toSync.size();
        long syncedBytes = 0L;

        for(int index = 0; index < syncCount; ++index) {
            int blockId = toSync.keyAt(index);
            long bytes = (Long)toSync.valueAt(index);
            // The syncer is told only after every flush in this round has succeeded.
            this.syncer.onBlockSynced(this.blockStore, blockId, bytes);
            syncedBytes += bytes;
            this.pendingBytes.get(blockId).addAndGet(-bytes);
            int taskId = this.taskInfo.id;
            this.blockStore.getBlockInfo(blockId).currentOffset.get();
        }

        this.totalPending.addAndGet(-syncedBytes);
        this.lastSyncTime.set(SystemClock.uptimeMillis());
    }

    /**
     * Marks open blocks whose ids are in pendingIds as ready. readyIds keeps every id seen across
     * calls, so newlyReadyIds lists only ids first seen in this call. allReady is true when every
     * open block is finished, including when none are open. For example, open {0, 1, 2} with
     * pendingIds [1] gives newly [1] and allReady false, and a later call with [1, 2] gives newly
     * [2].
     */
    public final void collectReady(SyncSnapshot snap) {
        ArrayList newlyReady = snap.newlyReadyIds;
        ArrayList alreadyReady = snap.readyIds;
        newlyReady.clear();
        // Iterates a copy, so blocks closed meanwhile do not shift the indices being read.
        SparseArray activeBlocks = (SparseArray) this.activeBlocks.clone();
        int len = activeBlocks.size();
        boolean allReady = true;

        for(int index = 0; index < len; ++index) {
            int blockId = activeBlocks.keyAt(index);
            boolean finished;
            synchronized (this.pendingIds) {
                finished = this.pendingIds.contains(blockId);
            }
            if (finished) {
                if (!alreadyReady.contains(blockId)) {
                    alreadyReady.add(blockId);
                    snap.newlyReadyIds.add(blockId);
                }
            } else {
                allReady = false;
            }
        }

        snap.allReady = allReady;
    }

    /**
     * Body of the sync task. It publishes its thread and flushes once, which also sets
     * lastSyncTime. It then alternates timed parks with checks until all open blocks are finished.
     */
    public final void runSyncLoop() throws IOException {
        int taskId = this.taskInfo.id;
        this.syncThread = Thread.currentThread();
        long parkMillis = this.syncPeriodMs;

        this.flushToDisk();

        while(true) {

            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(parkMillis));
            this.collectReady(this.pendingSnapshot);
            SyncSnapshot current = this.pendingSnapshot;
            if (!current.allReady && current.newlyReadyIds.size() <= 0) {
                // Timed flush: with syncPeriodMs 1000 and the last flush 300 ms ago, the loop
                // parks 700 ms more. Once the remainder is zero or less, it flushes and then waits
                // a full period.
                if (this.totalPending.get() >= this.pendingThreshold) {
                    long sinceLastSync = SystemClock.uptimeMillis() - this.lastSyncTime.get();
                    parkMillis = this.syncPeriodMs - sinceLastSync;
                    if (parkMillis <= 0L) {
                        this.flushToDisk();
                        parkMillis = this.syncPeriodMs;
                    }
                } else {
                    // Below the threshold nothing is flushed, and the next check comes a full
                    // period later.
                    parkMillis = this.syncPeriodMs;
                }
                continue;
            }


            current = this.pendingSnapshot;
            boolean allReady = current.allReady;
            current.newlyReadyIds.toString();
            int index;
            // Flushing before waking keeps waiting writers parked until their bytes are flushed.
            // If the flush fails, they wake and find syncError.
            if (this.totalPending.get() > 0L) {
                this.flushToDisk();
            }

            // Wake the writers whose blocks have just been synced.
            ArrayList readyIds = this.pendingSnapshot.newlyReadyIds;
            int readyCount = readyIds.size();

            for (int readyIndex = 0; readyIndex < readyCount; ++readyIndex) {
                Integer blockId = (Integer)readyIds.get(readyIndex);
                Thread waiter;
                synchronized (this.waitingThreads) {
                    waiter = (Thread)this.waitingThreads.get(blockId);
                    // Removed as it is woken, so each writer is unparked once for its block.
                    this.waitingThreads.remove(blockId);
                }
                if (waiter != null) {
                    LockSupport.unpark(waiter);
                }
            }


            // Once all open blocks are finished, any remaining waiters are woken and the loop
            // returns.
            if (this.pendingSnapshot.allReady) {
                synchronized (this.waitingThreads) {
                    int waitingCount = this.waitingThreads.size();

                    for(index = 0; index < waitingCount; ++index) {
                        Thread waiter = (Thread)this.waitingThreads.valueAt(index);
                        if (waiter != null) {
                            LockSupport.unpark(waiter);
                        }
                    }

                    this.waitingThreads.clear();
                }
                return;
            }
        }
    }

    /**
     * Each side's view from collectReady: readyIds grows across calls, newlyReadyIds is rebuilt on
     * each call, and allReady holds the latest result.
     */
    public static final class SyncSnapshot {
        public boolean allReady;
        public final ArrayList readyIds = new ArrayList();
        public final ArrayList newlyReadyIds = new ArrayList();

        public SyncSnapshot() {
        }
    }
}
