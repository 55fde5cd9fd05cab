/*
 * Drives the cash-out history screen in Robolectric against a MockWebServer, with Hilt bypassed.
 * TestApp supplies the entry points the fragment asks for. TestHistoryFragment skips injection and
 * takes a hand-built view model whose repository talks to the local server. The dispatcher records
 * each wallet-history request body, so the tests can check which cursor was sent. Retrofit
 * callbacks are posted to the main looper, so every test must idle that looper to deliver replies.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.history.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiErrorParser;
import app.logreport.LogDispatcher;
import app.rewards.repository.RewardsWalletRepository;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.viewmodel.RewardsCashHistoryViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.google.gson.Gson;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import hint.LoginRedPacketHint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import tracking.CashoutEventReporter;
import tracking.CashoutTracker;

/** On screen: the cash-out history pages on with the server's cursor until hasNext ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RewardsCashHistoryFragmentTest.TestApp.class)
public class RewardsCashHistoryFragmentTest {

  /**
   * Robolectric installs this application, so fragments that look for a Hilt component get a new
   * Component on each call instead of generated code.
   */
  public static class TestApp extends Application implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      return new Component();
    }
  }

  /** Answers the fragment context flag and the cash-out analytics (whose log chain is not under test). */
  static final class Component implements GeneratedComponent,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint, CashoutTracker.CashoutTrackerProvider {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set supplies no value for the flag, so Hilt keeps its default.
      return Collections.emptySet();
    }

    @Override
    public CashoutEventReporter rewardsAnalytics() {
      return new CashoutEventReporter(new LogDispatcher(null));
    }
  }

  /** The screen without its Hilt wiring; the view model is built on the test server. */
  public static class TestHistoryFragment extends RewardsCashHistoryFragment {
    /**
     * Must be set before the fragment is added; the factory below hands back this field as it
     * stands, and would give null if it had not been set.
     */
    RewardsCashHistoryViewModel viewModel;

    @Override
    public void inject() {
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
          // The cast is unchecked: the factory returns the one stored view model whatever class is
          // asked for, so it only works for RewardsCashHistoryViewModel requests.
          return (T) viewModel;
        }
      };
    }
  }

  /**
   * JUnit creates a new instance for each test, so each test gets its own server; tearDown shuts
   * it down.
   */
  private final MockWebServer server = new MockWebServer();

  /** Shows the screen on a new activity, its view model talking to the test server. */
  private TestHistoryFragment showHistory() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Gson gson = new Gson();
    // The callback executor posts every reply onto the main looper, so results reach LiveData only
    // when the test idles that looper.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    RewardsWalletRepository repository = new RewardsWalletRepository(activity, retrofit,
        new ApiErrorParser(gson), null, new LoginRedPacketHint(null), new DownloadAppLock());
    TestHistoryFragment fragment = new TestHistoryFragment();
    fragment.viewModel = new RewardsCashHistoryViewModel(repository);
    // commitNow runs the fragment through creation and view setup before returning, which is why
    // viewModel is assigned on the line above.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    return fragment;
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void shortFirstPageLoadsTheNextWithTheCursorAndStopsWhenNoneIsLeft() throws Exception {
    final List<String> historyBodies = Collections.synchronizedList(new ArrayList<>());
    server.setDispatcher(new Dispatcher() {
      @NonNull
      @Override
      public MockResponse dispatch(@NonNull RecordedRequest request) {
        // The body is read up front because it is needed both for recording and for the cursor
        // check below.
        String body = request.getBody().readUtf8();
        switch (request.getPath()) {
          case "/rewards/userInfo":
            return new MockResponse().setBody("{\"pointsNow\":880}");
          case "/rewards/changeRecord":
            // An empty change record with hasNext 0 keeps that list from paging while the history
            // is tested.
            return new MockResponse().setBody("{\"records\":[],\"hasNext\":0}");
          case "/rewards/wallet/history":
            historyBodies.add(body);
            // A request carrying cursor p2 is page two: 1 record and hasNext 0. Any other request
            // gets page one: 2 records, cursor p2 and hasNext 1. That makes 2 + 1 = 3 rows in
            // total.
            if (body.contains("\"pageInfo\":\"p2\"")) {
              return new MockResponse().setBody("{\"records\":[{\"amount\":0.3,\"status\":1,\"createTime\":\"2026-01-03\"}],"
                  + "\"pageInfo\":\"p3\",\"hasNext\":0}");
            }
            return new MockResponse().setBody("{\"records\":[{\"amount\":1.0,\"status\":1,\"createTime\":\"2026-01-01\"},"
                + "{\"amount\":0.5,\"status\":0,\"createTime\":\"2026-01-02\"}],\"pageInfo\":\"p2\",\"hasNext\":1}");
          default:
            return new MockResponse().setResponseCode(404);
        }
      }
    });
    server.start();

    TestHistoryFragment fragment = showHistory();

    RecyclerView cashList = fragment.binding().rewardsCashHistoryList;
    // Polls for up to 200 × 20 ms, about 4 s. Each pass idles the main looper to run posted
    // callbacks, then sleeps so the server thread can answer the next request.
    for (int i = 0; i < 200 && cashList.getAdapter().getItemCount() < 3; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // One more idle runs any callback posted after the count reached 3.
    shadowOf(Looper.getMainLooper()).idle();

    // The recorded bodies are the failure message, so a wrong count shows which cursors were sent.
    assertEquals(historyBodies.toString(), 3, cashList.getAdapter().getItemCount());
    assertEquals("880", fragment.binding().rewardsCashHistoryPoints.getText().toString());
    // The first page asks without a cursor, the second with the cursor the first reply gave;
    // hasNext 0 on the second reply ends paging.
    assertEquals(2, historyBodies.size());
    assertTrue(historyBodies.get(1), historyBodies.get(1).contains("\"pageInfo\":\"p2\""));
    // hasNext 0 on page two must leave the view model with no further page to load.
    assertTrue(!fragment.viewModel.canLoadNextCashPage());
  }

  @Test
  public void aStaleFirstPageAfterTheViewIsRebuiltDoesNotFetchPageOneTwice() throws Exception {
    final List<String> historyBodies = Collections.synchronizedList(new ArrayList<>());
    // Releases the first page-one request; it is held until the view has been detached.
    final CountDownLatch firstLoad = new CountDownLatch(1);
    // Releases every later page-one request; it is held until the rebuilt view is attached.
    final CountDownLatch laterLoads = new CountDownLatch(1);
    server.setDispatcher(new Dispatcher() {
      @NonNull
      @Override
      public MockResponse dispatch(@NonNull RecordedRequest request) throws InterruptedException {
        String body = request.getBody().readUtf8();
        if (!"/rewards/wallet/history".equals(request.getPath())) {
          // One body serves every non-history endpoint, carrying both the list fields and
          // pointsNow.
          return new MockResponse().setBody("{\"records\":[],\"hasNext\":0,\"pointsNow\":1}");
        }
        historyBodies.add(body);
        // Page two is answered at once, without a cursor and with hasNext 0, so paging stops after
        // it.
        if (body.contains("\"pageInfo\":\"p2\"")) {
          return new MockResponse().setBody("{\"records\":[{\"amount\":0.3,\"status\":1}],\"hasNext\":0}");
        }
        // Page one is held: the first load's until the view is gone, later ones until released.
        (historyBodies.size() == 1 ? firstLoad : laterLoads).await(5, TimeUnit.SECONDS);
        return new MockResponse().setBody("{\"records\":[{\"amount\":1.0,\"status\":1},{\"amount\":0.5,\"status\":0}],"
            + "\"pageInfo\":\"p2\",\"hasNext\":1}");
      }
    });
    server.start();
    TestHistoryFragment fragment = showHistory();
    // Waits up to about 2 s for the first history request to reach the server, then settles for
    // 200 ms and idles.
    for (int i = 0; i < 100 && historyBodies.isEmpty(); i++) {
      Thread.sleep(20);
    }
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();

    // The view is torn down and rebuilt (the view model survives); the first load's reply comes
    // in between and is already waiting when the new view starts its own load.
    FragmentActivity activity = fragment.requireActivity();
    // Detaching destroys the view but keeps the fragment and its view model.
    activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    // Lets the first page-one reply go out while no view exists.
    firstLoad.countDown();
    // Waits, up to about 2 s, until the main looper has pending work, which means the stale
    // reply's callback has been posted but has not run yet.
    for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
      Thread.sleep(20);
    }
    // Re-attaching builds a new view, which starts its own load; the callback from the earlier
    // load is still queued behind it.
    activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    shadowOf(Looper.getMainLooper()).idle();
    // Only now is the rebuilt view's own page-one request answered.
    laterLoads.countDown();

    RecyclerView cashList = fragment.binding().rewardsCashHistoryList;
    // Waits for 3 rows and for paging to end. Both must hold, since the row count alone could be
    // reached while a next page is still pending.
    for (int i = 0; i < 200 && (cashList.getAdapter().getItemCount() < 3 || fragment.viewModel.canLoadNextCashPage()); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();

    // Page one was asked for once per load, then page two once.
    assertEquals(historyBodies.toString(), 3, historyBodies.size());
    // Each page one holds 2 records. If both the stale and the fresh page one were appended, the
    // list would show 2 + 2 + 1 = 5 rows, not 3.
    assertEquals(3, cashList.getAdapter().getItemCount());
  }
}
