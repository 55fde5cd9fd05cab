/*
 * Gson model of the retention task list: per-app tasks plus overall completion and extra-reward
 * points. Getters shield callers from JSON nulls, returning empty strings for missing text and an
 * empty list or a read-only view for the task list. Each task turns its raw finish flag and
 * progress value into a boolean and a display percentage.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.retention;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RetentionTaskResponse
{
    /**
     * Initialized so an absent key yields an empty list; Gson uses the no-arg constructor, so
     * field defaults survive a missing key, but an explicit null overwrites them, which the getter
     * handles.
     */
    @SerializedName("tasks")
    private List<Task> tasks = new ArrayList<>();
    @SerializedName("completePoints")
    private int completePoints;
    @SerializedName("extraRewards")
    private int extraRewards;


    public final int getCompletePoints()
    {
        return this.completePoints;
    }


    public final int getExtraRewards()
    {
        return this.extraRewards;
    }


    public final List<Task> getTasks()
    {
        List<Task> list = this.tasks;
        if (list == null)
            return Collections.emptyList();
        // A read-only view over the same list, not a copy, so callers cannot add or remove tasks
        // through it.
        return Collections.unmodifiableList(list);
    }


    public static class Task
    {
        @SerializedName("packageName")
        private String packageName = "";
        @SerializedName("app")
        private AppInfo app;
        @SerializedName("appName")
        private String appName = "";
        @SerializedName("rewardPoints")
        private int rewardPoints;
        @SerializedName("icon")
        private String icon = "";
        @SerializedName("targetValue")
        private int targetValue;
        /**
         * -1 marks progress as unknown when the server omits the key; getProgressPercent passes
         * that value through.
         */
        @SerializedName("process")
        private int process = -1;
        @SerializedName("isFinish")
        private int isFinish;


        public final AppInfo getApp()
        {
            return this.app;
        }


        public final String getAppName()
        {
            String str = this.appName;
            if (str == null)
                return "";
            return str;
        }


        public final String getIcon()
        {
            String str = this.icon;
            if (str == null)
                return "";
            return str;
        }


        public final String getPackageName()
        {
            String str = this.packageName;
            if (str == null)
                return "";
            return str;
        }


        public final int getRewardPoints()
        {
            return this.rewardPoints;
        }


        public final int getTargetValue()
        {
            return this.targetValue;
        }


        public final boolean isFinish()
        {
            // Only the exact value 1 counts as finished; 0, 2 or any other value reads as not
            // finished.
            return this.isFinish == 1;
        }


        public final int getProgressPercent()
        {
            if (isFinish())
                return 100;
            if (this.process < 0)
                return -1;
            return Math.min(100, this.process);
        }

        public Task() {}
    }


    public RetentionTaskResponse() {}
}
