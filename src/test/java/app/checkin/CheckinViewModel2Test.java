/*
 * Drives CheckinViewModel2 over a real Retrofit client aimed at a MockWebServer, with Retrofit
 * callbacks posted to the Robolectric main looper. Tests queue JSON bodies in the order the
 * service fetches them: calendar, then the sign-in POST, then a confirming calendar fetch. await
 * idles the main looper until a condition holds, and the state, reward and message LiveData are
 * read after it. The cases cover a local sign-in surviving a stale confirming fetch, a later
 * refresh replacing it, and a failed sign-in.
 */
package app.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.feedback.CoinSoundPlayer;
import auth.Event;
import checkin.CheckinState;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Sign-in calendar and signing in, as the check-in service (CheckinViewModel2) joins them. */
@RunWith(RobolectricTestRunner.class)
public class CheckinViewModel2Test {

  /**
   * Calendar fields shared by every response: seven daily amounts, so days has seven entries, and
   * the message "tip" that becomes the title.
   */
  private static final String DAYS = "\"pointAry\":[10,20,30,40,50,60,70],\"maxPoints\":0,\"message\":\"tip\"";

  private MockWebServer server;
  private CheckinViewModel2 service;
  private CheckinRepository2 store;

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    store = new CheckinRepository2(new CheckinRepository(retrofit));
    service = new CheckinViewModel2(context, store, new CoinSoundPlayer(context));
    // MediatorLiveData only follows its sources while observed.
    service.getState().observeForever(state -> { });
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Polls at most 200 times with 20 ms sleeps, about four seconds, idling the main looper each
   * round so posted callbacks run; the last idle runs anything posted after the condition became
   * true. It returns quietly on timeout, so the asserts that follow report the failure.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private CheckinState state() {
    return (CheckinState) service.getState().getValue();
  }

  @Test
  public void calendarShowsStreakAndSigningMarksTodayAndOffersTheVideo() throws Exception {
    // continuousDays 2 and not signed today: days 0 and 1 are checked and day 2 is labelled today.
    server.enqueue(new MockResponse().setBody("{" + DAYS + ",\"todaySigned\":false,\"continuousDays\":2}"));
    service.refresh();
    await(() -> state() != null);
    CheckinState before = state();
    assertEquals(7, before.days.size());
    assertTrue(before.days.get(1).checked);
    assertFalse(before.days.get(2).checked);
    assertEquals("今天", before.days.get(2).label);
    assertEquals(70, before.progress);
    assertFalse(before.completed);
    assertEquals("tip", before.title);
    // Consumes the calendar GET so the later takeRequest returns the sign-in POST.
    server.takeRequest(1, TimeUnit.SECONDS);

    server.enqueue(new MockResponse().setBody(
        "{\"hasNext\":true,\"rewardPoints\":30,\"adsPoints\":90,\"canCashout\":false}"));
    // The confirming fetch still shows yesterday's data: it must not undo the local sign-in.
    server.enqueue(new MockResponse().setBody("{" + DAYS + ",\"todaySigned\":false,\"continuousDays\":2}"));
    service.checkin();
    // Waits for the reward event, three requests (calendar, POST, confirming fetch) and the store
    // no longer loading, so the confirming fetch has been applied before the asserts run.
    await(() -> service.getReward().getValue() != null && server.getRequestCount() >= 3 && !store.loading);

    Event<RewardAdsDialogFlowModel> reward = (Event<RewardAdsDialogFlowModel>) service.getReward().getValue();
    RewardAdsDialogFlowModel next = reward.getContentIfNotHandled();
    assertEquals(30, next.getRewardPoints());
    assertTrue(next.isHasNext());
    assertEquals(90, next.getNextRewardPoints());

    CheckinState after = state();
    assertTrue(after.completed);
    assertTrue(after.days.get(2).checked);
    assertEquals("今天", after.days.get(2).label);
    // Only today is added by signing in; day 3 stays unchecked.
    assertFalse(after.days.get(3).checked);
    // The second recorded request is the sign-in, sent as a POST.
    assertEquals("POST", server.takeRequest(1, TimeUnit.SECONDS).getMethod());
  }

  @Test
  public void aRefreshAfterTheStaleConfirmingFetchShowsTheServersNewStreak() throws Exception {
    server.enqueue(new MockResponse().setBody("{" + DAYS + ",\"todaySigned\":false,\"continuousDays\":2}"));
    service.refresh();
    await(() -> state() != null);
    server.enqueue(new MockResponse().setBody(
        "{\"hasNext\":false,\"rewardPoints\":30,\"adsPoints\":0,\"canCashout\":false}"));
    server.enqueue(new MockResponse().setBody("{" + DAYS + ",\"todaySigned\":false,\"continuousDays\":2}"));
    service.checkin();
    await(() -> server.getRequestCount() >= 3 && !store.loading);
    assertTrue(state().completed);

    // The next day the server reports a new streak not yet signed today: it must be shown.
    server.enqueue(new MockResponse().setBody("{" + DAYS + ",\"todaySigned\":false,\"continuousDays\":4}"));
    // The new body reports a four-day streak, so days 0 to 3 are checked and day 4 is today,
    // replacing the local sign-in state.
    service.refresh();
    await(() -> server.getRequestCount() >= 4 && !store.loading);
    CheckinState later = state();
    assertFalse(later.completed);
    assertTrue(later.days.get(3).checked);
    assertEquals("今天", later.days.get(4).label);
  }

  @Test
  public void failedSignInPostsTheErrorAndCanBeRetried() throws Exception {
    // A 500 on the sign-in makes the service post its error text and clear claiming, so checkin
    // can be called again.
    server.enqueue(new MockResponse().setResponseCode(500));
    service.checkin();
    await(() -> service.getMessage().getValue() != null);
    Event<String> message = (Event<String>) service.getMessage().getValue();
    assertEquals("签到失败，请稍后重试", message.getContentIfNotHandled());
    assertFalse(store.claiming);
  }
}
