/*
 * Holds the download-task DAO for the repository and converts stored task rows into
 * InstalledAppItem values.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

public final class DownloadTaskMapper {
    public final DownloadTaskDao dao;

    public DownloadTaskMapper(DownloadTaskDao downloadTaskDao) {
        this.dao = downloadTaskDao;
    }

    public static InstalledAppItem toTaskInfo(DownloadTaskEntity entity) {
        DownloadTask.TaskStatus fromName;
        try {
            // The status is stored as the enum constant's name. A name that matches no constant
            // falls back to PAUSED instead of failing, so such a row still loads as a paused task.
            fromName = DownloadTask.TaskStatus.valueOf(entity.getStatus());
        } catch (IllegalArgumentException e) {
            fromName = DownloadTask.TaskStatus.PAUSED;
        }
        return new InstalledAppItem(entity.getTaskKey(), entity.getUrl(), entity.getDownloadDirectory(), entity.getFileName(), entity.getPackageName(), entity.getAppName(), entity.getIconUrl(), entity.getVersionCode(), entity.getDspCode(), entity.getSizeText(), fromName, entity.getProgress(), entity.getCreatedAtMillis(), entity.getUpdatedAtMillis(), entity.getFrom(), entity.getTagId());
    }
}
