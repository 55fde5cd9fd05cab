/*
 * Tests IxdaTraResumeStore together with WatchRecordSyncer. A saved position is read back by a
 * fresh store over the same files. A sync uploads it to report/record/watch once even when
 * requested twice. Positions saved while an upload is pending survive the older server reply.
 * Store writes finish asynchronously and signal a callback, so tests wait on latches. The syncer
 * gets an AuthSessionManager whose in-memory store holds a token.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import api.ApiErrorParser;
import app.logreport.MapKeyValueStorage;
import app.report.WatchRecordApi;
import authstore.AuthStore;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import session.AuthSessionManager;
import storage.AtomicFileStorage;

/** The drama player and the watch records: a resume point outlives a restart and reaches the server once. */
@RunWith(RobolectricTestRunner.class)
public class ResumeRecordsTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void savedPositionSurvivesRestartAndIsSyncedOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Counted down by the save's callback; without waiting, the restart read could run before
        // the file was written.
        CountDownLatch saved = new CountDownLatch(1);
        new IxdaTraResumeStore(gson, new AtomicFileStorage(context)).savePosition(7001L, 3, 42, saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        // A new process: new storage and store objects read the file again.
        IxdaTraResumeStore restarted = new IxdaTraResumeStore(gson, new AtomicFileStorage(context));
        IxdaTraResumeStore.ResumePosition position = restarted.getPosition(7001L);
        assertEquals(3, position.playIndex);
        assertEquals(42, position.currentDuration);

        // The reply echoes the same record with updatedAt 1.
        server.enqueue(new MockResponse().setBody("{\"records\":[{\"dramaId\":7001,\"playIndex\":3,\"currentDuration\":42,\"updatedAt\":1}]}"));
        server.start();
        WatchRecordApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(WatchRecordApi.class);
        MapKeyValueStorage kv = new MapKeyValueStorage();
        kv.put(AuthStore.NAMESPACE, "token", "t-1");
        WatchRecordSyncer syncer = new WatchRecordSyncer(new AuthSessionManager(new AuthStore(kv)), restarted, api, new ApiErrorParser(gson));
        // Two requests back to back; the test expects them to produce one upload.
        syncer.requestSync();
        syncer.requestSync();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/report/record/watch", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"dramaId\":7001") && body.contains("\"playIndex\":3") && body.contains("\"currentDuration\":42"));
        // Gives a second upload, if one were made, time to arrive before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void positionsSavedWhileAnUploadIsInFlightOutliveTheOlderServerReply() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        IxdaTraResumeStore store = new IxdaTraResumeStore(gson, new AtomicFileStorage(context));
        // One count per save, covering the first save here and the two made during the upload.
        CountDownLatch saved = new CountDownLatch(3);
        store.savePosition(7001L, 3, 42, saved::countDown);

        // The server holds its reply, which knows only the old position, until the test lets it go.
        CountDownLatch reply = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Blocks up to five seconds, so the first upload stays in flight while the later
                // saves happen.
                reply.await(5, TimeUnit.SECONDS);
                return new MockResponse().setBody("{\"records\":[{\"dramaId\":7001,\"playIndex\":3,\"currentDuration\":42,\"updatedAt\":1}]}");
            }
        });
        server.start();
        WatchRecordApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(WatchRecordApi.class);
        MapKeyValueStorage kv = new MapKeyValueStorage();
        kv.put(AuthStore.NAMESPACE, "token", "t-1");
        WatchRecordSyncer syncer = new WatchRecordSyncer(new AuthSessionManager(new AuthStore(kv)), store, api, new ApiErrorParser(gson));
        syncer.requestSync();
        // Confirms the upload has reached the server before the new positions are saved.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));

        // While the upload is pending the user watches on and starts a second drama.
        store.savePosition(7001L, 5, 90, saved::countDown);
        store.savePosition(7002L, 1, 10, saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));
        reply.countDown();
        // After the reply is released, polls pendingCall until it clears, about five seconds at
        // most, and then waits 300 ms for the reply to be applied.
        for (int i = 0; i < 250 && syncer.pendingCall != null; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);

        // The newer 5 and 90 must remain instead of the reply's 3 and 42, and 7002, absent from
        // the reply, must still be stored.
        assertEquals(5, store.getPosition(7001L).playIndex);
        assertEquals(90, store.getPosition(7001L).currentDuration);
        assertNotNull(store.getPosition(7002L));
    }
}
