package navigator;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Fragment navigator of a tab's NavHost that keeps the pages under the top one alive: a new page is
 * added over the current one, which is hidden (not replaced) and held at STARTED, so its view,
 * scroll position and loaded lists are still there when Back shows it again, and it resumes then.
 * Popping is the base navigator's: it pops the FragmentManager entry, which removes the page and
 * shows the one below, which then resumes. A navigation that restores a saved back stack also goes
 * to the base navigator.
 */
@Navigator.Name("fragment")
public class ContainerFragmentNavigator extends FragmentNavigator {
    private static final String TAG = "ContainerFragmentNav";

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;

    public ContainerFragmentNavigator(Context context, FragmentManager fragmentManager, int containerId) {
        super(context, fragmentManager, containerId);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        // The page that a pop shows again resumes: the popped transaction gives back the max state
        // it saw when it was built, which is stale when a pop was still pending then (a popUpTo).
        fragmentManager.addOnBackStackChangedListener(() -> {
            Fragment top = fragmentManager.getPrimaryNavigationFragment();
            if (top != null && !fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().setMaxLifecycle(top, Lifecycle.State.RESUMED).commit();
            }
        });
    }

    @Override
    public void navigate(List<NavBackStackEntry> entries, NavOptions navOptions, Navigator.Extras navigatorExtras) {
        if (fragmentManager.isStateSaved()) {
            Log.i(TAG, "Ignoring navigate() call: FragmentManager has already saved its state");
            return;
        }
        for (NavBackStackEntry entry : entries) {
            navigate(entry, navOptions, navigatorExtras);
        }
    }

    private void navigate(NavBackStackEntry entry, NavOptions navOptions, Navigator.Extras navigatorExtras) {
        List<NavBackStackEntry> backStack = getState().getBackStack().getValue();
        boolean initialNavigation = backStack.isEmpty();
        if (!initialNavigation && navOptions != null && navOptions.shouldRestoreState()) {
            super.navigate(Collections.singletonList(entry), navOptions, navigatorExtras);
            return;
        }
        Destination destination = (Destination) entry.getDestination();
        String className = destination.getClassName();
        if (className.charAt(0) == '.') {
            className = context.getPackageName() + className;
        }
        Fragment fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), className);
        fragment.setArguments(entry.getArguments());

        FragmentTransaction ft = fragmentManager.beginTransaction();
        int enterAnim = navOptions != null ? navOptions.getEnterAnim() : -1;
        int exitAnim = navOptions != null ? navOptions.getExitAnim() : -1;
        int popEnterAnim = navOptions != null ? navOptions.getPopEnterAnim() : -1;
        int popExitAnim = navOptions != null ? navOptions.getPopExitAnim() : -1;
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            ft.setCustomAnimations(Math.max(enterAnim, 0), Math.max(exitAnim, 0),
                    Math.max(popEnterAnim, 0), Math.max(popExitAnim, 0));
        }
        // The page under the new one is the back stack's top (a pop just asked for is not run yet).
        Fragment current = initialNavigation ? null
                : fragmentManager.findFragmentByTag(backStack.get(backStack.size() - 1).getId());
        if (current != null) {
            ft.hide(current);
            ft.setMaxLifecycle(current, Lifecycle.State.STARTED);
        }
        ft.add(containerId, fragment, entry.getId());
        ft.setPrimaryNavigationFragment(fragment);
        ft.setReorderingAllowed(true);
        if (!initialNavigation) {
            ft.addToBackStack(entry.getId());
        }
        if (navigatorExtras instanceof Extras) {
            for (Map.Entry<View, String> shared : ((Extras) navigatorExtras).getSharedElements().entrySet()) {
                ft.addSharedElement(shared.getKey(), shared.getValue());
            }
        }
        ft.commit();
        getState().pushWithTransition(entry);
    }
}
