/*
 * Implements the task repository on top of the mapper's DAO. Writes copy an InstalledAppItem field
 * by field into a DownloadTaskEntity and store the status by enum name. Reads turn rows back into
 * items through DownloadTaskMapper.toTaskInfo.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadTaskRepositoryImpl implements DownloadTaskRepository {
    public final DownloadTaskMapper mapper;

    public DownloadTaskRepositoryImpl(DownloadTaskMapper downloadTaskMapper) {
        this.mapper = downloadTaskMapper;
    }

    @Override
    public void upsert(InstalledAppItem task) {
        // Arguments must stay in the entity constructor's order. The status is written with name()
        // so that toTaskInfo can read it back with valueOf.
        this.mapper.dao.upsert(new DownloadTaskEntity(task.taskKey, task.url, task.downloadDirectory, task.fileName, task.packageName, task.appName, task.iconUrl, task.versionCode, task.dspCode, task.sizeText, task.status.name(), task.progress, task.createdAtMillis, task.updatedAtMillis, task.from, task.tagId));
    }

    @Override
    public InstalledAppItem get(String taskKey) {
        DownloadTaskEntity entity = this.mapper.dao.get(taskKey);
        if (entity == null) {
            return null;
        }
        return DownloadTaskMapper.toTaskInfo(entity);
    }

    @Override
    public List<InstalledAppItem> getAll() {
        List<DownloadTaskEntity> all = this.mapper.dao.getAll();
        // A null or empty DAO result gives an immutable empty list, and null rows are skipped, so
        // the result can be shorter than the DAO list.
        if (all != null && !all.isEmpty()) {
            ArrayList<InstalledAppItem> arrayList = new ArrayList<>(all.size());
            for (DownloadTaskEntity entity : all) {
                if (entity != null) {
                    arrayList.add(DownloadTaskMapper.toTaskInfo(entity));
                }
            }
            return arrayList;
        }
        return Collections.emptyList();
    }

    @Override
    public void delete(String taskKey) {
        this.mapper.dao.delete(taskKey);
    }
}
