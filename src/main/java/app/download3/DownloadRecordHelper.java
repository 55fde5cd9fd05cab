/*
 * Helpers for completed-download records. They cover an expiry check, the existence and deletion
 * of an APK and its companion files, removing a record together with its files, and converting a
 * record into a LocalApkEntry. Only remove touches the DAO; the other members are static and need
 * no instance.
 */
package app.download3;

import app.store.download.LocalApkEntry;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity;

import java.io.File;

public final class DownloadRecordHelper {
    public final DownloadRecordDao dao;

    public DownloadRecordHelper(DownloadRecordDao downloadRecordDao) {
        this.dao = downloadRecordDao;
    }

    // A record expires 7 days after it was completed
    public static boolean isExpired(DownloadRecordEntity entity) {
        // 604800000 ms is 7 × 24 × 3600 × 1000. The comparison is strict, so a record completed
        // exactly seven days ago is not yet expired.
        return System.currentTimeMillis() - entity.getCompletedAtMillis() > 604800000L;
    }

    public static boolean fileExists(String apkPath) {
        if (apkPath != null && !apkPath.isEmpty()) {
            File file = new File(apkPath);
            return file.exists();
        }
        return false;
    }

    public static void deleteFiles(String apkPath) {
        if (apkPath != null && !apkPath.isEmpty()) {
            try {
                // The .temp and .block siblings are deleted along with the APK. A file that does
                // not exist just makes delete return false, and any exception is swallowed.
                new File(apkPath).delete();
                new File(apkPath + ".temp").delete();
                new File(apkPath + ".block").delete();
            } catch (Exception ignored) {
            }
        }
    }

    public void remove(DownloadRecordEntity entity) {
        // The database row is deleted before the files, keyed by package name, version code and
        // dsp code.
        dao.delete(entity.getPackageName(), entity.getVersionCode(), entity.getDspCode());
        deleteFiles(entity.getApkPath());
    }

    public static LocalApkEntry toTaskRecord(DownloadRecordEntity entity) {
        return new LocalApkEntry(entity.getPackageName(), entity.getVersionCode(), entity.getDspCode(),
                entity.getApkPath(), entity.getCompletedAtMillis(), entity.getFrom(), entity.getTagId());
    }
}
