/*
 * Builds StoreRepository, AppStoreRepository and AppInfoRepository wired to one MockWebServer,
 * sharing one InstallTracker and one AppStoreService, for store tests to drive. DeviceTestApp
 * answers Hilt's device payload entry point with the static DeviceInfoCache that the rig also
 * passes straight to StoreRepository, so both paths see the same device data. Retrofit posts
 * callbacks to the main looper, which Robolectric runs only when idled. For that reason
 * takeRequest and await alternate between waiting and idling the looper so replies are delivered.
 * A test constructs the rig, makes calls, and then calls shutdown.
 */
package com.beldetix.zhuanqubao.feature.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppList;
import com.beldetix.zhuanqubao.feature.store.data.model.RecommendAppListDeserializer;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiErrorParser;
import app.device.DeviceInfoCache;
import app.device.DeviceInfoSource;
import app.logreport.MapKeyValueStorage;
import app.startup2.PrivacyConsent;
import app.store.download.InstallTracker;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import feature.store.callback.AppInfoRepository;
import feature.store.callback.AppStoreRepository;
import feature.store.callback.DevicePayloadFactory;
import feature.store.callback.StoreRepository;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The store's repositories as DI joins them, against a MockWebServer: the store gson with the
 * recommend-section deserializer, replies delivered on the main looper.
 */
public final class StoreTestRig {

    /** An application whose component answers only the device block that store requests carry. */
    public static class DeviceTestApp extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            // Returns the one static component, so every lookup sees the same DEVICE cache.
            return COMPONENT;
        }
    }

    /**
     * Brand, model and OS version are the only non-empty fields, so a request's device block can
     * be checked against Pixel, P7 and 15.
     */
    static final DeviceInfoCache DEVICE = new DeviceInfoCache(new DeviceInfoSource() {
            @Override public String getChannel() { return ""; }
            @Override public String getImei() { return ""; }
            @Override public String getImsi() { return ""; }
            @Override public String getMacAddress() { return ""; }
            @Override public String getAndroidId() { return ""; }
            @Override public String getBrand() { return "Pixel"; }
            @Override public String getModel() { return "P7"; }
            @Override public String getOsVersion() { return "15"; }
            @Override public String getSsid() { return ""; }
            @Override public String getBssid() { return ""; }
            @Override public String getAppVersion() { return ""; }
    }, new PrivacyConsent(new MapKeyValueStorage()));

    private static final Object COMPONENT = new Component();

    static final class Component implements GeneratedComponent, DevicePayloadFactory.DevicePayloadEntryPoint {
        @Override
        public DeviceInfoCache devicePayloadProvider() {
            return DEVICE;
        }
    }

    public final MockWebServer server = new MockWebServer();
    public final AppInfoRepository appInfo;
    public final AppStoreRepository homeTabs;
    public final StoreRepository repository;

    /**
     * The server runs from construction until shutdown, so every test that builds a rig must call
     * shutdown.
     */
    public StoreTestRig() throws IOException {
        server.start();
        // Callbacks go to the main looper, which Robolectric runs only when it is idled, so
        // results appear only after takeRequest or await idles it.
        Handler main = new Handler(Looper.getMainLooper());
        // The deserializer is registered so RecommendAppList values are decoded through it rather
        // than by Gson's reflection.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(RecommendAppList.class, new RecommendAppListDeserializer())
                .create();
        // Retrofit asks converter factories in the order they are added, so
        // ApiResponseConverterFactory gets each body before plain Gson; the two empty lambdas do
        // nothing when they are invoked.
        AppStoreService service = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson, () -> { }, () -> { }))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build()
                .create(AppStoreService.class);
        // This one tracker is passed to all three repositories below.
        InstallTracker tracker = new InstallTracker(RuntimeEnvironment.getApplication(), null, null, null);
        appInfo = new AppInfoRepository(tracker, null);
        homeTabs = new AppStoreRepository(RuntimeEnvironment.getApplication(), tracker, service);
        // DEVICE here is the same cache that the Hilt entry point returns.
        repository = new StoreRepository(service, appInfo, null, null, null, null,
                new ApiErrorParser(gson), tracker, homeTabs, DEVICE, RuntimeEnvironment.getApplication());
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * Waits up to 100 times for 50 ms, about five seconds in all, and idles the main looper
     * between waits so a request started from a main-thread callback can still be sent; throws
     * AssertionError if none arrives.
     */
    public RecordedRequest takeRequest() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request reached the server");
    }

    /**
     * Idles and then checks the condition, up to 200 rounds with a 10 ms sleep between them (about
     * two seconds). The sleep gives OkHttp's thread time to post replies to the looper. The
     * condition is asserted once more at the end.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
