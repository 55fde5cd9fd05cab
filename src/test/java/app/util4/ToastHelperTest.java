/*
 * Shows toasts through ToastHelper and reads them back with ShadowToast. Text that looks like an
 * exception is replaced by a resource string, and a call from another thread shows nothing until
 * the main looper runs.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.quguo.qumiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Toasts shown through ToastHelper: technical text is replaced, other threads post to main. */
@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void technicalErrorShowsTheRetryTextAndPlainTextShowsAsIs() {
        ToastHelper.showText(context, "java.net.SocketTimeoutException: timeout", Toast.LENGTH_SHORT);
        assertEquals(context.getString(R.string.common_network_error_retry), ShadowToast.getTextOfLatestToast());

        ToastHelper.showText(context, "签到成功", Toast.LENGTH_SHORT);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callFromAnotherThreadShowsOnlyAfterTheMainLooperRuns() throws Exception {
        Thread worker = new Thread(() -> ToastHelper.showText(context, "已复制", Toast.LENGTH_SHORT));
        worker.start();
        // Joining makes sure the worker's call has finished, so the null below means the toast was
        // only posted, not yet shown.
        worker.join();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Running the main looper shows the posted toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
