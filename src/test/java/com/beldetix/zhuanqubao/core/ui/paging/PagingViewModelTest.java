/*
 * Checks the PagingEvent values and the canLoadMore flag that PagingViewModel publishes.
 * markLoading blocks further loads. markSuccess with more pages gives type 2, stores the next-page
 * cursor and allows loading again. A last page gives type 3 and stops loading. markError gives
 * type 4 and still allows a retry.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paging state a list view model publishes while pages arrive, run out or fail.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingViewModelTest {

    private final PagingViewModel viewModel = new PagingViewModel() {
    };

    private PagingEvent last() {
        // The latest value of the paging LiveData, which is read synchronously here.
        return viewModel.getPagingEvents().getValue();
    }

    @Test
    public void nextPageIsReportedUntilTheEndIsReached() {
        viewModel.markLoading();
        assertFalse(viewModel.canLoadMore());

        viewModel.markSuccess(20, true, "cursor-2");
        assertEquals(2, last().type);
        assertEquals(20, last().count);
        assertEquals("cursor-2", viewModel.nextPageInfo);
        assertTrue(viewModel.canLoadMore());

        viewModel.markLoading();
        viewModel.markSuccess(7, false, null);
        assertEquals(3, last().type);
        assertFalse(viewModel.canLoadMore());
    }

    @Test
    public void failedPageCanBeRetried() {
        viewModel.markLoading();
        // After an error canLoadMore is true again, so the same page can be asked for a second
        // time.
        viewModel.markError();
        assertEquals(4, last().type);
        assertTrue(viewModel.canLoadMore());
    }
}
