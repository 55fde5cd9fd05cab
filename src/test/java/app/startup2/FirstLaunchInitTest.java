/*
 * Runs the first-launch device registration against a MockWebServer and checks what reaches the
 * key-value database. setUp wires an in-memory Room database, a KeyValueStoreImpl over it, an
 * InitStore, the callout gate and a Retrofit AuthApi pointed at the mock server, then accepts
 * consent and builds the repository over a stub device source. Each test enqueues a single
 * response and calls runFirstLaunch, which drives InitRunnable, waits for its callback and
 * confirms the gate fired. The success case rereads the stored values through a fresh store, and
 * the failure case checks that the done flag was never written.
 */
package app.startup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import androidx.room.Room;

import api.ApiErrorParser;
import api.AuthApi;
import api.VersionToastNotifier;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.keyvalue.KeyValueStoreImpl;
import app.session.SessionExpiryHandler;
import authevents.AuthEventDispatcher;
import authstore.AuthStore;
import session.AuthSessionManager;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** First launch registers the device; the dynamic callout gate opens whatever the outcome. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchInitTest {
    private final MockWebServer server = new MockWebServer();
    private KeyValueDatabase db;
    private KeyValueStoreImpl storage;
    private InitStore initStore;
    private DynamicCalloutGate gate;
    private FirstLaunchInitRepository repository;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries lets the tests query the DAO directly from the test thread, as
        // the failure test does.
        db = Room.inMemoryDatabaseBuilder(context, KeyValueDatabase.class).allowMainThreadQueries().build();
        storage = new KeyValueStoreImpl(db.keyValueDao());
        initStore = new InitStore(storage);
        gate = new DynamicCalloutGate();
        Gson gson = new Gson();
        // Retrofit asks converter factories in the order they were added, so
        // ApiResponseConverterFactory sees each response first and plain Gson handles whatever it
        // declines.
        AuthApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson,
                        new SessionExpiryHandler(new AuthSessionManager(new AuthStore(storage)), new AuthEventDispatcher(), context),
                        new VersionToastNotifier(context)))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(AuthApi.class);
        PrivacyConsent consent = new PrivacyConsent(storage);
        // Consent is accepted once here, before DeviceInfoCache is built, so every test runs with
        // consent already given.
        consent.accept();
        // Stub device values; aid-7 is the one registrationStoresServerValues looks for in the
        // request body.
        DeviceInfoSource source = new DeviceInfoSource() {
            public String getChannel() { return ""; }
            public String getImei() { return ""; }
            public String getImsi() { return ""; }
            public String getMacAddress() { return ""; }
            public String getAndroidId() { return "aid-7"; }
            public String getBrand() { return "Brand"; }
            public String getModel() { return "Model"; }
            public String getOsVersion() { return "15"; }
            public String getSsid() { return ""; }
            public String getBssid() { return ""; }
            public String getAppVersion() { return "8.0"; }
        };
        repository = new FirstLaunchInitRepository(api, new ApiErrorParser(gson), initStore,
                new DeviceInfoCache(source, consent), gate, context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    private boolean runFirstLaunch() throws Exception {
        AtomicBoolean gateRan = new AtomicBoolean(false);
        // The gate listener is registered before the run, so the check after idling shows the gate
        // resolves on both success and failure.
        gate.whenResolved(() -> gateRan.set(true));
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean(false);
        new InitRunnable(repository, new InitCallback() {
            public void onSuccess() {
                ok.set(true);
                done.countDown();
            }

            public void onError(Throwable error) {
                done.countDown();
            }
        }, 1, 12).run();
        // The callback may come from another thread, so the latch waits up to five seconds for
        // either outcome.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Idling the main looper runs anything posted there, such as the gate listener, before
        // gateRan is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gateRan.get());
        return ok.get();
    }

    @Test
    public void registrationStoresServerValues() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":{\"deviceId\":\"srv-1\","
                + "\"calloutPackageName\":\"com.target\",\"newbieAmount\":3}}"));
        assertTrue(runFirstLaunch());
        RecordedRequest request = server.takeRequest();
        assertEquals("/auth/initSDK", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("aid-7"));
        // A second InitStore over a new KeyValueStoreImpl proves the values reached the database
        // rather than only the fields of initStore; flush pushes the pending writes before load
        // reads them.
        InitStore reread = new InitStore(new KeyValueStoreImpl(db.keyValueDao()));
        storage.flush();
        reread.load();
        assertEquals("srv-1", reread.deviceId);
        assertEquals("com.target", reread.calloutPackageName);
        assertTrue(reread.firstLaunchInitDone);
        assertEquals(12, reread.lastUpgradeRewardCheckVersionCode);
    }

    @Test
    public void failedRegistrationIsRetriedLater() throws Exception {
        // The HTTP status is 200 but the body carries status 500; runFirstLaunch returning false
        // shows this still ends in onError.
        server.enqueue(new MockResponse().setBody("{\"status\":500,\"message\":\"busy\"}"));
        assertFalse(runFirstLaunch());
        storage.flush();
        // With no first_launch_init_done row in init_store after flushing, the next launch will
        // attempt registration again.
        assertNull(db.keyValueDao().getValue("init_store", "first_launch_init_done"));
    }
}
