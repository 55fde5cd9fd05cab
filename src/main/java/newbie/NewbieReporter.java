/*
 * Sends a debug event named NewbieReportDbg with the message and, when an exception is given, an
 * "err" entry such as "IOException:timeout" (simple class name and message). Any failure while
 * reporting is swallowed so the caller never sees it.
 */
package newbie;

import app.logreport.EventChannel;
import app.logreport.LogReporter;

import java.util.HashMap;

public final class NewbieReporter {

    private final LogReporter reporter;

    public NewbieReporter(LogReporter reporter) {
        this.reporter = reporter;
    }

    public final void reportError(String msg, Throwable e) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("msg", msg);
            if (e != null) params.put("err", e.getClass().getSimpleName() + ":" + e.getMessage());
            reporter.logEvent("NewbieReportDbg", params, EventChannel.USER_EVENT_AND_THIRD_PARTY);
        } catch (Throwable t) {
            // 上报失败不影响调用方
        }
    }
}
