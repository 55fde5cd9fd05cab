/*
 * Checks that the download manager page sorts stored work into two lists. It seeds one in-memory
 * database with a paused task record for one package and an APK path record, backed by a real
 * 3-byte file, for another. The task store must finish its initial load before the loader and view
 * model are built. After startObserving, the test runs the main looper, waits for the loader's
 * executor and runs the main looper again. The paused task must then be in the downloading list
 * with the paused status text, and the APK in the installable list.
 */
package com.beldetix.zhuanqubao.mine.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import app.download.mine.AppListLoader;
import app.model.DownloadItem;
import app.store.download.DownloadCleanupScheduler;
import app.store.download.DownloadRecordLocalDataSource;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.DownloadTask;
import app.store.download.DownloadTaskConverter;
import app.store.download.DownloadTaskManager;
import app.store.download.DownloadTaskRecord;
import app.store.download.DownloadTaskRepositoryImpl;
import app.store.download.InstallTracker;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Mine download manager lists the running downloads and the downloaded APKs of store_downloads.db. */
@RunWith(RobolectricTestRunner.class)
public class MineDownloadManagerViewModelTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Each test instance gets its own empty in-memory database. Main-thread queries are allowed
   * because the DAOs are called from the test thread.
   */
  private final DownloadRecordDatabase db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class)
      .allowMainThreadQueries().build();

  @Test
  public void aPausedDownloadAndADownloadedApkAreListedApart() throws Exception {
    DownloadRecordRepositoryImpl records = new DownloadRecordRepositoryImpl(
        new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
    DownloadTaskRepositoryImpl tasks = new DownloadTaskRepositoryImpl(new DownloadTaskConverter(db.downloadTaskDao()));
    // One timestamp fills both time slots of the record.
    long t = System.currentTimeMillis();
    // The id joins the package and version code 12. The PAUSED state is what should put this
    // record in the downloading list.
    tasks.save(new DownloadTaskRecord("com.example.game:12:", "http://127.0.0.1/game.apk", "", "0",
        "com.example.game", "Game", "", 12, "", "", DownloadTask.DownloadState.PAUSED, 40, t, t, "", ""));
    // The file is written to disk so that the stored path names a file that really exists. Its
    // three bytes are never read.
    File apk = new File(context.getFilesDir(), "com.example.reader_3.apk");
    Files.write(apk.toPath(), new byte[] {1, 2, 3});
    AppInfo reader = new AppInfo();
    reader.setPackageName("com.example.reader");
    reader.setVersionCode(3);
    // Stores the APK path against the reader's package and version code 3.
    records.saveApkPath(reader, apk.getPath());

    DownloadTaskManager taskStore = new DownloadTaskManager(tasks);
    // The store has read its records before the page asks, so the list does not hang on its load.
    taskStore.ensureLoaded();
    // Waits at most five seconds. The result of await is ignored, so a timeout does not fail the
    // test here.
    taskStore.loadLatch.await(5, TimeUnit.SECONDS);
    InstallTracker installed = new InstallTracker(context, records, taskStore, null);
    AppListLoader loader = new AppListLoader(context, null, null, null, null, null, null, null,
        taskStore, records, null, installed);
    MineDownloadManagerViewModel viewModel = new MineDownloadManagerViewModel(loader);

    viewModel.startObserving();
    // The task store hands its first snapshot over on the main looper, which starts a load on the
    // loader's executor; the load posts its lists back to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    // An empty task is queued behind the load. Waiting on its future lets the load finish first,
    // as long as the executor runs its tasks in order.
    loader.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    // Delivers the lists that the load posted back to the main looper.
    shadowOf(Looper.getMainLooper()).idle();

    List<DownloadItem> downloading = viewModel.getDownloadingItems().getValue();
    assertEquals(1, downloading.size());
    assertEquals("com.example.game", downloading.get(0).appInfo.getPackageName());
    assertEquals(context.getString(R.string.mine_download_status_paused), downloading.get(0).statusText);
    List<DownloadItem> installable = viewModel.getInstallableItems().getValue();
    assertEquals(1, installable.size());
    // The installable item must carry exactly the path saved by saveApkPath.
    assertEquals(apk.getPath(), installable.get(0).appInfo.getLocalApkPath());
  }
}
