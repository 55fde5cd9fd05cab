/*
 * Bundles the task list container, its host and a LayoutInflater that is built once from the
 * container root's context. The root is cast to LinearLayout, so any other root type fails when
 * this object is constructed.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import tasklist.TaskListContainerBinding;

/**
 * 任务列表的容器、宿主与布局加载器。
 */
public final class TaskListContext {
    public final TaskListContainerBinding container;
    public final TaskListHost host;
    public final LayoutInflater inflater;

    public TaskListContext(TaskListContainerBinding container, TaskListHost host) {
        this.container = container;
        this.host = host;
        Context context = ((LinearLayout) container.root).getContext();
        this.inflater = LayoutInflater.from(context);
    }
}
