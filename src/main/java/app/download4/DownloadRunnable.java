package app.download4;

import java.io.IOException;

/** Runnable adapter for the flush loop. */
public final class DownloadRunnable implements Runnable {

    public final DownloadIoWorker owner;

    /**
     * @param owner owning I/O worker.
     */
    public DownloadRunnable(DownloadIoWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        try {
            owner.runFlushLoop();
        } catch (IOException e) {
            // The stored exception is rethrown by the owner's next awaitBlock call.
            owner.ioException = e;
            int taskId = owner.taskInfo.id;
            e.toString();
        }
    }
}
