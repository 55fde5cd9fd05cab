/*
 * Contract for stored download records keyed by package name, version code and dsp code. It covers
 * lookup, listing, counting per key, deletion by key or by APK path, and insertion from an
 * AppInfo.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface DownloadRecordRepository {
    void clearAll();

    HashMap countByKey(ArrayList keys);

    void delete(String packageName, int versionCode, String dspCode);

    void deleteByApkPath(String apkPath);

    DownloadTaskData find(int versionCode, String packageName, String dspCode);

    List<DownloadTaskData> getAll();

    void insertRecord(AppInfo appInfo, String apkPath);
}
