/*
 * Drives a PagingStateHolder by hand with PagingEvents and watches the AppListAdapter it updates.
 * An adapter observer logs each insert, change and remove. In these tests an event of type 1 adds
 * the loading footer, type 2 removes it after a page, type 3 removes it at the end, and type 4
 * keeps it as an error footer. The holder's page action and the footer's retry each bump their own
 * counter, so a test can tell a scroll-driven request from a footer tap.
 */
package com.beldetix.zhuanqubao.core.ui.paging;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The category list's paging as StoreAppListFragment joins it: the view model's paging events
 * drive the footer row of AppListAdapter, the next page is asked for through the holder's
 * action, a failed page shows a footer that retries, and the end stops further requests.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingStateHolderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecyclerView list = new RecyclerView(context);
    private final AppListAdapter adapter = new AppListAdapter();
    private final List<String> notified = new ArrayList<>();
    private PagingStateHolder paging;
    private int pageRequests;
    private int retries;

    @Before
    public void setUp() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        // The holder's next-page action only counts, so pageRequests shows each scroll-driven
        // request.
        paging = new PagingStateHolder(adapter,
                new PagingController.PagingHost(list, layoutManager, 1), () -> pageRequests++);
        // Retries go through their own counter, apart from page requests.
        adapter.footerRetry = () -> retries++;
        // Filled before the observer is registered, so these two rows leave no entries in
        // notified.
        adapter.replaceItems(apps(2));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notified.add("change " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notified.add("insert " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notified.add("remove " + positionStart + "+" + itemCount);
            }
        });
    }

    @Test
    public void loadedPageIsAppendedAndTheNextOneRequestedOnScroll() {
        // Type 1 puts the loading footer after the two rows at position 2.
        paging.onPagingEvent(new PagingEvent(1, 0, true));
        // Two rows and the loading footer.
        assertEquals(3, adapter.getItemCount());
        assertEquals(FooterState.LOADING, adapter.footerState);

        adapter.setItems(apps(5));
        paging.onPagingEvent(new PagingEvent(2, 3, true));

        assertEquals(5, adapter.getItemCount());
        // In order: the footer inserted at 2; setItems changing rows 0 and 1 and inserting three
        // rows at 2, which pushes the footer to 5; the type-2 event removing it from 5.
        assertEquals("[insert 2+1, change 0+2, insert 2+3, remove 5+1]", notified.toString());
        // The page is no longer loading: the next downward scroll asks for the next one.
        paging.pager.host.scrollListener.onScrolled(list, 0, 12);
        assertEquals(1, pageRequests);
        assertEquals(FooterState.LOADING, adapter.footerState);
    }

    @Test
    public void failedPageOffersRetryInTheFooter() {
        // Loading footer first, then the failure reuses it at position 2, which keeps the count at
        // 3.
        paging.onPagingEvent(new PagingEvent(1, 0, true));
        paging.onPagingEvent(new PagingEvent(4, 0, true));

        assertEquals(3, adapter.getItemCount());
        // Creates and binds the footer's holder the way RecyclerView would, without a layout pass.
        PagingAdapter.FooterViewHolder footer = (PagingAdapter.FooterViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(2));
        adapter.onBindViewHolder(footer, 2);
        assertEquals(View.VISIBLE, footer.errorView.getVisibility());
        assertEquals(View.GONE, footer.loadingView.getVisibility());

        footer.errorView.performClick();
        assertEquals(1, retries);
        // After a failure a downward scroll may ask for the page again.
        paging.pager.host.scrollListener.onScrolled(list, 0, 12);
        assertEquals(1, pageRequests);
    }

    @Test
    public void endReachedStopsPaging() {
        paging.onPagingEvent(new PagingEvent(1, 0, true));
        // The type-3 event removes the footer, leaving only the two rows.
        paging.onPagingEvent(new PagingEvent(3, 0, false));

        assertEquals(2, adapter.getItemCount());
        paging.pager.host.scrollListener.onScrolled(list, 0, 12);
        assertEquals(0, pageRequests);
    }

    /**
     * Distinct package names and app names per index, so rows differ.
     */
    private static List<AppInfo> apps(int count) {
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppInfo app = new AppInfo();
            app.setPackageName("com.example.app" + i);
            app.setAppName("App " + i);
            apps.add(app);
        }
        return apps;
    }
}
