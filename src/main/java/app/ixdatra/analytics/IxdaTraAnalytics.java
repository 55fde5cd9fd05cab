/*
 * Builds parameter maps for list clicks, item exposures and page exposure, and sends each through
 * LogDispatcher on the USER_EVENT_AND_THIRD_PARTY channel. Exposure calls first ask
 * ExposureTracker, so repeats within its frequency rule send nothing. The page key comes from
 * PageViewTracker.
 */
package app.ixdatra.analytics;

import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.ExposureFrequency;
import app.logreport.ExposureTracker;
import app.logreport.LogDispatcher;
import app.logreport.PageViewTracker;

import ixdatra.IxdaTraItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 短剧模块打点
 */
public final class IxdaTraAnalytics {

    public final LogDispatcher eventSender;
    public final ExposureTracker exposureGate;
    public final PageViewTracker pageKeyProvider;

    public IxdaTraAnalytics(
            LogDispatcher eventSender,
            ExposureTracker exposureGate,
            PageViewTracker pageKeyProvider) {
        this.eventSender = eventSender;
        this.exposureGate = exposureGate;
        this.pageKeyProvider = pageKeyProvider;
    }

    /**
     * Any exception from building or dispatching the record is swallowed, so reporting never
     * throws into UI callers.
     */
    public void sendEvent(HashMap<String, Object> params, String reportKey) {
        try {
            Map<?, ?> emptyParams = Collections.EMPTY_MAP;
            eventSender.dispatch(new EventRecord(
                    reportKey,
                    params,
                    EventChannel.USER_EVENT_AND_THIRD_PARTY,
                    null,
                    0,
                    0,
                    null));
        } catch (Exception ignored) {
        }
    }

    public void reportListClick(IxdaTraItem item, int position) {
        MultiCallback p = new MultiCallback(2);
        p.putIfPresent("list_type", "ixdatra");
        p.putIfPresent("source_page", "ixdatra_list");
        // A negative position is passed as null rather than as a number.
        p.putIfPresent("position", position >= 0 ? Integer.valueOf(position) : null);
        p.putIfPresent("drama_id", item.dramaId);
        p.putIfPresent("from_gid", item.fromGid);
        p.putIfPresent("title", item.title);
        sendEvent(p.copyMap(), "list_ixdatra_click");
    }

    public void reportExposure(String pageKey, IxdaTraItem item) {
        String dramaId = item.dramaId;
        // Gated per page key and drama id with ONCE_PER_ITEM_KEY_IN_SESSION; a refused item sends
        // no event.
        if (!exposureGate.shouldReport(pageKey, dramaId, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
            return;
        }
        MultiCallback p = new MultiCallback(2);
        p.putIfPresent("list_type", "ixdatra");
        p.putIfPresent("source_page", "ixdatra_list");
        p.putIfPresent("drama_id", dramaId);
        p.putIfPresent("from_gid", item.fromGid);
        p.putIfPresent("title", item.title);
        sendEvent(p.copyMap(), "list_ixdatra_expose");
    }

    /**
     * Returns true only when an event was sent. The gate key pairs the current page key with the
     * fixed event name under ONCE_PER_PAGE_ENTER.
     */
    public boolean reportPageExposure() {
        String pageKey = pageKeyProvider.currentKey("page:ixdatra_list");
        if (!exposureGate.shouldReport(pageKey, "list_ixdatra_page_expose", ExposureFrequency.ONCE_PER_PAGE_ENTER)) {
            return false;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("list_type", "ixdatra");
        // Copied into a new HashMap because sendEvent takes a HashMap.
        sendEvent(new HashMap<>(params), "list_ixdatra_page_expose");
        return true;
    }
}
