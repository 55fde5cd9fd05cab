/*
 * Drives StoreAppListViewModel against the rig's mock server with two queued category pages, the
 * first with hasNext 1 and token "p2", the second with hasNext 0. The test sets the type before
 * loading, reads each request in order, and then waits on the LiveData list, so each page's
 * network round trip finishes before the next call.
 */
package com.beldetix.zhuanqubao.feature.store.applist.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.StoreTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import resource.Resource;

/** A category list pages through /apps/categories/{type}, each page appended. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreTestRig.DeviceTestApp.class)
public class StoreAppListViewModelTest {

    private StoreTestRig rig;
    private StoreAppListViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        rig = new StoreTestRig();
        // The view model shares the rig's repository and appInfo, so its requests reach the rig's
        // mock server in the order they were queued.
        viewModel = new StoreAppListViewModel(rig.repository, rig.appInfo);
    }

    @After
    public void tearDown() throws Exception {
        rig.shutdown();
    }

    @Test
    public void gamePagesAreAppendedUntilTheServerHasNoNext() throws Exception {
        // The mock server answers in queue order, so this page goes to the first request and the
        // next one to loadNextPage.
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"hasNext\":1,"
                + "\"pageInfo\":\"p2\",\"apps\":[{\"appId\":\"g1\"},{\"appId\":\"g2\"}]}}"));
        rig.server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"hasNext\":0,"
                + "\"apps\":[{\"appId\":\"g3\",\"type\":\"lightgame\"}]}}"));
        // The type has to be set before loadApps, because it becomes the last path segment checked
        // below.
        viewModel.setType("game");
        viewModel.loadApps();

        RecordedRequest first = rig.takeRequest();
        assertEquals("/apps/categories/game", first.getPath());
        // The first request carries no page token, because none has been received yet.
        assertFalse(first.getBody().readUtf8().contains("p2"));
        StoreTestRig.await(() -> apps().size() == 2);
        // g1 has no type in its JSON but reads as "game", while g3 below keeps its own
        // "lightgame", so the category type only fills in a missing one.
        assertEquals("game", apps().get(0).getType());

        viewModel.loadNextPage();
        RecordedRequest second = rig.takeRequest();
        assertTrue(second.getBody().readUtf8().contains("\"p2\""));
        StoreTestRig.await(() -> apps().size() == 3);
        assertEquals("lightgame", apps().get(2).getType());
        // The second page sent hasNext 0, so paging stops here.
        assertFalse(viewModel.canLoadMore());
    }

    /**
     * Any state that is not SearchSuccess, including null, gives an empty list, so await simply
     * polls until the expected count appears.
     */
    private List<AppInfo> apps() {
        Resource<List<AppInfo>> state = viewModel.getApps().getValue();
        return state instanceof Resource.SearchSuccess
                ? ((Resource.SearchSuccess<List<AppInfo>>) state).data : List.of();
    }
}
