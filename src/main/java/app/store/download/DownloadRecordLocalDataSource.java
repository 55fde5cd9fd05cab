package app.store.download;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDao;

/**
 * Holds the DAO of download_records for {@link DownloadRecordRepositoryImpl}.
 */
public final class DownloadRecordLocalDataSource {

    public final DownloadRecordDao dao;

    public DownloadRecordLocalDataSource(DownloadRecordDao dao) {
        this.dao = dao;
    }
}
