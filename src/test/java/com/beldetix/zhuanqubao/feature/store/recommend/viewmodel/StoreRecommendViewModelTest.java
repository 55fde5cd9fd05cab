/*
 * Exercises StoreRecommendViewModel through the rig: feed pages from /apps/V2/recommend, the
 * too-few-items report, and a race between page loading and installed-app changes. Replies are
 * queued on the mock server in request order. Results are read from LiveData after
 * StoreTestRig.await, and the last test also holds the rig's appInfo executor to order the two
 * completions.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import resource.Resource;

/** The recommend feed (sections and paged list) and its "too few items" report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreTestRig.DeviceTestApp.class)
public class StoreRecommendViewModelTest {

    private StoreTestRig rig;
    private StoreRecommendViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        rig = new StoreTestRig();
        // The view model shares the rig's repository and appInfo, so executors and cached state
        // are the ones the tests inspect.
        viewModel = new StoreRecommendViewModel(rig.repository, rig.appInfo);
    }

    @After
    public void tearDown() throws Exception {
        rig.shutdown();
    }

    @Test
    public void feedSplitsSectionsFromTheRecommendListAndPages() throws Exception {
        // Page one holds a "game" section and a two-app recommend list, with hasNext 1 and token
        // "p2".
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"first\":true,"
                + "\"hasNext\":1,\"pageInfo\":\"p2\",\"list\":["
                + "{\"type\":\"game\",\"apps\":[{\"appId\":\"s1\"}]},"
                + "{\"type\":\"recommend\",\"apps\":[{\"appId\":\"r1\"},{\"appId\":\"r2\"}]}]}}"));
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"first\":false,"
                + "\"hasNext\":0,\"list\":[{\"type\":\"recommend\",\"apps\":[{\"appId\":\"r3\"}]}]}}"));
        viewModel.loadRecommendations();

        assertEquals("/apps/V2/recommend", rig.takeRequest().getPath());
        StoreTestRig.await(() -> apps().size() == 2);
        // Only the non-recommend entry becomes a section; the recommend apps go to the paged list.
        assertEquals(1, viewModel.getSectionState().getValue().size());
        assertEquals("game", viewModel.getSectionState().getValue().get(0).getType());
        assertEquals("s1", viewModel.getSectionState().getValue().get(0).getApps().get(0).getAppId());

        viewModel.loadMoreRecommendations();
        assertTrue(rig.takeRequest().getBody().readUtf8().contains("\"p2\""));
        StoreTestRig.await(() -> apps().size() == 3);
        assertEquals("r3", apps().get(2).getAppId());
        // A later page without sections keeps the first page's sections.
        assertEquals(1, viewModel.getSectionState().getValue().size());
        // Page two sent hasNext 0, so there is nothing more to load.
        assertTrue(!viewModel.hasMoreRecommendations());
    }

    @Test
    public void tooFewReportIsSentOnceUnlessItFailed() throws Exception {
        // Three server apps against one shown give serverCount 3 and displayCount 1 in the body.
        List<AppInfo> server = new ArrayList<>(List.of(app("a"), app("b"), app("c")));
        List<AppInfo> shown = new ArrayList<>(List.of(app("a")));
        // The first report gets HTTP 500, and the second gets success with null data.
        rig.server.enqueue(new MockResponse().setResponseCode(500));
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":null}"));

        viewModel.reportRecommendItemLess("game", server, shown);
        RecordedRequest failed = rig.takeRequest();
        assertEquals("/report/error/recommend_item_less_v2", failed.getPath());
        String body = failed.getBody().readUtf8();
        assertTrue(body.contains("\"serverCount\":3"));
        assertTrue(body.contains("\"displayCount\":1"));
        // The failed report frees its key, so the same section is reported again.
        StoreTestRig.await(() -> rig.repository.packageKeys.isEmpty());

        viewModel.reportRecommendItemLess("game", server, shown);
        // The second report goes out because the failure freed the key.
        rig.takeRequest();
        // This third report for the same section follows a successful one, so no request is
        // expected.
        viewModel.reportRecommendItemLess("game", server, shown);
        // Waiting for an empty task on the single-thread executor ensures work queued before it
        // has run, so the count of 2 is not read too early.
        rig.repository.singleThreadExecutor.submit(() -> { }).get();
        assertEquals(2, rig.server.getRequestCount());
    }

    @Test
    public void installedAppsChangingWhileTheNextPageIsCompletedKeepsThatPage() throws Exception {
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"first\":true,"
                + "\"hasNext\":1,\"pageInfo\":\"p2\",\"list\":["
                + "{\"type\":\"recommend\",\"apps\":[{\"appId\":\"r1\"},{\"appId\":\"r2\"}]}]}}"));
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"first\":false,"
                + "\"hasNext\":0,\"list\":[{\"type\":\"recommend\",\"apps\":[{\"appId\":\"r3\"}]}]}}"));
        viewModel.loadRecommendations();
        rig.takeRequest();
        StoreTestRig.await(() -> apps().size() == 2);

        viewModel.loadMoreRecommendations();
        rig.takeRequest();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Wait for page 2's reply to reach the main thread.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        main.idle(); // the reply's lists are resolved on the status executor
        // An empty task, once done, shows that the executor has finished the work queued before
        // it.
        rig.appInfo.executor.submit(() -> { }).get();
        CountDownLatch hold = new CountDownLatch(1);
        // This task blocks the executor's thread until hold is released, so the status completion
        // queued behind it cannot run yet.
        rig.appInfo.executor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        main.idle(); // page 2 lands; its status completion waits behind the held executor
        // The installed-apps change lands while page two's completion is still blocked.
        viewModel.onInstalledAppsChanged();
        hold.countDown();

        // Page two must still be appended and loadingMore cleared, despite the change arriving
        // mid-completion.
        StoreTestRig.await(() -> apps().size() == 3 && !viewModel.getLoadingMore().getValue());
        assertEquals("r3", apps().get(2).getAppId());
    }

    /**
     * Only the package name is set, which is what the report compares.
     */
    private static AppInfo app(String packageName) {
        AppInfo app = new AppInfo();
        app.setPackageName(packageName);
        return app;
    }

    private List<AppInfo> apps() {
        Resource<List<AppInfo>> state = viewModel.getState().getValue();
        return state instanceof Resource.SearchSuccess
                ? ((Resource.SearchSuccess<List<AppInfo>>) state).data : List.of();
    }
}
