/*
 * Checks PagingController's scroll listener against a real PagingViewModel. The callback reports
 * no items, counts each next-page request and marks the view model as loading. Upward scrolls
 * never ask for a page. A downward scroll asks only while canLoadMore holds, so a page that is
 * still loading blocks a second request, a success with more pages allows the next one, and the
 * last page ends all requests.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scrolling a list asks its paging view model for the next page only while one may be loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingControllerTest {

    /**
     * An empty subclass, so the base class's paging state is exercised unchanged.
     */
    private final PagingViewModel viewModel = new PagingViewModel() {
    };
    private int requests;

    @Test
    public void downwardScrollRequestsNextPageUntilTheEnd() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layoutManager = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        list.setLayoutManager(layoutManager);
        PagingController controller = new PagingController(
                new PagingController.PagingHost(list, layoutManager, 1),
                new PagingController.PagingCallback() {
                    @Override
                    public int getItemCount() {
                        return 0;
                    }

                    @Override
                    public boolean canLoadMore() {
                        return viewModel.canLoadMore();
                    }

                    @Override
                    public void loadNextPage() {
                        requests++;
                        viewModel.markLoading();
                    }
                });
        // The listener is called directly, so no layout or real scrolling is needed.
        RecyclerView.OnScrollListener scroll = controller.host.scrollListener;

        // A negative dy is an upward scroll and must not request a page.
        scroll.onScrolled(list, 0, -12);
        assertEquals(0, requests);

        scroll.onScrolled(list, 0, 12);
        scroll.onScrolled(list, 0, 12);
        // The second scroll comes while the page is still loading.
        assertEquals(1, requests);

        // A success with more to come makes canLoadMore true again, so the next downward scroll is
        // counted.
        viewModel.markSuccess(20, true, null);
        scroll.onScrolled(list, 0, 12);
        assertEquals(2, requests);

        // A page that reports no more ends paging: the count stays at 2.
        viewModel.markSuccess(3, false, null);
        scroll.onScrolled(list, 0, 12);
        assertEquals(2, requests);
    }
}
