/*
 * Wires the event pipeline to an in-memory Room database and a MockWebServer. LogReporter collects
 * events in a batch, LogEventStore writes them through its executor, and UploadScheduler drives
 * LogUploadRunner to post stored rows to /report/userEvent. Consent is read from the shared
 * MapKeyValueStorage. The tests cover the 30-second batch timer, the flush at 30 events with no
 * upload before privacy_accepted is set, and a 500 response that keeps the row with a retry count
 * and a later due time.
 */
package app.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.room.Room;

import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.foreground.AppForegroundTracker;
import app.logstore.LogEventStore;
import app.startup2.InitStore;
import app.startup2.PrivacyConsent;

import com.beldetix.zhuanqubao.core.logreport.data.LogReportDatabase;
import com.beldetix.zhuanqubao.core.logreport.remote.AppOpenService;
import com.beldetix.zhuanqubao.core.logreport.remote.DspService;
import com.beldetix.zhuanqubao.core.logreport.remote.LogService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Event recording and upload: events are batched, stored in log_report.db and sent only after consent. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Shared by PrivacyConsent, UploadScheduler and InitStore, so putting
     * app_prefs/privacy_accepted here grants consent to the whole pipeline at once.
     */
    private final MapKeyValueStorage kv = new MapKeyValueStorage();
    private LogReportDatabase db;
    private LogEventStore store;
    private LogReporter reporter;
    private UploadScheduler scheduler;

    /** Device values of a device without consent-only identifiers. */
    static final class FixedDevice implements DeviceInfoSource {
        public String getChannel() { return "dev-1"; }
        public String getImei() { return ""; }
        public String getImsi() { return ""; }
        public String getMacAddress() { return ""; }
        /**
         * Only the android id, brand, model and OS version are non-empty; the tests read brand and
         * model back from the device object of uploaded requests.
         */
        public String getAndroidId() { return "aid"; }
        public String getBrand() { return "brand"; }
        public String getModel() { return "model"; }
        public String getOsVersion() { return "15"; }
        public String getSsid() { return ""; }
        public String getBssid() { return ""; }
        public String getAppVersion() { return ""; }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries lets the test call count and loadDue directly on the test thread,
        // which Room would otherwise reject.
        db = Room.inMemoryDatabaseBuilder(app, LogReportDatabase.class).allowMainThreadQueries().build();
        store = new LogEventStore(db.logEventDao());
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        DeviceInfoCache device = new DeviceInfoCache(new FixedDevice(), new PrivacyConsent(kv));
        LogUploadRunner runner = new LogUploadRunner(store, retrofit.create(LogService.class),
                retrofit.create(DspService.class), retrofit.create(AppOpenService.class), device);
        AppForegroundTracker foreground = new AppForegroundTracker();
        // Both foreground flags are set by hand, since no activity is started to move the tracker
        // into the foreground.
        foreground.isForeground = true;
        foreground.hasEnteredForeground = true;
        scheduler = new UploadScheduler(kv, foreground, runner);
        reporter = new LogReporter(store, scheduler, new UmengLogReporter(app), new Gson(), new InitStore(kv));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    /**
     * Blocks until an empty task submitted to the store's executor has run, letting writes queued
     * ahead of it go first. A TimeoutException after 5 seconds fails the test.
     */
    private void drainStore() throws Exception {
        store.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /**
     * Polls the row count up to 100 times at 20 ms (about 2 seconds), because rows disappear only
     * after the upload response is handled. The caller then asserts zero.
     */
    private void waitForEmptyStore() throws Exception {
        for (int i = 0; i < 100 && db.logEventDao().count() > 0; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void eventsAreBatchedForThirtySecondsThenStoredAndUploaded() throws Exception {
        kv.put("app_prefs", "privacy_accepted", "1");
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setResponseCode(200));
        }
        reporter.logEvent("page_view", Collections.singletonMap("page_id", "home"), EventChannel.USER_EVENT_ONLY);
        reporter.logEvent("tab_switch", Collections.singletonMap("to_tab", "mine"), EventChannel.USER_EVENT_ONLY);
        reporter.logEvent("page_view", Collections.singletonMap("page_id", "mine"), EventChannel.USER_EVENT_ONLY);
        drainStore();
        // Held in the batch until the 30-second timer fires.
        assertEquals(3, reporter.batch.events.size());
        assertEquals(0, db.logEventDao().count());

        // Advances the main looper's clock by 30 seconds, which fires the batch timer so the three
        // events are handed to the store and an upload can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        drainStore();

        // The upload may start while the last rows are still being written; later passes of the
        // same run pick them up.
        int sent = 0;
        // Counts events rather than requests: the three rows may go out in one to three requests,
        // so three 200 responses are queued. Every request body must carry the device object with
        // the brand from FixedDevice.
        while (sent < 3) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("/report/userEvent", request.getPath());
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            assertEquals("brand", body.getAsJsonObject("device").get("brand").getAsString());
            sent += body.getAsJsonArray("events").size();
        }
        assertEquals(3, sent);
        waitForEmptyStore();
        assertEquals(0, db.logEventDao().count());
    }

    @Test
    public void nothingLeavesBeforeConsentAndThirtyEventsFlushAtOnce() throws Exception {
        // No consent is stored yet in this test, so the 30 rows stay in the database and the
        // server sees nothing within 300 ms.
        for (int i = 0; i < 30; i++) {
            reporter.logEvent("page_view", Collections.singletonMap("n", i), EventChannel.USER_EVENT_ONLY);
        }
        drainStore();
        // The 30th event flushed the batch without waiting for the timer.
        assertEquals(0, reporter.batch.events.size());
        assertEquals(30, db.logEventDao().count());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        kv.put("app_prefs", "privacy_accepted", "1");
        server.enqueue(new MockResponse().setResponseCode(200));
        // Upload is requested by hand once consent is stored, and the single 200 response must
        // cover all 30 rows in one request, as the events array size shows.
        scheduler.requestUpload();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals(30, JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject()
                .getAsJsonArray("events").size());
        waitForEmptyStore();
        assertEquals(0, db.logEventDao().count());
    }

    @Test
    public void failedUploadKeepsEventsForALaterRetry() throws Exception {
        kv.put("app_prefs", "privacy_accepted", "1");
        server.enqueue(new MockResponse().setResponseCode(500));
        reporter.logEvent("app_open", Collections.singletonMap("pkg", "a.b"), EventChannel.USER_EVENT_ONLY);
        drainStore();
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // loadDue with Long.MAX_VALUE as the time returns the row whatever its next due time. This
        // lets the loop watch retryCount move from 0 for up to about 2 seconds after the 500
        // reply.
        for (int i = 0; i < 100 && db.logEventDao().loadDue(Long.MAX_VALUE, 1).get(0).retryCount == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, db.logEventDao().count());
        assertEquals(1, db.logEventDao().loadDue(Long.MAX_VALUE, 1).get(0).retryCount);
        // Not due again right away.
        assertEquals(0, db.logEventDao().loadDue(System.currentTimeMillis(), 50).size());
    }
}
