package dwell;

/** Tracks the reward tasks that drama and novel sessions count for, by media task type. */
public interface NewbieTaskExecutionTracker {
    /** The task a media session of this type counts for; NORMAL when none is registered. */
    DwellCallback categoryOf(int mediaTaskType);

    /** Clears the registration once the server reports the task's time as reached. */
    void onMediaTaskEnded(int mediaTaskType, DwellCallback category);
}
