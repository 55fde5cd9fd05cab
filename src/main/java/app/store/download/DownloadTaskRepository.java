package app.store.download;

import java.util.List;

/**
 * Task persistence interface working with {@link DownloadTaskRecord}.
 */
public interface DownloadTaskRepository {
    /**
     * The implementation returns null for an unknown key and an empty list when nothing is stored.
     */
    DownloadTaskRecord findByKey(String taskKey);
    List<DownloadTaskRecord> getAll();
    void save(DownloadTaskRecord task);
    void delete(String taskKey);
}
