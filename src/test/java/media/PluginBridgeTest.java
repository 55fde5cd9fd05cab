/*
 * Exercises PluginBridge against the package InstalledPlugin leaves: drama search, novel read
 * records driven by the reader, refusal of a changed manager APK, failure without a plugin, and a
 * CSJ sign that closes both plugin SDK sessions. Repositories and sessions are handed the bridge,
 * and replies arrive through ResultCallback into an AtomicReference. Because replies are posted,
 * await polls while idling the main looper. setUp installs a fresh plugin and controller before
 * every test; tests that need the MockWebServer queue replies and start it themselves.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import api.ApiErrorParser;
import app.ixdatra.CategoryRepository;
import app.logreport.MapKeyValueStorage;
import app.shadow.ShadowConfigStore;
import app.startup2.PrivacyConsent;
import app.novel.repository.NovelReadRecordRepository;
import app.shadow.PluginBridge;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginController;
import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraInfo;
import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;
import com.beldetix.zhuanqubao.feature.novel.data.remote.NovelReadRecordService;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import app.csj.api.CsjSignService;
import app.ixdatra.resume.IxdaTraServiceClient;
import authstore.AuthStore;
import java.util.Optional;
import novel.sdk.NovelSdkGateway;
import session.AuthSessionManager;
import sign.SignSyncController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The drama and novel plugins through the installed plugin package: the app's repositories ask the
 * plugin bridge services through ShadowPluginController, and read records go to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {
    /**
     * Started only by tests that need it; shutdown in tearDown runs after every test.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private ShadowPluginController controller;
    private PluginBridge bridge;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        controller = InstalledPlugin.install(context);
        bridge = new PluginBridge(context, controller);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 250 times at 20 ms, idling the main looper so posted replies run. An error
     * stored by onError is rethrown as AssertionError carrying the bridge's cause, and a box still
     * empty after about five seconds fails with the message below.
     */
    private static <T> T await(AtomicReference<Object> box) throws Exception {
        for (int i = 0; i < 250 && box.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object value = box.get();
        if (value instanceof Throwable) {
            throw new AssertionError((Throwable) value);
        }
        assertNotNull("no reply from the plugin bridge", value);
        // The cast is unchecked; a reply of another type than the caller declares only fails where
        // the caller uses it.
        @SuppressWarnings("unchecked") T result = (T) value;
        return result;
    }

    /**
     * Success and error share one box, so await tells them apart only by whether the value is a
     * Throwable.
     */
    private static <T> ResultCallback<T> into(AtomicReference<Object> box) {
        return new ResultCallback<T>() {
            @Override public void onSuccess(T value) { box.set(value); }
            @Override public void onError(Throwable error) { box.set(error); }
        };
    }

    @Test
    public void dramaSearchComesFromTheShortDramaPlugin() throws Exception {
        // A fuzzy search for dragon, first page of 20.
        Bundle params = new Bundle();
        params.putString("query", "dragon");
        params.putBoolean("isFuzzy", true);
        params.putInt("page", 1);
        params.putInt("count", 20);
        AtomicReference<Object> box = new AtomicReference<>();
        new CategoryRepository(context, bridge).loadDramas(106, params, into(box));
        List<IxdaTraInfo> dramas = await(box);
        assertEquals(1, dramas.size());
        assertEquals(7004L, dramas.get(0).dramaId);
        assertEquals(50, dramas.get(0).totalEpisodes);
        // The flag is true only after a real round trip through the plugin, not merely after
        // setUp.
        assertTrue(bridge.ixdaTraReady);
    }

    @Test
    public void readProgressFromTheReaderIsSentAsReadRecords() throws Exception {
        // Open the reader the way NovelReaderLauncher does and close it again.
        Bundle extras = new Bundle();
        // Story 9003 is the id expected later in the fetched history and in the upload body.
        extras.putInt("novel_story_id", 9003);
        Bundle launch = new Bundle();
        // The launch bundle names the installed zip, the novel part key and the reader activity;
        // enterPlugin returns true once it has started that activity.
        launch.putString("pluginZipPath", controller.host.getPluginZipFile().getAbsolutePath());
        launch.putString("pluginPartKey", "novel-sdk-plugin");
        launch.putString("activityClassName", "com.beldetix.zhuanqubao.plugin.novelsdk.NovelShadowReaderActivity");
        launch.putBundle("extras", extras);
        assertTrue(controller.enterPlugin(context, 2002L, launch, null));
        // Robolectric only records the started intent, so the test builds the activity from the
        // intent's component class and drives its lifecycle by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> reader = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup();
        // The full pause, stop and destroy sequence runs the reader's close path before any
        // records are fetched.
        reader.get().finish();
        reader.pause().stop().destroy();

        // Queued before start so the upload triggered by fetchRecords gets a 200.
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        NovelReadRecordService service = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(NovelReadRecordService.class);
        NovelReadRecordRepository repository = new NovelReadRecordRepository(context, bridge, service, new ApiErrorParser(new Gson()));
        Bundle page = new Bundle();
        page.putInt("page", 1);
        page.putInt("count", 20);
        AtomicReference<Object> box = new AtomicReference<>();
        repository.fetchRecords(205, page, into(box), true);
        List<NovelInfo> history = await(box);
        assertEquals(1, history.size());
        assertEquals(9003, history.get(0).getStoryId());

        // The upload is waited for separately with a five-second limit, after the history reply
        // has already arrived.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/report/record/read", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("9003"));
    }

    @Test
    public void managerApkAlteredOutsideThePluginPackageIsNotEntered() throws Exception {
        // Overwrites the extracted manager APK with other bytes and sets its modification time a
        // minute ahead; enterPlugin must then return false and start no activity.
        File apk = controller.host.getManagerApkFile();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("MANAGER".getBytes());
        }
        apk.setLastModified(System.currentTimeMillis() + 60_000);
        Bundle launch = new Bundle();
        launch.putString("pluginZipPath", controller.host.getPluginZipFile().getAbsolutePath());
        launch.putString("pluginPartKey", "novel-sdk-plugin");
        launch.putString("activityClassName", "com.beldetix.zhuanqubao.plugin.novelsdk.NovelShadowReaderActivity");
        assertFalse(controller.enterPlugin(context, 2002L, launch, null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void novelActionWithoutAnInstalledPluginFailsOnceAndNotAgainAtTheTimeout() throws Exception {
        // A manager whose zip was never written and whose config store is empty, so its controller
        // has no installed plugin.
        ShadowPluginPackageManager missing = new ShadowPluginPackageManager(context, null, null,
                new ShadowConfigStore(new MapKeyValueStorage()), null, new PrivacyConsent(new MapKeyValueStorage()));
        PluginBridge noPlugin = new PluginBridge(context, new ShadowPluginController(context, missing));
        List<Throwable> errors = new ArrayList<>();
        noPlugin.sendNovelAction(1, new Bundle(), new ResultCallback<Bundle>() {
            @Override public void onSuccess(Bundle value) { }
            @Override public void onError(Throwable error) { errors.add(error); }
        });
        // The error is counted before any looper idle, so it is delivered synchronously.
        assertEquals(1, errors.size());
        assertEquals("shadow bridge unavailable", errors.get(0).getMessage());

        // Running the main looper 31 seconds forward fires any pending timeout; the count staying
        // at 1 shows the callback is not called a second time.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals(1, errors.size());
    }

    /**
     * Same polling as await, about five seconds, but fails through assertTrue when the condition
     * never holds.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void csjSignFromTheServerLogsBothPluginSdksIn() throws Exception {
        IxdaTraServiceClient dramaSession = new IxdaTraServiceClient(context, bridge);
        NovelSdkGateway novelSession = new NovelSdkGateway(context, bridge);
        // Both sessions are opened with no-op listeners and must be open and not yet closed before
        // any sign exists.
        dramaSession.initialize(message -> { });
        novelSession.fetchStatus(message -> { });
        waitFor(() -> dramaSession.isOpen() && novelSession.isOpen());
        assertTrue(!dramaSession.isClosed() && !novelSession.isClosed());

        // The reply carries the sign, and the auth store holds a token so the session manager sees
        // a logged-in user.
        server.enqueue(new MockResponse().setBody("{\"sign\":\"csj-sign-1\"}"));
        server.start();
        CsjSignService service = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(CsjSignService.class);
        MapKeyValueStorage kv = new MapKeyValueStorage();
        kv.put(AuthStore.NAMESPACE, "token", "t-1");
        SignSyncController coordinator = new SignSyncController(new AuthSessionManager(new AuthStore(kv)), service,
                new ApiErrorParser(new Gson()), Optional.of(dramaSession), Optional.of(novelSession));
        coordinator.start();
        // Both sessions closing after start is the expected effect of the sign being delivered;
        // the request path confirms where it came from.
        waitFor(() -> dramaSession.isClosed() && novelSession.isClosed());
        assertEquals("/apps/generateCsjSign", server.takeRequest().getPath());
    }
}
