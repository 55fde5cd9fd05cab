/*
 * Exercises AppCommentListViewModel's reaction handling against a MockWebServer, with a
 * StoreRepository built around a real AppStoreService. setUp loads one comment with no reaction,
 * id 7 with 3 likes, so each test starts from a known list. Each test calls toggleCommentAction,
 * checks the LiveData list at once, and then reads requests in the order the server saw them.
 * Replies reach the view model only when the main looper is idled, which takeRequest, await and
 * idleMainUntilQuiet do.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiErrorParser;
import app.carousel.spec.CommentItem;
import feature.store.callback.StoreRepository;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Comment likes show at once, go to the server in order, and a failed one is rolled back. */
@RunWith(RobolectricTestRunner.class)
public class AppCommentListViewModelTest {

    /**
     * Comment 7 is neither liked nor unliked, with 3 likes and 0 unlikes; the tests compare counts
     * against these numbers.
     */
    private static final String LIST_NOT_LIKED = "{\"status\":200,\"data\":{\"commentCount\":1,"
            + "\"hasNext\":0,\"comments\":[{\"id\":7,\"nickName\":\"amy\",\"content\":\"nice\","
            + "\"like\":false,\"unlike\":false,\"likeCount\":3,\"unlikeCount\":0}]}}";

    private MockWebServer server;
    private AppCommentListViewModel viewModel;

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
        viewModel.setAppInfo("com.demo.app", "1.0");

        // This reply serves the initial load; setUp then takes that request so the tests see only
        // their own.
        server.enqueue(new MockResponse().setBody(LIST_NOT_LIKED));
        viewModel.refreshComments();
        takeRequest();
        await(() -> !comments().isEmpty());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void failedLikeIsRolledBackToTheServerState() throws Exception {
        // The like gets status 500 in its body, and the list reload that follows gets the original
        // state with no reaction.
        server.enqueue(new MockResponse().setBody("{\"status\":500,\"message\":\"busy\"}"));
        server.enqueue(new MockResponse().setBody(LIST_NOT_LIKED));

        viewModel.toggleCommentAction(7, "like", true);
        // Read right after the call, before any request is taken, so this is the local update: 3
        // likes plus one gives 4.
        CommentItem optimistic = comments().get(0);
        assertEquals("like", optimistic.reaction);
        assertEquals(4, optimistic.likeCount);

        RecordedRequest like = takeRequest();
        assertEquals("PUT", like.getMethod());
        assertEquals("/apps/comment/7/like", like.getPath());
        // After the failed like a list reload is sent, and the counts return to the values in that
        // reload's reply.
        RecordedRequest reload = takeRequest();
        assertEquals("/apps/comment/list", reload.getPath());

        await(() -> comments().get(0).likeCount == 3);
        assertNull(comments().get(0).reaction);
    }

    @Test
    public void switchingLikeToUnlikeRemovesTheLikeFirst() throws Exception {
        // Three successful replies: one for the like, one for removing it and one for the unlike.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":null}"));
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":null}"));

        viewModel.toggleCommentAction(7, "like", true);
        viewModel.toggleCommentAction(7, "unlike", true);
        // Both toggles are applied locally at once: the like is added and then removed, leaving 3
        // likes, and the unlike gives 1.
        assertEquals("unlike", comments().get(0).reaction);
        assertEquals(3, comments().get(0).likeCount);
        assertEquals(1, comments().get(0).unlikeCount);

        assertRequest(takeRequest(), "PUT", "/apps/comment/7/like");
        // Lets the previous reply be delivered on the main looper before the next request is
        // taken.
        idleMainUntilQuiet();
        // A DELETE on the like path removes the like before the unlike is sent.
        assertRequest(takeRequest(), "DELETE", "/apps/comment/7/like");
        idleMainUntilQuiet();
        assertRequest(takeRequest(), "PUT", "/apps/comment/7/unlike");
    }

    private static void assertRequest(RecordedRequest request, String method, String path) {
        assertEquals(method, request.getMethod());
        assertEquals(path, request.getPath());
    }

    /**
     * The list as last set on the view model's LiveData, read directly without an observer.
     */
    private List<CommentItem> comments() {
        return viewModel.getComments().getValue();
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
     * Twenty rounds of a 20 ms sleep followed by an idle, about 400 ms, with no exit condition;
     * used where no LiveData value marks that a step has finished.
     */
    private void idleMainUntilQuiet() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
