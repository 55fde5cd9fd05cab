/*
 * Parsed reply for a daily media task: watch duration, a points cap, points earned and a list of
 * sub-tasks. The getters guard against nulls that the JSON leaves behind.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.media;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailyMediaTaskResponse {
    @SerializedName("watchDuration")
    private int watchDuration;
    @SerializedName("maxPoints")
    private int maxPoints;
    @SerializedName("tasks")
    private List<Task> tasks = new ArrayList<>();
    @SerializedName("completePoints")
    private int completePoints;

    public final int getCompletePoints() {
        return completePoints;
    }

    public final int getMaxPoints() {
        return maxPoints;
    }

    /**
     * Returns a view that cannot be modified, and an empty list when the JSON set tasks to null.
     */
    public final List<Task> getTasks() {
        return this.tasks == null ? Collections.emptyList() : Collections.unmodifiableList(this.tasks);
    }

    public final int getWatchDuration() {
        return watchDuration;
    }

    /**
     * One sub-task. Its isFinish flag is an int, and only the value 1 counts as finished.
     */
    public static class Task {
        @SerializedName("isFinish")
        private int isFinish;
        @SerializedName("taskName")
        private String taskName = "";
        @SerializedName("rewardPoints")
        private int rewardPoints;

        public final int getRewardPoints() {
            return rewardPoints;
        }

        public final String getTaskName() {
            // A JSON null title comes back as an empty string, so callers can display it without a
            // check.
            return taskName == null ? "" : taskName;
        }

        public final boolean isFinished() {
            return isFinish == 1;
        }
    }
}
