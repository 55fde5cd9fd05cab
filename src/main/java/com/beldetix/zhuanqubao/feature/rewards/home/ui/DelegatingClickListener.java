package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;


import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;

import app.mine.MineDownloadAdapter;
import app.model.DownloadItem;

/**
 * This one listener serves three unrelated click targets. kind decides how target and payload are
 * cast, so they must match the kind or onClick throws ClassCastException.
 */
public final class DelegatingClickListener implements View.OnClickListener
{
    public final int kind;
    public final Object target;
    public final Object payload;
    public DelegatingClickListener(Object target, int kind, Object payload) {
        this.kind = kind; this.target = target; this.payload = payload;
    }
    @Override public void onClick(View v) {
        switch (kind) {
            // kind 0 expects a TaskListContext target and a surprise task payload.
            case 0: {
                TaskListContext context = (TaskListContext) target;
                SurpriseTaskResponse.Task task = (SurpriseTaskResponse.Task) payload;
                RewardsHomeFragment.openSurpriseTask(context.host.fragment, task);
                return;
            }
            // Kind 1 (the drama list's category chips through their adapter's host fragment): no
            // call site builds it any more; the built drama list sets its own category listener.
            // Every other kind is treated as a download item, and the adapter's listener is not
            // null-checked.
            default: {
                MineDownloadAdapter adapter = (MineDownloadAdapter) target;
                DownloadItem item = (DownloadItem) payload;
                adapter.listener.onItemClick(item);
                return;
            }
        }
    }
}
