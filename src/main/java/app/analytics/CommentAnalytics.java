/*
 * Reports comment reactions, replies and submissions as analytics events. Each trackComment method
 * fills a MultiCallback, copies it to a HashMap and passes it to trackIfValid. That method drops
 * the event unless both package and version are present and not blank; otherwise track wraps the
 * map in an EventRecord for the LogDispatcher. Any exception from dispatch is dropped.
 */
package app.analytics;

import app.logreport.ErrorMessageFormatter;
import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.LogDispatcher;

import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import java.util.HashMap;

public final class CommentAnalytics {

  public final LogDispatcher tracker;
  public final ErrorMessageFormatter sanitizer;

  public CommentAnalytics(
      final LogDispatcher tracker,
      final ErrorMessageFormatter sanitizer
  ) {
    this.tracker = tracker;
    this.sanitizer = sanitizer;
  }

  /**
   * Returns the builder itself rather than a copied map, so callers can add keys before copying.
   */
  public static MultiCallback basicParams(
      final String packageName,
      final String versionName,
      final String sourcePage
  ) {
    final MultiCallback params = new MultiCallback(2);
    params.putIfPresent("package", packageName);
    params.putIfPresent("version", versionName);
    params.putIfPresent("source_page", sourcePage);
    return params;
  }

  /**
   * Sends params as a user event that also goes to third parties, with the other EventRecord
   * fields null or zero.
   */
  public void track(
      final HashMap params,
      final String eventType
  ) {
    try {
      tracker.dispatch(new EventRecord(
          eventType,
          params,
          EventChannel.USER_EVENT_AND_THIRD_PARTY,
          null,
          0,
          0,
          null
      ));
    } catch (final Exception ignored) {
    }
  }

  /**
   * Only String values are checked for blankness; a non-null value of another type, such as a Long
   * or a Boolean, counts as present. When no keys are required, the event is always tracked.
   */
  public void trackIfValid(
      final String eventType,
      final HashMap params,
      final String... requiredParams) {
    // Skip the event when any required value is missing or blank.
    for (final String key : requiredParams) {
      final Object value = params.get(key);
      final boolean missing = value == null
          || (value instanceof String && ((String) value).trim().isEmpty());
      if (missing) return;
    }
    track(params, eventType);
  }

  /**
   * The comment id and the add flag go in as their own types, so add set to false still counts as
   * a present value.
   */
  public void trackCommentReaction(
      final String action,
      final String packageName,
      final String versionName,
      final long commentId,
      final boolean add
  ) {
    final MultiCallback params = new MultiCallback(2);
    params.putIfPresent("comment_id", commentId);
    params.putIfPresent("action", action);
    params.putIfPresent("add", add);
    params.putIfPresent("package", packageName);
    params.putIfPresent("version", versionName);
    trackIfValid(
        "comment_reaction",
        params.copyMap(),
        "package",
        "version"
    );
  }

  public void trackCommentReply(
      final String packageName,
      final String versionName,
      final String result,
      final String errorMessage,
      final long commentId
  ) {
    final MultiCallback params = new MultiCallback(2);
    params.putIfPresent("comment_id", commentId);
    params.putIfPresent("package", packageName);
    params.putIfPresent("version", versionName);
    params.putIfPresent("result", result);
    // The error message passes through ErrorMessageFormatter.format before it is stored.
    params.putIfPresent("error_msg", ErrorMessageFormatter.format(errorMessage));
    trackIfValid(
        "comment_reply_submit",
        params.copyMap(),
        "package",
        "version"
    );
  }

  /**
   * The comment is described only by its star rating and content length, never by its text.
   */
  public void trackCommentSubmit(
      final String packageName,
      final String versionName,
      final int star,
      final int contentLength,
      final String result,
      final String errorMessage
  ) {
    final MultiCallback params = new MultiCallback(2);
    params.putIfPresent("package", packageName);
    params.putIfPresent("version", versionName);
    params.putIfPresent("star", star);
    params.putIfPresent("content_length", contentLength);
    params.putIfPresent("result", result);
    params.putIfPresent("error_msg", ErrorMessageFormatter.format(errorMessage));
    trackIfValid(
        "comment_submit",
        params.copyMap(),
        "package",
        "version"
    );
  }
}
