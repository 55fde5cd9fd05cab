/*
 * Drives the rewards home screen in Robolectric against a local MockWebServer to check the lapsed
 * newbie flow end to end. The dispatcher answers the overview with the lapsed task and records
 * every requested path and any restart report body. startHome builds the real view model over that
 * server and adds a fragment whose Hilt injection is replaced by fields set beforehand. Network
 * callbacks are posted to the main looper, so the test alternates idling it with short sleeps. It
 * does this first until the revive dialog appears, and later until the report and a second
 * overview load have both arrived.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;

import advert.AdvertRepository;
import api.ApiErrorParser;
import com.beldetix.zhuanqubao.feature.advert.viewmodel.VideoAdViewModel;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.keyvalue.KeyValueStoreImpl;
import app.rewards.repository.ApiClientHolder;
import app.rewards.repository.LoadingStateHolder;
import app.rewards.repository.NewbieRepository;
import app.rewards.repository.RefreshStateHolder;
import app.rewards.repository.RewardsWalletRepository;
import app.rewards.repository.UserInfoHolder;
import app.startup2.PrivacyConsent;
import app.wechat.WeChatPaymentService;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import com.beldetix.zhuanqubao.feature.rewards.home.viewmodel.RewardsHomeViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.google.gson.Gson;
import com.quguo.qumiao.R;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import hint.LoginRedPacketHint;
import hint.NewbieRewardHint;
import invite.InviteRepository;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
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

/** On screen: a lapsed newbie task offers the revive dialog; giving up reports and reloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RewardsHomeFragmentTest.TestApp.class)
public class RewardsHomeFragmentTest {

  /** An application whose component answers only the fragment context flag that Hilt fragments read. */
  public static class TestApp extends Application implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      // Builds a new component on each call; it holds no state, so separate instances answer the
      // same.
      return new Component();
    }
  }

  static final class Component implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set contributes no values for the flag, so Hilt keeps its default for fragment
      // contexts.
      return Collections.emptySet();
    }
  }

  /** The screen without its Hilt wiring: a logged-in user, the view model built on the test server. */
  public static class TestRewardsHomeFragment extends RewardsHomeFragment {
    /**
     * Must be set before the fragment is added, because the factory below hands out this exact
     * instance and inject() fills nothing.
     */
    RewardsHomeViewModel viewModel;
    ViewModel videoAdViewModel;

    @Override
    public void inject() {
    }

    @Override
    public boolean isLoggedIn() {
      return true;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
          // Any class other than RewardsHomeViewModel is answered with videoAdViewModel.
          return (T) (modelClass == RewardsHomeViewModel.class ? viewModel : videoAdViewModel);
        }
      };
    }
  }

  private final MockWebServer server = new MockWebServer();
  private KeyValueDatabase db;
  private Retrofit retrofit;

  @After
  public void tearDown() throws Exception {
    server.shutdown();
    // Null when the test stopped before startHome reached newViewModel.
    if (db != null) {
      db.close();
    }
  }

  @Test
  public void lapsedNewbieTaskOffersReviveAndGivingUpReportsFailedAndReloads() throws Exception {
    // Both lists are synchronized because the dispatcher adds to them on the server's thread while
    // the test reads them on the main thread.
    final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    final List<String> restartBodies = Collections.synchronizedList(new ArrayList<>());
    server.setDispatcher(new Dispatcher() {
      @NonNull
      @Override
      public MockResponse dispatch(@NonNull RecordedRequest request) {
        paths.add(request.getPath());
        switch (request.getPath()) {
          case "/bff/rewards/home/overview":
            // The same reply serves both loads, so the second load checks that an identical lapsed
            // reply does not raise the prompt again.
            return new MockResponse().setBody("{\"newbieTask\":{\"dayIdx\":3,\"taskStatus\":0,"
                + "\"version\":\"v2\",\"totalAmount\":8.8,\"maxDay\":7,\"restart\":true,"
                + "\"rewardList\":[],\"taskList\":[]}}");
          case "/newbie/report/restart":
            // The body is read here, on the server thread, and kept for the assertion after giving
            // up.
            restartBodies.add(request.getBody().readUtf8());
            return new MockResponse();
          case "/rewards/userInfo":
          case "/invite/config":
            return new MockResponse().setBody("{}");
          default:
            // With every other path answered 404, the listed paths are the only ones the screen
            // gets data from.
            return new MockResponse().setResponseCode(404);
        }
      }
    });
    // Started before startHome because newViewModel reads server.url for the Retrofit base URL.
    server.start();

    TestRewardsHomeFragment fragment = startHome();
    // Polls for at most 200 rounds of 20 ms, about four seconds; each round idles the main looper
    // so posted Retrofit callbacks run, then sleeps so the server thread can answer.
    for (int i = 0; i < 200 && fragment.getChildFragmentManager().findFragmentByTag("newbie_revive") == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    NewbieReviveDialogFragment dialog =
        (NewbieReviveDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("newbie_revive");
    TextView title = dialog.requireView().findViewById(R.id.revive_title);
    // The day number in the title comes from dayIdx 3 in the overview reply.
    assertEquals("第3天任务已中断", title.getText().toString());

    dialog.requireView().findViewById(R.id.revive_giveup_btn).performClick();
    // Waits for both the restart report and a second overview request, since giving up reports
    // first and then reloads; either condition alone could end the wait too early.
    for (int i = 0; i < 200 && (restartBodies.isEmpty() || countOf(paths, "/bff/rewards/home/overview") < 2); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // One more idle so the second overview reply, requested by now, is delivered before the dialog
    // is checked.
    shadowOf(Looper.getMainLooper()).idle();
    // get(0) relies on the loop above having seen restartBodies non-empty; after a timeout it
    // throws rather than failing the assertion.
    assertEquals("{\"status\":\"failed\"}", restartBodies.get(0));
    // The home loads again; the same lapsed reply does not prompt a second time.
    assertEquals(2, countOf(paths, "/bff/rewards/home/overview"));
    assertNull(fragment.getChildFragmentManager().findFragmentByTag("newbie_revive"));
  }

  /**
   * Synchronizes on the list itself because Collections.frequency iterates it, and a synchronized
   * list guards only single calls, not iteration.
   */
  private static int countOf(List<String> paths, String path) {
    synchronized (paths) {
      return Collections.frequency(paths, path);
    }
  }

  private TestRewardsHomeFragment startHome() {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    TestRewardsHomeFragment fragment = new TestRewardsHomeFragment();
    // Must run before the next line: newViewModel assigns the retrofit field that AdvertRepository
    // is built from.
    fragment.viewModel = newViewModel(activity.getApplicationContext());
    fragment.videoAdViewModel = new VideoAdViewModel(new AdvertRepository(activity, retrofit, null));
    fragment.dailyTaskCompletedSignalBus = new RefreshStateHolder();
    fragment.newbieTaskCompletedSignalBus = new LoadingStateHolder();
    // commitNow runs the fragment through its lifecycle synchronously, so its view and view model
    // lookups exist when this returns.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    return fragment;
  }

  private RewardsHomeViewModel newViewModel(Context context) {
    // Kept in a field so tearDown can close it; main-thread queries are allowed because the
    // fragment and view model run on the Robolectric main thread.
    db = Room.inMemoryDatabaseBuilder(context, KeyValueDatabase.class).allowMainThreadQueries().build();
    KeyValueStoreImpl storage = new KeyValueStoreImpl(db.keyValueDao());
    Gson gson = new Gson();
    retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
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
    // Built over empty storage, so no privacy consent is recorded.
    DeviceInfoCache deviceInfo = new DeviceInfoCache(source, new PrivacyConsent(storage));
    // One lock instance is shared by the wallet repository, the newbie repository and the view
    // model.
    DownloadAppLock lock = new DownloadAppLock();
    RewardsWalletRepository repository = new RewardsWalletRepository(context, retrofit,
        new ApiErrorParser(gson), deviceInfo, new LoginRedPacketHint(storage), lock);
    return new RewardsHomeViewModel(repository,
        new NewbieRepository(context, retrofit, deviceInfo, new NewbieRewardHint(storage), lock),
        new InviteRepository(retrofit), new ApiClientHolder(retrofit),
        new WeChatPaymentService(context), context, new UserInfoHolder(), lock, null);
  }
}
