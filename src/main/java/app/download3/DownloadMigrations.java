/*
 * Room schema migrations for the download database, applied one step at a time from version 1 to
 * 5. Version 2 creates download_tasks keyed by task_key. Later steps only add text columns with an
 * empty default, so existing rows still satisfy NOT NULL.
 */
package app.download3;

import androidx.room.migration.Migration;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@InstallIn(SingletonComponent.class)
public final class DownloadMigrations {

    public static final Migration migration1to2 = new Migration(1, 2) {
        @Override
        public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `download_tasks` (`task_key` TEXT NOT NULL, `url` TEXT NOT NULL, `download_directory` TEXT NOT NULL, `file_name` TEXT NOT NULL, `package_name` TEXT NOT NULL, `app_name` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `dsp_code` TEXT NOT NULL, `size_text` TEXT NOT NULL, `status` TEXT NOT NULL, `progress` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`task_key`))"
            );
        }
    };

    public static final Migration migration2to3 = new Migration(2, 3) {
        @Override
        public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `download_tasks` ADD COLUMN `from_source` TEXT NOT NULL DEFAULT ''");
        }
    };

    public static final Migration migration3to4 = new Migration(3, 4) {
        @Override
        public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Alters download_records, which none of these steps create, so that table must
            // already exist at version 3.
            database.execSQL("ALTER TABLE `download_records` ADD COLUMN `from_source` TEXT NOT NULL DEFAULT ''");
        }
    };

    public static final Migration migration4to5 = new Migration(4, 5) {
        @Override
        public void migrate(final androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Both tables get tag_id in one step, so a version 4 database must contain both
            // tables.
            database.execSQL("ALTER TABLE `download_tasks` ADD COLUMN `tag_id` TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE `download_records` ADD COLUMN `tag_id` TEXT NOT NULL DEFAULT ''");
        }
    };
}
