/*
 * Builds parameter maps for comment submissions, replies and reactions and dispatches them as
 * report events. Each track method fills a MultiRoleAdapter, copies it to a HashMap and passes it
 * to trackIfValid. trackIfValid drops the event unless package and version are present and
 * non-blank. track then sends the event through the ReportDispatcher and swallows any Exception,
 * so a failed dispatch does not reach the caller.
 */
package app.analytics;

import com.beldetix.zhuanqubao.feature.rewards.task.MultiRoleAdapter;

import logreport.ReportDispatcher;
import logreport.ReportEvent;
import logreport.ReportScope;
import logreport.TextUtils2;

import java.util.HashMap;

public final class CommentEventTracker {
    public final ReportDispatcher eventLogger;
    public final TextUtils2 sanitizer;

    public CommentEventTracker(ReportDispatcher eventLogger, TextUtils2 sanitizer) {
        this.eventLogger = eventLogger;
        this.sanitizer = sanitizer;
    }

    /**
     * Only builds a map with the package, version and source_page keys; unlike the track methods
     * it dispatches nothing.
     */
    public static MultiRoleAdapter buildPageParams(String appPackage, String appVersion, String sourcePage) {
        MultiRoleAdapter params = new MultiRoleAdapter(3);
        params.put("package", appPackage);
        params.put("version", appVersion);
        params.put("source_page", sourcePage);
        return params;
    }

    public final void trackCommentReplySubmit(
            String appPackage,
            String appVersion,
            String result,
            String reason,
            long commentId
    ) {
        MultiRoleAdapter params = new MultiRoleAdapter(3);
        params.put("comment_id", commentId);
        params.put("package", appPackage);
        params.put("version", appVersion);
        params.put("result", result);
        params.put("error_msg", TextUtils2.trimToNull(reason));
        // Only package and version gate the event; a null result or comment id is still sent.
        trackIfValid(
                "comment_reply_submit",
                params.copyMap(),
                "package",
                "version"
        );
    }

    public final void trackCommentSubmit(
            String appPackage,
            String appVersion,
            int rating,
            int contentLen,
            String result,
            String reason
    ) {
        MultiRoleAdapter params = new MultiRoleAdapter(3);
        params.put("package", appPackage);
        params.put("version", appVersion);
        params.put("star", rating);
        params.put("content_length", contentLen);
        params.put("result", result);
        params.put("error_msg", TextUtils2.trimToNull(reason));
        trackIfValid(
                "comment_submit",
                params.copyMap(),
                "package",
                "version"
        );
    }

    /**
     * target is sent as action and enable as add, so a single event name covers both adding and
     * removing a reaction.
     */
    public final void trackCommentReaction(
            String target,
            String appPackage,
            String appVersion,
            long commentId,
            boolean enable
    ) {
        MultiRoleAdapter params = new MultiRoleAdapter(3);
        params.put("comment_id", commentId);
        params.put("action", target);
        params.put("add", enable);
        params.put("package", appPackage);
        params.put("version", appVersion);
        trackIfValid(
                "comment_reaction",
                params.copyMap(),
                "package",
                "version"
        );
    }

    /* ===================================================================
     * Internal helpers
     * =================================================================== */

    public final void trackIfValid(String eventKey, HashMap params, String... requiredKeys) {
        // Every required key must be present and, for strings, not blank
        for (String key : requiredKeys) {
            Object value = params.get(key);
            // Example: version "  " trims to empty and aborts the whole event, while a non-string
            // value passes whenever it is non-null.
            if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
                return;
            }
        }
        // The argument order is reversed here: the map comes first and the event name second.
        track(params, eventKey);
    }

    public final void track(HashMap params, String eventName) {
        try {
            // The event is tagged with the USER_EVENT_AND_THIRD_PARTY scope; the remaining
            // constructor arguments are passed as null or 0.
            eventLogger.dispatch(new ReportEvent(
                    eventName, params, ReportScope.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null));
        } catch (Exception e) {
        }
    }
}
