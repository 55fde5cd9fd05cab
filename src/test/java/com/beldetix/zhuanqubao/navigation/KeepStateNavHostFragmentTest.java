/*
 * Hosts KeepStateNavHostFragment in a minimal activity and builds a two-destination graph in code.
 * Navigating from the list to the detail must hide the list fragment while keeping its same View
 * object. Popping back must show that same fragment and view again, remove the detail fragment and
 * leave the back stack entry RESUMED. Every navigation call is followed by idling the main looper,
 * so the fragment transactions it posted have run before the asserts.
 */
package com.beldetix.zhuanqubao.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A tab's NavHost keeps the page under the top one: its view is hidden, not destroyed, and comes
 * back as it was on Back.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepStateNavHostFragmentTest {
    /**
     * Used both as the container's view id and to look the host fragment up again with
     * findFragmentById.
     */
    private static final int HOST_ID = 0x7f0f0001;
    /**
     * Destination ids inside the graph. LIST is the start destination.
     */
    private static final int LIST = 1;
    private static final int DETAIL = 2;

    /**
     * Each page returns a bare TextView, so every fragment has a view without needing a layout
     * resource.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(requireContext());
        }
    }

    /**
     * Separate subclasses let the graph give the two destinations different class names and let
     * the test tell them apart with instanceof.
     */
    public static class ListPage extends Page {
    }

    public static class DetailPage extends Page {
    }

    /**
     * commitNow adds the host synchronously, so the fragment exists as soon as setup() returns.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(HOST_ID);
            setContentView(container);
            getSupportFragmentManager().beginTransaction()
                    .add(HOST_ID, new KeepStateNavHostFragment())
                    .commitNow();
        }
    }

    /**
     * Destinations come from this NavController's own FragmentNavigator, so the host's child
     * fragment manager creates the page fragments.
     */
    private static NavGraph graph(NavigatorProvider provider) {
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        FragmentNavigator fragments = provider.getNavigator(FragmentNavigator.class);
        FragmentNavigator.Destination list = fragments.createDestination();
        list.setId(LIST);
        list.setClassName(ListPage.class.getName());
        FragmentNavigator.Destination detail = fragments.createDestination();
        detail.setId(DETAIL);
        detail.setClassName(DetailPage.class.getName());
        graph.addDestination(list);
        graph.addDestination(detail);
        graph.setStartDestination(LIST);
        return graph;
    }

    @Test
    public void pageUnderTheTopOneKeepsItsViewAndComesBackOnBack() {
        // setup() drives the activity through create, start and resume.
        FragmentActivity activity = Robolectric.buildActivity(Host.class).setup().get();
        KeepStateNavHostFragment host = (KeepStateNavHostFragment)
                activity.getSupportFragmentManager().findFragmentById(HOST_ID);
        NavController nav = host.getNavController();
        // Setting the graph navigates to the start destination, LIST.
        nav.setGraph(graph(nav.getNavigatorProvider()), null);
        idle();
        // The top page is the child manager's primary navigation fragment.
        Fragment list = host.getChildFragmentManager().getPrimaryNavigationFragment();
        View listView = list.getView();
        assertNotNull(listView);

        nav.navigate(DETAIL);
        idle();
        Fragment detail = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(detail instanceof DetailPage);
        assertTrue(list.isHidden());
        // The same View object shows that the list's view was kept, not destroyed and rebuilt.
        assertSame(listView, list.getView());
        assertEquals(DETAIL, nav.getCurrentDestination().getId());

        // Returns true because the DETAIL entry sits above LIST.
        assertTrue(nav.popBackStack());
        idle();
        assertEquals(LIST, nav.getCurrentDestination().getId());
        // The same fragment instance is on top again, not a newly created one.
        assertSame(list, host.getChildFragmentManager().getPrimaryNavigationFragment());
        assertFalse(list.isHidden());
        assertSame(listView, list.getView());
        assertFalse(detail.isAdded());
        assertEquals(Lifecycle.State.RESUMED, nav.getCurrentBackStackEntry().getLifecycle().getCurrentState());
    }

    /**
     * Runs everything queued on the main looper, including posted fragment transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
