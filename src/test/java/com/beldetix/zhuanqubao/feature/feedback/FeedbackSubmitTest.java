/*
 * Checks feedback submission in two places. On the page, content still too short after trimming
 * opens the minimum-length dialog and sends no request. In the view model, a failing request posts
 * the default error text and a false success, and a later request with a 200 answer posts success.
 * The page runs without its dependency injection: a subclass skips injection and builds its view
 * model from the test's repository. The test application answers only the flag entry point the
 * fragment reads. Retrofit callbacks are posted to the main looper, which await idles.
 */
package com.beldetix.zhuanqubao.feature.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import api.ApiErrorParser;
import com.beldetix.zhuanqubao.feature.feedback.submit.ui.FeedbackSubmitFragment;
import com.beldetix.zhuanqubao.feature.feedback.submit.viewmodel.FeedbackSubmitViewModel;
import com.google.gson.Gson;
import com.quguo.qumiao.R;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import java.util.Collections;
import java.util.Set;
import feedback.FeedbackRepository;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Submitting feedback: the minimum length on the page, and the request's outcome in the view model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FeedbackSubmitTest.SubmitTestApp.class)
public class FeedbackSubmitTest {

  /** An application whose component answers only the fragment context flag that Hilt fragments read. */
  public static class SubmitTestApp extends Application implements GeneratedComponentManager<Object> {
    /**
     * A new component is returned on each call; it holds no state.
     */
    @Override
    public Object generatedComponent() {
      return new Component();
    }
  }

  /**
   * Answers the fragment context flag query with an empty set.
   */
  static final class Component implements GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }
  }

  private MockWebServer server;
  private FeedbackRepository repository;

  /** The page without its Hilt wiring: its view model comes straight from the repository. */
  public static class TestSubmitFragment extends FeedbackSubmitFragment {
    /**
     * Must be set before the fragment is added, since the factory below reads it when the view
     * model is first requested.
     */
    FeedbackRepository repository;

    /**
     * Empty, so the fragment skips its own injection.
     */
    @Override
    public void inject() {
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      // The factory ignores the requested class and always builds a FeedbackSubmitViewModel over
      // the repository.
      return new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
          return (T) new FeedbackSubmitViewModel(repository);
        }
      };
    }
  }

  @Before
  public void setUp() throws Exception {
    server = new MockWebServer();
    server.start();
    Context context = RuntimeEnvironment.getApplication();
    // Retrofit callbacks are posted to the main looper, so await's idling delivers them to the
    // view model.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(server.url("/"))
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
        .build();
    repository = new FeedbackRepository(context, retrofit, new ApiErrorParser(new Gson()));
  }

  @After
  public void tearDown() throws Exception {
    server.shutdown();
  }

  /**
   * Polls at most 200 times at 20 ms, about four seconds, idling the main looper, and does not
   * fail on timeout.
   */
  private static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void contentShorterThanTheMinimumAfterTrimmingOpensTheDialogAndSendsNothing() {
    // setup() brings the activity to resumed, and commitNow attaches the fragment at once, so its
    // binding exists on the next line.
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    TestSubmitFragment fragment = new TestSubmitFragment();
    fragment.repository = repository;
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    // The padded text trims to four characters, which the test expects to fall below the minimum.
    fragment.binding().feedbackInput.setText("  abcd  ");
    fragment.binding().feedbackSubmitButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // The dialog is found by its tag, and the server received no request at all.
    assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("feedback_submit_min_length"));
    assertEquals(0, server.getRequestCount());
  }

  @Test
  public void aFailedSubmitPostsTheDefaultErrorAndASuccessfulOnePostsSuccess() throws Exception {
    FeedbackSubmitViewModel viewModel = new FeedbackSubmitViewModel(repository);

    // No message in the body or the status line: the default text is posted.
    server.enqueue(new MockResponse().setStatus("HTTP/1.1 500 "));
    viewModel.submit("the app crashes on start", "");
    await(() -> viewModel.getSubmitError().getValue() != null);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedback_submit_error_default),
        viewModel.getSubmitError().getValue());
    assertEquals(Boolean.FALSE, viewModel.getSubmitSuccess().getValue());
    // Taking the failed POST off the queue leaves the next takeRequest for the successful one.
    assertEquals("POST", server.takeRequest(1, TimeUnit.SECONDS).getMethod());

    server.enqueue(new MockResponse().setResponseCode(200));
    viewModel.submit("the app crashes on start", "");
    await(() -> Boolean.TRUE.equals(viewModel.getSubmitSuccess().getValue()));
    assertEquals(Boolean.TRUE, viewModel.getSubmitSuccess().getValue());
    String body = server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8();
    // Only checks that the submitted content appears somewhere in the request body.
    assertEquals(true, body.contains("the app crashes on start"));
  }
}
