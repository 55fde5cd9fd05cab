/*
 * Tests the cash-out view model through a real wallet repository and Retrofit against a
 * MockWebServer that is started fresh for each test. Each test queues replies in the order the
 * view model makes its calls, then polls LiveData while idling the main looper. The cases cover
 * refusal codes 602 and 603 becoming restriction events and other codes becoming an error message.
 * They also cover option sorting and selection, the no-WeChat path reporting "uninvoked", and a
 * connection dropped mid-reply.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import api.ApiErrorParser;
import app.rewards.repository.RewardsWalletRepository;
import app.wechat.PayResult;
import app.wechat.WeChatPaymentService;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.quguo.qumiao.R;
import com.google.gson.Gson;
import event.AuthEventHolder;
import hint.LoginRedPacketHint;
import java.util.List;
import java.util.concurrent.TimeUnit;
import model.CashOption;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import restriction.CashoutRestriction;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Cash-out to WeChat through the wallet repository against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class RewardsGetCashViewModelTest {

  private MockWebServer server;
  /**
   * Rebuilt in setUp for each test, so LiveData values and the in-progress flag never carry over
   * between tests.
   */
  private RewardsGetCashViewModel viewModel;

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    Gson gson = new Gson();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
        // On a device Retrofit answers on the main thread; the JVM platform would not.
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    RewardsWalletRepository repository = new RewardsWalletRepository(context, retrofit,
        new ApiErrorParser(gson), null, new LoginRedPacketHint(null), new DownloadAppLock());
    viewModel = new RewardsGetCashViewModel(repository, new WeChatPaymentService(context));
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Polls up to 200 times, 20 ms apart, idling the main looper each time. It returns the first
   * non-null value, or null if none arrives in about 4 s.
   */
  private static <T> T await(LiveData<T> data) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (data.getValue() != null) {
        return data.getValue();
      }
      Thread.sleep(20);
    }
    return data.getValue();
  }

  /**
   * Queues a 400 carrying the given status, starts a cash-out and waits for a restriction event.
   * It returns null if no event arrives, and the event's content if it has not been handled yet.
   */
  private CashoutRestriction cashoutRefusedWith(int status) throws InterruptedException {
    server.enqueue(new MockResponse().setResponseCode(400)
        .setBody("{\"status\":" + status + ",\"message\":\"refused\"}"));
    viewModel.cashout("cfg_1");
    AuthEventHolder<CashoutRestriction> event = await(viewModel.getCashoutRestrictionEvent());
    return event == null ? null : event.getContentIfNotHandled();
  }

  @Test
  public void code602IsThePermissionRestriction() throws Exception {
    assertEquals(CashoutRestriction.PERMISSION, cashoutRefusedWith(602));
    // A restriction must not also fill the error LiveData, or the screen would show both.
    assertNull(viewModel.getCashoutError().getValue());
  }

  @Test
  public void code603IsTheAccountRiskRestriction() throws Exception {
    assertEquals(CashoutRestriction.ACCOUNT_RISK, cashoutRefusedWith(603));
  }

  @Test
  public void otherCodesShowTheMessageAndAllowRetry() throws Exception {
    server.enqueue(new MockResponse().setResponseCode(400)
        .setBody("{\"status\":500,\"message\":\"busy\"}"));
    viewModel.cashout("cfg_1");
    assertEquals("busy", await(viewModel.getCashoutError()));
    assertNull(viewModel.getCashoutRestrictionEvent().getValue());
    // The in-progress flag is cleared after a plain error, so another cash-out can be started.
    assertFalse(RewardsGetCashViewModel.getCashoutInProgressFlag(viewModel).get());
  }

  @Test
  public void optionsSortedThenCashoutWithoutWeChatReportsUninvoked() throws Exception {
    // Two options, "big" at 5.0 and "small" at 0.3; sorting puts "small" first, and the first
    // option is selected.
    server.enqueue(new MockResponse().setBody(
        "{\"configs\":{\"big\":5.0,\"small\":0.3},\"canCashoutAmount\":1.5}"));
    viewModel.loadWalletConfig();
    List<CashOption> options = await(viewModel.getOptions());
    assertEquals("small", options.get(0).id);
    assertTrue(options.get(0).selected);
    // Delta 0.0: the balance must be exactly canCashoutAmount.
    assertEquals(1.5, viewModel.getAvailableAmount().getValue(), 0.0);
    // Consumes the config request, so the next takeRequest returns the cash-out.
    server.takeRequest(1, TimeUnit.SECONDS);

    server.enqueue(new MockResponse().setBody(
        "{\"appId\":\"" + RuntimeEnvironment.getApplication().getString(R.string.wechat_app_id) + "\",\"mchId\":\"m1\",\"outBillNo\":\"B7\",\"packageInfo\":\"p\"}"));
    // A second queued reply, an empty 200, answers the status report that follows the failed
    // WeChat call.
    server.enqueue(new MockResponse().setResponseCode(200));
    viewModel.cashout(options.get(0).id);
    RecordedRequest cashout = server.takeRequest(1, TimeUnit.SECONDS);
    assertEquals("/rewards/wallet/cashout/point", cashout.getPath());
    assertTrue(cashout.getBody().readUtf8().contains("small"));

    // The build's app id, but no WeChat on this device: WeChat is never called (status 4).
    PayResult result = await(viewModel.getWeChatResultEvent()).getContentIfNotHandled();
    assertEquals(4, result.status);
    // After status 4, the view model reports back to the wallet status endpoint.
    RecordedRequest status = server.takeRequest(1, TimeUnit.SECONDS);
    assertEquals("/rewards/wallet/status", status.getPath());
    String body = status.getBody().readUtf8();
    // The report must name the bill from the cash-out reply, "B7", and the outcome "uninvoked".
    assertTrue(body, body.contains("B7") && body.contains("uninvoked"));
    // The flag is cleared once the report has been sent, so a new cash-out can start.
    assertFalse(RewardsGetCashViewModel.getCashoutInProgressFlag(viewModel).get());
  }

  @Test
  public void connectionDroppedMidReplyStillShowsACashoutError() throws Exception {
    // A chunked reply breaks off after its first chunk, as when the connection drops: reading it
    // fails with an EOFException that carries no message.
    server.enqueue(new MockResponse().setBody("c\r\n{\"mchId\":\"m\"")
        .removeHeader("Content-Length").setHeader("Transfer-Encoding", "chunked")
        .setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
    viewModel.cashout("cfg_1");
    // Waits, for up to about 4 s, until the in-progress flag clears, which marks the end of the
    // failed call.
    for (int i = 0; i < 200 && RewardsGetCashViewModel.getCashoutInProgressFlag(viewModel).get(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // Only non-null is checked, because the exception carries no message to compare.
    assertNotNull(viewModel.getCashoutError().getValue());
  }
}
