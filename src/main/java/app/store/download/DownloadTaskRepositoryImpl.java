/*
 * Implements task persistence on top of the DAO held by the converter. Records are flattened into
 * entities and upserted, and entities read back are mapped through
 * DownloadTaskConverter.toTaskInfo. Status is stored as the enum name so the converter can parse
 * it again.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadTaskRepositoryImpl implements DownloadTaskRepository {

    public final DownloadTaskConverter converter;

    public DownloadTaskRepositoryImpl(DownloadTaskConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void save(DownloadTaskRecord task) {
        DownloadTaskDao dao = converter.dao;
        // Writing status with name() is what lets toTaskInfo's valueOf read it back. Field order
        // must match the entity constructor.
        DownloadTaskEntity entity = new DownloadTaskEntity(
                task.taskKey, task.url, task.downloadDirectory, task.fileName,
                task.packageName, task.appName, task.iconUrl, task.versionCode, task.dspCode,
                task.sizeText, task.status.name(), task.progress,
                task.createdAtMillis, task.updatedAtMillis, task.from, task.tagId);
        dao.upsert(entity);
    }

    @Override
    public final DownloadTaskRecord findByKey(String taskKey) {
        DownloadTaskDao dao = converter.dao;

        DownloadTaskEntity entity = dao.get(taskKey);
        // A missing key yields null rather than an exception, so callers must check for it.
        if (entity == null) return null;
        return DownloadTaskConverter.toTaskInfo(entity);
    }

    @Override
    public final List<DownloadTaskRecord> getAll() {
        DownloadTaskDao dao = converter.dao;

        List<DownloadTaskEntity> entities = dao.getAll();
        // A null or empty DAO result returns the immutable Collections.emptyList(), so callers
        // must not add to the returned list.
        if (entities == null || entities.isEmpty()) return Collections.emptyList();
        ArrayList<DownloadTaskRecord> out = new ArrayList<>(entities.size());
        for (DownloadTaskEntity e : entities) {
            // Null rows are skipped, so the result can be shorter than the DAO's list.
            if (e != null) out.add(DownloadTaskConverter.toTaskInfo(e));
        }
        return out;
    }

    @Override
    public final void delete(String taskKey) {
        DownloadTaskDao dao = converter.dao;

        dao.delete(taskKey);
    }
}
