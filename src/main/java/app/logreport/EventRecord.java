package app.logreport;

import java.util.Map;

/**
 * One event handed to {@link LogDispatcher}: either a named event with params, or a domain payload
 * (an app, a report body) stored as a DSP event with its reportType and subType.
 */
public final class EventRecord {
    public final String eventName;
    public final Map params;
    public final EventChannel options;
    public final Object payload;
    public final int reportType;
    public final int subType;
    public final Boolean isNewbie;

    public EventRecord(String eventName, Map params, EventChannel options, Object payload,
                       int reportType, int subType, Boolean isNewbie) {
        this.eventName = eventName;
        this.params = params;
        this.options = options;
        this.payload = payload;
        this.reportType = reportType;
        this.subType = subType;
        this.isNewbie = isNewbie;
    }

    /** A domain event about one app, stored as a DSP event with its report type and subtype. */
    public static EventRecord fromApp(Object appInfo, int reportType, int subType, Boolean isNewbie) {
        return new EventRecord(null, null, null, appInfo, reportType, subType, isNewbie);
    }
}
