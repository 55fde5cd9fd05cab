/*
 * Builds AppStartupCheckViewModel with a real Retrofit stack pointed at a MockWebServer, real
 * repositories and one shared in-memory key-value store. Each test drives the chain step by step
 * with startOnce, onCheckStepDone or releaseOutcallStepForDeepLink. It checks which LiveData event
 * fires and which request, if any, reaches the server. Responses are posted to the main looper, so
 * every check runs only after idle() or the polling helpers have run the posted work.
 */
package com.beldetix.zhuanqubao.feature.store.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.rewards.task.DownloadAppLock;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiErrorParser;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.logreport.MapKeyValueStorage;
import app.outcall.ConsumedChecker;
import app.outcall.OutcallSessionStore;
import app.outcall2.OutcallInfo;
import app.rewards.repository.NewbieRepository;
import app.startup2.DynamicCalloutGate;
import app.startup2.InitStore;
import app.startup2.PrivacyConsent;
import app.store.download.InstallTracker;
import feature.store.callback.AppStoreRepository;
import feature.store.callback.StoreDependencies;
import hint.NewbieRewardHint;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The start-up checks run outcall, self-update, newbie welcome in turn; the outcall session's lifetime. */
@RunWith(RobolectricTestRunner.class)
public class AppStartupCheckViewModelTest {

    private MockWebServer server;
    private MapKeyValueStorage kv;
    private DynamicCalloutGate calloutGate;
    private AppStartupCheckViewModel viewModel;

    /**
     * The outcall sign passed here is the only input that differs between tests: "S1" leads to the
     * outcall check event, and "" leaves the session store to decide.
     */
    private void build(String outcallSign) {
        Handler main = new Handler(Looper.getMainLooper());
        Gson gson = new Gson();
        // The callback executor posts to the main looper, which Robolectric runs only when idled,
        // so no response is handled until idle() or await runs. ApiResponseConverterFactory is
        // added before the Gson factory, so Retrofit asks it first and passes it two no-op
        // callbacks.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson, () -> { }, () -> { }))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build();
        AppStoreService service = retrofit.create(AppStoreService.class);
        // BlankDevice gives empty identifiers and a fixed brand, model and OS, with a fresh
        // consent store of its own.
        DeviceInfoCache device = new DeviceInfoCache(new BlankDevice(),
                new PrivacyConsent(new MapKeyValueStorage()));
        AppStoreRepository installed = new AppStoreRepository(RuntimeEnvironment.getApplication(),
                new InstallTracker(RuntimeEnvironment.getApplication(), null, null, null), service);
        // The installed apps have been reported, so the outcall check is not held back.
        installed.gate.reported.set(true);
        installed.flushing.set(true);
        // The gate is kept in a field so the session tests can call markReady before starting,
        // while the first test leaves it as created.
        calloutGate = new DynamicCalloutGate();
        // NewbieRepository uses the same Retrofit, so /newbie/tasks also reaches the mock server,
        // and the hint, consumed checker, session store and init store all share kv.
        viewModel = new AppStartupCheckViewModel(
                new StoreDependencies(service, new ApiErrorParser(gson)),
                new NewbieRepository(RuntimeEnvironment.getApplication(), retrofit, device,
                        new NewbieRewardHint(kv), new DownloadAppLock()),
                kv,
                new OutcallInfo() {
                    // "channel" is the fixed outcall type, and only the sign varies per test.
                    @Override public String getOutcallSign() { return outcallSign; }
                    @Override public String getOutcallType() { return "channel"; }
                },
                installed, new ConsumedChecker(kv), new OutcallSessionStore(kv), calloutGate,
                new InitStore(kv), null);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // A fresh store per test keeps a saved session from leaking into the next test.
        kv = new MapKeyValueStorage();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void outcallThenSelfUpdateThenNewbieWelcome() throws Exception {
        build("S1");
        viewModel.startOnce(true);
        // After idling, the outcall event holds the sign and no request has gone out, so the chain
        // waits for the page to report the step done.
        idle();
        assertEquals("S1", viewModel.getOutcallCheckEvent().getValue().content);
        assertEquals(0, server.getRequestCount());

        // The reply is queued before onCheckStepDone, because that call sends the self-update
        // request.
        server.enqueue(new MockResponse().setBody(
                "{\"status\":200,\"data\":{\"downloadUrl\":\"u.apk\",\"versionName\":\"2.0\"}}"));
        viewModel.onCheckStepDone();
        assertEquals("/apps/selfUpdate", takeRequest().getPath());
        await(() -> viewModel.getSelfUpdateDialogEvent().getValue() != null);
        // The welcome step does not start until the self-update step is also reported done, as the
        // request count of one confirms.
        assertNull(viewModel.getWelcomeDialogEvent().getValue());
        assertEquals(1, server.getRequestCount());

        // totalAmount 5.0 comes out as the text "5" in the welcome event.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"dayIdx\":1,"
                + "\"taskStatus\":0,\"totalAmount\":5.0,\"taskList\":[{\"isFinish\":0}]}}"));
        viewModel.onCheckStepDone();
        assertEquals("/newbie/tasks", takeRequest().getPath());
        await(() -> viewModel.getWelcomeDialogEvent().getValue() != null);
        assertEquals("5", viewModel.getWelcomeDialogEvent().getValue().content);
    }

    @Test
    public void liveOutcallSessionIsOfferedAndHoldsTheChain() throws Exception {
        build("");
        // createdAt is now minus the TTL plus 60,000 ms, so about one minute of the session's
        // lifetime is left.
        saveSession(System.currentTimeMillis() - OutcallSessionStore.SESSION_TTL_MS + 60_000L);
        calloutGate.markReady();
        viewModel.startOnce(false);
        idle();

        OutcallSessionStore.SessionRecord restored =
                viewModel.getOutcallRestoreEvent().getValue().content;
        assertEquals("com.demo.target", restored.packageName);
        // The self-update step waits until the restore is released.
        assertEquals(0, server.getRequestCount());

        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{}}"));
        // The self-update reply is queued first, because releasing the restore step lets the chain
        // send that request.
        viewModel.releaseOutcallStepForDeepLink();
        assertEquals("/apps/selfUpdate", takeRequest().getPath());
    }

    @Test
    public void expiredOutcallSessionIsClearedAndTheChainGoesOn() throws Exception {
        build("");
        // createdAt is exactly one TTL ago, so the session counts as expired at the boundary.
        saveSession(System.currentTimeMillis() - OutcallSessionStore.SESSION_TTL_MS);
        calloutGate.markReady();
        // The reply is queued before startOnce, because an expired session lets the chain go
        // straight on to self-update.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{}}"));
        viewModel.startOnce(false);
        idle();

        assertNull(viewModel.getOutcallRestoreEvent().getValue());
        // Expiry removes the stored package key as well as suppressing the restore event.
        assertNull(kv.get("outcall_session", "package"));
        assertEquals("/apps/selfUpdate", takeRequest().getPath());
    }

    /**
     * The session is saved through the store, and then its created_at is overwritten directly in
     * kv; the assertion confirms the store writes under the same "outcall_session" namespace this
     * helper edits.
     */
    private void saveSession(long createdAt) {
        new OutcallSessionStore(kv).save("callout", "com.demo.target");
        kv.put("outcall_session", "created_at", String.valueOf(createdAt));
        assertNotNull(kv.get("outcall_session", "type"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, idling the main looper between tries, because the
     * request may only start from work posted there.
     */
    private RecordedRequest takeRequest() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            idle();
        }
        throw new AssertionError("no request reached the server");
    }

    /**
     * Runs up to 200 rounds of idle plus a 10 ms sleep; the final assertTrue checks once more and
     * fails with a message if the condition still fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static final class BlankDevice implements DeviceInfoSource {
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
    }
}
