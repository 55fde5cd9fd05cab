package analytics;

import app.analytics2.AnalyticsEventLogger;
import app.logreport.EventChannel;

import java.util.HashMap;

/**
 * Feedback events (entry, submit, back dialog, thread open and delete), sent through the app's
 * event logger to the upload queue and, after consent, to Umeng.
 */
public final class AnalyticsTracker {

    private final AnalyticsEventLogger logger;

    public AnalyticsTracker(AnalyticsEventLogger logger) {
        this.logger = logger;
    }

    public void track(HashMap<String, Object> params, String eventType) {
        logger.logEvent(eventType, params, EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }

    public void trackEvent(HashMap<String, Object> params, String eventType) {
        track(params, eventType);
    }

    /** The discard dialog of the submit page: "show", "confirm" or "cancel". */
    public void trackAction(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        track(params, "feedback_submit_back_dialog");
    }

    /** Outcome of a submit: "success", or "error" with the message shown. */
    public void trackResult(String result, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", result);
        if (errorMsg != null && !errorMsg.isEmpty()) {
            params.put("error_msg", errorMsg);
        }
        track(params, "feedback_submit_result");
    }

    /** The delete dialog of a history row (swipe-delete): "confirm" or "cancel". */
    public void trackFeedbackDelete(long threadId, String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("thread_id", threadId);
        params.put("action", action);
        track(params, "feedback_history_delete");
    }

    /** The delete dialog of a thread's detail page: "confirm" or "cancel". */
    public void trackFeedbackAction(long feedbackId, String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedback_id", feedbackId);
        params.put("action", action);
        track(params, "feedback_detail_delete");
    }
}
