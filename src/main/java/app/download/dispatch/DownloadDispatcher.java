/*
 * Routes download lifecycle events to each task's own downloadStateListener, either on the calling
 * thread or on the main thread. MainThreadCallback receives every DownloadListener event and
 * checks the task's callbackOnMainThread flag. When the flag is false, the listener method is
 * called inline. When it is true, the arguments are copied into a one-shot Runnable that replays
 * the same call from mainHandler. cancelPendingTasks reports cancellation for a batch of tasks: it
 * calls inline listeners at once and posts the remaining tasks to the same main handler.
 */
package app.download.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import downloader.DownloadConfig;
import downloader.DownloadListener;
import downloader.DownloadTask;

import errors.ErrorInfo;
import errors.ErrorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pending.CancelPendingRunnable;

import storage.BlockStore;

public final class DownloadDispatcher {

    /**
     * Main-looper handler shared with mainThreadCallback, so deferred events and the cancellation
     * batch from cancelPendingTasks sit in one message queue and run in the order they were
     * posted.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MainThreadCallback mainThreadCallback = new MainThreadCallback(mainHandler);

    /**
     * On each call, only the task's flag picks the thread. Posted events run on the main thread in
     * posting order, while inline events run on whichever thread invoked the callback.
     */
    public static final class MainThreadCallback implements DownloadListener {

        public final Handler handler;

        /**
         * Every posted event goes to this handler; the dispatcher passes its main-looper handler,
         * which fixes the thread for all deferred listener calls.
         */
        public MainThreadCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void onTaskStarted(DownloadTask task) {
            int taskId;
            taskId = task.taskId;
            // Dereferencing the result throws a NullPointerException if DownloadConfig.get()
            // returns null, before the event reaches any listener.
            DownloadConfig.get().getClass();
            if (task.callbackOnMainThread) {
                TaskStartedRunnable taskStartedRunnable = new TaskStartedRunnable(task);
                // Posting only enqueues the Runnable, which holds the task by reference. The
                // listener therefore sees the task's fields as they are when the main thread runs
                // it, not as they were at post time.
                handler.post(taskStartedRunnable);
            } else {
                task.downloadStateListener.onTaskStarted(task);
            }
        }

        @Override
        public final void onBlockInfo(DownloadTask task, BlockStore blocks) {
            int taskId;
            taskId = task.taskId;
            DownloadConfig.get().getClass();
            if (task.callbackOnMainThread) {
                BlockInfoRunnable blockInfoRunnable = new BlockInfoRunnable(task, blocks);
                handler.post(blockInfoRunnable);
            } else {
                task.downloadStateListener.onBlockInfo(task, blocks);
            }
        }

        @Override
        public final void onConnected(DownloadTask task, BlockStore blocks, ErrorInfo errorInfo) {
            int taskId;
            taskId = task.taskId;
            DownloadConfig.get().getClass();
            if (task.callbackOnMainThread) {
                ConnectedRunnable connectedRunnable = new ConnectedRunnable(task, blocks, errorInfo);
                handler.post(connectedRunnable);
            } else {
                task.downloadStateListener.onConnected(task, blocks, errorInfo);
            }
        }

        @Override
        public final void onHeaders(DownloadTask task, Map<String, List<String>> headers) {
            int taskId;
            taskId = task.taskId;
            Objects.toString(headers);
            if (task.callbackOnMainThread) {
                HeadersRunnable headersRunnable = new HeadersRunnable(task, headers);
                handler.post(headersRunnable);
            } else {
                task.downloadStateListener.onHeaders(task, headers);
            }
        }

        /**
         * startPoint and inputStreamStatusCode are passed through untouched; no range or status
         * check happens here.
         */
        @Override
        public final void onRange(
                DownloadTask task,
                int startPoint,
                int inputStreamStatusCode,
                Map<String, List<String>> headers) {
            int taskId;
            taskId = task.taskId;
            Objects.toString(headers);
            if (task.callbackOnMainThread) {
                RangeRunnable rangeRunnable =
                        new RangeRunnable(task, startPoint, inputStreamStatusCode, headers);
                handler.post(rangeRunnable);
            } else {
                task.downloadStateListener
                        .onRange(task, startPoint, inputStreamStatusCode, headers);
            }
        }

        @Override
        public final void onFinished(
                DownloadTask task, ErrorType errorType, Exception finalException) {
            int taskId;
            if (errorType == ErrorType.ERROR) {
                taskId = task.taskId;
                Objects.toString(errorType);
                Objects.toString(finalException);
            }
            DownloadConfig.get().getClass();
            if (task.callbackOnMainThread) {
                FinishedRunnable finishedRunnable =
                        new FinishedRunnable(task, errorType, finalException);
                handler.post(finishedRunnable);
            } else {
                task.downloadStateListener.onFinished(task, errorType, finalException);
            }
        }

        @Override
        public final void onProgress(DownloadTask task, int progress, long totalLength) {
            long updateMillis;
            // The report time is stored only when progressUpdateInterval is positive; uptimeMillis
            // counts from boot and is unaffected by wall-clock changes. The event is forwarded
            // either way, so this method records the time but does not skip any report itself.
            if (task.progressUpdateInterval > 0) {
                updateMillis = SystemClock.uptimeMillis();
                task.lastProgressUpdateTime.set(updateMillis);
            }
            if (task.callbackOnMainThread) {
                ProgressRunnable progressRunnable = new ProgressRunnable(task, progress, totalLength);
                handler.post(progressRunnable);
            } else {
                task.downloadStateListener.onProgress(task, progress, totalLength);
            }
        }

        @Override
        public final void onBlockFinished(DownloadTask task, int index, long blockTotalLength) {
            int taskId;
            taskId = task.taskId;
            if (task.callbackOnMainThread) {
                BlockFinishedRunnable blockFinishedRunnable =
                        new BlockFinishedRunnable(task, index, blockTotalLength);
                handler.post(blockFinishedRunnable);
            } else {
                task.downloadStateListener.onBlockFinished(task, index, blockTotalLength);
            }
        }

        @Override
        public final void onBlockStarted(DownloadTask task, int index, long currentLocation) {
            int taskId;
            taskId = task.taskId;
            if (task.callbackOnMainThread) {
                BlockStartedRunnable blockStartedRunnable =
                        new BlockStartedRunnable(task, index, currentLocation);
                handler.post(blockStartedRunnable);
            } else {
                task.downloadStateListener.onBlockStarted(task, index, currentLocation);
            }
        }

        @Override
        public final void onBlockHeaders(DownloadTask task, int index, Map<String, List<String>> headers) {
            int taskId;
            taskId = task.taskId;
            Objects.toString(headers);
            if (task.callbackOnMainThread) {
                BlockHeadersRunnable blockHeadersRunnable = new BlockHeadersRunnable(task, index, headers);
                handler.post(blockHeadersRunnable);
            } else {
                task.downloadStateListener.onBlockHeaders(task, index, headers);
            }
        }

        @Override
        public final void onBlockResponse(DownloadTask task, int index, Map<String, List<String>> headers) {
            int taskId;
            taskId = task.taskId;
            Objects.toString(headers);
            if (task.callbackOnMainThread) {
                BlockResponseRunnable blockResponseRunnable = new BlockResponseRunnable(task, index, headers);
                handler.post(blockResponseRunnable);
            } else {
                task.downloadStateListener.onBlockResponse(task, index, headers);
            }
        }
    }

    /**
     * Replays onFinished on the main thread with the error type and exception exactly as passed
     * in; the exception may be null.
     */
    private static final class FinishedRunnable implements Runnable {

        private final Exception exception;
        private final DownloadTask task;
        private final ErrorType type;

        FinishedRunnable(@NonNull DownloadTask task, ErrorType type, Exception exception) {
            this.task = task;
            this.type = type;
            this.exception = exception;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onFinished(task, type, exception);
        }
    }

    /**
     * Each progress report gets its own instance, so reports posted in quick succession keep their
     * separate progress and totalLength values and reach the listener in posting order.
     */
    private static final class ProgressRunnable implements Runnable {
        private final int progress;
        private final DownloadTask task;
        private final long totalLength;

        ProgressRunnable(@NonNull DownloadTask task, int progress, long totalLength) {
            this.task = task;
            this.progress = progress;
            this.totalLength = totalLength;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onProgress(task, progress, totalLength);
        }
    }

    private static final class BlockFinishedRunnable implements Runnable {
        private final int index;
        private final long blockTotalLength;
        private final DownloadTask task;

        BlockFinishedRunnable(@NonNull DownloadTask task, int index, long blockTotalLength) {
            this.task = task;
            this.index = index;
            this.blockTotalLength = blockTotalLength;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onBlockFinished(task, index, blockTotalLength);
        }
    }

    /**
     * startLocation receives the currentLocation argument that onBlockStarted was given.
     */
    private static final class BlockStartedRunnable implements Runnable {
        private final int index;
        private final long startLocation;
        private final DownloadTask task;

        BlockStartedRunnable(@NonNull DownloadTask task, int index, long startLocation) {
            this.task = task;
            this.index = index;
            this.startLocation = startLocation;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onBlockStarted(task, index, startLocation);
        }
    }

    /**
     * Keeps a reference to the caller's header map rather than a copy, so changes made to that map
     * before run() executes are visible to the listener.
     */
    private static final class BlockResponseRunnable implements Runnable {

        private final int index;
        private final Map<String, List<String>> headers;
        private final DownloadTask task;

        BlockResponseRunnable(@NonNull DownloadTask task, int index, Map<String, List<String>> headers) {
            this.task = task;
            this.index = index;
            this.headers = headers;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onBlockResponse(task, index, headers);
        }
    }

    /**
     * Same reference handling of headers as BlockResponseRunnable, delivered to onBlockHeaders
     * instead.
     */
    private static final class BlockHeadersRunnable implements Runnable {

        private final int index;
        private final Map<String, List<String>> headers;
        private final DownloadTask task;

        BlockHeadersRunnable(@NonNull DownloadTask task, int index, Map<String, List<String>> headers) {
            this.task = task;
            this.index = index;
            this.headers = headers;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onBlockHeaders(task, index, headers);
        }
    }

    /**
     * The constructor takes its arguments in the same order as onRange: start point, status code,
     * then headers. Both leading parameters are ints, so swapping them still compiles.
     */
    private static final class RangeRunnable implements Runnable {

        private final Map<String, List<String>> headers;
        private final DownloadTask task;
        private final int inputStreamStatusCode;
        private final int startPoint;

        RangeRunnable(
                @NonNull DownloadTask task,
                int startPoint,
                int inputStreamStatusCode,
                Map<String, List<String>> headers) {
            this.task = task;
            this.startPoint = startPoint;
            this.inputStreamStatusCode = inputStreamStatusCode;
            this.headers = headers;
        }

        @Override
        public final void run() {
            task.downloadStateListener
                    .onRange(task, startPoint, inputStreamStatusCode, headers);
        }
    }

    private static final class HeadersRunnable implements Runnable {

        private final Map<String, List<String>> headers;
        private final DownloadTask task;

        HeadersRunnable(@NonNull DownloadTask task, Map<String, List<String>> headers) {
            this.task = task;
            this.headers = headers;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onHeaders(task, headers);
        }
    }

    /**
     * fileSizeOffsetList holds the BlockStore that onConnected received as blocks.
     */
    private static final class ConnectedRunnable implements Runnable {

        private final ErrorInfo errorInfo;
        private final BlockStore fileSizeOffsetList;
        private final DownloadTask task;

        ConnectedRunnable(
                @NonNull DownloadTask task,
                BlockStore fileSizeOffsetList,
                @NonNull ErrorInfo errorInfo) {
            this.task = task;
            this.fileSizeOffsetList = fileSizeOffsetList;
            this.errorInfo = errorInfo;
        }

        @Override
        public final void run() {
            task.downloadStateListener
                    .onConnected(task, fileSizeOffsetList, errorInfo);
        }
    }

    private static final class TaskStartedRunnable implements Runnable {
        private final DownloadTask task;

        TaskStartedRunnable(@NonNull DownloadTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onTaskStarted(task);
        }
    }

    /**
     * Replays onBlockInfo with the same BlockStore reference, not a snapshot of its contents.
     */
    private static final class BlockInfoRunnable implements Runnable {
        private final BlockStore blocks;
        private final DownloadTask task;

        BlockInfoRunnable(@NonNull DownloadTask task, BlockStore blocks) {
            this.task = task;
            this.blocks = blocks;
        }

        @Override
        public final void run() {
            task.downloadStateListener.onBlockInfo(task, blocks);
        }
    }

    /**
     * Tells every task in the list that it was canceled. Tasks with inline callbacks get
     * onFinished with ErrorType.CANCELED and a null exception at once and are removed from the
     * caller's list. The list, now holding only main-thread tasks, is handed to a
     * CancelPendingRunnable on the main handler. An empty list returns before anything is posted,
     * and any element that is not a DownloadTask fails the cast with a ClassCastException.
     */
    public final void cancelPendingTasks(ArrayList arrayList) {
        if (arrayList.size() <= 0) {
            return;
        }
        arrayList.size();
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            DownloadTask task = (DownloadTask) iterator.next();
            if (!task.callbackOnMainThread) {
                task.downloadStateListener.onFinished(task, ErrorType.CANCELED, null);
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would raise mid-loop; it mutates the caller's ArrayList in place.
                iterator.remove();
            }
        }
        // Posted even when every task was removed above, in which case the runnable receives an
        // empty list.
        CancelPendingRunnable cancelPendingRunnable = new CancelPendingRunnable(1, arrayList);
        mainHandler.post(cancelPendingRunnable);
    }
}
