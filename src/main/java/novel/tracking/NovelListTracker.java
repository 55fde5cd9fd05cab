package novel.tracking;

import app.logreport.EventChannel;
import app.logreport.EventRecord;
import app.logreport.ExposureFrequency;
import app.logreport.ExposureTracker;
import app.logreport.LogDispatcher;
import app.logreport.PageViewTracker;
import app.novel.NovelListItem;

import java.util.HashMap;

/**
 * Sends novel-list analytics events. Every event goes out on the user-event and third-party
 * channel.
 */
public final class NovelListTracker {
	public final LogDispatcher tracker;
	public final ExposureTracker exposureFilter;
	public final PageViewTracker sessionStore;

	public NovelListTracker(LogDispatcher reporter, ExposureTracker exposureFilter, PageViewTracker sessionStore) {
        this.tracker = reporter;
        this.exposureFilter = exposureFilter;
        this.sessionStore = sessionStore;
    }

	/**
	 * Returns false when the filter has already seen this page exposure since the last page entry,
	 * so it is sent at most once per entry.
	 */
	public final boolean reportPageExpose() {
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
        // Item exposures are deduplicated by item id within the page key's session, so a repeat
        // exposure sends nothing.
        if (!exposureFilter.shouldReport(pageKey, item.novelId, ExposureFrequency.ONCE_PER_ITEM_KEY_IN_SESSION)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        putIfPresent(params, "list_type", "novel");
        putIfPresent(params, "source_page", "novel_list");
        putIfPresent(params, "story_id", item.novelInfo.getStoryId());
        putIfPresent(params, "title", item.title);
        track(params, "list_novel_expose");
    }

	public final void reportNovelClick(NovelListItem item, int index) {
        HashMap<String, Object> params = new HashMap<>();
        putIfPresent(params, "list_type", "novel");
        putIfPresent(params, "source_page", "novel_list");
        // A negative index is passed as null rather than as a number.
        putIfPresent(params, "position", index >= 0 ? Integer.valueOf(index) : null);
        putIfPresent(params, "story_id", item.novelInfo.getStoryId());
        putIfPresent(params, "title", item.title);
        track(params, "list_novel_click");
    }

	/**
	 * Any exception from dispatch is caught here, so a failed report never reaches the caller.
	 */
	public final void track(HashMap<String, Object> payload, String eventName) {
        try {
            tracker.dispatch(new EventRecord(eventName, payload, EventChannel.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null));
        } catch (Exception ignored) {
        }

	}

	/** Null values and empty strings are left out of the event's parameters. */
	private static void putIfPresent(HashMap<String, Object> params, String key, Object value) {
		if (value == null || (value instanceof String && ((String) value).isEmpty())) {
			return;
		}
		params.put(key, value);
	}
}
