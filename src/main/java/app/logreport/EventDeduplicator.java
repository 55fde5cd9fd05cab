package app.logreport;

import java.util.LinkedHashMap;

/**
 * Keys already reported per event name, so an event is reported once per key (for example one
 * "reward_video_reward" per transaction id). Callers synchronize on this object and keep the map
 * bounded themselves, evicting the oldest entries first.
 */
public final class EventDeduplicator {
    public final LinkedHashMap<String, Object> keysByEvent = new LinkedHashMap<>();
}
