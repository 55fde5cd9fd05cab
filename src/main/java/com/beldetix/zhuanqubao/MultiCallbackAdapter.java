package com.beldetix.zhuanqubao;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import app.recycler.snap.SnapScrollHelper;
import app.store.download.StoreDownloadHelper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.store.applist.ui.AppListAdapter;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.CheckinAdapter;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;
import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

/**
 * One callback class for several listener types. Kind picks the handler, and target must be the
 * type that branch casts to. A kind not listed for a callback does nothing.
 * 5: check-in strip view click (CheckinAdapter); 6: search bar IME search (StoreSearchFragment);
 * 13: category list row exposure (AppListAdapter).
 * 0: as a StoreDownloadListener (the banner's download button), target is the StoreBannerView that
 * the download listeners tell of an install.
 */
public class MultiCallbackAdapter implements StepRewardStripView.OnViewClickListener,
        StoreSearchBar.OnImeSearchListener, SnapScrollHelper.OnSnapListener,
        StoreDownloadHelper.StoreDownloadListener {
    public final int kind;
    public final Object target;

    public MultiCallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onViewClick(StepRewardState.StepRewardItem item, int position) {
        switch (kind) {
            case 5:
                // A tap on the strip runs the check-in click the showing screen set.
                Runnable refreshTask = ((CheckinAdapter) target).refreshTask;
                if (refreshTask != null) {
                    refreshTask.run();
                }
                return;
            default:
        }
    }

    @Override
    public void onImeSearch(String query) {
        switch (kind) {
            case 6:
                StoreSearchFragment.onImeSearch((StoreSearchFragment) target, query);
                return;
            default:
        }
    }

    @Override
    public void onSnapped(int position, RecyclerView recyclerView) {
        switch (kind) {
            case 13:
                // The row nearest the list's centre counts as seen, once per entry of the list page.
                AppListAdapter adapter = (AppListAdapter) target;
                if (position < 0 || position >= adapter.items.size()) return;
                AppInfo app = adapter.items.get(position);
                StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(recyclerView.getContext());
                String scope = analytics.config.currentKey("page:list:" + adapter.listTag);
                analytics.reportAppCardExpose(app, adapter.sourcePrefix, position, adapter.listTag, null, scope);
                return;
            default:
        }
    }
}
