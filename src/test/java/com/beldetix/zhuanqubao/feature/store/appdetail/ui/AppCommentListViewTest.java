/*
 * Wires a real AppCommentListView to AppCommentListViewModel and StoreRepository over a
 * MockWebServer, then checks what view interactions put on the wire. setUp loads two comments, ids
 * 7 and 8, so both tests start from a filled list. The view's tab listener reloads comments, its
 * action listener forwards likes to the view model, and the LiveData observer pushes every new
 * list back into the view. Requests and replies are matched through takeRequest and await, which
 * idle the main looper where Retrofit posts its callbacks.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentListViewModel;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;
import com.quguo.qumiao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiErrorParser;
import feature.store.callback.StoreRepository;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * On the comment list: the sort button and the star tab reach the server as
 * sort / filter, and a tap on a row's like goes out as PUT like and shows at once. The view is
 * joined to the view model the way AppCommentListFragment joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommentListViewTest {

    /**
     * Comment 7 has 3 likes and comment 8 has 1 unlike; the like test acts on row 0, which is
     * comment 7, and expects its count to go from 3 to 4.
     */
    private static final String TWO_COMMENTS = "{\"status\":200,\"data\":{\"commentCount\":2,"
            + "\"commentStar\":4.5,\"hasNext\":0,\"comments\":["
            + "{\"id\":7,\"nickName\":\"amy\",\"content\":\"nice\",\"star\":5,\"likeCount\":3,\"unlikeCount\":0},"
            + "{\"id\":8,\"nickName\":\"bob\",\"content\":\"ok\",\"star\":4,\"likeCount\":0,\"unlikeCount\":1}]}}";

    private MockWebServer server;
    private AppCommentListViewModel viewModel;
    private AppCommentListView view;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Handler main = new Handler(Looper.getMainLooper());
        Gson gson = new Gson();
        AppStoreService service = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson, () -> { }, () -> { }))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build()
                .create(AppStoreService.class);
        StoreRepository repository = new StoreRepository(service, null, null, null, null, null,
                new ApiErrorParser(gson), null, null, null, RuntimeEnvironment.getApplication());
        viewModel = new AppCommentListViewModel(repository);
        // Set before the first refresh so the list requests are made for this app and version.
        viewModel.setAppInfo("com.demo.app", "1.0");

        // Wrapped in AppTheme so the view's tab layout and other themed widgets get the theme
        // attributes they need when inflating.
        view = new AppCommentListView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), null);
        view.setType(AppCommentListView.CommentListType.LIST);
        // Every sort or tab change reloads with the view's current sort and filter, passing null
        // as the third argument.
        view.setOnTabChangeListener((sort, filter) -> viewModel.loadComments(sort, filter, null));
        view.setOnCommentActionListener((id, action, state) -> {
            viewModel.toggleCommentAction(id, action, state);
            // Always reports the action as handled after passing it to the view model.
            return true;
        });
        // observeForever needs no lifecycle owner; each new list value is handed straight to the
        // view.
        viewModel.getComments().observeForever(view::setComments);

        server.enqueue(new MockResponse().setBody(TWO_COMMENTS));
        viewModel.refreshComments();
        // Takes the initial load request here so each test's takeRequest returns only that test's
        // own requests.
        takeRequest();
        // Waits until both comments from TWO_COMMENTS are bound to the adapter.
        await(() -> view.adapter.getItemCount() == 2);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void latestSortAndFiveStarTabAreSentToTheServer() throws Exception {
        // Two replies: one for the sort reload and one for the filter reload.
        server.enqueue(new MockResponse().setBody(TWO_COMMENTS));
        server.enqueue(new MockResponse().setBody(TWO_COMMENTS));

        view.binding.sortLatestButton.performClick();
        String sorted = takeRequest().getBody().readUtf8();
        assertTrue(sorted, sorted.contains("\"sort\":\"LATEST\""));

        // Tab index 1 is the five-star filter, and the sort chosen just before is carried into
        // this request.
        view.binding.filterTabs.getTabAt(1).select();
        String filtered = takeRequest().getBody().readUtf8();
        assertTrue(filtered, filtered.contains("\"sort\":\"LATEST\""));
        assertTrue(filtered, filtered.contains("\"filter\":\"5\""));
    }

    @Test
    public void likeOnARowIsShownAndSent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":null}"));
        // The RecyclerView creates view holders only after measure and layout, so the view is laid
        // out at a fixed 1080x1920 before row 0 is looked up.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);

        AppCommentListView.CommentViewHolder row = (AppCommentListView.CommentViewHolder)
                view.binding.commentRecycler.findViewHolderForAdapterPosition(0);
        row.actions.findViewById(R.id.actionLike).performClick();

        // Comment 7 is the first row, so its id appears in the like path.
        RecordedRequest like = takeRequest();
        assertEquals("PUT", like.getMethod());
        assertEquals("/apps/comment/7/like", like.getPath());
        // Laid out again so row 0 is rebound from the list the view model pushed after the tap.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        AppCommentListView.CommentViewHolder updated = (AppCommentListView.CommentViewHolder)
                view.binding.commentRecycler.findViewHolderForAdapterPosition(0);
        // 3 likes plus this one gives 4, shown without waiting for the server's reply.
        assertEquals("4", ((TextView) updated.actions.findViewById(R.id.actionLike)).getText().toString());
        assertEquals("like", updated.actions.reaction);
    }

    /**
     * Waits up to 100 times for 50 ms, idling the main looper between waits, and throws if no
     * request arrives.
     */
    private RecordedRequest takeRequest() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request reached the server");
    }

    /**
     * Idles, then checks the condition, up to 200 times with 10 ms sleeps, and asserts it once
     * more at the end.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
