/*
 * Checks the plugin package flow in ShadowPluginPackageManager. preparePlugin fetches
 * plugin/config, downloads the zip from its downloadUrl and installs it only when the SHA-256
 * matches, and it fetches nothing until privacy consent. setUp builds the manager with a Retrofit
 * config service and initializer against MockWebServer, and builds in memory a zip with one
 * manager APK entry. serve queues a config reply naming that zip's hash and size, followed by the
 * zip bytes.
 */
package media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.logreport.MapKeyValueStorage;
import org.robolectric.RuntimeEnvironment;

import api.ApiErrorParser;
import app.pluginconfig.PluginConfigService;
import app.shadow.ShadowConfigStore;
import app.shadow.ShadowPluginInitializer;
import app.startup2.PrivacyConsent;

import com.beldetix.zhuanqubao.core.init.shadow.ShadowPluginPackageManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The plugin package: plugin/config, then the zip from its downloadUrl, installed only when its sha256 matches. */
@RunWith(RobolectricTestRunner.class)
public class PluginPackageIntegrityTest {
    private final MockWebServer server = new MockWebServer();
    private ShadowPluginPackageManager manager;
    private ShadowConfigStore configStore;
    private PrivacyConsent consent;
    private byte[] zip;

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        PluginConfigService service = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(PluginConfigService.class);
        configStore = new ShadowConfigStore(new MapKeyValueStorage());
        ShadowPluginInitializer repository = new ShadowPluginInitializer(context, () -> service, new ApiErrorParser(gson), configStore);
        consent = new PrivacyConsent(new MapKeyValueStorage());
        manager = new ShadowPluginPackageManager(context, new OkHttpClient(), repository, configStore, null, consent);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(ShadowPluginPackageManager.MANAGER_APK));
            out.write("manager".getBytes());
            out.closeEntry();
        }
        zip = bytes.toByteArray();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Two replies in order: config JSON with version code 3 and a downloadUrl pointing back at
     * this server, then the zip. The hash is inserted as given so a test can pass a wrong one.
     */
    private void serve(String sha256) {
        server.enqueue(new MockResponse().setBody("{\"pluginType\":\"all\",\"pluginVersionCode\":3,\"pluginVersionName\":\"1.3\","
                + "\"downloadUrl\":\"" + server.url("/plugin.zip") + "\",\"sha256\":\"" + sha256 + "\",\"fileSize\":" + zip.length + "}"));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
    }

    /**
     * preparePlugin returns while work continues elsewhere, so this polls up to 200 times at 20
     * ms, about four seconds, until the state leaves LOADING. It then idles the main looper for
     * posted results.
     */
    private void prepareAndWait() throws Exception {
        manager.preparePlugin(true);
        for (int i = 0; i < 200 && manager.getState() == ShadowPluginPackageManager.HostState.LOADING; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packageWithOtherSha256IsRefusedAndMatchingOneInstalled() throws Exception {
        consent.accept();
        String good = hex(MessageDigest.getInstance("SHA-256").digest(zip));
        // Every occurrence of the first hex digit is swapped for another (a becomes b, anything
        // else becomes a), so the hash differs at least at position 0. Example: a hash starting
        // with 3f3 becomes af a.
        serve(good.replace(good.charAt(0), good.charAt(0) == 'a' ? 'b' : 'a'));
        prepareAndWait();
        assertEquals(ShadowPluginPackageManager.HostState.FAILED, manager.getState());
        // A refused download leaves neither a zip file nor an installed config behind.
        assertFalse(manager.getPluginZipFile().exists());
        assertNull(configStore.readInstalledConfig());

        // A second pass on the same manager after the failure, with a fresh pair of replies
        // queued.
        serve(good);
        prepareAndWait();
        assertEquals(ShadowPluginPackageManager.HostState.READY, manager.getState());
        assertTrue(manager.isPluginInstalled());
        assertEquals(3, configStore.readInstalledConfig().versionCode);
        assertTrue(manager.getManagerApkFile().isFile());
        // The first request taken is the one from the failed pass, so this checks the config call
        // came first.
        assertEquals("/plugin/config", server.takeRequest().getRequestUrl().encodedPath());
    }

    /**
     * Two lowercase hex digits per byte, so a 32-byte SHA-256 digest gives 64 characters, the form
     * the config reply carries.
     */
    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void nothingIsFetchedBeforePrivacyConsent() throws Exception {
        String good = hex(MessageDigest.getInstance("SHA-256").digest(zip));
        serve(good);
        manager.preparePlugin(true);
        // Without consent, 200 ms pass with no request and the state stays LOADING.
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount());
        assertEquals(ShadowPluginPackageManager.HostState.LOADING, manager.getState());

        consent.accept();
        // prepareAndWait calls preparePlugin again after consent; exactly two requests, config and
        // zip, are made in total.
        prepareAndWait();
        assertEquals(ShadowPluginPackageManager.HostState.READY, manager.getState());
        assertEquals(2, server.getRequestCount());
    }
}
