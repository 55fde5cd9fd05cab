/*
 * Buffers block data on disk through one FileSink per block and keeps per-block and total counts
 * of bytes not yet flushed. A flush loop, run on its own thread through DownloadRunnable, sleeps
 * between passes and calls flushPending, which syncs sinks, reports flushed counts to the
 * ProgressCallback and subtracts them. A thread finishing a block calls awaitBlock: it marks the
 * block finished, unparks the loop, parks until the loop has flushed that block, then closes its
 * sink. The loop exits once every open sink belongs to a finished block, waking any threads still
 * parked. Waiting only happens while flushFuture is set and not done.
 */
package app.download4;

import android.os.SystemClock;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;

import app.download.DownloadEnvironment;
import app.download.DownloadTask;
import app.download.store.BlockInfoStore;
import app.download.store.ProgressCallback;
import app.download.thread.ThreadNameFactory;

/**
 * Buffered file-I/O worker for download streams.
 * <p>
 * Block data is written through {@link FileSink}s; a flush loop writes the
 * pending bytes of each block to disk and reports them to the progress callback.
 */
public final class DownloadIoWorker {

    /**
     * Core size 0 with a SynchronousQueue means each submitted task reuses an idle thread or
     * starts a new one, and idle threads end after 60 seconds.
     */
    public static final ThreadPoolExecutor FILE_IO_EXECUTOR = new ThreadPoolExecutor(0,
            Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadNameFactory("OkDownload file io"));
    /**
     * Keyed by block index; closeSink removes an entry once its block is done.
     */
    public final SparseArray<FileSink> outputSinks = new SparseArray<>();
    /**
     * Unflushed byte count per block; flushPending subtracts only what it actually flushed, so
     * later writes stay counted.
     */
    public final SparseArray<AtomicLong> pendingBytes = new SparseArray<>();
    /**
     * Sum of unflushed bytes over all blocks, compared with flushThreshold to decide whether the
     * loop flushes before a full interval.
     */
    public final AtomicLong totalPendingBytes = new AtomicLong();

    /**
     * Uptime in milliseconds of the last successful flushPending, used to compute how much of the
     * interval is left.
     */
    public final AtomicLong lastFlushTime = new AtomicLong();

    /**
     * Threads parked in waitForFlush, keyed by block index; the flush loop unparks and removes
     * them.
     */
    public final SparseArray<Thread> waitingThreads = new SparseArray<>();
    public final DownloadTask taskInfo;
    public final boolean resumeEnabled;

    public final BlockInfoStore store;
    public final ProgressCallback progressCallback;

    /**
     * flushState is filled by awaitBlock callers, pollState only by the flush loop, so the two
     * never reset each other's lists.
     */
    public final FlushState flushState = new FlushState();
    public final FlushState pollState = new FlushState();
    public final DownloadRunnable flushRunner;
    public final int bufferSize;
    public final int flushThreshold;
    public final int flushIntervalMillis;
    /**
     * Block indexes that awaitBlock has marked finished; every access synchronizes on the list
     * itself.
     */
    public final ArrayList<Integer> pendingBlockIds;
    public volatile boolean running = true;
    public String filePath;
    public final boolean preallocateEnabled;
    public volatile Future flushFuture;
    public volatile Thread flushThread;
    /**
     * Holds a flush failure so threads in awaitBlock can rethrow it.
     */
    public volatile IOException ioException;

    public DownloadIoWorker(final DownloadTask taskInfo,
                            final BlockInfoStore store,
                            final ProgressCallback progressCallback) {
        this.taskInfo = taskInfo;
        this.bufferSize = taskInfo.bufferSize;
        this.flushThreshold = taskInfo.flushThreshold;
        this.flushIntervalMillis = taskInfo.flushIntervalMillis;
        this.store = store;
        this.progressCallback = progressCallback;

        final DownloadEnvironment environment = DownloadEnvironment.getInstance();
        this.resumeEnabled = true;

        this.preallocateEnabled = true;


        pendingBlockIds = new ArrayList<>();
        flushRunner = new DownloadRunnable(this);

        // filePath stays null when the task has no file.
        final File file = taskInfo.getFile();
        if (file != null) {
            this.filePath = file.getAbsolutePath();
        }
    }

    /**
     * Closes and removes the sink of a block.
     *
     * @param blockIndex current worker read/write which block's index.
     */
    public synchronized void closeSink(int blockIndex) throws IOException {

        // The method is synchronized, so when two callers close the same block only the first
        // finds the sink and closes it.
        FileSink fileSink = outputSinks.get(blockIndex);
        if (fileSink != null) {
            fileSink.close();
            outputSinks.remove(blockIndex);
            int taskId = taskInfo.id;
        }
    }

    /**
     * Marks a block as done, waits while the flush loop still holds unflushed
     * bytes of it, and finally closes its sink.
     *
     * @param blockIndex current worker read/write which block's index.
     */
    public void awaitBlock(int blockIndex) throws IOException {


        // Added before any check, so the loop's collectPending counts this block as finished even
        // when this call returns early or throws.
        synchronized (pendingBlockIds) {
            pendingBlockIds.add(blockIndex);
        }

        try {
            // The finally block below still closes the sink when a stored failure is rethrown.
            if (ioException != null) {
                throw ioException;
            }
            // With no loop running there is nobody to flush or wake this thread, so the sink is
            // simply closed.
            if (flushFuture == null || flushFuture.isDone()) {
                if (flushFuture == null) {
                    int taskId = taskInfo.id;
                } else {
                    flushFuture.isDone();
                    int taskId = taskInfo.id;
                }
                return;
            }
            final AtomicLong pendingByte = pendingBytes.get(blockIndex);
            // Only a block with unflushed bytes waits; a block whose counter is 0 or absent is
            // closed at once.
            if (pendingByte != null && pendingByte.get() > 0) {
                // collectPending sets allReady, which tells waitForFlush whether to wait for the
                // loop to end or to park for this block alone.
                collectPending(flushState);
                waitForFlush(blockIndex, flushState.allReady);
                if (ioException != null) {
                    throw ioException;
                }
            }
        } finally {
            closeSink(blockIndex);
        }
    }

    /**
     * Registers the caller as a waiter, wakes the flush loop, then blocks until that loop has
     * dealt with the block or has ended.
     */
    public void waitForFlush(int blockIndex, boolean allReady) {


        if (flushFuture == null || flushFuture.isDone()) {
            return;
        }

        // Registering before unparking the loop lets the loop's wake-up pass find this thread.
        if (!allReady) {
            synchronized (waitingThreads) {
                waitingThreads.put(blockIndex, Thread.currentThread());
            }
        }

        if (flushThread != null) {
            LockSupport.unpark(flushThread);
        } else {
            // flushThread is only set once runFlushLoop starts, so this polls every 25 ms until
            // the loop thread exists.
            while (flushThread == null) {
                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(25));
            }
            LockSupport.unpark(flushThread);
        }
        // With every block finished the loop breaks after its last flush, so waiting on the future
        // replaces parking; interrupts and execution failures are swallowed.
        if (allReady) {
            LockSupport.unpark(flushThread);
            try {
                flushFuture.get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
            }
        } else {
            // Returns when the loop unparks this thread after flushing the block, or when it wakes
            // every waiter on exit.
            LockSupport.park();
        }
    }

    /**
     * First flushes the sink of each block with positive pending bytes and records that count;
     * then reports each recorded count and subtracts exactly it. Example: block 0 has 4096 pending
     * and is flushed, 1024 more arrive meanwhile, and after the subtraction 1024 remain pending.
     */
    public void flushPending()
            throws IOException {
        final int size;
        synchronized (pendingBytes) {
            size = pendingBytes.size();
        }
        final SparseArray<Long> flushSparseArray = new SparseArray<>(size);

        // Collect flush data.
        for (int i = 0; i < size; i++) {
            try {
                int key = pendingBytes.keyAt(i);
                AtomicLong value = pendingBytes.get(key);
                final long flushBytes = value.get();
                if (flushBytes > 0) {
                    flushSparseArray.put(key, flushBytes);
                    final FileSink sink = outputSinks.get(key);
                    if (sink != null) {
                        sink.flush();
                    }
                }
            } catch (IOException e) {
                ioException = e;
                // On a flush failure nothing is reported or subtracted, so those bytes stay
                // pending. The failure is stored for awaitBlock to rethrow.
                return;
            }
        }
        // Reached only when every flush succeeded, so only then are counts reduced and
        // lastFlushTime moved.
        long flushedBytes = 0;

        // Persist the flush data.
        for (int i = 0, flushedCount = flushSparseArray.size(); i < flushedCount; i++) {
            int key = flushSparseArray.keyAt(i);
            final long flushByte = flushSparseArray.valueAt(i);
            progressCallback.onFlushed(store, key, flushByte);

            flushedBytes += flushByte;
            // The recorded value is subtracted rather than the counter being reset, keeping bytes
            // written since the snapshot.
            pendingBytes.get(key).addAndGet(-flushByte);
            int taskId = taskInfo.id;
            store.getBlock(key).offset.get();
        }
        totalPendingBytes.addAndGet(-flushedBytes);
        lastFlushTime.set(SystemClock.uptimeMillis());
    }

    /**
     * Every sink whose block is finished and not yet in readyIds is added to both readyIds and
     * pendingIds; pendingIds is cleared per call but readyIds is not, so a block appears in
     * pendingIds at most once per FlushState. Example: sinks {0,1} with {0} finished give
     * pendingIds [0] and allReady false; once {0,1} are finished the next call gives [1] and true.
     * With no sinks allReady stays true.
     */
    public void collectPending(FlushState flushState) {
        flushState.pendingIds.clear();
        // Iterates a clone so sinks removed by closeSink during the scan do not shift the indexes.
        SparseArray<FileSink> clone = outputSinks.clone();

        flushState.allReady = true;
        final ArrayList<Integer> readyIds = flushState.readyIds;
        for (int i = 0, size = clone.size(); i < size; i++) {
            int key = clone.keyAt(i);

            final boolean finished;
            synchronized (pendingBlockIds) {
                finished = pendingBlockIds.contains(key);
            }
            if (finished) {
                if (!readyIds.contains(key)) {
                    readyIds.add(key);
                    flushState.pendingIds.add(key);
                }
            } else {
                flushState.allReady = false;
            }
        }

    }

    /**
     * Loops until every open sink's block is finished, flushing when blocks finish, when the
     * pending total reaches flushThreshold and the interval has passed, and waking the threads
     * waiting on finished blocks.
     */
    public void runFlushLoop()
            throws IOException {
        int taskId = taskInfo.id;
        // Publishes the loop thread so waitForFlush can unpark it.
        flushThread = Thread.currentThread();
        long sleepMillis = flushIntervalMillis;
        flushPending();

        while (true) {
            // An unpark from waitForFlush cuts this sleep short.
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(sleepMillis));

            collectPending(pollState);
            if (pollState.allReady || pollState.pendingIds.size() > 0) {
                FlushState flushState = pollState;
                boolean ready = flushState.allReady;
                Objects.toString(flushState.pendingIds);

                // Flushing before the wake-up pass means a woken thread's block has already been
                // written out.
                if (totalPendingBytes.get() > 0) {
                    flushPending();
                }
                final ArrayList<Integer> pendingIds = pollState.pendingIds;
                for (Integer pendingId : pendingIds) {
                    final Thread thread;
                    synchronized (waitingThreads) {
                        thread = waitingThreads.get(pendingId);
                        waitingThreads.remove(pendingId);
                    }
                    if (thread != null) {
                        LockSupport.unpark(thread);
                    }
                }
                if (pollState.allReady) {
                    break;
                }
            } else {
                // Below the threshold the loop waits a full interval; otherwise it flushes once
                // the interval since the last flush has passed. Example: interval 1000 ms, last
                // flush 700 ms ago gives a 300 ms sleep; 1200 ms ago flushes now and sleeps 1000
                // ms.
                if (totalPendingBytes.get() < flushThreshold) {
                    sleepMillis = flushIntervalMillis;
                } else {
                    long havePassedTimeMillis = SystemClock.uptimeMillis()
                            - lastFlushTime.get();

                    sleepMillis = flushIntervalMillis
                            - havePassedTimeMillis;
                    if (sleepMillis <= 0) {
                        flushPending();
                        sleepMillis = flushIntervalMillis;
                    }
                }
            }
        }
        // After the loop ends every remaining waiter is unparked so no thread stays parked.
        synchronized (waitingThreads) {
            for (int i = 0, size = waitingThreads.size(); i < size; i++) {
                final Thread blockLocked = waitingThreads.valueAt(i);
                if (blockLocked != null) {
                    LockSupport.unpark(blockLocked);
                }
            }
            waitingThreads.clear();
        }
    }

    /**
     * readyIds accumulates blocks already handed out, pendingIds holds those newly found in the
     * latest collectPending call, and allReady says whether every open sink's block is finished.
     */
    public static final class FlushState {
        public final ArrayList<Integer> readyIds;
        public final ArrayList<Integer> pendingIds;
        public boolean allReady;

        FlushState() {
            this.readyIds = new ArrayList<>();
            this.pendingIds = new ArrayList<>();
        }
    }
}
