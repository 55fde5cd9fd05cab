/*
 * Checks that a DispatchTask built from a failed download attempt, with code 8, delivers that
 * failure to the listener held by the request. The test puts a RecordingListener into a
 * TaskRequest, runs the task on the calling thread, and then reads back the three values that
 * onFailed stored.
 */
package app.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

import download.DownloadError;
import download.DownloadListener;
import download.DownloadManager;
import download.DownloadProgress;

/**
 * The download engine posts a failed attempt as DispatchTask(request, error, reason, 8): the
 * request's own listener must hear it (the index once named another group's task-dispatcher
 * entry, so every failure ended in a ClassCastException on the main thread).
 */
public class DispatchTaskTest {

    @Test
    public void failedAttemptReachesTheRequestListener() {
        RecordingListener listener = new RecordingListener();
        // The tag task-7 is what onFailed must receive as its first argument; the other
        // constructor arguments are passed as given.
        DownloadManager.TaskRequest request = new DownloadManager.TaskRequest("task-7", null, listener, 1);
        IOException error = new IOException("connection reset");

        // run() is called directly, so the dispatch finishes before the asserts, with no looper or
        // executor involved.
        new DispatchTask(request, error, DownloadError.NETWORK_LOST, 8).run();

        assertEquals("task-7", listener.failedTag);
        // assertSame requires the very same exception instance to arrive, not a wrapper around it.
        assertSame(error, listener.failedError);
        assertEquals(DownloadError.NETWORK_LOST, listener.failedReason);
    }

    /**
     * Every callback except onFailed throws AssertionError, so a dispatch to the wrong listener
     * method fails the test instead of passing silently.
     */
    private static final class RecordingListener implements DownloadListener {
        String failedTag;
        Throwable failedError;
        DownloadError failedReason;

        @Override public void onWaiting(String tag) { throw new AssertionError("onWaiting"); }
        @Override public void onQueued(String tag) { throw new AssertionError("onQueued"); }
        @Override public void onStarted(String tag) { throw new AssertionError("onStarted"); }
        @Override public void onProgress(String tag, DownloadProgress progress) { throw new AssertionError("onProgress"); }
        @Override public void onCompleted(File file, String tag) { throw new AssertionError("onCompleted"); }

        @Override
        public void onFailed(String tag, Throwable error, DownloadError reason) {
            failedTag = tag;
            failedError = error;
            failedReason = reason;
        }

        @Override public void onCanceled(String tag) { throw new AssertionError("onCanceled"); }
    }
}
