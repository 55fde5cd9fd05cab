/*
 * Runs the login stack against a MockWebServer, with all stored state in an in-memory
 * KeyValueDatabase. setUp builds an AuthApi through Retrofit, then a LoginManager and an
 * AuthRefreshRepository. Both share one session manager, auth store and event dispatcher, so a
 * token saved by one is visible to the other, and outcomes surface as AuthEvents. The cases cover
 * WeChat code login, logout after a server error, and the consent gate in front of WeChat
 * authorization, with the answer arriving through WXEntryActivity. They also cover user
 * cancellation and the cold-start token refresh, both accepted and rejected. Tests wait on latches
 * and idle the main looper before reading events.
 */
package auth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import api.ApiErrorParser;
import api.VersionToastNotifier;
import app.auth.TokenCache;
import app.config.ConfigEntry;
import app.config.LoginMethod;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.gate.flag.ReadFlagProvider;
import app.wechat.AuthService;
import app.wechat.WeChatAuthFlow;
import app.wechat.WeChatAuthService;
import app.keyvalue.KeyValueStoreImpl;
import app.session.SessionExpiryHandler;
import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitStore;
import app.startup2.PrivacyConsent;
import auth.refresh.RefreshAuthTask;
import auth.remote.AuthApi;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;
import event.AuthEvent;
import session.AuthSessionManager;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.google.gson.Gson;
import com.quguo.qumiao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** WeChat code login, logout and the cold-start token refresh against a local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private final MockWebServer server = new MockWebServer();
    private KeyValueDatabase db;
    private KeyValueStoreImpl storage;
    private AuthStore authStore;
    private AuthSessionManager sessionManager;
    private AuthEventDispatcher dispatcher;
    private LoginManager loginManager;
    private AuthRefreshRepository refreshRepository;
    private PrivacyConsent consent;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh in-memory database, so sessions and consent never carry over
        // between tests; tearDown closes it.
        db = Room.inMemoryDatabaseBuilder(context, KeyValueDatabase.class).allowMainThreadQueries().build();
        storage = new KeyValueStoreImpl(db.keyValueDao());
        authStore = new AuthStore(storage);
        sessionManager = new AuthSessionManager(authStore);
        dispatcher = new AuthEventDispatcher();
        Gson gson = new Gson();
        // Retrofit asks converter factories in the order they were added, so
        // ApiResponseConverterFactory, holding the session-expiry handler and the version
        // notifier, sees response bodies before the plain Gson converter.
        AuthApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson,
                        new SessionExpiryHandler(sessionManager, dispatcher, context), new VersionToastNotifier(context)))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(AuthApi.class);
        ApiErrorParser errorParser = new ApiErrorParser(gson);
        // Consent lives in the same storage, and accepting it later in a test is what lets the
        // WeChat flow go ahead.
        consent = new PrivacyConsent(storage);
        // Fixed device values, so the requests do not depend on the machine running the tests.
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
        loginManager = new LoginManager(api, errorParser, sessionManager, dispatcher, new InitStore(storage),
                new DeviceInfoCache(source, consent), new TokenCache(storage), Collections.emptySet());
        refreshRepository = new AuthRefreshRepository(api, errorParser, sessionManager, dispatcher, authStore);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    private AuthEvent lastEvent() {
        // Events are delivered on the main looper, so it is idled first; the latest one is then
        // read through getContentIfNotHandled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dispatcher.authEvents.getValue().getContentIfNotHandled();
    }

    @Test
    public void wechatCodeLoginSavesSessionAndAnnouncesIt() throws Exception {
        // The body wraps the payload in a status 200 envelope, and the token and nickname under
        // data are what the assertions below find saved.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"accessToken\":\"tok-9\","
                + "\"expiresIn\":3600,\"nickname\":\"Amy\",\"headimgUrl\":\"http://img\",\"relateResult\":true}}"));
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<ConfigEntry> profile = new AtomicReference<>();
        // The second argument is sent to the server as from, as the body check below shows.
        loginManager.login("wx-code", 2, new AuthCallback() {
            public void onSuccess(ConfigEntry result, int code) {
                profile.set(result);
                done.countDown();
            }

            public void onError(Throwable error, Integer code) {
                // Counting down on error too keeps a failed login from hanging the wait; the
                // assertions on the profile then fail instead.
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("/auth/login/wechat", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"code\":\"wx-code\"") && body.contains("\"from\":2"));
        assertEquals("Amy", profile.get().name);
        assertEquals("tok-9", authStore.getToken());
        // The nickname is persisted in the auth_store namespace of the key-value storage, not only
        // returned to the callback.
        assertEquals("Amy", storage.get("auth_store", "nickname"));
        AuthEvent event = lastEvent();
        assertEquals(AuthEvent.AuthEventType.LOGIN_SUCCESS, event.type);
        assertTrue(event.config.enabled);
    }

    @Test
    public void logoutClearsSessionEvenWhenServerFails() throws Exception {
        // A session exists before logout, so the null token afterwards proves the session was
        // cleared.
        sessionManager.save("tok-1", 60L, null, LoginMethod.WECHAT);
        // HTTP 500 for the logout call; the session must be cleared anyway.
        server.enqueue(new MockResponse().setResponseCode(500));
        CountDownLatch done = new CountDownLatch(1);
        loginManager.logout(done::countDown);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Polls for up to 50 × 100 ms = 5 s, idling the main looper each round so a callback
        // posted there can run.
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, done.getCount());
        assertEquals("/auth/logout", server.takeRequest().getPath());
        assertNull(authStore.getToken());
        assertEquals(AuthEvent.AuthEventType.LOGOUT, lastEvent().type);
    }

    @Test
    public void wechatIsAskedOnlyAfterConsentAndItsCodeLogsIn() throws Exception {
        // A one-element array lets the anonymous service count calls to authorize.
        int[] authorizeCalls = {0};
        WeChatAuthService weChat = new WeChatAuthService(RuntimeEnvironment.getApplication());
        // No WeChat app here: authorize only parks the callback, as the real one does before it
        // opens WeChat; the answer comes back through WXEntryActivity.
        AuthService wechat = new AuthService() {
            public boolean isPending() {
                return weChat.isPending();
            }

            public void authorize(app.wechat.AuthCallback callback) {
                authorizeCalls[0]++;
                // Parking the callback on the real service is what lets WXEntryActivity's response
                // reach this flow later.
                weChat.callback = callback;
            }

            public void cancel() {
                weChat.cancel();
            }
        };
        WeChatAuthFlow flow = new WeChatAuthFlow(wechat, new ReadFlagProvider(consent), RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Two counts: one for the refusal before consent and one for the login after it.
        CountDownLatch done = new CountDownLatch(2);
        AuthCallback callback = new AuthCallback() {
            public void onSuccess(ConfigEntry result, int code) {
                done.countDown();
            }

            public void onError(Throwable error, Integer code) {
                failure.set(error);
                done.countDown();
            }
        };
        flow.start(new AuthRequest(loginManager, 0, callback));
        // One count is already used right after start, so the refusal came synchronously, as an
        // AuthException, without authorize being called.
        assertEquals(1, done.getCount());
        assertTrue(failure.get() instanceof AuthException);
        assertEquals(0, authorizeCalls[0]);

        consent.accept();
        // Cleared so the final check sees only what the second attempt reports.
        failure.set(null);
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"accessToken\":\"tok-w\"}}"));
        flow.start(new AuthRequest(loginManager, 0, callback));
        // The flow has now called authorize, and the service is waiting for the answer.
        assertTrue(weChat.isPending());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-from-wechat";
        // The response is delivered through WXEntryActivity's onResp, and its code is then posted
        // to the login endpoint.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNull(failure.get());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("code-from-wechat"));
        assertEquals("tok-w", authStore.getToken());
    }

    @Test
    public void wechatCancelEndsAsCancellation() {
        WeChatAuthService weChat = new WeChatAuthService(RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        weChat.callback = new app.wechat.AuthCallback() {
            public void onSuccess(String code) {
            }

            public void onError(Throwable error) {
                failure.set(error);
            }
        };
        SendAuth.Resp resp = new SendAuth.Resp();
        // A user cancel must reach the callback as a CancellationException and leave the service
        // no longer pending.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failure.get() instanceof java.util.concurrent.CancellationException);
        assertTrue(!weChat.isPending());
    }

    private Throwable runRefresh() throws Exception {
        RefreshAuthTask task = new RefreshAuthTask(refreshRepository, sessionManager);
        // With a session saved before each call, shouldRun reports true for a cold start.
        assertTrue(task.shouldRun(InitMode.COLD));
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        task.run(InitMode.COLD, new InitCallback() {
            public void onSuccess() {
                done.countDown();
            }

            public void onError(Throwable error) {
                failure.set(error);
                done.countDown();
            }
        });
        // Returns null on success, otherwise the error passed to onError.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return failure.get();
    }

    @Test
    public void refreshReplacesTokenAndKeepsProfile() throws Exception {
        // The saved profile carries the nickname, and the refresh response has only a token and an
        // expiry, so the nickname must survive from the old session.
        sessionManager.save("old", 60L, new ConfigEntry("Amy", "http://img", false), LoginMethod.WECHAT);
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"accessToken\":\"new\",\"expiresIn\":90}}"));
        assertNull(runRefresh());
        assertEquals("/auth/refresh", server.takeRequest().getPath());
        assertEquals("new", authStore.getToken());
        assertEquals("Amy", storage.get("auth_store", "nickname"));
    }

    @Test
    public void rejectedRefreshLogsOut() throws Exception {
        sessionManager.save("old", 60L, null, LoginMethod.WECHAT);
        // The HTTP call succeeds but the envelope status is 403. Its message becomes the error
        // message, the token is cleared and a LOGOUT event is sent.
        server.enqueue(new MockResponse().setBody("{\"status\":403,\"message\":\"revoked\"}"));
        Throwable error = runRefresh();
        assertEquals("revoked", error.getMessage());
        assertNull(authStore.getToken());
        assertEquals(AuthEvent.AuthEventType.LOGOUT, lastEvent().type);
    }
}
