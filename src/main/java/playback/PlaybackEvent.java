package playback;

/**
 * One playback broadcast of a newbie media task (short drama 4 / novel 5): the content, the task type,
 * "started" or "paused", and why it paused.
 */
public final class PlaybackEvent {

    public final String contentId;
    public final int taskType;
    public final String eventType;
    public final String pauseReason;

    public PlaybackEvent(String contentId, int taskType, String eventType, String pauseReason) {
        this.contentId = contentId;
        this.taskType = taskType;
        this.eventType = eventType;
        this.pauseReason = pauseReason;
    }
}
