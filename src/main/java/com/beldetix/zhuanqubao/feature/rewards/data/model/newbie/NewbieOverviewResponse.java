/*
 * Gson model of the newbie reward overview: the current day index and maxDay, a status code, a
 * version tag, a total amount, a restart flag, a content text, and two lists holding daily rewards
 * and tasks. The outer class and both nested classes define value equality over every field, with
 * hashCode built from the same fields. Getters hand back the lists as read-only views and turn a
 * missing version into "v1", and equality and hashing go through that same getter.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.newbie;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NewbieOverviewResponse {
    @SerializedName("dayIdx")
    private int dayIdx;
    @SerializedName("taskStatus")
    private int taskStatus;
    @SerializedName("version")
    private String version;
    @SerializedName("totalAmount")
    private double totalAmount;
    @SerializedName("maxDay")
    private int maxDay;
    @SerializedName("restart")
    private boolean restart;
    @SerializedName("content")
    private String content = "";

    /**
     * Starts empty so that a reply without this key still yields a list. An explicit JSON null
     * replaces it with null, which the getter covers.
     */
    @SerializedName("rewardList")
    private List<RewardItem> rewardList = new ArrayList<>();

    @SerializedName("taskList")
    private List<TaskItem> taskList = new ArrayList<>();

    public final String getContent() {
        return content;
    }

    public final int getDayIdx() {
        return dayIdx;
    }

    public final int getMaxDay() {
        return maxDay;
    }

    public final List<RewardItem> getRewardList() {
        // Read-only views, so callers cannot modify the response through them. A JSON null reads
        // as an empty list.
        return rewardList == null ? Collections.emptyList() : Collections.unmodifiableList(rewardList);
    }

    public final List<TaskItem> getTaskList() {
        return taskList == null ? Collections.emptyList() : Collections.unmodifiableList(taskList);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewbieOverviewResponse)) return false;
        NewbieOverviewResponse that = (NewbieOverviewResponse) o;
        // Compares version through getVersion, so a null version and an explicit "v1" count as
        // equal. The lists compare element by element using the nested equals methods.
        return dayIdx == that.dayIdx && taskStatus == that.taskStatus && Double.compare(that.totalAmount, totalAmount) == 0 && maxDay == that.maxDay && restart == that.restart && getVersion().equals(that.getVersion()) && content.equals(that.content) && Objects.equals(rewardList, that.rewardList) && Objects.equals(taskList, that.taskList);
    }

    public final int getTaskStatus() {
        return taskStatus;
    }

    public final double getTotalAmount() {
        return totalAmount;
    }

    public final String getVersion() {
        // For example, a null or empty version gives "v1", while "v2" is returned unchanged.
        return version == null || version.isEmpty() ? "v1" : version;
    }

    @Override
    public final int hashCode() {
        // Hashes getVersion() rather than the raw field, matching equals so that a null version
        // and "v1" produce the same hash.
        return Objects.hash(dayIdx, taskStatus, getVersion(), content, totalAmount, maxDay, restart, rewardList, taskList);
    }

    public final boolean isRestart() {
        return restart;
    }

    /**
     * 每日奖励
     */
    public static class RewardItem {
        @SerializedName("dayIdx")
        private int dayIdx;
        @SerializedName("amount")
        private double amount;
        @SerializedName("rewardStatus")
        private int rewardStatus;

        public final double getAmount() {
            return amount;
        }

        public final int getDayIdx() {
            return dayIdx;
        }

        public final int getRewardStatus() {
            return rewardStatus;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RewardItem)) return false;
            RewardItem that = (RewardItem) o;
            // Double.compare matches the boxed Double used by Objects.hash, so equal items always
            // hash alike.
            return dayIdx == that.dayIdx && Double.compare(that.amount, amount) == 0 && rewardStatus == that.rewardStatus;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(dayIdx, amount, rewardStatus);
        }
    }

    /**
     * One task entry. Strings default to empty and process defaults to -1, so a key missing from
     * the JSON leaves a known value rather than null or 0.
     */
    public static class TaskItem {
        @SerializedName("taskType")
        private int taskType;
        @SerializedName("title")
        private String title = "";
        @SerializedName("content")
        private String content = "";
        @SerializedName("targetValue")
        private double targetValue;
        @SerializedName("isFinish")
        private int isFinish;
        @SerializedName("packageName")
        private String packageName = "";
        /**
         * 进度 可能返回-1
         */
        @SerializedName("process")
        private int process = -1;
        @SerializedName("icon")
        private String icon = "";
        @SerializedName("openTime")
        private int openTime;

        public final String getContent() {
            return content;
        }
        public final String getIcon() {
            return icon;
        }
        public final int getIsFinish() {
            return isFinish;
        }
        public final int getOpenTime() {
            return openTime;
        }

        public final String getPackageName() {
            return packageName;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TaskItem)) return false;
            TaskItem taskItem = (TaskItem) o;
            // Every one of the nine fields takes part, including openTime and icon, and hashCode
            // uses the same nine. Two tasks that differ in any field are therefore unequal.
            return taskType == taskItem.taskType && Double.compare(taskItem.targetValue, targetValue) == 0 && isFinish == taskItem.isFinish && process == taskItem.process && title.equals(taskItem.title) && content.equals(taskItem.content)
                    && openTime == taskItem.openTime
                    && packageName.equals(taskItem.packageName) && icon.equals(taskItem.icon);
        }

        public final int getProcess() {
            // Returns the raw value without clamping, so callers must handle negatives such as the
            // -1 default.
            return process;
        }

        public final double getTargetValue() {
            return targetValue;
        }

        public final int getTaskType() {
            return taskType;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(taskType, title, content, targetValue, isFinish, packageName, process, icon, openTime);
        }

        public final String getTitle() {
            return title;
        }

        /**
         * Only the value 1 counts as finished. For any other code, getIsFinish exposes the raw
         * value.
         */
        public final boolean isFinished() {
            return isFinish == 1;
        }
    }
}
