/*
 * Runs RewardReportEventRegistrar as a cold-start init task, then sends REWARD_REPORT broadcasts
 * to the application context and reads the resulting requests to /rewards/incentiveAds on a
 * MockWebServer. A NewbieTaskTracker with media type 4 prepared as NEWBIE decides the type field.
 * The first report carries newbie, the later one normal, and a broadcast with protocol version 2
 * produces no request.
 */
package app.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import advert.AdvertRepository;
import app.startup2.InitCallback;
import app.startup2.InitMode;
import com.beldetix.zhuanqubao.feature.rewards.task.NewbieTaskTracker;
import dwell.DwellCallback;
import java.util.concurrent.TimeUnit;
import newbie.NewbieReporter;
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

/** Plugin-side reward reports (REWARD_REPORT broadcasts) as the startup task registers them. */
@RunWith(RobolectricTestRunner.class)
public class RewardReportEventRegistrarTest {

  private static final String ACTION = "com.beldetix.zhuanqubao.advert.REWARD_REPORT";

  private MockWebServer server;
  private Context context;

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    context = RuntimeEnvironment.getApplication();
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Puts the protocol version, type and transaction id into the extras the registrar reads,
   * broadcasts the intent and idles the main looper so the registered receiver has run before send
   * returns.
   */
  private void send(int protocol, String type, String transId) {
    Intent intent = new Intent(ACTION);
    intent.putExtra("extra_protocol_version", protocol);
    intent.putExtra("extra_type", type);
    intent.putExtra("extra_trans_id", transId);
    context.sendBroadcast(intent);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void reportCarriesTheNewbieTaskOfTheMediaTypeAndDropsOtherProtocols() throws Exception {
    // Two replies, one for each broadcast expected to reach the server; the protocol 2 broadcast
    // gets none.
    for (int i = 0; i < 2; i++) {
      server.enqueue(new MockResponse().setBody("{\"rewardPoints\":10,\"hasNext\":false}"));
    }
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build();
    NewbieTaskTracker tracker = new NewbieTaskTracker(new NewbieReporter(null), null, null);
    // The short-drama newbie task (media type 4) is running; the novel one (5) is not.
    tracker.prepareMediaTask(4, DwellCallback.NEWBIE);
    RewardReportEventRegistrar registrar =
        new RewardReportEventRegistrar(context, new AdvertRepository(context, retrofit, null), tracker);
    boolean[] registered = new boolean[1];
    // registered is a one-element array because the anonymous callback cannot assign a local
    // variable. onError rethrows as an AssertionError so a failed registration fails the test.
    registrar.run(InitMode.COLD, new InitCallback() {
      @Override
      public void onSuccess() {
        registered[0] = true;
      }

      @Override
      public void onError(Throwable error) {
        throw new AssertionError(error);
      }
    });
    assertTrue(registered[0]);

    // The report for this unlock carries transId t1 and type newbie, the category prepared above
    // for the running task.
    send(1, "ixdatra_unlock", "t1");
    RecordedRequest unlock = server.takeRequest(5, TimeUnit.SECONDS);
    assertEquals("/rewards/incentiveAds", unlock.getPath());
    String body = unlock.getBody().readUtf8();
    assertTrue(body, body.contains("\"transId\":\"t1\"") && body.contains("\"type\":\"newbie\""));

    // The protocol 2 broadcast is dropped, so the next recorded request belongs to t2, sent as
    // normal. The final count of 2 confirms nothing else reached the server.
    send(2, "ixdatra_unlock", "bad");
    send(1, "video", "t2");
    RecordedRequest other = server.takeRequest(5, TimeUnit.SECONDS);
    body = other.getBody().readUtf8();
    assertTrue(body, body.contains("\"transId\":\"t2\"") && body.contains("\"type\":\"normal\""));
    assertEquals(2, server.getRequestCount());
  }
}
