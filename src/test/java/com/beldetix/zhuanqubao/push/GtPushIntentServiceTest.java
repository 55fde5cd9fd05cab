/*
 * Tests push receipt and the reward-push throttle of GtPushIntentService. A custom application
 * stands in for the Hilt component, so the service's entry point gets one shared map-backed
 * key-value store, an InitStore and a foreground tracker. The throttle's state lives under
 * "push_throttle": "total" holds day key and count, each "type_<type>" holds the day it was last
 * shown and "last_ms" holds the time of the last one. Each test moves the default time zone to set
 * the local hour, seeds that state, feeds a JSON payload to the service and counts the
 * notifications posted.
 */
package com.beldetix.zhuanqubao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import app.foreground.AppForegroundTracker;
import app.keyvalue.KeyValueStorage;
import app.logreport.MapKeyValueStorage;
import app.startup2.InitStore;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

/** Push receipt and the throttle of the four reward push types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GtPushIntentServiceTest.PushTestApp.class)
public class GtPushIntentServiceTest {

    /**
     * The anonymous component returned by the app has to satisfy both the service's entry point
     * and Hilt's GeneratedComponent type.
     */
    interface TestComponent extends GtPushIntentService.AppEntryPoint, GeneratedComponent {
    }

    /** An application whose singleton component hands out the service's entry-point objects. */
    public static class PushTestApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * One storage instance backs both InitStore and the component, so the test can read back
         * what the service wrote.
         */
        final MapKeyValueStorage kv = new MapKeyValueStorage();
        final AppForegroundTracker foreground = new AppForegroundTracker();
        final InitStore initStore = new InitStore(kv);

        @Override
        public Object generatedComponent() {
            return new TestComponent() {
                public InitStore initStore() { return initStore; }
                public Gson gson() { return new Gson(); }
                public AppForegroundTracker appForegroundTracker() { return foreground; }
                public KeyValueStorage keyValueStorage() { return kv; }
            };
        }
    }

    /**
     * Captured when the test object is created and restored in tearDown, because setLocalHour
     * changes the default zone for the whole JVM.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private PushTestApp app;
    /**
     * The service is created directly and its callbacks are called by hand.
     */
    private final GtPushIntentService service = new GtPushIntentService();
    /**
     * Makes the task and message ids unique for each receive call.
     */
    private int messageCount;

    @Before
    public void setUp() {
        app = (PushTestApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Moves the default time zone so that the local hour now is the given one. */
    private void setLocalHour(int hour) {
        // Example: at UTC hour 10, a wanted hour of 14 gives offset 4 and GMT+04:00. At UTC hour
        // 23, a wanted hour of 9 gives -14, which is moved to +10. The two checks keep the offset
        // between -12 and +14.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = hour - utc.get(Calendar.HOUR_OF_DAY);
        if (offset > 14) offset -= 24;
        if (offset < -12) offset += 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    /**
     * Builds the day as year*10000 + month*100 + day in the default zone, so it matches the local
     * day that setLocalHour chose. Month 3, day 7 adds 307.
     */
    private String dayKey() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100
                + cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns every notification posted so far, not only this message's. Within a test the counts
     * add up, for example 0 after a held push and then 1 after a news message.
     */
    private int receive(String json) {
        messageCount++;
        service.onReceiveMessageData(app, new GTTransmitMessage("task" + messageCount, "msg" + messageCount,
                json.getBytes(StandardCharsets.UTF_8)));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return org.robolectric.Shadows.shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void clientIdIsStoredForLoginAndReports() {
        service.onReceiveClientId(app, "cid-123456789");
        // The id is written both to storage under "init_store" and to the InitStore field.
        assertEquals("cid-123456789", app.kv.get("init_store", "push_client_id"));
        assertEquals("cid-123456789", app.initStore.pushClientId);
    }

    @Test
    public void firstRewardPushAfterNoonIsShownRecordedAndAcknowledged() {
        setLocalHour(14);
        // The test compares against the count taken before, not against an absolute number of
        // feedbacks.
        int feedbacksBefore = PushManager.getInstance().getSentFeedbacks().size();
        assertEquals(1, receive("{\"type\":\"daily_task\",\"title\":\"T\",\"content\":\"C\"}"));
        // The first shown reward push starts today's count at 1 and marks its type with today.
        assertEquals(dayKey() + ":1", app.kv.get("push_throttle", "total"));
        assertEquals(dayKey(), app.kv.get("push_throttle", "type_daily_task"));
        assertEquals(feedbacksBefore + 1, PushManager.getInstance().getSentFeedbacks().size());
    }

    @Test
    public void rewardPushBeforeNoonIsHeldBack() {
        setLocalHour(9);
        assertEquals(0, receive("{\"type\":\"newbie_task\"}"));
        assertNull(app.kv.get("push_throttle", "total"));
        // Other messages are not throttled.
        assertEquals(1, receive("{\"type\":\"news\"}"));
    }

    @Test
    public void rewardPushesComeAtLeastAnHourApart() {
        setLocalHour(15);
        // With the last reward push 30 minutes ago the new one is held back; with 61 minutes the
        // next one is shown.
        app.kv.put("push_throttle", "last_ms", String.valueOf(System.currentTimeMillis() - 30 * 60 * 1000L));
        assertEquals(0, receive("{\"type\":\"points_withdraw\"}"));
        app.kv.put("push_throttle", "last_ms", String.valueOf(System.currentTimeMillis() - 61 * 60 * 1000L));
        assertEquals(1, receive("{\"type\":\"points_withdraw\"}"));
    }

    @Test
    public void eachTypeOnceADay() {
        setLocalHour(16);
        app.kv.put("push_throttle", "type_newbie_redpack", dayKey());
        app.kv.put("push_throttle", "total", dayKey() + ":1");
        // Today's type mark blocks the push even though the total is only 1.
        assertEquals(0, receive("{\"type\":\"newbie_redpack\"}"));
        // Shown yesterday does not count today.
        app.kv.put("push_throttle", "type_newbie_redpack", "19990101");
        assertEquals(1, receive("{\"type\":\"newbie_redpack\"}"));
    }

    @Test
    public void atMostThreeRewardPushesADay() {
        setLocalHour(20);
        // A total of 3 for today blocks any further reward push. A total from another day is
        // replaced by today's count of 1.
        app.kv.put("push_throttle", "total", dayKey() + ":3");
        assertEquals(0, receive("{\"type\":\"daily_task\"}"));
        // A count from another day is reset.
        app.kv.put("push_throttle", "total", "19990101:3");
        assertEquals(1, receive("{\"type\":\"daily_task\"}"));
        assertEquals(dayKey() + ":1", app.kv.get("push_throttle", "total"));
    }
}
