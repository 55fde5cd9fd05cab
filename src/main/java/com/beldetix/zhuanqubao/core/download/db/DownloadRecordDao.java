/*
 * Room DAO for completed-download records keyed by package name, version code and dsp code;
 * records can be fetched by that triple, by a list of packages or by APK path, listed
 * newest-completed first, selected by age, or deleted by key or path.
 */
package com.beldetix.zhuanqubao.core.download.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DownloadRecordDao {

    /**
     * A record with the same package, version code and dsp code as an existing one replaces that
     * row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(DownloadRecordEntity entity);

    @Query("SELECT * FROM download_records WHERE package_name = :packageName AND version_code = :versionCode AND dsp_code = :dspCode LIMIT 1")
    DownloadRecordEntity getRecord(String packageName, int versionCode, String dspCode);

    /**
     * Room expands the list into the IN clause; a package with no records simply adds no rows.
     */
    @Query("SELECT * FROM download_records WHERE package_name IN (:packageNames)")
    List<DownloadRecordEntity> getRecordsForPackages(List<String> packageNames);

    /**
     * apk_path is not part of the key, so several rows may share a path; LIMIT 1 returns just one
     * of them, or null if none match.
     */
    @Query("SELECT * FROM download_records WHERE apk_path = :apkPath LIMIT 1")
    DownloadRecordEntity getRecordByApkPath(String apkPath);

    @Query("SELECT * FROM download_records ORDER BY completed_at DESC")
    List<DownloadRecordEntity> getAll();

    /**
     * The comparison is strict: with thresholdMillis 1000, a record completed at 999 is returned
     * but one completed at 1000 is not.
     */
    @Query("SELECT * FROM download_records WHERE completed_at < :thresholdMillis")
    List<DownloadRecordEntity> getExpired(long thresholdMillis);

    @Query("DELETE FROM download_records WHERE package_name = :packageName AND version_code = :versionCode AND dsp_code = :dspCode")
    void delete(String packageName, int versionCode, String dspCode);

    /**
     * Removes every row carrying this path, not only the first.
     */
    @Query("DELETE FROM download_records WHERE apk_path = :apkPath")
    void deleteByApkPath(String apkPath);
}
