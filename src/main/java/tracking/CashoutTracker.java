/*
 * Looks up the singleton CashoutEventReporter through a Hilt entry point, so code that Hilt does
 * not inject can still send cash-out events.
 */
package tracking;

import android.content.Context;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

/**
 * Gets the cash-out pages' {@link CashoutEventReporter} from the singleton component.
 */
public final class CashoutTracker {

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface CashoutTrackerProvider {
        CashoutEventReporter rewardsAnalytics();
    }

    private CashoutTracker() {
    }

    public static CashoutEventReporter get(Context context) {
        // The application context is used because this entry point is installed in the singleton
        // component, which belongs to the application.
        return EntryPointAccessors.fromApplication(context.getApplicationContext(), CashoutTrackerProvider.class)
                .rewardsAnalytics();
    }
}
