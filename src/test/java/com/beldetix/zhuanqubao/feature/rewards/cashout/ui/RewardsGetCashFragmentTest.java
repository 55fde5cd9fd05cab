/*
 * Shows the get-cash screen in Robolectric with Hilt bypassed, and drives a cash-out that the
 * server refuses with status 603. The test then follows the refusal into the restriction dialog
 * and on to a navigation. MockWebServer answers queued replies in order: first the wallet config,
 * then the refusal. A hand-built NavController with RecordingNavigator records which destinations
 * are opened. Replies are posted to the main looper, so idleUntil repeatedly idles it while
 * polling.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.Navigator;

import api.ApiErrorParser;
import app.logreport.LogDispatcher;
import app.rewards.repository.RewardsWalletRepository;
import app.wechat.WeChatPaymentService;
import com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel.RewardsGetCashViewModel;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.google.gson.Gson;
import com.quguo.qumiao.R;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import hint.LoginRedPacketHint;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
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

/** On screen: a cash-out refused with 603 opens the account-risk dialog, whose button leads to feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RewardsGetCashFragmentTest.TestApp.class)
public class RewardsGetCashFragmentTest {

  /**
   * Robolectric installs this application so Hilt lookups from the fragment resolve to Component.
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
      return Collections.emptySet();
    }

    @Override
    public CashoutEventReporter rewardsAnalytics() {
      return new CashoutEventReporter(new LogDispatcher(null));
    }
  }

  /** The screen without its Hilt wiring: a logged-in user, the view model built on the test server. */
  public static class TestGetCashFragment extends RewardsGetCashFragment {
    /**
     * Must be assigned before the fragment is added; the factory returns it for any request.
     */
    RewardsGetCashViewModel viewModel;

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
          return (T) viewModel;
        }
      };
    }
  }

  /**
   * A navigator that only records the id of each destination it is asked to open. Returning the
   * destination lets NavController treat it as entered.
   */
  @Navigator.Name("recording")
  static final class RecordingNavigator extends Navigator<NavDestination> {
    final List<Integer> opened = new ArrayList<>();

    @NonNull
    @Override
    public NavDestination createDestination() {
      return new NavDestination(this);
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull NavDestination destination, @Nullable Bundle args,
                                   @Nullable NavOptions navOptions, @Nullable Extras navigatorExtras) {
      opened.add(destination.getId());
      return destination;
    }

    @Override
    public boolean popBackStack() {
      // Reports every pop as handled, so NavController's back stack handling needs no real
      // screens.
      return true;
    }
  }

  private final MockWebServer server = new MockWebServer();

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
    // Polls for up to 200 × 20 ms, about 4 s, idling the main looper so posted replies run, then
    // idles once more to flush anything posted last.
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void refusal603ShowsTheAccountRiskDialogAndItsButtonOpensFeedback() throws Exception {
    // First queued reply, for the config load: one option, "small", and a cash-out balance of 1.5.
    server.enqueue(new MockResponse().setBody("{\"configs\":{\"small\":0.3},\"canCashoutAmount\":1.5}"));
    // Second queued reply, for the cash-out: HTTP 400 with status 603 in the body, which the view
    // model maps to the account-risk restriction.
    server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"status\":603,\"message\":\"risk\"}"));
    server.start();

    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    Gson gson = new Gson();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    RewardsWalletRepository repository = new RewardsWalletRepository(activity, retrofit,
        new ApiErrorParser(gson), null, new LoginRedPacketHint(null), new DownloadAppLock());
    TestGetCashFragment fragment = new TestGetCashFragment();
    fragment.viewModel = new RewardsGetCashViewModel(repository, new WeChatPaymentService(activity));
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    NavController controller = new NavController(activity);
    RecordingNavigator navigator = new RecordingNavigator();
    controller.getNavigatorProvider().addNavigator(navigator);
    // The graph has only two destinations: get-cash as the start, and feedback home as the target
    // the dialog's button must reach.
    NavGraph graph = new NavGraph(controller.getNavigatorProvider().getNavigator(NavGraphNavigator.class));
    NavDestination getCash = navigator.createDestination();
    getCash.setId(R.id.rewardsGetCashFragment);
    NavDestination feedback = navigator.createDestination();
    feedback.setId(R.id.feedbackHomeFragment);
    graph.addDestination(getCash);
    graph.addDestination(feedback);
    graph.setStartDestination(R.id.rewardsGetCashFragment);
    // setGraph navigates to the start destination, and that call is recorded too.
    controller.setGraph(graph, null);
    // Bound to the fragment's view, so a navigation lookup from inside the fragment finds this
    // controller.
    Navigation.setViewNavController(fragment.requireView(), controller);
    // Clears the start destination recorded by setGraph, so the list holds only navigations caused
    // by the dialog.
    navigator.opened.clear();

    // The wallet config fills the balance and the options.
    idleUntil(() -> fragment.binding().rewardsGetCashOptions.getChildCount() > 0);
    // The balance shown is canCashoutAmount from the config reply.
    assertEquals("1.5", fragment.binding().rewardsGetCashAmount.getText().toString());
    // Removes the config request from the recorded queue, so the next takeRequest returns the
    // cash-out request.
    server.takeRequest(1, TimeUnit.SECONDS);

    fragment.binding().rewardsGetCashAction.performClick();
    assertEquals("/rewards/wallet/cashout/point", server.takeRequest(1, TimeUnit.SECONDS).getPath());
    // The dialog is found by its tag, "cashout_restriction_" followed by the restriction's enum
    // name, in the fragment's parent manager.
    idleUntil(() -> fragment.getParentFragmentManager().findFragmentByTag("cashout_restriction_ACCOUNT_RISK") != null);
    Fragment dialog = fragment.getParentFragmentManager().findFragmentByTag("cashout_restriction_ACCOUNT_RISK");
    assertNotNull(dialog);
    TextView title = dialog.requireView().findViewById(R.id.rewardsCashoutRestrictionTitle);
    assertEquals(activity.getString(R.string.rewards_cashout_risk_title), title.getText().toString());

    dialog.requireView().findViewById(R.id.rewardsCashoutRestrictionPrimary).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Contains rather than equals, because only reaching feedback home is under test.
    assertTrue(navigator.opened.contains(R.id.feedbackHomeFragment));
  }
}
