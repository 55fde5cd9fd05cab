/*
 * Builds named analytics events from typed arguments and hands each one to a LogDispatcher as an
 * EventRecord. Each log method fills a field map, usually leaving out null or empty strings so
 * absent values add no key. It then calls logEvent, which wraps the map with the event name and
 * the target EventChannel. Error messages pass through ErrorMessageFormatter.format before they
 * are attached. Methods that take no channel argument always send to USER_EVENT_AND_THIRD_PARTY.
 */
package app.analytics2;

import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import app.logreport.ErrorMessageFormatter;
import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.LogDispatcher;

import java.util.Collections;
import java.util.Map;

public final class AnalyticsEventLogger {

    /**
     * Destination for every EventRecord built by logEvent.
     */
    public final LogDispatcher sink;
    public final ErrorMessageFormatter errorFormatter;

    public AnalyticsEventLogger(LogDispatcher sink, ErrorMessageFormatter errorFormatter) {
        this.sink = sink;
        this.errorFormatter = errorFormatter;
    }

    /**
     * Every log method ends here. Any Exception from building or dispatching the record is caught
     * and discarded, so a failing sink never reaches the caller. The other EventRecord arguments
     * are fixed at null and zero.
     */
    public final void logEvent(String eventType, java.util.HashMap<String, Object> fields, EventChannel channel) {
        try {
            Map emptyMap = Collections.EMPTY_MAP;
            sink.dispatch(new EventRecord(eventType, fields, channel, null, 0, 0, null));
        } catch (Exception _e) {
        }
    }

    /**
     * Unlike the other methods, this one collects its fields in a MultiCallback and sends the
     * result of copyMap. Its version field is a fixed literal, not an argument.
     */
    public final void logAppLaunch(boolean isColdStart, String process, String channel, EventChannel ch) {
        MultiCallback b = new MultiCallback(2);
        b.putIfPresent("is_cold_start", isColdStart);
        b.putIfPresent("process", process);
        b.putIfPresent("channel", channel);
        b.putIfPresent("version", "1.1.5");
        logEvent("app_launch", b.copyMap(), ch);
    }

    /**
     * result is tested only with isEmpty, so a null result throws before logEvent's catch can
     * help. error_msg is added only when the formatted text is non-empty; for example, ("ok",
     * null) yields {result=ok} if format gives null or "".
     */
    public final void logConvertInitResult(String result, String errorMsg) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        if (!result.isEmpty()) f.put("result", result);
        String formatted = ErrorMessageFormatter.format(errorMsg);
        if (formatted != null && !formatted.isEmpty()) f.put("error_msg", formatted);
        logEvent("convert_init_result", new java.util.HashMap<>(f), EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }

    public final void logAuthLoginView(String entry, String pendingMethod, EventChannel ch) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        if (entry != null && !entry.isEmpty()) f.put("entry", entry);
        if (pendingMethod != null && !pendingMethod.isEmpty()) f.put("pending_method", pendingMethod);
        logEvent("auth_login_view", new java.util.HashMap<>(f), ch);
    }

    /**
     * accepted is always present, including when it is false, so a refusal is recorded as
     * accepted=false rather than as a missing key.
     */
    public final void logPrivacyConsent(boolean accepted, EventChannel ch) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        f.put("accepted", accepted);
        logEvent("privacy_consent", new java.util.HashMap<>(f), ch);
    }

    /**
     * success is always set, and error_msg only when formatting gives a non-empty string.
     */
    public final void logPushRegisterResult(String errorMsg, boolean success) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        f.put("success", success);
        String formatted = ErrorMessageFormatter.format(errorMsg);
        if (formatted != null && !formatted.isEmpty()) f.put("error_msg", formatted);
        logEvent("push_register_result", new java.util.HashMap<>(f), EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }

    /**
     * is_reselect is always present, while either tab may be missing. For example, (null, "home",
     * false) gives {to_tab=home, is_reselect=false}.
     */
    public final void logTabSwitch(String fromTab, String toTab, boolean isReselect) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        if (fromTab != null && !fromTab.isEmpty()) f.put("from_tab", fromTab);
        if (toTab != null && !toTab.isEmpty()) f.put("to_tab", toTab);
        f.put("is_reselect", isReselect);
        logEvent("tab_switch", new java.util.HashMap<>(f), EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }

    public final void logUmengInitResult(String process, String result, String errorMsg, EventChannel ch) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        if (process != null && !process.isEmpty()) f.put("process", process);
        // As in logConvertInitResult, result must be non-null, while process may be null.
        if (!result.isEmpty()) f.put("result", result);
        String formatted = ErrorMessageFormatter.format(errorMsg);
        if (formatted != null && !formatted.isEmpty()) f.put("error_msg", formatted);
        logEvent("umeng_init_result", new java.util.HashMap<>(f), ch);
    }

    /**
     * When all three arguments are null or empty, page_view is still dispatched, with an empty
     * field map.
     */
    public final void logPageView(String pageId, String referrer, String tab) {
        java.util.HashMap<String, Object> f = new java.util.HashMap<>();
        if (pageId != null && !pageId.isEmpty()) f.put("page_id", pageId);
        if (referrer != null && !referrer.isEmpty()) f.put("referrer", referrer);
        if (tab != null && !tab.isEmpty()) f.put("tab", tab);
        logEvent("page_view", new java.util.HashMap<>(f), EventChannel.USER_EVENT_AND_THIRD_PARTY);
    }
}
