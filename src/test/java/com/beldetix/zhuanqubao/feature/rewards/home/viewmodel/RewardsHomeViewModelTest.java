/*
 * Unit tests for RewardsHomeViewModel over a MockWebServer, checking how replies become LiveData
 * state. setUp rebuilds the whole graph for each test: an in-memory key-value database, and
 * Retrofit whose callbacks are posted to the main looper. It also builds a fixed device info
 * source and wallet, newbie and invite repositories that share one download lock. Each test
 * enqueues canned replies and calls one load method, then runs await or an explicit idle loop so
 * the posted callbacks finish before the LiveData values are read. Repeat-load tests compare
 * object identity to show that an unchanged reply leaves the published value untouched.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import api.ApiErrorParser;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.invite.api.InviteApi;
import app.keyvalue.KeyValueStoreImpl;
import app.rewards.repository.ApiClientHolder;
import app.rewards.repository.NewbieRepository;
import app.rewards.repository.RewardsWalletRepository;
import app.rewards.repository.UserInfoHolder;
import app.startup2.PrivacyConsent;
import app.ui.state.LoadState;
import app.wechat.WeChatPaymentService;
import checkin.CheckinState;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.google.gson.Gson;
import hint.LoginRedPacketHint;
import hint.NewbieRewardHint;
import invite.InviteRepository;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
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
import state.InviteState;
import uimodel.FeedbackTarget;
import uimodel.MilestoneState;
import videoad.RewardsHomeLiveData;

/** The rewards home overview (POST /bff/rewards/home/overview) turned into the home state. */
@RunWith(RobolectricTestRunner.class)
public class RewardsHomeViewModelTest {

  private final MockWebServer server = new MockWebServer();
  private KeyValueDatabase db;
  /**
   * Recreated in setUp for every test, so events and remembered replies never carry over between
   * tests.
   */
  private RewardsHomeViewModel viewModel;

  @Before
  public void setUp() throws Exception {
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    // In-memory, so each test starts with an empty store in which nothing is recorded.
    db = Room.inMemoryDatabaseBuilder(context, KeyValueDatabase.class).allowMainThreadQueries().build();
    KeyValueStoreImpl storage = new KeyValueStoreImpl(db.keyValueDao());
    Gson gson = new Gson();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
        // On a device Retrofit answers on the main thread; the JVM platform would not.
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    DeviceInfoSource source = new DeviceInfoSource() {
      public String getChannel() { return "dev-1"; }
      public String getImei() { return ""; }
      public String getImsi() { return ""; }
      public String getMacAddress() { return ""; }
      public String getAndroidId() { return "aid"; }
      public String getBrand() { return "Brand"; }
      public String getModel() { return "Model"; }
      public String getOsVersion() { return "15"; }
      public String getSsid() { return ""; }
      public String getBssid() { return ""; }
      public String getAppVersion() { return "8.0"; }
    };
    // Privacy consent not given: the overview asks without download recommendations.
    DeviceInfoCache deviceInfo = new DeviceInfoCache(source, new PrivacyConsent(storage));
    DownloadAppLock lock = new DownloadAppLock();
    // The same lock instance also goes to the newbie repository and to the view model below.
    RewardsWalletRepository repository = new RewardsWalletRepository(context, retrofit,
        new ApiErrorParser(gson), deviceInfo, new LoginRedPacketHint(storage), lock);
    viewModel = new RewardsHomeViewModel(repository,
        new NewbieRepository(context, retrofit, deviceInfo, new NewbieRewardHint(storage), lock),
        new InviteRepository(retrofit), new ApiClientHolder(retrofit),
        new WeChatPaymentService(context), context, new UserInfoHolder(), lock, null);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
    db.close();
  }

  /**
   * Returns the first non-null value seen within 200 rounds of idle-then-sleep, about four
   * seconds; on timeout it returns whatever is there, possibly null, so the caller's next
   * dereference fails.
   */
  private static <T> T await(LiveData<T> data) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      // Idling runs the callbacks that the Retrofit executor posted to the main looper; without it
      // no value would be set.
      shadowOf(Looper.getMainLooper()).idle();
      if (data.getValue() != null) {
        return data.getValue();
      }
      Thread.sleep(20);
    }
    return data.getValue();
  }

  @Test
  public void overviewReplyBecomesTheHomeState() throws Exception {
    server.enqueue(new MockResponse().setBody("{"
        + "\"userSignIn\":{\"continuousDays\":2,\"todaySigned\":true,\"maxPoints\":50,"
        + "\"message\":\"tip\",\"pointAry\":[10,20,80]},"
        + "\"userPointsInfo\":{\"pointsNow\":1200},"
        + "\"adsConfig\":{\"adsQty\":3,\"userTodayQty\":1,\"pointAry\":[5,10,15]},"
        + "\"loginRedPacket\":{\"amount\":1.5,\"claimStatus\":1},"
        + "\"unknownModule\":{}}"));
    // The permission list names only two modules, while the reply carries four known ones.
    viewModel.loadHomeOverview(true, Arrays.asList("userSignIn", "adsConfig"));

    List<String> order = await(viewModel.getModuleOrder());
    // The order follows the reply's keys: unknownModule is dropped, while userPointsInfo and
    // loginRedPacket are kept even though the request did not list them.
    assertEquals(Arrays.asList("userSignIn", "userPointsInfo", "adsConfig", "loginRedPacket"), order);

    // The request has already been served, so takeRequest returns at once; the one-second limit
    // only bounds a failure.
    RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
    assertEquals("/bff/rewards/home/overview", request.getPath());
    String body = request.getBody().readUtf8();
    assertTrue(body, body.contains("\"permissionList\":[\"userSignIn\",\"adsConfig\"]"));
    assertTrue(body, body.contains("\"downloadRec\":false"));

    assertEquals(1200L, viewModel.getUserInfo().getValue().getPointsNow());

    CheckinState checkin = viewModel.getCheckinState().getValue();
    // One day per pointAry entry, so three.
    assertEquals(3, checkin.days.size());
    // 80 equals the last pointAry entry, not maxPoints 50.
    assertEquals(80, checkin.progress);
    assertTrue(checkin.completed);
    // With continuousDays 2 the first two days are checked, so index 1 is checked and index 2 is
    // not.
    assertTrue(checkin.days.get(1).checked);
    assertFalse(checkin.days.get(2).checked);

    RewardsHomeLiveData videoAds = viewModel.getVideoAdState().getValue();
    // The sum of the ad pointAry entries: 5 + 10 + 15 = 30.
    assertEquals(30, videoAds.totalAmount);
    // userTodayQty 1 marks only the first item as watched.
    assertTrue(videoAds.items.get(0).watched);
    assertFalse(videoAds.items.get(1).watched);

    FeedbackTarget redPacket = viewModel.getLoginRedPacket().getValue();
    // The title is the amount 1.5 as text, and claimStatus 1 is expected to yield the CLAIM
    // action.
    assertEquals("1.5", redPacket.title);
    assertEquals("CLAIM", redPacket.action);

    // A module the reply leaves out is cleared; invite turns into its error state.
    assertNull(viewModel.getNewbieTaskModule().getValue());
    assertEquals(InviteState.InviteStatus.ERROR, viewModel.getInviteState().getValue().status);
    assertEquals(LoadState.LoadStatus.CONTENT, viewModel.getLoadState().getValue().status);
  }

  @Test
  public void failedFirstLoadShowsTheErrorAndClearsModules() throws Exception {
    // A 500 with a body; the load is expected to take the error path rather than read the body as
    // an overview.
    server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"status\":500,\"message\":\"busy\"}"));
    viewModel.loadHomeOverview(false, Arrays.asList("userSignIn"));

    // Invite state is awaited because it is set on this failure path, which makes it a sign that
    // the reply has been handled.
    InviteState invite = await(viewModel.getInviteState());
    assertEquals(InviteState.InviteStatus.ERROR, invite.status);
    // Still null: a failed load publishes no module order.
    assertNull(viewModel.getModuleOrder().getValue());
    assertEquals(LoadState.LoadStatus.ERROR, viewModel.getLoadState().getValue().status);
  }
  @Test
  public void newbieMilestonesShowProgressAndRevivePromptsOnce() throws Exception {
    String overview = "{\"dayIdx\":3,\"taskStatus\":0,\"version\":\"v2\",\"totalAmount\":8.8,"
        + "\"maxDay\":7,\"restart\":true,\"content\":\"{maxDay}天最高{totalAmount}元\","
        + "\"rewardList\":[{\"dayIdx\":1,\"amount\":1.0,\"rewardStatus\":2},"
        + "{\"dayIdx\":3,\"amount\":0.5,\"rewardStatus\":1},{\"dayIdx\":7,\"amount\":5.0,\"rewardStatus\":0}],"
        + "\"taskList\":[{\"taskType\":2,\"title\":\"下载\",\"isFinish\":0,\"process\":40,"
        + "\"packageName\":\"com.example.game\",\"openTime\":60}]}";
    server.enqueue(new MockResponse().setBody(overview));
    // This load requests /newbie/tasks, not the overview endpoint.
    viewModel.loadNewbieTaskModule(true);

    MilestoneState state = await(viewModel.getNewbieTaskModule());
    assertEquals("/newbie/tasks", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    // The content template's {maxDay} and {totalAmount} placeholders are filled with 7 and 8.8.
    assertEquals("7天最高8.8元", state.subtitle);
    assertEquals(3, state.currentDay.day);
    assertFalse(state.currentDay.completed);
    // Reward statuses 2, 1 and 0 are expected to map to CLAIMED, COMPLETED and NOT_STARTED, and
    // only the COMPLETED one is claimable.
    assertEquals("CLAIMED", state.milestones.get(0).status);
    assertEquals("COMPLETED", state.milestones.get(1).status);
    assertTrue(state.milestones.get(1).claimable);
    // Day 7 from day 3 with today not done: 7 - 3 + 1 = 5 days to go.
    assertEquals("NOT_STARTED", state.milestones.get(2).status);
    assertEquals("再坚持5天可领", state.milestones.get(2).hint);
    MilestoneState.NewbieTask task = state.tasks.get(0);
    // taskType 2 is expected to become a download task sent to the store tab; process and openTime
    // carry over as progress and targetSeconds.
    assertEquals("DOWNLOAD", task.type);
    assertEquals("GO_STORE_TAB", task.action);
    assertEquals(40, task.progress);
    assertEquals(60, task.targetSeconds);
    // Package names are collected from the tasks; the only task here gives one name.
    assertEquals(Arrays.asList("com.example.game"), Arrays.asList(viewModel.getNewbieDownloadPackageNames().toArray()));

    // Reading the content here handles the event, so the later null check passes only if the
    // repeat load posted no new event.
    RewardsHomeViewModel.ReviveInfo revive = viewModel.getReviveEvent().getValue().getContentIfNotHandled();
    assertEquals(3, revive.day);
    // totalAmount 8.8 is shown with two decimals and the currency suffix.
    assertEquals("8.80元", revive.amountText);

    // The same reply again neither re-renders the module nor prompts a second revive.
    server.enqueue(new MockResponse().setBody(overview));
    viewModel.loadNewbieTaskModule(true);
    // Waits until the repeat request reaches the server; the idle loop below then gives its reply
    // about half a second to be delivered.
    server.takeRequest(1, TimeUnit.SECONDS);
    for (int i = 0; i < 25; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Identity, not equality: the same object shows the module was not published again.
    assertTrue(state == viewModel.getNewbieTaskModule().getValue());
    assertNull(viewModel.getReviveEvent().getValue().getContentIfNotHandled());
  }
  @Test
  public void newbieModuleWithNullListsShowsNoMilestonesOrTasks() throws Exception {
    String overview = "{\"dayIdx\":1,\"maxDay\":7,\"rewardList\":null,\"taskList\":null}";
    server.enqueue(new MockResponse().setBody(overview));
    viewModel.loadNewbieTaskModule(true);
    MilestoneState state = await(viewModel.getNewbieTaskModule());
    assertTrue(state.milestones.isEmpty());
    assertTrue(state.tasks.isEmpty());

    // The same reply again is recognised as unchanged.
    server.enqueue(new MockResponse().setBody(overview));
    viewModel.loadNewbieTaskModule(true);
    // The first takeRequest consumes the initial load's request, which this test never took, and
    // the second waits for the repeat.
    server.takeRequest(1, TimeUnit.SECONDS);
    server.takeRequest(1, TimeUnit.SECONDS);
    for (int i = 0; i < 25; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Unchanged replies must be recognised even when both lists came back null.
    assertTrue(state == viewModel.getNewbieTaskModule().getValue());
  }
  @Test
  public void dailyDownloadAwardIsAnnouncedOncePerWindow() throws Exception {
    String reply = "{\"targetValue\":3,\"isFinish\":1,\"completePoints\":50,\"apps\":[]}";
    server.enqueue(new MockResponse().setBody(reply));
    viewModel.loadDownloadTask();
    // Kept so the repeat load can be detected by identity.
    Object first = await(viewModel.getDownloadTask());
    assertTrue(viewModel.getDownloadTask().getValue().isFinish());
    assertEquals("/dailyTask/download", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    // isFinish 1 with completePoints 50 is expected to give an award of type 1 worth 50.
    RewardsHomeViewModel.DailyTaskAward award = viewModel.getDailyTaskAwardEvent().getValue().getContentIfNotHandled();
    assertEquals(1, award.type);
    assertEquals(50, award.amount);

    // The same award reported again right away is not announced a second time.
    server.enqueue(new MockResponse().setBody(reply));
    viewModel.loadDownloadTask();
    // Waits until the task value becomes a new object, which shows the repeat reply was processed
    // before the event is checked.
    for (int i = 0; i < 200 && viewModel.getDownloadTask().getValue() == first; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertTrue(viewModel.getDownloadTask().getValue() != first);
    // Null because the first award was already handled and the repeat, arriving right away, raises
    // none.
    assertNull(viewModel.getDailyTaskAwardEvent().getValue().getContentIfNotHandled());
  }
}
