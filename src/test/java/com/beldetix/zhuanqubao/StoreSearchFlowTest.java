package com.beldetix.zhuanqubao;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.quguo.qumiao.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.AppServer;

/** Job 15 from the program's start: a search that finds nothing shows the search page's empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoneyAppstoreApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreSearchFlowTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartDriver.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StartDriver.stopServer(server);
    }

    @Test
    public void searchWithoutResultsShowsTheEmptyPage() throws Exception {
        FragmentActivity main = MediaFlowTest.startMain();
        main.findViewById(R.id.tab_store).performClick();
        StartDriver.idle();
        // the store home's search entry (its bar's tap is issue 17's) takes this action
        ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.store_nav_host))
                .getNavController().navigate(R.id.action_home_to_search);
        StartDriver.idleUntil("search page", () -> find(main.getSupportFragmentManager()) != null);
        StoreSearchFragment search = find(main.getSupportFragmentManager());

        search.binding().searchBar.setText("zzzz");
        search.binding().searchAction.performClick();
        View empty = search.stateLayout().emptyView;
        StartDriver.idleUntil("empty page", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.store_search_empty_title),
                ((TextView) empty.findViewById(R.id.empty_page_title)).getText().toString());
        assertEquals(View.VISIBLE, ((ImageView) empty.findViewById(R.id.empty_page_icon)).getVisibility());
    }

    private static StoreSearchFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof StoreSearchFragment && f.isResumed() && f.getView() != null) {
                return (StoreSearchFragment) f;
            }
            StoreSearchFragment child = find(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
