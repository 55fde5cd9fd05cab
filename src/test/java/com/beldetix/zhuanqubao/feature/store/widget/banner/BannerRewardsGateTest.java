/*
 * Tests BannerRewardsGate's two claim paths against a local MockWebServer: a signed-in claim after
 * every callout was watched, and a logged-out claim that is parked in storage until a login event
 * arrives. setUp builds a Retrofit AppStoreService whose callbacks are posted to the main looper,
 * so a reply only reaches the gate when a test idles that looper, which is what await does. Each
 * test writes the gate's namespace in MapKeyValueStorage directly, using the keys the banner would
 * leave. It then runs the gate and reads both the request the gate sent and the keys it left
 * behind.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiErrorParser;
import app.config.LoginMethod;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.logreport.MapKeyValueStorage;
import app.startup2.PrivacyConsent;
import app.store.download.InstallTracker;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import event.AuthEvent;
import feature.store.callback.DevicePayloadFactory;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import session.AuthSessionManager;

/**
 * After watching the banners, opening the target app reports /rewards/openTarget with
 * bannersWatched and shows the multiplied points. A logged-out user's reward waits, raises the
 * reward-arrived event, and is sent once the login succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BannerRewardsGateTest.GateTestApp.class)
public class BannerRewardsGateTest {

    /** An application whose component answers only the device block that store requests carry. */
    public static class GateTestApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            // Each call builds a new Component, and with it a new DeviceInfoCache.
            return new Component();
        }
    }

    /**
     * Hilt's entry-point lookup casts the application's generated component to
     * DevicePayloadEntryPoint, so implementing that one interface is enough for the device block
     * to be built.
     */
    static final class Component implements GeneratedComponent, DevicePayloadFactory.DevicePayloadEntryPoint {
        /**
         * Only brand, model and OS version carry values; every other device field is empty, and
         * consent reads from an empty in-memory storage.
         */
        private final DeviceInfoCache cache = new DeviceInfoCache(new DeviceInfoSource() {
            @Override public String getChannel() { return ""; }
            @Override public String getImei() { return ""; }
            @Override public String getImsi() { return ""; }
            @Override public String getMacAddress() { return ""; }
            @Override public String getAndroidId() { return ""; }
            @Override public String getBrand() { return "Pixel"; }
            @Override public String getModel() { return "P7"; }
            @Override public String getOsVersion() { return "15"; }
            @Override public String getSsid() { return ""; }
            @Override public String getBssid() { return ""; }
            @Override public String getAppVersion() { return ""; }
        }, new PrivacyConsent(new MapKeyValueStorage()));

        @Override
        public DeviceInfoCache devicePayloadProvider() {
            return cache;
        }
    }

    private static final String PKG = "com.target.app";
    private static final String SIGN = "sign-1";
    /**
     * A status 200 reply with multiplier 2.5 and 120 reward points; the first test expects exactly
     * these two figures in the dialog's arguments.
     */
    private static final String REWARDED =
            "{\"status\":200,\"data\":{\"multiplier\":2.5,\"rewardPoints\":120,\"newUser\":true}}";

    private MockWebServer server;
    private MapKeyValueStorage storage;
    private AuthStore authStore;
    private AuthEventDispatcher authEvents;
    private BannerRewardsGate gate;
    private FragmentActivity activity;
    /**
     * rewardKey("dsp1", PKG) is the suffix of every per-reward storage key the tests write and
     * check, such as "watched_" + key.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        Gson gson = new Gson();
        Handler main = new Handler(Looper.getMainLooper());
        // Retrofit asks converter factories in the order they were added, so
        // ApiResponseConverterFactory gets the first chance at each body and Gson handles the
        // rest. Callbacks run through main::post, so replies wait on the main looper.
        AppStoreService service = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson, () -> { }, () -> { }))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build()
                .create(AppStoreService.class);
        storage = new MapKeyValueStorage();
        // The gate and AuthStore share one storage, so the session token and the reward keys live
        // in the same map.
        authStore = new AuthStore(storage);
        authEvents = new AuthEventDispatcher();
        Application app = RuntimeEnvironment.getApplication();
        // The InstallTracker gets null collaborators, because neither test here goes through
        // install tracking.
        gate = new BannerRewardsGate(app, new InstallTracker(app, null, null, null), service, storage,
                new AuthSessionManager(authStore), authEvents, new ApiErrorParser(gson));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Drains the work posted while the activity was set up, so each test starts from an idle
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        key = BannerRewardsGate.rewardKey("dsp1", PKG);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void openAfterWatchingReportsBannersWatchedAndShowsMultipliedPoints() throws Exception {
        // A saved token makes the session signed in, so the gate sends the claim at once instead
        // of parking it.
        authStore.save("token-1", 3600, "n", "a", LoginMethod.WECHAT);
        // What the banner leaves after every callout was watched for this sign.
        storage.put(BannerRewardsGate.NAMESPACE, "watched_" + key, SIGN);
        // The reply is queued before the gate is triggered, because the server answers requests in
        // queue order.
        server.enqueue(new MockResponse().setBody(REWARDED));

        gate.showClaimDialog(activity, key, PKG, "dsp1", SIGN);

        // Blocks for up to five seconds while OkHttp's thread delivers the gate's request.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/rewards/openTarget", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"packageName\":\"" + PKG + "\""));
        assertTrue(body, body.contains("\"rewardSign\":\"" + SIGN + "\""));
        assertTrue(body, body.contains("\"bannersWatched\":true"));

        // The dialog is only added after the reply is delivered through the main looper, so the
        // test polls instead of checking straight away.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("callout_reward_multiplied") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("callout_reward_multiplied");
        assertEquals(120, dialog.requireArguments().getInt("arg_points"));
        assertEquals(2.5, dialog.requireArguments().getDouble("arg_multiplier"), 0.0);
        // The flag marks that the claim dialog was already shown for this reward.
        assertTrue(gate.hasFlag("claim_shown_" + key));
        // The sign stays recorded, so the same reward is not claimed again.
        assertTrue(BannerRewardsGate.isClaimRecorded(storage, key, SIGN));
    }

    @Test
    public void loggedOutRewardWaitsForLoginThenIsSent() throws Exception {
        // What the banner keeps when the target app is opened while logged out.
        storage.put(BannerRewardsGate.NAMESPACE, "claim_sign_" + key, SIGN);
        storage.put(BannerRewardsGate.NAMESPACE, "claim_ts_" + key, "1000");
        storage.put(BannerRewardsGate.NAMESPACE, "claim_points_" + key, "80");

        // With no token saved, resuming raises rewardArrived carrying the key and sends nothing,
        // which the zero request count confirms.
        gate.checkOnResume(activity);
        assertNotNull(gate.rewardArrived.getValue());
        // getContentIfNotHandled yields the key on this first read.
        assertEquals(key, gate.rewardArrived.getValue().getContentIfNotHandled());
        assertEquals(0, server.getRequestCount());

        // The reply is queued before the login, because the login event is what makes the gate
        // send the parked claim.
        server.enqueue(new MockResponse().setBody(REWARDED));
        authStore.save("token-1", 3600, "n", "a", LoginMethod.WECHAT);
        // The LOGIN_SUCCESS event is dispatched, and idling the looper lets the gate react to it.
        authEvents.post(new AuthEvent(AuthEvent.AuthEventType.LOGIN_SUCCESS, null, false, 0));
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/rewards/openTarget", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"rewardSign\":\"" + SIGN + "\""));
        // bannersWatched is false because no "watched_" key was stored for this reward.
        assertTrue(body, body.contains("\"bannersWatched\":false"));
        // The parked timestamp is removed once the reply has been handled on the main looper.
        await(() -> storage.get(BannerRewardsGate.NAMESPACE, "claim_ts_" + key) == null);
        assertTrue(BannerRewardsGate.isClaimRecorded(storage, key, SIGN));
    }

    /** Runs the main looper until the condition holds (the reply is delivered through it). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Five-second deadline. Each round idles the looper, then checks, then sleeps 20 ms so
        // OkHttp's thread can move on.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Failing with an AssertionError makes a timeout fail the test rather than pass silently.
        throw new AssertionError("condition not reached");
    }
}
