/*
 * Hilt module in the singleton component that exposes the four Room migrations of
 * DownloadMigrations under ordinal names, each taking the database schema one version forward.
 */
package app.store.download;

import androidx.room.migration.Migration;

import app.download3.DownloadMigrations;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Provides store_downloads.db. The migrations 1 to 5 are those of {@link DownloadMigrations}.
 */
@Module
@InstallIn(SingletonComponent.class)
public final class DownloadDatabaseModule {
    /**
     * Listed in order from 1→2 to 4→5; a database opened at version 1 needs all four to reach
     * version 5.
     */
    public static final Migration FIRST_MIGRATION = DownloadMigrations.migration1to2;
    public static final Migration SECOND_MIGRATION = DownloadMigrations.migration2to3;
    public static final Migration THIRD_MIGRATION = DownloadMigrations.migration3to4;
    public static final Migration FOURTH_MIGRATION = DownloadMigrations.migration4to5;
}
