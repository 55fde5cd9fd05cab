/*
 * Sends analytics events for the novel list: one page exposure per page entry, one exposure per
 * novel per session, and a click event on every call. ExposureTracker filters repeats by key and
 * frequency, and PageViewTracker supplies the page key. track wraps each payload in an EventRecord
 * for LogDispatcher.
 */
package novel.tracking;

import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.ExposureFrequency;
import app.logreport.ExposureTracker;
import app.logreport.LogDispatcher;
import app.logreport.PageViewTracker;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;
import app.novel.NovelListItem;

import java.util.HashMap;

public final class NovelListTracker {
	public final LogDispatcher tracker;
	public final ExposureTracker exposureFilter;
	public final PageViewTracker sessionStore;

	public NovelListTracker(LogDispatcher reporter, ExposureTracker exposureFilter, PageViewTracker sessionStore) {
        this.tracker = reporter;
        this.exposureFilter = exposureFilter;
        this.sessionStore = sessionStore;
    }

	public final boolean reportPageExpose() {
        // The key comes from sessionStore for the novel list page. The method returns false when
        // the filter rejects the event, and true otherwise, even if dispatch then fails.
        String pageKey = sessionStore.currentKey("page:novel_list");
        if (!exposureFilter.shouldReport(pageKey, "list_novel_page_expose", ExposureFrequency.ONCE_PER_PAGE_ENTER)) {
            return false;
        }
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("list_type", "novel");
        track(new HashMap<>(payload), "list_novel_page_expose");
		return true;
	}

	public final void reportNovelExpose(String pageKey, NovelListItem item) {
        // Items are filtered by novelId within the caller's pageKey, so a novel already counted in
        // this session sends nothing.
        if (!exposureFilter.shouldReport(pageKey, item.novelId, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
            return;
        }
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("list_type", "novel");
        params.putIfPresent("source_page", "novel_list");
        params.putIfPresent("story_id", item.novelInfo.getStoryId());
        params.putIfPresent("title", item.title);
        track(params.copyMap(), "list_novel_expose");
    }

	public final void reportNovelClick(NovelListItem item, int index) {
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("list_type", "novel");
        params.putIfPresent("source_page", "novel_list");
        // A negative index is passed as null rather than as a number.
        params.putIfPresent("position", index >= 0 ? Integer.valueOf(index) : null);
        params.putIfPresent("story_id", item.novelInfo.getStoryId());
        params.putIfPresent("title", item.title);
        track(params.copyMap(), "list_novel_click");
    }

	/**
	 * Any Exception from building or dispatching the record is swallowed, so a reporting failure
	 * does not reach the caller.
	 */
	public final void track(HashMap<String, Object> payload, String eventName) {
        try {
            tracker.dispatch(new EventRecord(eventName, payload, EventChannel.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null));
        } catch (Exception ignored) {
        }

	}
}
