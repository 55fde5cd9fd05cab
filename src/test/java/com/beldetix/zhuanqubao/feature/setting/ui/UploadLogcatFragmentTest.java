/*
 * Drives UploadLogcatFragment's private upload step against a MockWebServer, then checks the
 * multipart request it sends and how it reacts to a success reply. UploadTestApp and HostActivity
 * give Hilt the small component objects it asks for, so the fragment can attach without a
 * generated graph. PageComponent then injects the static repository that setUp builds for each
 * test. Retrofit callbacks are held in replies instead of running at once, so the test checks the
 * request first and then decides when the reply reaches the fragment.
 */
package com.beldetix.zhuanqubao.feature.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.rewards.repository.RewardsWalletRepository;
import com.quguo.qumiao.R;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Retrofit;

/** The log upload page sends the log file and the tag/device JSON as multipart POST /fileUpload/text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UploadLogcatFragmentTest.UploadTestApp.class)
public class UploadLogcatFragmentTest {

  /** An application whose component answers only the fragment context flag that Hilt fragments read. */
  public static class UploadTestApp extends Application implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      // Returns a new AppComponent on each call; it holds no state, so separate instances behave
      // the same.
      return new AppComponent();
    }
  }

  static final class AppComponent implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // No value is returned, so no flag is set and Hilt keeps its default behaviour for the
      // fragment context.
      return Collections.emptySet();
    }
  }

  /**
   * Static because PageComponent is created by the builder with no reference to the test instance;
   * setUp replaces it before each test, so injection always reads the repository built for the
   * current test.
   */
  static RewardsWalletRepository repository;

  /** The fragment component: injects the page through its entry point, as the Hilt component does. */
  static final class PageComponent implements GeneratedComponent, FragmentComponent, UploadLogcatEntryPoint {
    @Override
    public void injectUploadLogcatFragment(UploadLogcatFragment fragment) {
      // Only the rewards repository is set on the fragment; nothing else is injected here.
      UploadLogcatFragmentFieldSetter.setRewardsRepository(fragment, repository);
    }
  }

  /** A host activity that builds the fragment component, as an @AndroidEntryPoint activity does. */
  public static class HostActivity extends FragmentActivity implements GeneratedComponentManager<Object> {
    @Override
    public Object generatedComponent() {
      // The lambda is cast to both interfaces so it is a GeneratedComponent and also the
      // single-method builder entry point that Hilt casts the activity's component to when it asks
      // for a FragmentComponentBuilder.
      return (GeneratedComponent & FragmentComponentManager.FragmentComponentBuilderEntryPoint) () -> new FragmentComponentBuilder() {
        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          // The fragment is not recorded, because PageComponent reads the repository from the
          // static field instead.
          return this;
        }

        @Override
        public FragmentComponent build() {
          return new PageComponent();
        }
      };
    }
  }

  private final MockWebServer server = new MockWebServer();
  /**
   * Holds Retrofit callbacks posted from OkHttp's thread until the test takes them and runs them
   * itself.
   */
  private final BlockingQueue<Runnable> replies = new LinkedBlockingQueue<>();

  @Before
  public void setUp() throws Exception {
    server.start();
    // Replies are run on the test's main thread, as Retrofit's Android platform runs them on the main looper.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/")).callbackExecutor(replies::add).build();
    // Rebuilt for each test and stored in the static field that PageComponent injects, so the
    // fragment added later talks to this test's server.
    repository = new RewardsWalletRepository(RuntimeEnvironment.getApplication(), retrofit, null, null, null, null);
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  @Test
  public void theLogFileAndTheTagJsonAreUploadedAsMultipart() throws Exception {
    // setup() takes the activity to resumed, so the fragment commit below can run synchronously
    // with commitNow.
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    UploadLogcatFragment fragment = new UploadLogcatFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    // The file name becomes the multipart filename checked in the assertions below.
    File log = new File(activity.getFilesDir(), "logcat_pid_1.txt");
    Files.write(log.toPath(), "12-16 10:00:00.000 I/app: started\n".getBytes(StandardCharsets.UTF_8));
    JSONObject params = new JSONObject().put("tag", "crash-on-start").put("model", "Robo");
    // MockWebServer serves queued responses in order, so the upload gets this body with status
    // 200.
    server.enqueue(new MockResponse().setBody("{\"status\":200,\"data\":null}"));

    // The step after the log capture (which runs the device's logcat binary): the upload itself.
    Method upload = UploadLogcatFragment.class.getDeclaredMethod("uploadFile", UploadLogcatFragment.LogPayload.class);
    // uploadFile is private, so it is reached by reflection; renaming it or changing its parameter
    // type breaks this lookup at run time, not at compile time.
    upload.setAccessible(true);
    upload.invoke(fragment, new UploadLogcatFragment.LogPayload(log, params.toString()));

    // Waits up to five seconds for the request; null here means the fragment never sent it.
    RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
    assertNotNull(request);
    assertEquals("POST", request.getMethod());
    assertEquals("/fileUpload/text", request.getPath());
    // startsWith because the header also carries the generated boundary after the media type.
    assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
    String body = request.getBody().readUtf8();
    assertTrue(body.contains("Content-Disposition: form-data; name=\"file\"; filename=\"logcat_pid_1.txt\""));
    assertTrue(body.contains("I/app: started"));
    assertTrue(body.contains("Content-Disposition: form-data; name=\"params\""));
    // The params part holds the JSON text exactly as passed in, so the whole serialized string
    // must appear in the body.
    assertTrue(body.contains(params.toString()));

    // The Retrofit callback lands in this queue instead of on a looper; running it on the test
    // thread delivers the reply to the fragment.
    Runnable reply = replies.poll(5, TimeUnit.SECONDS);
    assertNotNull(reply);
    reply.run();
    // After a successful reply the log file is gone and the success toast has been shown.
    assertFalse(log.exists());
    assertEquals(activity.getString(R.string.rewards_upload_log_success), ShadowToast.getTextOfLatestToast());
  }
}
