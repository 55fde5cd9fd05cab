/*
 * Checks the Room download-record database in three ways. A file written with the version-1 schema
 * by a plain SQLite open helper is reopened by Room with the four migrations. It keeps its row,
 * the later columns read as empty strings, and the download_tasks table takes full rows. The
 * record repository's expiry clean-up removes rows older than seven days together with their APK
 * files. A saved APK path is found by package, version code and dsp, and removed again by its
 * path. Each test builds its own database and closes it in a finally block.
 */
package app.store.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** store_downloads.db: the migrations 1 to 5 and the seven-day clean-up of download records. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void version1DatabaseMigratesTo5KeepingItsRecords() {
        String name = "store_downloads_migration_test.db";
        // A file left by an earlier run would not be at version 1, and the version-1 helper would
        // not create the old table in it, so the file is removed first and onCreate runs.
        context.deleteDatabase(name);
        // The file as version 1 left it: download_records without from_source and tag_id.
        SupportSQLiteOpenHelper v1 = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name(name)
                        .callback(new SupportSQLiteOpenHelper.Callback(1) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                // The same package, version code and dsp triple is passed to
                                // getRecord after the migration to find the row again.
                                db.execSQL("CREATE TABLE IF NOT EXISTS `download_records` (`package_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `dsp_code` TEXT NOT NULL, `apk_path` TEXT NOT NULL, `completed_at` INTEGER NOT NULL, PRIMARY KEY(`package_name`, `version_code`, `dsp_code`))");
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        ContentValues row = new ContentValues();
        row.put("package_name", "com.example.game");
        row.put("version_code", 7);
        row.put("dsp_code", "d1");
        row.put("apk_path", "/x/game.apk");
        row.put("completed_at", 1234L);
        v1.getWritableDatabase().insert("download_records", SQLiteDatabase.CONFLICT_REPLACE, row);
        // The helper must be closed before Room opens the same file, so Room reads the stored
        // version 1 and runs each migration from 1 up to 5 in turn; Room refuses to open the file
        // if any step in that chain is missing.
        v1.close();

        DownloadRecordDatabase db = Room.databaseBuilder(context, DownloadRecordDatabase.class, name)
                .addMigrations(DownloadDatabaseModule.FIRST_MIGRATION, DownloadDatabaseModule.SECOND_MIGRATION,
                        DownloadDatabaseModule.THIRD_MIGRATION, DownloadDatabaseModule.FOURTH_MIGRATION)
                .allowMainThreadQueries().build();
        try {
            DownloadRecordEntity kept = db.downloadRecordDao().getRecord("com.example.game", 7, "d1");
            assertNotNull(kept);
            assertEquals("/x/game.apk", kept.getApkPath());
            // Both columns were added by migration, and a row written at version 1 reads back with
            // an empty string in each.
            assertEquals("", kept.getFrom());
            assertEquals("", kept.getTagId());
            // download_tasks came with version 2 and takes full rows now.
            db.downloadTaskDao().upsert(new DownloadTaskEntity("p:1:", "http://h/a.apk", "/d", "a.apk", "p", "A",
                    "", 1, "", "1MB", "PAUSED", 40, 1L, 2L, "home", "t1"));
            // Reading the tag id back shows the last constructor argument was stored; the delete
            // that follows is checked by get returning null.
            assertEquals("t1", db.downloadTaskDao().get("p:1:").getTagId());
            db.downloadTaskDao().delete("p:1:");
            assertNull(db.downloadTaskDao().get("p:1:"));
        } finally {
            db.close();
        }
    }

    @Test
    public void cleanupDeletesRecordsOlderThanSevenDaysWithTheirFiles() throws Exception {
        DownloadRecordDatabase db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class)
                .allowMainThreadQueries().build();
        try {
            DownloadRecordRepositoryImpl repo = new DownloadRecordRepositoryImpl(
                    new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
            File oldApk = new File(context.getCacheDir(), "old.apk");
            File newApk = new File(context.getCacheDir(), "new.apk");
            // createNewFile returns false when the file already exists, so the check also accepts
            // a file left from an earlier run.
            assertTrue(oldApk.createNewFile() || oldApk.exists());
            assertTrue(newApk.createNewFile() || newApk.exists());
            // One day is 24 × 3600 × 1000 = 86,400,000 ms.
            long day = 24L * 3600L * 1000L;
            long now = System.currentTimeMillis();
            // Eight days back is past the seven-day limit, while the six-day row that follows is
            // inside it, so only this row should go.
            db.downloadRecordDao().upsert(new DownloadRecordEntity("old.app", 1, "", oldApk.getAbsolutePath(), now - 8 * day, "", ""));
            db.downloadRecordDao().upsert(new DownloadRecordEntity("recent.app", 1, "", newApk.getAbsolutePath(), now - 6 * day, "", ""));

            // The clean-up deletes the expired row and also the file at its apk path, as the two
            // existence checks below confirm.
            repo.cleanupExpired();

            List<LocalApkEntry> left = repo.getAll();
            assertEquals(1, left.size());
            assertEquals("recent.app", left.get(0).packageName);
            assertFalse(oldApk.exists());
            assertTrue(newApk.exists());
        } finally {
            db.close();
        }
    }

    @Test
    public void savedApkIsFoundByPackageVersionAndDsp() {
        DownloadRecordDatabase db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class)
                .allowMainThreadQueries().build();
        try {
            DownloadRecordRepositoryImpl repo = new DownloadRecordRepositoryImpl(
                    new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
            AppInfo app = new AppInfo();
            app.setPackageName("com.example.app");
            app.setVersionCode(3);
            // The AppInfo has no dsp set, and find with a null dsp matches the saved record.
            repo.saveApkPath(app, "/d/com.example.app_3.apk");
            LocalApkEntry found = repo.find(3, "com.example.app", null);
            assertNotNull(found);
            assertEquals("/d/com.example.app_3.apk", found.apkPath);
            // The same package with version 4 finds nothing, so the version code is part of the
            // match.
            assertNull(repo.find(4, "com.example.app", null));
            // Deleting by path removes the record, so the lookup that just succeeded now returns
            // null.
            repo.deleteByApkPath("/d/com.example.app_3.apk");
            assertNull(repo.find(3, "com.example.app", null));
        } finally {
            db.close();
        }
    }
}
