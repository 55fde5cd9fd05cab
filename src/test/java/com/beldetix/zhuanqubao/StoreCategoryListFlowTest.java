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

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.applist.ui.StoreAppListFragment;
import com.quguo.qumiao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 13 and 16 from the program's start: on the store tab, the "app" category tab lists the apps
 * of that type that the (stand-in) server gives for /apps/categories/app, and a row opens its detail.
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

    /** Job 16: a tapped row opens the detail host, whose page shows the developer from /apps/detail. */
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
