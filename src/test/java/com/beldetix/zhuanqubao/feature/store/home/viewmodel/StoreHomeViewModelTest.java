/*
 * Points the rig's mock server at a path-based dispatcher, so the tab request and the recommend
 * feed request get their own replies in whatever order they arrive. The test starts loading tabs,
 * then reports the installed packages, and waits for both the tab state and the repository's
 * cached feed.
 */
package com.beldetix.zhuanqubao.feature.store.home.viewmodel;

import static org.junit.Assert.assertEquals;

import com.beldetix.zhuanqubao.feature.store.StoreTestRig;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import environment.AppEnvironment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import resource.Resource;

/** The home tabs are the ones /apps/getHomeTab picks; the recommend tab's feed is prefetched meanwhile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreTestRig.DeviceTestApp.class)
public class StoreHomeViewModelTest {

    private StoreTestRig rig;
    /**
     * AppEnvironment.INSTANCE is process-wide, so its tab flags are saved here and put back in
     * tearDown.
     */
    private AppEnvironment.TabFlags savedFlags;

    @Before
    public void setUp() throws Exception {
        savedFlags = AppEnvironment.INSTANCE.tabFlags;
        rig = new StoreTestRig();
        // A dispatcher replaces the reply queue because the two requests can arrive in either
        // order.
        rig.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/apps/getHomeTab".equals(request.getPath())) {
                    return new MockResponse().setBody(
                            "{\"status\":200,\"data\":[\"game\",\"x\",\"app\",\"game\"]}");
                }
                // Every other path, including the recommend feed, gets a single recommend list
                // with app r1.
                return new MockResponse().setBody("{\"status\":200,\"data\":{\"first\":true,"
                        + "\"hasNext\":0,\"list\":[{\"type\":\"recommend\",\"apps\":[{\"appId\":\"r1\"}]}]}}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        AppEnvironment.INSTANCE.tabFlags = savedFlags;
        rig.shutdown();
    }

    @Test
    public void tabsFollowTheInstalledAppsReport() throws Exception {
        StoreHomeViewModel viewModel = new StoreHomeViewModel(rig.repository);
        viewModel.loadRecommendTabs();
        // The installed apps are known: the report goes out and releases the tabs request.
        rig.homeTabs.reportInstalledPackages();

        // Waiting for SearchSuccess first makes the cast below hold.
        StoreTestRig.await(() -> viewModel.getTabsState().getValue() instanceof Resource.SearchSuccess);
        List<String> types = new ArrayList<>();
        for (RecommendAppList tab : ((Resource.SearchSuccess<List<RecommendAppList>>)
                viewModel.getTabsState().getValue()).data) {
            types.add(tab.getType());
        }
        assertEquals(List.of("game", "app"), types);

        // No recommend page was waiting, so the prefetched feed is kept for it.
        StoreTestRig.await(() -> rig.repository.cachedFeed != null);
        assertEquals("r1", rig.repository.cachedFeed.getRecommendApps().get(0).getAppId());
    }
}
