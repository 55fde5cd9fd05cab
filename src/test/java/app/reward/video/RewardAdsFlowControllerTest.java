/*
 * Drives RewardAdsFlowController through RewardVideoLoader.handleBridgeEvent with numbered plugin
 * events. A MockWebServer answers the /rewards/incentiveAds check, and the HostActivity's
 * fragments are searched for the result dialog. Retrofit callbacks are posted to the main looper,
 * so every wait pumps that looper while the server answers on its own threads. TestApp hands out
 * one RewardAnalytics whose EventDeduplicator shows which transaction ids were reported. The cases
 * cover a verified reward whose dialog appears only after close, the dialog's two buttons, and a
 * failed check shown as a toast.
 */
package app.reward.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import advert.AdvertRepository;
import app.dialog.flow.ButtonStyle;
import app.dialog.flow.DialogFlow;
import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import java.util.ArrayList;
import java.util.List;
import reward.flow.RewardButtonHandler;
import app.feedback.CoinSoundPlayer;
import app.logreport.EventDeduplicator;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** A reward video's plugin events through the flow: reward check, result dialog, one report per transaction. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RewardAdsFlowControllerTest.TestApp.class)
public class RewardAdsFlowControllerTest {

  /** Stands in for the Hilt application: hands out the analytics entry point. */
  public static class TestApp extends Application implements GeneratedComponentManager<Object> {
    /**
     * Created once per application, so every component returned below shares the analytics object
     * and dedup cache that the test inspects.
     */
    final RewardAnalytics analytics = new RewardAnalytics(null, new EventDeduplicator(), null);

    @Override
    public Object generatedComponent() {
      // Each call builds a new Component, but every Component returns the same analytics field.
      return new Component();
    }

    final class Component implements AdEventLoggerProvider.AdEventLoggerEntryPoint, GeneratedComponent {
      @Override
      public RewardAnalytics advertAnalytics() {
        return analytics;
      }
    }
  }

  /** The host activity: records the in-app links the flow asks it to open. */
  public static class HostActivity extends FragmentActivity implements DialogFlow.DialogFlowListener {
    final List<Uri> opened = new ArrayList<>();

    @Override
    public boolean onDialogFlowNavigate(DialogFlow.DialogFlowNavigateEvent event) {
      // Records each uri the flow navigates to; the cashout test reads the first entry.
      opened.add(event.uri);
      return true;
    }
  }

  private MockWebServer server;
  private FragmentActivity activity;
  private RewardVideoLoader loader;
  private RewardAdsFlowController flow;
  private int finished;

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    AdvertRepository repository = new AdvertRepository(activity, retrofit, null);
    loader = new RewardVideoLoader(activity, repository, null);
    // The finish callback counts how often the flow ends its loading stage; the tests expect one
    // call after event 3 and one after a failed next-video load.
    flow = new RewardAdsFlowController(activity, loader, repository, () -> finished++,
        new CoinSoundPlayer(activity));
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private void pluginEvent(int type, Bundle data) {
    // Each event goes through a new RewardCallbackBinder for the loader's default code id, bound
    // to this test's flow.
    loader.handleBridgeEvent(loader.new RewardCallbackBinder(loader.defaultCodeId, flow), type, data);
  }

  /**
   * Payload of a valid reward: rewardValid true, rewardType 1, the transaction id nested in
   * extraInfo, and an eCPM string of 12.5 that the check request must carry.
   */
  private static Bundle reward(String transId) {
    Bundle extra = new Bundle();
    extra.putString("transId", transId);
    Bundle data = new Bundle();
    data.putBoolean("rewardValid", true);
    data.putInt("rewardType", 1);
    data.putBundle("extraInfo", extra);
    data.putString("adEcpm", "12.5");
    return data;
  }

  /**
   * Advances the main looper in 20 ms steps and sleeps 20 ms after each, so replies arriving on
   * other threads get time to be posted and run; idleFor(300) makes 15 steps.
   */
  private void idleFor(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 20) {
      shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
      Thread.sleep(20);
    }
  }

  /**
   * Searches depth first through fragments and their child fragment managers. It returns the
   * extras of the first one whose arguments hold arg_special_extras with specialTemplate
   * reward_ads, or null when none is shown.
   */
  private static Bundle findRewardDialogArgs(FragmentManager fm) {
    for (Fragment f : fm.getFragments()) {
      Bundle args = f.getArguments();
      Bundle extras = args == null ? null : args.getBundle("arg_special_extras");
      if (extras != null && "reward_ads".equals(extras.getString("specialTemplate"))) {
        return extras;
      }
      Bundle child = findRewardDialogArgs(f.getChildFragmentManager());
      if (child != null) {
        return child;
      }
    }
    return null;
  }

  @Test
  public void verifiedRewardOffersTheNextVideoAfterCloseAndReportsOncePerTransaction() throws Exception {
    server.enqueue(new MockResponse().setBody(
        "{\"rewardPoints\":50,\"hasNext\":true,\"nextRewardPoints\":80,\"canCashout\":false}"));
    // Event 3 on its own makes the finish callback run once, before any reward arrives.
    pluginEvent(3, new Bundle());
    assertEquals(1, finished);
    // Event 5 with a valid reward sends the check; the reply queued above carries hasNext and 80
    // next points, which later appear in the dialog arguments.
    pluginEvent(5, reward("T1"));
    RecordedRequest check = server.takeRequest(2, TimeUnit.SECONDS);
    assertEquals("/rewards/incentiveAds", check.getPath());
    String body = check.getBody().readUtf8();
    assertTrue(body, body.contains("\"transId\":\"T1\"") && body.contains("12.5"));
    idleFor(300);

    // The dialog waits for the video to close.
    assertEquals(null, findRewardDialogArgs(activity.getSupportFragmentManager()));
    // After event 6 the dialog is built from the earlier reply; the 800 ms of idling gives the
    // fragment transaction time to complete.
    pluginEvent(6, new Bundle());
    idleFor(800);
    Bundle args = findRewardDialogArgs(activity.getSupportFragmentManager());
    assertNotNull(args);
    assertTrue(args.getBoolean("specialHasNext"));
    assertEquals(80, args.getInt("specialNextRewardPoints"));

    // The plugin repeats the same transaction: the reward event is reported once.
    server.enqueue(new MockResponse().setBody(
        "{\"rewardPoints\":50,\"hasNext\":false,\"nextRewardPoints\":0,\"canCashout\":false}"));
    pluginEvent(5, reward("T1"));
    // Gives any second check for T1 time to reach the server; the result is not asserted, only the
    // dedup cache below.
    server.takeRequest(2, TimeUnit.SECONDS);
    idleFor(300);
    EventDeduplicator dedup = ((TestApp) activity.getApplication()).analytics.cache;
    // keysByEvent maps an event name to the ids already reported, so a set of size 1 holding T1
    // shows the repeat was not reported again.
    Set<?> reported = (Set<?>) dedup.keysByEvent.get("reward_video_reward");
    assertEquals(1, reported.size());
    assertTrue(reported.contains("T1"));
  }

  @Test
  public void resultButtonsContinueWithTheNextVideoOrOpenCashout() {
    HostActivity host = (HostActivity) activity;
    RewardAdsDialogFlowModel withNext = new RewardAdsDialogFlowModel(50, 80, true, true);
    RewardButtonHandler next = new RewardButtonHandler(true,
        new RewardDialogCallback(flow, withNext, activity), true);
    // "Continue" asks for the next video; the finishing activity makes that load fail at once,
    // which ends the loading flow.
    activity.finish();
    DialogFlow.FlowResult result = next.resolveButtonAction(ButtonStyle.PRIMARY);
    assertEquals(DialogFlow.FlowResult.FlowResultType.NONE, result.type);
    assertEquals(1, finished);
    assertTrue(host.opened.isEmpty());
    // The other button leads to the cash-out node, whose button opens the get-cash page.
    DialogFlow.FlowResult cashout = next.resolveButtonAction(ButtonStyle.SECONDARY);
    assertEquals("node_reward_cashout", cashout.targetNodeId);
    new RewardDialogCallback(flow, withNext, activity).onPrimary();
    assertEquals("app://rewards/getCash", host.opened.get(0).toString());
  }

  @Test
  public void failedRewardCheckTellsTheUser() throws Exception {
    // The reward check fails with a server error, not the 604 rejection.
    server.enqueue(new MockResponse().setResponseCode(500));
    pluginEvent(3, new Bundle());
    pluginEvent(5, reward("T2"));
    server.takeRequest(2, TimeUnit.SECONDS);
    idleFor(300);
    // Only the presence of a toast is checked, not its text.
    assertNotNull(ShadowToast.getTextOfLatestToast());
  }
}
