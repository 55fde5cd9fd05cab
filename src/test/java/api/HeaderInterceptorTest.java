/*
 * Checks HeaderInterceptor by sending real OkHttp requests to a MockWebServer through a client
 * whose only interceptor is the one under test, then reading the recorded headers. setUp wires the
 * interceptor to a fresh in-memory Room key-value store holding a fixed device id, an AuthStore on
 * the same store and a fixed channel pair, so every expected header value is known. The signature
 * is checked by recomputing an MD5 here from the request's own headers.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import app.channel.AuthStoreHeader;
import app.config.LoginMethod;
import app.keyvalue.KeyValueStoreImpl;
import app.startup2.InitDeviceId;
import app.startup2.InitStore;
import app.startup2.PrivacyConsent;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every request carries the device, channel and signature headers; the token only when signed in. */
@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {
    private final MockWebServer server = new MockWebServer();
    private KeyValueDatabase db;
    private AuthStore authStore;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        // A new in-memory database per test means no token or device id carries over between
        // tests; main-thread queries are allowed because the store is read on the test thread.
        db = Room.inMemoryDatabaseBuilder(context, KeyValueDatabase.class).allowMainThreadQueries().build();
        KeyValueStoreImpl storage = new KeyValueStoreImpl(db.keyValueDao());
        InitStore initStore = new InitStore(storage);
        // This stored id is the value X-Device-ID must carry.
        initStore.setDeviceId("dev-42");
        authStore = new AuthStore(storage);
        ChannelProvider channels = new ChannelProvider() {
            @Override
            public String getChannel() {
                return "huawei";
            }

            @Override
            public String getSubChannel() {
                return "com.target.app";
            }
        };
        // The interceptor gets the device id, token and channels from these objects, so the test
        // controls each header through its collaborator.
        HeaderInterceptor interceptor = new HeaderInterceptor(context,
                new InitDeviceId(initStore, context, new PrivacyConsent(storage)),
                new AuthStoreHeader(authStore), channels);
        client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    /**
     * Each call enqueues exactly one response and takes exactly one request, keeping responses and
     * recorded requests paired; takeRequest waits until the request arrives.
     */
    private RecordedRequest send() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        client.newCall(new Request.Builder().url(server.url("/auth/config")).build()).execute().close();
        return server.takeRequest();
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // %032x over a positive BigInteger keeps leading zeros, so a digest starting with byte
        // 0x0a gives "0a…" and always 32 hex characters.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signCoversVersionPackagePlatformAndTimestamp() throws Exception {
        RecordedRequest request = send();
        String pkg = request.getHeader("X-Package-Name");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), pkg);
        // The signed string joins the keys in this fixed order, for example
        // "X-App-Version=<v>&X-Package-Name=<pkg>&X-Platform=android&timestamp=<ts>"; using the
        // sent Timestamp header keeps the test independent of the clock.
        String expected = md5("X-App-Version=" + request.getHeader("X-App-Version")
                + "&X-Package-Name=" + pkg
                + "&X-Platform=android&timestamp=" + request.getHeader("Timestamp"));
        assertEquals(expected, request.getHeader("X-Sign"));
        assertEquals("dev-42", request.getHeader("X-Device-ID"));
        assertEquals("huawei", request.getHeader("X-Channel"));
        assertEquals("com.target.app", request.getHeader("X-Sub-Channel"));
    }

    @Test
    public void tokenIsSentOnlyWhenSignedIn() throws Exception {
        // With no token saved the header is absent; after saving, the bare token is sent with no
        // prefix.
        assertNull(send().getHeader("Authorization"));
        authStore.save("tok-1", 7200L, "nick", "", LoginMethod.WECHAT);
        assertEquals("tok-1", send().getHeader("Authorization"));
    }
}
