/*
 * Gson model of surprise tasks. Each task pairs a permission name with a task name, reward points
 * and a finish flag, alongside the total completion points and a list of completed permissions.
 * Getters turn JSON nulls into empty strings or empty lists and hand out lists only as read-only
 * views.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.surprise;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SurpriseTaskResponse
{
    @SerializedName("tasks")
    private List<Task> tasks = new ArrayList<>();
    @SerializedName("completePoints")
    private int completePoints;
    /**
     * Like tasks, starts empty so a missing key yields no entries, while an explicit JSON null is
     * turned into an empty list by the getter.
     */
    @SerializedName("completePermission")
    private List<String> completePermission = new ArrayList<>();


    public final List<String> getCompletePermission()
    {
        List<String> list = this.completePermission;
        if (list == null)
            return Collections.emptyList();
        return Collections.unmodifiableList(list);
    }


    public final int getCompletePoints()
    {
        return this.completePoints;
    }


    public final List<Task> getTasks()
    {
        List<Task> list = this.tasks;
        if (list == null)
            return Collections.emptyList();
        return Collections.unmodifiableList(list);
    }


    public static class Task
    {
        @SerializedName("permission")
        private String permission = "";
        @SerializedName("taskName")
        private String taskName = "";
        @SerializedName("rewardPoints")
        private int rewardPoints;
        @SerializedName("isFinish")
        private int isFinish;


        public final String getPermission()
        {
            String str = this.permission;
            if (str == null)
                return "";
            return str;
        }


        public final int getRewardPoints()
        {
            return this.rewardPoints;
        }


        public final String getTaskName()
        {
            String str = this.taskName;
            if (str == null)
                return "";
            return str;
        }


        public final boolean isFinish()
        {
            // Only 1 means finished; any other value, including the 0 left by a missing key, reads
            // as not finished.
            return this.isFinish == 1;
        }

        public Task() {}
    }


    public SurpriseTaskResponse() {}
}
