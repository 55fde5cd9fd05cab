/*
 * Checks the Mine update list end to end. The test installs one launchable app at version code 12
 * in the shadow package manager and queues a canned checkUpdate answer offering version 13 on the
 * rig's mock server. It then builds the records, task store, install tracker, store repository and
 * loader over one in-memory Room database and hands the loader to the view model. One refresh must
 * send the installed package and version in the request and fill the update list with the server's
 * newer entry.
 */
package com.beldetix.zhuanqubao.mine.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import androidx.room.Room;

import app.download.mine.AppListLoader;
import app.store.download.DownloadRecordLocalDataSource;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.DownloadCleanupScheduler;
import app.store.download.DownloadTaskConverter;
import app.store.download.DownloadTaskManager;
import app.store.download.DownloadTaskRepositoryImpl;
import app.store.download.InstallTracker;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;
import feature.store.callback.AppInfoRepository;
import feature.store.callback.StoreRepository;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Mine app-update page asks POST /apps/checkUpdate about the installed apps and lists those the server has newer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreTestRig.DeviceTestApp.class)
public class MineAppUpdateViewModelTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * JUnit makes a new instance for each test, so each test gets its own empty in-memory database.
   * Main-thread queries are allowed so that DAO calls made from the test thread are accepted by
   * Room.
   */
  private final DownloadRecordDatabase db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class)
      .allowMainThreadQueries().build();
  /**
   * Stays null until the test builds it, which is why tearDown checks for null before shutting it
   * down.
   */
  private StoreTestRig rig;

  @After
  public void tearDown() throws Exception {
    // The in-memory database stays open (see StoreBannerViewTest.tearDown).
    if (rig != null) rig.shutdown();
  }

  @Test
  public void anInstalledAppWithANewerVersionOnTheServerIsListed() throws Exception {
    // Installed version code 12 against the server's 13 makes the server copy newer by one.
    PackageInfo game = new PackageInfo();
    game.packageName = "com.example.game";
    game.versionName = "1.2";
    game.setLongVersionCode(12);
    game.applicationInfo = new ApplicationInfo();
    game.applicationInfo.packageName = game.packageName;
    shadowOf(context.getPackageManager()).installPackage(game);
    // Registers a launcher activity for the package, so a MAIN/LAUNCHER intent aimed at that
    // package resolves to it.
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = game.packageName;
    launcher.activityInfo.name = "com.example.game.Main";
    shadowOf(context.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.packageName), launcher);

    rig = new StoreTestRig();
    // Queued before refresh, so this body answers the first request the server receives: status
    // 200 and one app at versionCode 13, versionName 1.3.
    rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"apps\":[{\"appId\":7,"
        + "\"packageName\":\"com.example.game\",\"appName\":\"Game\",\"versionCode\":13,\"versionName\":\"1.3\"}]}}"));
    // Records and tasks share the one in-memory database.
    DownloadRecordRepositoryImpl records = new DownloadRecordRepositoryImpl(
        new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
    DownloadTaskManager taskStore = new DownloadTaskManager(
        new DownloadTaskRepositoryImpl(new DownloadTaskConverter(db.downloadTaskDao())));
    // The same tracker goes into AppInfoRepository, StoreRepository and AppListLoader, so all
    // three see the same state.
    InstallTracker installed = new InstallTracker(context, records, taskStore, null);
    // Only the rig's service and error parser, the tracker, the records and the context are wired
    // in; every other slot gets null.
    StoreRepository store = new StoreRepository(rig.repository.appStoreService, new AppInfoRepository(installed, records),
        null, null, null, null, rig.repository.errorParser, installed, null, null, context);
    AppListLoader loader = new AppListLoader(context, null, null, null, null, null, null, store, taskStore, records, null, installed);
    MineAppUpdateViewModel viewModel = new MineAppUpdateViewModel(context, loader);

    viewModel.refresh();

    RecordedRequest request = rig.takeRequest();
    assertEquals("/apps/checkUpdate", request.getPath());
    // The version code 12 in the body comes from the installed PackageInfo and must follow the
    // package name in the JSON.
    assertTrue(request.getBody().readUtf8().contains("\"packageName\":\"com.example.game\",\"versionCode\":12"));
    // The list fills asynchronously after the answer is parsed, so the test polls until it is
    // non-empty.
    StoreTestRig.await(() -> !viewModel.getUpdateItems().getValue().isEmpty());
    List<AppInfo> updates = viewModel.getUpdateItems().getValue();
    assertEquals(1, updates.size());
    assertEquals("com.example.game", updates.get(0).getPackageName());
    // 13 is the server's version, not the installed 12.
    assertEquals(13, updates.get(0).getVersionCode());
  }
}
