package app.store.download;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;
import java.util.Map;

/**
 * The downloaded APKs of store_downloads.db (table download_records), keyed by package name,
 * version code and dsp code.
 */
public interface ApkIndex {

    /** Note that versionCode comes first. Returns null when there is no record. */
    LocalApkEntry find(int versionCode, String packageName, String dspCode);

    /**
     * Records of the given apps whose APK file still exists, keyed "package:versionCode:dspCode"
     * (a null dsp code written as empty).
     */
    Map<String, LocalApkEntry> findLocalApks(List<AppInfo> apps);

    /** Every record, newest completion first. */
    List<LocalApkEntry> getAll();

    void saveApkPath(AppInfo appInfo, String apkPath);

    void delete(String packageName, int versionCode, String dspCode);

    void deleteByApkPath(String apkPath);

    /** Deletes the records (and their files) completed more than seven days ago. */
    void cleanupExpired();
}
