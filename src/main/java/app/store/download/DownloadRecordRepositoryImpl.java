/*
 * Implements ApkIndex on top of the download_records DAO held by DownloadRecordLocalDataSource,
 * and turns each DownloadRecordEntity into a LocalApkEntry through
 * DownloadRecordHelper.toTaskRecord. Lookups and deletes find a record by package name, version
 * code and dsp code. Null strings become empty ones, so they match what saveApkPath writes.
 * cleanupExpired removes records older than seven days through DownloadRecordHelper.
 */
package app.store.download;

import app.download3.DownloadRecordHelper;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * {@link ApkIndex} over download_records. Saving a record also makes sure the daily clean-up of
 * expired records is scheduled.
 */
public final class DownloadRecordRepositoryImpl implements ApkIndex {

    public final DownloadRecordLocalDataSource localDataSource;
    public final DownloadCleanupScheduler cleanupScheduler;

    public DownloadRecordRepositoryImpl(DownloadRecordLocalDataSource localDataSource,
                                        DownloadCleanupScheduler cleanupScheduler) {
        this.localDataSource = localDataSource;
        this.cleanupScheduler = cleanupScheduler;
    }

    /**
     * Turns null into the empty string so that the keys read and the keys written agree; an empty
     * string stays empty.
     */
    public static String nonNull(String s) {
        return s != null ? s : "";
    }

    public static LocalApkEntry toEntry(DownloadRecordEntity e) {
        return DownloadRecordHelper.toTaskRecord(e);
    }

    @Override
    public final LocalApkEntry find(int versionCode, String packageName, String dspCode) {
        // A null package or dsp code finds the same row that saveApkPath stored for it with empty
        // strings; when there is no row the result is null.
        DownloadRecordEntity e = localDataSource.dao.getRecord(nonNull(packageName), versionCode, nonNull(dspCode));
        return e == null ? null : toEntry(e);
    }

    @Override
    public final Map<String, LocalApkEntry> findLocalApks(List<AppInfo> apps) {
        // The linked set drops repeated package names but keeps the caller's order, so each
        // package goes into the query once.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (AppInfo app : apps) {
            // Null apps and apps without a package name are skipped; if none are left, the DAO is
            // never called.
            if (app != null && app.getPackageName() != null && !app.getPackageName().isEmpty()) {
                names.add(app.getPackageName());
            }
        }
        if (names.isEmpty()) {
            return Collections.emptyMap();
        }
        HashMap<String, LocalApkEntry> out = new HashMap<>();
        for (DownloadRecordEntity e : localDataSource.dao.getRecordsForPackages(new ArrayList<>(names))) {
            // A record whose file is gone is of no use to the lists.
            if (!DownloadRecordHelper.fileExists(e.getApkPath())) {
                continue;
            }
            // The key is package:versionCode:dsp; package a.b, version 12 and a null dsp code give
            // "a.b:12:". A later record with the same key replaces the earlier one.
            out.put(e.getPackageName() + ":" + e.getVersionCode() + ":" + nonNull(e.getDspCode()), toEntry(e));
        }
        return out;
    }

    @Override
    public final List<LocalApkEntry> getAll() {
        // Returns every record, including those whose file is gone, unlike findLocalApks.
        List<DownloadRecordEntity> all = localDataSource.dao.getAll();
        ArrayList<LocalApkEntry> out = new ArrayList<>(all.size());
        for (DownloadRecordEntity e : all) {
            out.add(toEntry(e));
        }
        return out;
    }

    @Override
    public final void saveApkPath(AppInfo appInfo, String apkPath) {
        // Stamps the record with the current time. apkPath is stored as given, while the other
        // strings are first made non-null.
        localDataSource.dao.upsert(new DownloadRecordEntity(nonNull(appInfo.getPackageName()),
                appInfo.getVersionCode(), nonNull(appInfo.getDspCode()), apkPath,
                System.currentTimeMillis(), nonNull(appInfo.getFrom()), nonNull(appInfo.getTagId())));
        // Scheduling on every save does no harm: the KEEP policy leaves a clean-up that is already
        // queued alone, and a scheduling that fails is tried again by the next save.
        cleanupScheduler.schedule();
    }

    @Override
    public final void delete(String packageName, int versionCode, String dspCode) {
        localDataSource.dao.delete(nonNull(packageName), versionCode, nonNull(dspCode));
    }

    @Override
    public final void deleteByApkPath(String apkPath) {
        localDataSource.dao.deleteByApkPath(apkPath);
    }

    @Override
    public final void cleanupExpired() {
        DownloadRecordDao dao = localDataSource.dao;
        DownloadRecordHelper helper = new DownloadRecordHelper(dao);
        // 7 days, the rule of DownloadRecordHelper.isExpired.
        long threshold = System.currentTimeMillis() - 604800000L;
        // The threshold is now minus 604800000 ms, which is seven days; at now = 700000000 it is
        // 95200000. Each record the DAO returns is checked again with isExpired, so only those it
        // also judges expired are removed.
        for (DownloadRecordEntity e : dao.getExpired(threshold)) {
            if (DownloadRecordHelper.isExpired(e)) {
                helper.remove(e);
            }
        }
    }
}
