package dwell;

/**
 * Told of light-game opens, so the newbie light-game task's dwell session starts once the task
 * has been armed, and retention opens start one directly.
 */
public interface LightGameListener {
    void onLightGameOpened(String appId, String appName, String icon);

    void markLightGameTask();

    void onLightGameRetentionOpened(String appId);
}
