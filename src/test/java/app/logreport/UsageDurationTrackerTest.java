/*
 * Drives UsageDurationTracker against a MockWebServer and a hand-written
 * NewbieTaskExecutionTracker. That tracker reports novelCategory for media task type 5 and NORMAL
 * for every other type, and it records each ended task as type:category. Each test queues JSON
 * replies first, then reads requests in order from /report/usageDuration/ plus the module name,
 * checking the type and taskType fields. The cases cover a repeated start and stop, pause and
 * resume keeping the category taken at the first start, and a status end reply that closes the
 * novel task.
 */
package app.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import api.ApiErrorParser;
import app.device.DeviceInfoCache;
import app.startup2.PrivacyConsent;

import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationModule;
import com.beldetix.zhuanqubao.core.logreport.remote.UsageDurationService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dwell.DwellCallback;
import dwell.NewbieTaskExecutionTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Usage-duration reports: START when a module opens, END when it closes, one session per module. */
@RunWith(RobolectricTestRunner.class)
public class UsageDurationTrackerTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Written from the tracker's callback and read by the test thread, so every access locks the
     * list itself. notifyAll wakes the wait in serverEndCompletesTheNovelTask.
     */
    private final List<String> endedTasks = new ArrayList<>();
    private UsageDurationTracker tracker;
    /**
     * Mutable so a test can change the category seen for type 5 between start and resume; the
     * tests expect type 5 for the NOVEL module.
     */
    private DwellCallback novelCategory = DwellCallback.NORMAL;

    @Before
    public void setUp() throws Exception {
        server.start();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        MapKeyValueStorage kv = new MapKeyValueStorage();
        DeviceInfoCache device = new DeviceInfoCache(new LogUploadTest.FixedDevice(), new PrivacyConsent(kv));
        NewbieTaskExecutionTracker tasks = new NewbieTaskExecutionTracker() {
            public DwellCallback categoryOf(int mediaTaskType) {
                return mediaTaskType == 5 ? novelCategory : DwellCallback.NORMAL;
            }

            public void onMediaTaskEnded(int mediaTaskType, DwellCallback category) {
                synchronized (endedTasks) {
                    endedTasks.add(mediaTaskType + ":" + category);
                    endedTasks.notifyAll();
                }
            }

            public boolean isDownloadPrepared() {
                return false;
            }

            public void onAppInstalled(com.google.gson.JsonElement requestParams, String packageName,
                                       String sourceName, String appName, String icon) {
            }

            public void resetDownloadTask() {
            }
        };
        // The same anonymous object fills two constructor parameters, so category lookups and
        // task-ended callbacks both reach it.
        tracker = new UsageDurationTracker(retrofit.create(UsageDurationService.class),
                new ReportDeviceFactory(device), new ApiErrorParser(new Gson()), tasks, tasks);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Takes the next recorded request in arrival order and returns its body parsed as a JSON
     * object. It fails if none arrives within 5 seconds or if the path differs.
     */
    private JsonObject next(String path) throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals(path, request.getPath());
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void startThenEndOfOneSession() throws Exception {
        // Two process replies cover the one start and the one end that should be sent; the final
        // 300 ms poll checks that the repeated start and the second stop sent nothing.
        server.enqueue(new MockResponse().setBody("{\"status\":\"process\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"process\"}"));
        tracker.start(UsageDurationModule.APP);
        JsonObject start = next("/report/usageDuration/app");
        assertEquals("start", start.get("type").getAsString());
        // taskType is normal because categoryOf returns NORMAL unless the type is 5 and
        // novelCategory says otherwise.
        assertEquals("normal", start.get("taskType").getAsString());

        // Starting an active module again sends nothing.
        tracker.start(UsageDurationModule.APP);
        tracker.stopTracking(UsageDurationModule.APP);
        assertEquals("end", next("/report/usageDuration/app").get("type").getAsString());
        // A second stop without a session sends nothing either.
        tracker.stopTracking(UsageDurationModule.APP);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void pauseEndsAndResumeRestartsWithTheSameTask() throws Exception {
        novelCategory = DwellCallback.NEWBIE;
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{\"status\":\"process\"}"));
        }
        tracker.start(UsageDurationModule.NOVEL);
        assertEquals("newbie", next("/report/usageDuration/novel").get("taskType").getAsString());
        tracker.pause(UsageDurationModule.NOVEL);
        assertEquals("end", next("/report/usageDuration/novel").get("type").getAsString());
        // Switching the category back to NORMAL before resume shows that resume keeps the category
        // of the first start, since the restarted session still reports newbie.
        novelCategory = DwellCallback.NORMAL;
        tracker.resume(UsageDurationModule.NOVEL);
        JsonObject resumed = next("/report/usageDuration/novel");
        assertEquals("start", resumed.get("type").getAsString());
        assertEquals("newbie", resumed.get("taskType").getAsString());
        // All three queued replies are used by now; this stop only closes the session, and no
        // further request is read.
        tracker.stopTracking(UsageDurationModule.NOVEL);
    }

    @Test
    public void serverEndCompletesTheNovelTask() throws Exception {
        novelCategory = DwellCallback.NEWBIE;
        // A status end reply to the start request makes the tracker call onMediaTaskEnded for type
        // 5 with the category taken at start.
        server.enqueue(new MockResponse().setBody("{\"status\":\"end\"}"));
        tracker.start(UsageDurationModule.NOVEL);
        next("/report/usageDuration/novel");
        // Checking isEmpty under the lock before waiting means a callback that already ran is not
        // missed; otherwise the wait gives up after 5 seconds and get(0) fails.
        synchronized (endedTasks) {
            if (endedTasks.isEmpty()) endedTasks.wait(5000);
        }
        assertEquals("5:NEWBIE", endedTasks.get(0));
    }
}
