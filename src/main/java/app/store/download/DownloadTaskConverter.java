/*
 * Holds the task DAO for the repository and turns stored task entities into domain task records.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

/**
 * Mapping from {@link DownloadTaskEntity} to {@link DownloadTaskRecord}; holds the DAO.
 */
public final class DownloadTaskConverter {

    public final DownloadTaskDao dao;

    public DownloadTaskConverter(DownloadTaskDao dao) {
        this.dao = dao;
    }

    /** Entity → domain. Unknown status values fall back to PAUSED. */
    public static DownloadTaskRecord toTaskInfo(DownloadTaskEntity entity) {
        DownloadTask.DownloadState status;
        try {
            // The repository's save stores the status as the enum constant's name(). valueOf
            // throws IllegalArgumentException for any other string, such as a renamed or unknown
            // state, and the catch turns that into PAUSED so loading does not fail.
            status = DownloadTask.DownloadState.valueOf(entity.getStatus());
        } catch (IllegalArgumentException e) {
            status = DownloadTask.DownloadState.PAUSED;
        }
        // Arguments follow the record constructor's positional order.
        // DownloadTaskRepositoryImpl.save builds the entity from the same fields in the same
        // order, so the two must change together.
        return new DownloadTaskRecord(
                entity.getTaskKey(),
                entity.getUrl(),
                entity.getDownloadDirectory(),
                entity.getFileName(),
                entity.getPackageName(),
                entity.getAppName(),
                entity.getIconUrl(),
                entity.getVersionCode(),
                entity.getDspCode(),
                entity.getSizeText(),
                status,
                entity.getProgress(),
                entity.getCreatedAtMillis(),
                entity.getUpdatedAtMillis(),
                entity.getFrom(),
                entity.getTagId());
    }
}
