/*
 * Persistence contract for download tasks, addressed by task key.
 */
package app.download3;

import java.util.List;

public interface DownloadTaskRepository {
    void upsert(InstalledAppItem task);

    InstalledAppItem get(String taskKey);

    List<InstalledAppItem> getAll();

    void delete(String taskKey);
}
