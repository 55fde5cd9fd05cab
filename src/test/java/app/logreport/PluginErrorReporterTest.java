/*
 * Builds a PluginErrorReporter from a Retrofit LogService aimed at a MockWebServer, a device cache
 * over LogUploadTest.FixedDevice with no consent stored, and a ReportDeviceFactory. It then checks
 * the single error report the server receives. The path, the plugin name and message inside the
 * error object, and the model inside the device object are each read back from the recorded
 * request.
 */
package app.logreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.device.DeviceInfoCache;
import app.startup2.PrivacyConsent;

import com.beldetix.zhuanqubao.core.logreport.remote.LogService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Error reports: a plugin load failure goes to /report/error/plugin_load_error with the device. */
@RunWith(RobolectricTestRunner.class)
public class PluginErrorReporterTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void pluginLoadFailureIsPostedAsAnErrorReport() throws Exception {
        // One 200 response is queued for the single report the test expects.
        server.enqueue(new MockResponse().setResponseCode(200));
        Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        DeviceInfoCache device = new DeviceInfoCache(new LogUploadTest.FixedDevice(),
                new PrivacyConsent(new MapKeyValueStorage()));
        PluginErrorReporter reporter = new PluginErrorReporter(retrofit.create(LogService.class),
                new UmengLogReporter(RuntimeEnvironment.getApplication()), new ReportDeviceFactory(device));

        try {
            reporter.reportPluginLoadFailure("novel-sdk-plugin", "zip sha256 mismatch");
        } catch (VerifyError umengUnderRobolectric) {
            // Robolectric cannot load Umeng's bytecode; the Umeng call comes after the server report.
        }

        // takeRequest waits up to 5 seconds and returns null on timeout, which the next assertion
        // turns into a failure, so a report sent from another thread still has time to arrive.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/report/error/plugin_load_error", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("novel-sdk-plugin", body.getAsJsonObject("error").get("pluginName").getAsString());
        assertEquals("zip sha256 mismatch", body.getAsJsonObject("error").get("errorMsg").getAsString());
        // The model comes from FixedDevice, so the device object is filled through DeviceInfoCache
        // even though no consent is stored.
        assertEquals("model", body.getAsJsonObject("device").get("model").getAsString());
    }
}
