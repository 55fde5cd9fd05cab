/*
 * Feeds a BaseViewModel's load state into a StateLayout by hand. render wires the layout's retry
 * to the view model's retry and applies the current value of getLoadState. The tests then check
 * which of the content view and the error view is visible, the message text, and the retry button.
 * An empty anonymous subclass gives the base view model's behaviour.
 */
package app.ui.state;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.beldetix.zhuanqubao.core.ui.BaseViewModel;
import com.quguo.qumiao.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen's view model state shown by the StateLayout that BindingStateFragment wraps the content in.
 */
@RunWith(RobolectricTestRunner.class)
public class StateLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BaseViewModel viewModel = new BaseViewModel() {
    };
    private final StateLayout layout = new StateLayout(context);
    private final View content = new View(context);

    /**
     * The layout does not observe the view model here, so render must be called after each state
     * change.
     */
    private void render() {
        layout.setOnRetry(viewModel::retry);
        layout.setState(viewModel.getLoadState().getValue());
    }

    @Test
    public void retryableErrorOffersRetryThatRunsTheViewModelsAction() {
        AtomicInteger retries = new AtomicInteger();
        layout.setContentView(content);
        viewModel.setRetryAction(retries::incrementAndGet);

        // The last argument marks the error as retryable, which is what makes the retry button
        // visible.
        viewModel.showError("服务器开小差了", 0, true);
        render();

        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, layout.errorView.getVisibility());
        assertEquals("服务器开小差了",
                ((TextView) layout.errorView.findViewById(R.id.error_page_message)).getText().toString());
        View retry = layout.errorView.findViewById(R.id.error_page_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The click goes through setOnRetry to the view model's retry, which runs the action set
        // above exactly once.
        retry.performClick();
        assertEquals(1, retries.get());

        viewModel.showContent();
        render();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.errorView.getVisibility());
    }

    @Test
    public void errorThatCannotBeRetriedHidesRetryAndNetworkTextIsReplaced() {
        layout.setContentView(content);
        // Exception-style text is not shown; the layout shows the network message resource
        // instead.
        viewModel.showError("java.net.SocketTimeoutException: timeout", 0, false);
        render();

        assertEquals(View.GONE, layout.errorView.findViewById(R.id.error_page_retry).getVisibility());
        assertEquals(context.getString(R.string.error_page_network_message),
                ((TextView) layout.errorView.findViewById(R.id.error_page_message)).getText().toString());
    }
}
