/*
 * Checks how replies pass through ApiResponseConverterFactory on their way from a MockWebServer to
 * the AuthApi client. Each test queues one reply body and calls refresh synchronously. A status of
 * 200 yields the parsed data. Any other status throws ApiException. The checks then show which
 * side effects each status adds: 401 clears the stored token and posts a REQUEST_LOGIN auth event,
 * 402 shows the version toast, and 500 changes nothing.
 */
package com.beldetix.zhuanqubao.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import api.ApiException;
import api.VersionToastNotifier;
import app.config.LoginMethod;
import app.keyvalue.KeyValueStoreImpl;
import app.session.SessionExpiryHandler;
import auth.remote.AuthApi;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;
import event.AuthEvent;
import session.AuthSessionManager;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import com.google.gson.Gson;
import com.quguo.qumiao.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Replies come in the {status, message, data} envelope; only status 200 hands data to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {
    private final MockWebServer server = new MockWebServer();
    private KeyValueDatabase db;
    private AuthStore authStore;
    private AuthEventDispatcher dispatcher;
    private AuthApi api;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // Main-thread queries are allowed because the stores read and write on the test thread
        // itself.
        db = Room.inMemoryDatabaseBuilder(context, KeyValueDatabase.class).allowMainThreadQueries().build();
        authStore = new AuthStore(new KeyValueStoreImpl(db.keyValueDao()));
        // A signed-in session as the starting point: the 401 case must clear this token, and the
        // other failures must leave it as it is.
        authStore.save("tok-1", 7200L, "nick", "", LoginMethod.WECHAT);
        dispatcher = new AuthEventDispatcher();
        Gson gson = new Gson();
        // The expiry handler uses the same store and dispatcher the tests inspect, so a 401's
        // effects show up in these fields.
        SessionExpiryHandler expiry = new SessionExpiryHandler(new AuthSessionManager(authStore), dispatcher, context);
        // Retrofit asks converter factories in the order they were added, so the envelope factory
        // gets the first chance at each body; the plain Gson factory is reached only when the
        // envelope factory returns no converter.
        api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson, expiry, new VersionToastNotifier(context)))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(AuthApi.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    /**
     * Expects the call to throw ApiException rather than return.
     */
    private ApiException refreshFailsWith(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        try {
            api.refresh().execute();
        } catch (ApiException e) {
            // Lets work posted to the main looper during the failed call run first, so any toast
            // or event exists before the caller's assertions.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return e;
        }
        // fail throws, so the null return after it is never reached.
        fail("no ApiException");
        return null;
    }

    @Test
    public void successHandsOverData() throws Exception {
        // Status 200: the envelope's data object is parsed into AuthResponse and returned as the
        // body.
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"accessToken\":\"tok-2\",\"expiresIn\":60}}"));
        AuthResponse data = api.refresh().execute().body();
        assertEquals("tok-2", data.getAccessToken());
        assertEquals(60L, data.getExpiresIn());
    }

    @Test
    public void failingStatusBecomesApiExceptionAndKeepsSession() throws Exception {
        ApiException e = refreshFailsWith("{\"status\":500,\"message\":\"server busy\",\"data\":null}");
        assertEquals(500, e.code);
        assertEquals("server busy", e.getMessage());
        assertEquals("tok-1", authStore.getToken());
        // A non-401 failure posts no auth event at all.
        assertNull(dispatcher.authEvents.getValue());
    }

    @Test
    public void status401ClearsSessionAndAsksForLogin() throws Exception {
        ApiException e = refreshFailsWith("{\"status\":401,\"message\":\"expired\"}");
        assertEquals(401, e.code);
        assertNull(authStore.getToken());
        AuthEvent event = dispatcher.authEvents.getValue().getContentIfNotHandled();
        assertEquals(AuthEvent.AuthEventType.REQUEST_LOGIN, event.type);
    }

    @Test
    public void status402SaysVersionTooOld() throws Exception {
        // The notifier shows one toast per 3 s of uptime; the emulated clock starts near zero.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ApiException e = refreshFailsWith("{\"status\":402,\"message\":\"upgrade\"}");
        assertEquals(402, e.code);
        // The exception itself marks 402 as a version problem, separate from the toast.
        assertTrue(ApiException.isPaymentRequired(e));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.api_version_too_low),
                ShadowToast.getTextOfLatestToast());
        assertEquals("tok-1", authStore.getToken());
    }
}
