/*
 * Tests AppDetailViewModel and DevAppListViewModel through a StoreTestRig whose MockWebServer
 * passes every request to StandInRig's dispatcher, so replies come from that server's data. Each
 * test builds its own view model on rig.repository, starts a load, and waits with
 * StoreTestRig.await until the LiveData it checks is set. The application is
 * StoreTestRig.DeviceTestApp, so Hilt lookups for the device payload resolve to the rig's device
 * cache.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.room.Room;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.store.download.DownloadCleanupScheduler;
import app.store.download.DownloadRecordLocalDataSource;
import app.store.download.DownloadRecordRepositoryImpl;
import app.store.download.InstallTracker;
import feature.store.callback.AppInfoRepository;
import resource.Resource;
import standin.StandInRig;

/** An app's detail and its developer's other apps, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreTestRig.DeviceTestApp.class)
public class AppDetailViewModelTest {

    private StandInRig standIn;
    private StoreTestRig rig;

    @Before
    public void setUp() throws Exception {
        standIn = new StandInRig();
        rig = new StoreTestRig();
        // Every request the rig's server receives is answered by standIn.server's dispatcher
        // instead of by queued responses.
        rig.server.setDispatcher(standIn.server);
    }

    @After
    public void tearDown() throws Exception {
        rig.shutdown();
        standIn.stop();
    }

    @Test
    public void detailIsAttachedToTheAppAndNamesItsDeveloper() throws Exception {
        AppDetailViewModel viewModel = new AppDetailViewModel(rig.repository);
        viewModel.loadDetail("com.example.notes", RuntimeEnvironment.getApplication());
        // Waits on getDetail, then reads getAppInfo, which must already hold the app with its
        // detail attached.
        StoreTestRig.await(() -> viewModel.getDetail().getValue() != null);

        AppInfo app = viewModel.getAppInfo().getValue();
        assertEquals("com.example.notes", app.getPackageName());
        // 11 is the notes app's developer id, the same id that the developer-list test loads.
        assertEquals(11L, app.getDetail().getDevInfo().getDevId());
        assertEquals(3, app.getDetail().getPreviewImages().size());
        assertEquals(Boolean.FALSE, viewModel.getSimpleMode().getValue());
    }

    @Test
    public void appWithoutDetailOnTheServerOpensInSimpleMode() throws Exception {
        AppDetailViewModel viewModel = new AppDetailViewModel(rig.repository);
        viewModel.loadDetail("com.example.gone", RuntimeEnvironment.getApplication());
        // A package with no detail ends in simple mode; the wait is on that flag because getDetail
        // stays null.
        StoreTestRig.await(() -> Boolean.TRUE.equals(viewModel.getSimpleMode().getValue()));

        assertNull(viewModel.getDetail().getValue());
        // No error message is set, so a missing detail is not reported as a failure.
        assertNull(viewModel.getApiErrorMessage().getValue());
    }

    @Test
    public void developerListHoldsTheDevelopersOtherApps() throws Exception {
        // The list's install states also look for downloaded APKs, as the app's AppInfoRepository does.
        Context context = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries because the test thread counts as the main thread, and Room
        // rejects queries on it otherwise.
        DownloadRecordDatabase db = Room.inMemoryDatabaseBuilder(context, DownloadRecordDatabase.class)
                .allowMainThreadQueries().build();
        DownloadRecordRepositoryImpl records = new DownloadRecordRepositoryImpl(
                new DownloadRecordLocalDataSource(db.downloadRecordDao()), new DownloadCleanupScheduler(context));
        DevAppListViewModel viewModel = new DevAppListViewModel(rig.repository,
                new AppInfoRepository(new InstallTracker(context, records, null, null), records));
        // Loads developer 11 with the notes package; only the weather app comes back, so the
        // package passed in is not listed.
        viewModel.load(11L, "com.example.notes");
        StoreTestRig.await(() -> viewModel.getApps().getValue() instanceof Resource.SearchSuccess);

        List<AppInfo> apps = ((Resource.SearchSuccess<List<AppInfo>>) viewModel.getApps().getValue()).data;
        assertEquals(1, apps.size());
        assertEquals("com.example.weather", apps.get(0).getPackageName());
        // The rig's takeRequest returns the request the developer list sent to the server.
        assertTrue(rig.takeRequest().getPath().endsWith("/apps/developer"));
        db.close();
    }
}
