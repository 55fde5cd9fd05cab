package dwell;

/**
 * Which reward task a usage or dwell session counts for. taskType is the value sent as
 * "taskType" in usage-duration reports; NORMAL sessions count for no task.
 */
public enum DwellCallback {
    NORMAL("normal"),
    NEWBIE("newbie"),
    DAILY_TASK("dailyTask");

    public final String taskType;

    DwellCallback(String taskType) {
        this.taskType = taskType;
    }
}
