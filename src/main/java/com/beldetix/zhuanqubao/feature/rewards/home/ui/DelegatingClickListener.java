package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;

import androidx.fragment.app.s0_2;

import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;

import app.mine.MineDownloadAdapter;
import category.ShortPlayCategoryAdapter;
import download.DownloadItem;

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
            // For kind 1, a click does nothing while the adapter's listener is null.
            case 1: {
                ShortPlayCategoryAdapter adapter = (ShortPlayCategoryAdapter) target;
                String category = (String) payload;
                s0_2 listener = adapter.listener;
                if (listener != null) {
                    IxdaTraListFragment.onCategoryClick((IxdaTraListFragment) listener.a, category);
                }
                return;
            }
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
