/*
 * Wires StoreSearchViewModel to a real Retrofit service on a MockWebServer, using a Gson that
 * parses search sections by type. A fake Hilt component supplies only the device payload that
 * search requests include. The test runs an exact search and then a fuzzy one on the same view
 * model, with the same two-section reply for each. Results are read from the integrated LiveData,
 * polled while the main looper is idled, because Retrofit callbacks are posted there.
 */
package com.beldetix.zhuanqubao.feature.store.search.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSectionDeserializer;
import com.beldetix.zhuanqubao.feature.store.data.remote.AppStoreService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import api.ApiErrorParser;
import app.device.DeviceInfoCache;
import app.logreport.MapKeyValueStorage;
import app.startup2.PrivacyConsent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import app.device.DeviceInfoSource;
import feature.store.callback.DevicePayloadFactory;
import app.store.download.InstallTracker;
import environment.AppEnvironment;
import feature.store.callback.AppInfoRepository;
import feature.store.callback.StoreRepository;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import resource.Resource;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** An exact search keeps three items per section, a fuzzy one (debounced) keeps one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoreSearchViewModelTest.SearchTestApp.class)
public class StoreSearchViewModelTest {

    /** An application whose component answers only the device block that search requests carry. */
    public static class SearchTestApp extends Application implements GeneratedComponentManager<Object> {
        /**
         * Each call builds a new Component, so every entry point lookup gets its own
         * DeviceInfoCache.
         */
        @Override
        public Object generatedComponent() {
            return new Component(this);
        }
    }

    /**
     * Fixed device values: empty identifiers, brand "Pixel", model "P7" and OS "15".
     */
    private static final DeviceInfoSource DEVICE = new DeviceInfoSource() {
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
    };

    /**
     * Implementing both GeneratedComponent and the device payload entry point lets the payload
     * lookup resolve to this cache.
     */
    static final class Component implements GeneratedComponent, DevicePayloadFactory.DevicePayloadEntryPoint {
        private final DeviceInfoCache cache;

        Component(Application app) {
            cache = new DeviceInfoCache(DEVICE,
                    new PrivacyConsent(new MapKeyValueStorage()));
        }

        @Override
        public DeviceInfoCache devicePayloadProvider() {
            return cache;
        }
    }

    /**
     * The "app" section has five apps and "lightgame" has two, and every name starts with "Ace",
     * so both sections match either query.
     */
    private static final String SECTIONS = "{\"status\":200,\"data\":["
            + "{\"type\":\"app\",\"apps\":[{\"appId\":\"a1\",\"appName\":\"Ace 1\"},"
            + "{\"appId\":\"a2\",\"appName\":\"Ace 2\"},{\"appId\":\"a3\",\"appName\":\"Ace 3\"},"
            + "{\"appId\":\"a4\",\"appName\":\"Ace 4\"},{\"appId\":\"a5\",\"appName\":\"Ace 5\"}]},"
            + "{\"type\":\"lightgame\",\"apps\":[{\"appId\":\"g1\",\"appName\":\"Ace Go\"},"
            + "{\"appId\":\"g2\",\"appName\":\"Ace Run\"}]}]}";

    private MockWebServer server;
    private StoreSearchViewModel viewModel;
    private AppEnvironment.TabFlags savedFlags;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Short plays off: this test is about the store leg of the integrated search.
        savedFlags = AppEnvironment.INSTANCE.tabFlags;
        AppEnvironment.INSTANCE.tabFlags = new AppEnvironment.TabFlags(true, true, false);
        Handler main = new Handler(Looper.getMainLooper());
        // The section deserializer is registered so each section object in the data array is
        // parsed by SearchResultSectionDeserializer.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(SearchResultSection.class, new SearchResultSectionDeserializer())
                .create();
        // ApiResponseConverterFactory comes before the Gson factory, and the callback executor
        // posts onto the main looper.
        AppStoreService service = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(ApiResponseConverterFactory.create(gson, () -> { }, () -> { }))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(main::post)
                .build()
                .create(AppStoreService.class);
        // The install tracker gets the application and three nulls.
        AppInfoRepository appInfo = new AppInfoRepository(
                new InstallTracker(RuntimeEnvironment.getApplication(), null, null, null), null);
        StoreRepository repository = new StoreRepository(service, appInfo, null, null, null, null,
                new ApiErrorParser(gson), null, null, null, RuntimeEnvironment.getApplication());
        viewModel = new StoreSearchViewModel(repository, appInfo);
        // The integrated target is made visible so its results are published to
        // getIntegratedResult.
        viewModel.setVisibleTarget("integrated");
    }

    @After
    public void tearDown() throws Exception {
        AppEnvironment.INSTANCE.tabFlags = savedFlags;
        server.shutdown();
    }

    @Test
    public void exactKeepsThreePerSectionFuzzyKeepsOne() throws Exception {
        // The same reply is queued twice, one for each search.
        server.enqueue(new MockResponse().setBody(SECTIONS));
        server.enqueue(new MockResponse().setBody(SECTIONS));

        viewModel.searchExact("integrated", "ace");
        RecordedRequest exact = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/apps/search/integrated", exact.getPath());
        assertTrue(exact.getBody().readUtf8().contains("\"match\":\"exact\""));
        StoreSearchViewModel.IntegratedResult first = awaitIntegrated();
        // Five apps are cut to three, while the two light games are both kept because they are
        // under the limit.
        assertEquals(3, first.storeApps.size());
        assertEquals(2, first.lightGameApps.size());

        viewModel.searchFuzzy("integrated", "ac");
        // Advancing the main looper clock by 250 ms fires the debounced fuzzy search; without it,
        // takeRequest below would wait with nothing sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        RecordedRequest fuzzy = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(fuzzy.getBody().readUtf8().contains("\"match\":\"fuzzy\""));
        // The exact result is still in the LiveData, so the wait has to skip that same object.
        StoreSearchViewModel.IntegratedResult second = awaitIntegratedOtherThan(first);
        assertEquals(1, second.storeApps.size());
        // The fuzzy cut keeps the first app of each section, here a1 and one light game.
        assertEquals("a1", second.storeApps.get(0).getAppId());
        assertEquals(1, second.lightGameApps.size());
    }

    private StoreSearchViewModel.IntegratedResult awaitIntegrated() throws InterruptedException {
        return awaitIntegratedOtherThan(null);
    }

    private StoreSearchViewModel.IntegratedResult awaitIntegratedOtherThan(
            StoreSearchViewModel.IntegratedResult previous) throws InterruptedException {
        // Polls for up to 5 s, idling the main looper every 20 ms so posted callbacks can publish.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Resource<StoreSearchViewModel.IntegratedResult> r = viewModel.getIntegratedResult().getValue();
            if (r instanceof Resource.SearchSuccess) {
                StoreSearchViewModel.IntegratedResult result =
                        ((Resource.SearchSuccess<StoreSearchViewModel.IntegratedResult>) r).data;
                // The comparison is by reference, so only a newly published result object ends the
                // wait.
                if (result != previous) {
                    return result;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no integrated result");
    }
}
