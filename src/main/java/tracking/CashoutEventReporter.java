package tracking;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.LogDispatcher;

/**
 * Sends the cash-out pages' analytics events (the component's rewardsAnalytics, built on the log
 * dispatcher). Every event goes out on the user-event and third-party channel.
 */
@Singleton
public final class CashoutEventReporter {
    public final LogDispatcher tracker;

    @Inject
    public CashoutEventReporter(LogDispatcher tracker) {
        this.tracker = tracker;
    }

    /** One withdraw attempt: the chosen amount, the balance, and how it ended (pending, success, cancel, failed, insufficient). */
    public final void trackCashoutResult(double optionAmount, double availableAmount, String result, Integer errorCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("option_amount", optionAmount);
        params.put("available_amount", availableAmount);
        params.put("result", result);
        if (errorCode != null) {
            params.put("error_code", errorCode);
        }
        track(params, "cash_withdraw_result");
    }

    /** A failed report never reaches the caller. */
    public final void track(HashMap<String, Object> payload, String eventName) {
        try {
            tracker.dispatch(new EventRecord(eventName, payload, EventChannel.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null));
        } catch (Exception ignored) {
        }
    }
}
