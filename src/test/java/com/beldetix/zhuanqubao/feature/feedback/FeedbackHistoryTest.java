/*
 * Loads feedback threads from a mock server through the real repository and view model, then binds
 * them to the history adapter to check the unread badges. It then deletes a thread the way the
 * page does: the row is removed from the adapter at once and the DELETE is sent without waiting
 * for its answer. Retrofit callbacks are posted to the main looper, which the await helper idles.
 */
package com.beldetix.zhuanqubao.feature.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import api.ApiErrorParser;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadItem;
import com.beldetix.zhuanqubao.feature.feedback.history.ui.FeedbackHistoryAdapter;
import com.beldetix.zhuanqubao.feature.feedback.history.viewmodel.FeedbackHistoryViewModel;
import com.google.gson.Gson;
import feedback.FeedbackRepository;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The feedback history: threads with their unread badges, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHistoryTest {

  private MockWebServer server;
  private FeedbackHistoryViewModel viewModel;

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    // Posting callbacks to the main looper makes them run only when the looper is idled, which
    // await does on each pass.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    viewModel = new FeedbackHistoryViewModel(
        new FeedbackRepository(context, retrofit, new ApiErrorParser(new Gson())), context);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Polls at most 200 times at 20 ms, about four seconds, and does not fail on timeout; the
   * assertions after it catch a missing result.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Creates a holder with view type 0 under a throwaway FrameLayout parent and binds the given
   * position, without a RecyclerView.
   */
  private static FeedbackHistoryAdapter.FeedbackItemViewHolder bind(FeedbackHistoryAdapter adapter, int position) {
    FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(holder, position);
    return (FeedbackHistoryAdapter.FeedbackItemViewHolder) holder;
  }

  @Test
  public void loadedThreadsShowTheirUnreadCountsAndADeleteRemovesTheRowAndTellsTheServer() throws Exception {
    // Two threads: id 7 with three unread replies and id 8 with none.
    server.enqueue(new MockResponse().setBody("{\"feedbackThreadList\":["
        + "{\"id\":7,\"content\":\"crash\",\"unreadForUser\":3},"
        + "{\"id\":8,\"content\":\"slow\",\"unreadForUser\":0}]}"));
    viewModel.loadFeedbackList();
    await(() -> viewModel.getThreadList().getValue() != null);
    List<FeedbackThreadItem> threads = viewModel.getThreadList().getValue();
    assertEquals(2, threads.size());
    // Taking the GET off the server's queue leaves the next takeRequest for the delete.
    assertEquals("GET", server.takeRequest(1, TimeUnit.SECONDS).getMethod());

    FeedbackHistoryAdapter adapter = new FeedbackHistoryAdapter();
    adapter.setItems(threads);
    FeedbackHistoryAdapter.FeedbackItemViewHolder unread = bind(adapter, 0);
    assertEquals(View.VISIBLE, unread.unreadBadge.getVisibility());
    assertEquals("3", unread.unreadBadge.getText().toString());
    assertEquals("crash", unread.contentText.getText().toString());
    assertEquals(View.GONE, bind(adapter, 1).unreadBadge.getVisibility());

    // The page removes the row at once and sends the delete without waiting for it.
    FeedbackThreadItem target = adapter.getItem(0);
    // The row is removed straight from the adapter's list, as the page does before the delete is
    // sent.
    adapter.items.remove(0);
    server.enqueue(new MockResponse().setResponseCode(200));
    viewModel.deleteFeedbackThread(target.getId());
    RecordedRequest delete = server.takeRequest(2, TimeUnit.SECONDS);
    assertEquals("DELETE", delete.getMethod());
    // The thread id 7 ends the delete path.
    assertEquals("/feedback/1/7", delete.getPath());
    // After the server answered, one row remains and it is the thread without unread replies.
    assertEquals(1, adapter.getItemCount());
    assertEquals(View.GONE, bind(adapter, 0).unreadBadge.getVisibility());
  }
}
