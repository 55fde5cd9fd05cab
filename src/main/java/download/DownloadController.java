package download;

/**
 * The download engine as the store sees it: requests go in under a task id, and their events come
 * back to the {@link DownloadListener} given with them.
 */
public interface DownloadController {

    /** Queues the request; returns its task id (a random one when the request has none). */
    String enqueue(ApkFileInfo spec, DownloadListener downloadListener);

    /** Queues the last request of the id again; false when the id is unknown. */
    boolean resume(String taskId);

    /** Stops the task and deletes its files. */
    void cancel(String taskId);

    /** Stops the task but keeps its partial file, so a resume continues from there. */
    void stop(String taskId);
}
