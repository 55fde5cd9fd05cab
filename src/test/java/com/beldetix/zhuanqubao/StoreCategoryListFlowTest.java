package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton.DownloadButtonState;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.quguo.qumiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.SocketPolicy;

/**
 * From the program's start: on the store tab, the "app" category tab lists the apps of that type
 * that the (stand-in) server gives for /apps/categories/app, and a row opens its detail; a row's
 * download fails, pauses and continues.
 */
public class StoreCategoryListFlowTest extends StartFlowBase {
    @Test
    public void appTabListsTheServersAppsOfThatType() throws Exception {
        RecyclerView rows = openAppTab(startMain());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.appName);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals(names.toString(), 3, names.size());
        assertEquals("便签本", names.get(0));
    }

    /** A tapped row opens the detail host, whose page shows the developer from /apps/detail. */
    @Test
    public void tappedRowOpensItsDetail() throws Exception {
        FragmentActivity main = startMain();
        RecyclerView rows = openAppTab(main);
        rows.getChildAt(0).performClick();

        AppDetailFragment detail = null;
        for (int i = 0; i < 200; i++) {
            StartDriver.idle();
            detail = find(main.getSupportFragmentManager(), AppDetailFragment.class);
            if (detail != null && detail.getView() != null
                    && detail.binding().appDetailDeveloper.getText().toString().startsWith("示例工作室")) {
                break;
            }
            Thread.sleep(10);
        }
        assertNotNull("no detail page shown", detail);
        assertEquals("便签本", detail.binding().appDetailName.getText().toString());
        assertEquals("示例工作室 >", detail.binding().appDetailDeveloper.getText().toString());
    }

    /** The first APK request fails (its connection drops); 继续 downloads it with one tap, to the installer. */
    @Test
    public void failedDownloadContinuesWithOneTap() throws Exception {
        server.onNextApk(answer -> answer.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        StoreDownloadButton button = download();
        StartDriver.idleUntil("继续", () -> "继续".contentEquals(button.getText()));
        button.performClick();
        StartDriver.installHandedApk(RuntimeEnvironment.getApplication());
    }

    /** A download paused by a tap continues from its offset (the server answers 206 with the rest). */
    @Test
    public void pausedDownloadContinuesFromItsOffset() throws Exception {
        server.onNextApk(answer -> answer.throttleBody(4096, 3, TimeUnit.SECONDS));
        StoreDownloadButton button = download();
        StartDriver.idleUntil("part downloaded", () -> button.getState() == DownloadButtonState.DOWNLOADING && button.progress > 0);
        button.performClick();
        StartDriver.idleUntil("继续", () -> "继续".contentEquals(button.getText()));
        String[] status = new String[1];
        server.onNextApk(answer -> {
            status[0] = answer.getStatus();
            return answer;
        });
        button.performClick();
        StartDriver.installHandedApk(RuntimeEnvironment.getApplication());
        assertEquals("HTTP/1.1 206 Partial Content", status[0]);
    }

    /** A server error on a connected network: the code's error handling says 下载失败 and offers 下载 again. */
    @Test
    public void serverErrorSaysDownloadFailed() throws Exception {
        server.onNextApk(answer -> answer.setResponseCode(503));
        StoreDownloadButton button = download();
        StartDriver.idleUntil("下载失败", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        StartDriver.idle();
        assertEquals(DownloadButtonState.DOWNLOAD, button.getState());
    }

    /** The first row's 下载 on the app tab, over mobile data as the user agrees; the user lets the app install apps. */
    private static StoreDownloadButton download() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        FragmentActivity main = startMain();
        // past the start's own resume of downloads a system abort stopped (1.5 s), so only taps resume here
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StoreDownloadButton button = openAppTab(main).getChildAt(0).findViewById(R.id.appDownload);
        button.performClick();
        StartDriver.agreeToMobileData();
        return button;
    }

    private static FragmentActivity startMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return (FragmentActivity) StartDriver.startMain(app).get();
    }

    /** The store tab, then the home pager's "app" tab (the seed's tabs: recommend, app, game, ...). */
    private static RecyclerView openAppTab(FragmentActivity main) throws Exception {
        main.findViewById(R.id.tab_store).performClick();
        StartDriver.idle();
        ViewPager2 pager = main.findViewById(R.id.homePager);
        assertNotNull(pager);
        pager.setCurrentItem(1, false);

        RecyclerView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter().getItemCount() < 3); i++) {
            StartDriver.idle();
            Thread.sleep(10);
            StoreAppListFragment list = find(main.getSupportFragmentManager(), StoreAppListFragment.class);
            if (list != null && list.getView() != null) {
                rows = list.binding().appRecycler;
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 1920);
            }
        }
        assertNotNull("no category list shown", rows);
        return rows;
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
            F child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
