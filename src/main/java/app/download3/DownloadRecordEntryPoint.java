/*
 * Hilt entry point that lets code outside injection fetch the singleton ApkIndex download record
 * repository.
 */
package app.download3;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

@EntryPoint
@InstallIn(SingletonComponent.class)
public interface DownloadRecordEntryPoint {
    app.store.download.ApkIndex downloadRecordRepository();
}
