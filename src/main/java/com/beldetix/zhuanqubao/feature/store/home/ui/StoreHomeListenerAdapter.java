package com.beldetix.zhuanqubao.feature.store.home.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.e0;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardAdapter;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.download.NotificationImageCallback;
import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraAdapter;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListFragment;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.DevAppListFragment;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;
import com.beldetix.zhuanqubao.mine.ui.MineDownloadManagerFragment;

import applist.AppListAdapter;
import downloads.DownloadItem;
import app.dialog.flow.ButtonStyle;
import items.ItemFactory;
import items.ItemRequest;
import app.mine.MineDownloadAdapter;
import ixdatra.IxdaTraItem;

/**
 * One adapter implements many listener interfaces. Each method casts target to the type that
 * method expects, so an instance only works for the interface matching the target it was built
 * with. Any other callback throws ClassCastException.
 */
public final class StoreHomeListenerAdapter implements StoreRecommendFragment.SectionClickListener, IxdaTraAdapter.IxdaTraListListener, MineDownloadAdapter.OnDownloadItemClickListener, ItemFactory.ItemFactoryListener, e0, AppCommentListView.AppCommentListener, AppListAdapter.DownloadCallback, StepRewardAdapter.ItemClickCallback {
    public final Object target;

    public StoreHomeListenerAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onAppClicked(AppInfo appInfo, int position) {
        DevAppListFragment.onAppClicked((DevAppListFragment) target, appInfo, position);
    }

    @Override
    public void onSectionClick(String sectionId) {
        StoreHomeFragment.setupTabFrom((StoreHomeFragment) target, sectionId);
    }

    @Override
    public void onItemClick(DownloadItem item) {
        MineDownloadManagerFragment.showActionSheet((MineDownloadManagerFragment) target, item);
    }

    @Override
    public ItemFactory create(ItemRequest request) {
        // Returns the target itself as the factory and ignores the request.
        return (ItemFactory) target;
    }

    @Override
    public void onItemClick(StepRewardState.StepRewardItem item, int position) {
        StepRewardStripView stripView = (StepRewardStripView) target;
        int i = StepRewardStripView.ZERO;
        StepRewardStripView.OnViewClickListener listener = stripView.viewClickListener;
        // With no listener set, the click is dropped.
        if (listener != null) {
            listener.onViewClick(item, position);
        }
    }

    @Override
    public void onWriteClick() {
        AppCommentListFragment.onWriteClick((AppCommentListFragment) target);
    }

    @Override
    public void onIxdaTraItemClick(IxdaTraItem item, int position) {
        StoreRecommendFragment.onIxdaTraItemClickStatic((StoreRecommendFragment) target, item, position);
    }

    @Override
    public void g(Bundle result, String requestKey) {
        NotificationImageCallback callback = (NotificationImageCallback) target;
        // Missing keys fall back to defaults: an empty flow id and the CANCEL action.
        String flowId = result.getString("flowId", "");
        result.getString("nodeId", "");
        String actionStr = result.getString("action", "CANCEL");
        // An action string that names no ButtonStyle constant is caught here rather than
        // propagated.
        try {
            ButtonStyle.valueOf(actionStr);
        } catch (IllegalArgumentException e) {
        }
        // A missing payload bundle is tolerated.
        Bundle payloadBundle = result.getBundle("payload");
        if (payloadBundle != null) {
            new Bundle(payloadBundle);
        } else {
            new Bundle();
        }
        ((FragmentActivity) callback.fragment).getSupportFragmentManager().e((String) callback.payload);
        "flow_reward_result".equals(flowId);
    }
}
