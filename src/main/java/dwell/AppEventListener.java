package dwell;

import com.google.gson.JsonElement;

/**
 * Told when another app is opened from a reward task, so an open of the newbie download task's
 * locked app can start its dwell session.
 */
public interface AppEventListener {
    void onAppOpened(String appId, JsonElement params, String icon);
}
