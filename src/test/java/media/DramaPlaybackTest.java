package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import api.ApiErrorParser;
import app.ixdatra.CategoryRepository;
import app.ixdatra.playback.IxdaTraPlaybackBuilder;
import app.ixdatra.resume.IxdaTraResumeWarmup;
import app.logreport.MapKeyValueStorage;
import app.logreport.UsageDurationTracker;
import app.report.WatchRecordApi;
import app.shadow.PluginBridge;
import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.RemoteConfigStore;
import authstore.AuthStore;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.data.WatchRecordSyncer;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import com.google.gson.Gson;

import ixdatra.IxdaTraArgs;
import ixdatra.IxdaTraPlayerLauncher;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import session.AuthSessionManager;
import storage.AtomicFileStorage;

/**
 * Job 47 end to end: the play request starts at the saved resume point with the remote-config
 * free and unlock counts, the player unlocks up to it, and the position it reports on close is
 * saved and sent as a watch record.
 */
@RunWith(RobolectricTestRunner.class)
public class DramaPlaybackTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void playerStartsAtResumePointAndItsPositionIsRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        ShadowPluginController controller = InstalledPlugin.install(context);
        IxdaTraResumeStore store = new IxdaTraResumeStore(gson, new AtomicFileStorage(context));
        CountDownLatch saved = new CountDownLatch(1);
        store.savePosition(7003L, 12, 30, saved::countDown);
        assertTrue(saved.await(5, TimeUnit.SECONDS));

        // The server answers with the merged list, which becomes the local cache.
        String merged = "{\"records\":[{\"dramaId\":7003,\"playIndex\":12,\"currentDuration\":30,\"updatedAt\":1}]}";
        server.enqueue(new MockResponse().setBody(merged));
        server.enqueue(new MockResponse().setBody(merged));
        server.start();
        WatchRecordApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(WatchRecordApi.class);
        MapKeyValueStorage kv = new MapKeyValueStorage();
        kv.put(AuthStore.NAMESPACE, "token", "t-1");
        kv.put("remote_config_store", "ixdatra_free_percent", "10");
        kv.put("remote_config_store", "ixdatra_unlock_num", "2");
        WatchRecordSyncer syncer = new WatchRecordSyncer(new AuthSessionManager(new AuthStore(kv)), store, api, new ApiErrorParser(gson));
        new IxdaTraResumeWarmup(context, store, syncer).run(InitMode.COLD, new InitCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(Throwable error) { throw new AssertionError(error); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        server.takeRequest(5, TimeUnit.SECONDS);

        IxdaTraArgs args = new IxdaTraPlaybackBuilder(context, store, new RemoteConfigStore(kv)).buildPlayRequest(7003L, 0L, 80);
        assertEquals(12, args.playIndex);
        assertEquals(30, args.currentDuration);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new IxdaTraPlayerLauncher(controller, new UsageDurationTracker(null, null, null, null, null)).doStart(host, args);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<? extends Activity> player = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        player.get().finish();
        player.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(upload);
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("\"dramaId\":7003") && body.contains("\"playIndex\":12"));

        // 8 free episodes (10% of 80), then two unlocks of 2 reach episode 12.
        Bundle page = new Bundle();
        page.putInt("page", 1);
        AtomicReference<Object> box = new AtomicReference<>();
        new CategoryRepository(context, new PluginBridge(context, controller)).loadDramas(107, page, new ResultCallback<List<IxdaTraInfo>>() {
            @Override public void onSuccess(List<IxdaTraInfo> value) { box.set(value); }
            @Override public void onError(Throwable error) { box.set(error); }
        });
        for (int i = 0; i < 250 && box.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        @SuppressWarnings("unchecked") List<IxdaTraInfo> history = (List<IxdaTraInfo>) box.get();
        assertEquals(7003L, history.get(0).dramaId);
        assertEquals(8, history.get(0).freeSet);
        assertEquals(12, history.get(0).unlockIndex);
        assertEquals(12, history.get(0).currentIndex);
    }
}
