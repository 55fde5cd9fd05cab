package app.checks;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalytics;
import app.analytics.StoreAnalyticsAccessor;
import app.recycler.snap.SnapScrollHelper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.CheckinAdapter;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendAppAdapter;

/**
 * One callback class for several listener types. Kind picks the handler, and target must be the
 * type that branch casts to. A kind not listed for a callback does nothing.
 * 7: check-in strip action button (CheckinAdapter); 8: recommend row exposure (RecommendAppAdapter).
 */
public class CallbackAdapter implements StepRewardStripView.OnActionClickListener,
        SnapScrollHelper.OnSnapListener {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActionClick() {
        switch (kind) {
            case 7:
                // The strip's button goes to the action listener the showing screen set.
                CallbackAdapter listener = ((CheckinAdapter) target).actionListener;
                if (listener != null) {
                    listener.onActionClick();
                }
                return;
            default:
        }
    }

    @Override
    public void onSnapped(int position, RecyclerView recyclerView) {
        switch (kind) {
            case 8:
                // The card nearest the row's centre counts as seen, once per batch key of the row.
                RecommendAppAdapter adapter = (RecommendAppAdapter) target;
                if (position < 0 || position >= adapter.getItemCount()) return;
                AppInfo app = adapter.getCurrentList().get(position);
                StoreAnalytics analytics = StoreAnalyticsAccessor.getStoreAnalytics(recyclerView.getContext());
                analytics.reportAppCardExpose(app, adapter.screenKey, position, null, adapter.source,
                        adapter.legacyScreenKey);
                return;
            default:
        }
    }
}
