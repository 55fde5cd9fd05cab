package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.quguo.qumiao.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.AppServer;

/**
 * Job 13 from the program's start: on the store tab, the "app" category tab lists the apps of
 * that type that the (stand-in) server gives for /apps/categories/app.
 */
@RunWith(RobolectricTestRunner.class)
// instrumentedPackages only gives this test a Robolectric sandbox of its own: Retrofit settles its
// platform once per sandbox, so a test that started the app earlier would leave it without one.
@Config(application = MoneyAppstoreApplication.class, instrumentedPackages = "standin")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreCategoryListFlowTest {

    private static AppServer server;
    private static String vmName;

    @BeforeClass
    public static void startServer() throws Exception {
        // The VM keeps its own java.vm.name whatever the command line says; Retrofit reads it to
        // pick the Android platform, whose replies arrive on the main looper as on a device.
        vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        server = StartDriver.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartDriver.stopServer(server);
        System.setProperty("java.vm.name", vmName);
    }

    @Test
    public void appTabListsTheServersAppsOfThatType() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FragmentActivity splash = (FragmentActivity) StartDriver.launch(app, StartDriver.launcherIntent(app)).get();
        StartDriver.answerConsent(splash, true);
        StartDriver.grantPermissionsAndPassGate(splash);
        FragmentActivity main = (FragmentActivity) StartDriver.next(splash).get();

        main.findViewById(R.id.tab_store).performClick();
        StartDriver.idle();
        ViewPager2 pager = main.findViewById(R.id.homePager);
        assertNotNull(pager);
        // The seed's tabs: recommend, app, game, ...
        pager.setCurrentItem(1, false);

        StoreAppListFragment list = null;
        RecyclerView rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getAdapter().getItemCount() < 3); i++) {
            StartDriver.idle();
            Thread.sleep(10);
            list = find(main.getSupportFragmentManager());
            if (list != null && list.getView() != null) {
                rows = list.binding().appRecycler;
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 1920);
            }
        }
        assertNotNull("no category list shown", rows);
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

    private static StoreAppListFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof StoreAppListFragment && f.isResumed()) {
                return (StoreAppListFragment) f;
            }
            StoreAppListFragment child = find(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
