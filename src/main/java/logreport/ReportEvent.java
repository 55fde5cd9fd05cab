/*
 * Carries either a named event with params and a scope, or a typed payload with report type,
 * subtype and newbie flag. ReportDispatcher chooses the path by whether payload is set.
 */
package logreport;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一上报事件模型。
 */
public final class ReportEvent {
    public final String eventName;
    public final Map<String, Object> params;
    public final ReportScope scope;

    // typed payload report path
    public final Object payload;
    public final int reportType;
    public final int subType;
    public final Boolean isNewbie;

    public ReportEvent(String eventName,
                       Map<String, Object> params,
                       ReportScope scope,
                       Object payload,
                       int reportType,
                       int subType,
                       Boolean isNewbie) {
        this.eventName = eventName;
        // Params are copied into an unmodifiable map, so later changes to the caller's map are not
        // seen. A null map throws NullPointerException.
        this.params = Collections.unmodifiableMap(new HashMap<>(params));
        this.scope = scope;
        this.payload = payload;
        this.reportType = reportType;
        this.subType = subType;
        this.isNewbie = isNewbie;
    }

    /**
     * Builds a payload event with no name and empty params, so dispatch takes the payload path.
     */
    public static ReportEvent fromAppInfo(AppInfo info, int reportType, int subType, Boolean isNewbie) {
        return new ReportEvent(
                null,
                Collections.emptyMap(),
                ReportScope.USER_EVENT_ONLY,
                info,
                reportType,
                subType,
                isNewbie
        );
    }
}
