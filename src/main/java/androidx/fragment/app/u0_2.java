package androidx.fragment.app;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.StoreAnalyticsAccessor;
import app.recycler.snap.SnapScrollHelper;
import app.store.ui.AppListAdapter;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;

/**
 * R8 merged listener group. Kind 11: the card exposure of app.store.ui.AppListAdapter, fired by
 * its exposure tracker with the position that came into view.
 */
public final class u0_2 implements SnapScrollHelper.OnSnapListener {
    public final int kind;
    public final Object target;

    public u0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSnapped(int position, RecyclerView view) {
        AppListAdapter adapter = (AppListAdapter) target;
        List<AppInfo> items = adapter.getCurrentList();
        if (position < 0 || position >= items.size()) {
            return;
        }
        AppInfo app = items.get(position);
        // Keyword rows are not app cards.
        if (app == null || app.isKeywordItem()) {
            return;
        }
        // The exposure scope is the list key the item was submitted under.
        String scope = adapter.keyToListKey.get(AppListAdapter.buildKey(app));
        try {
            StoreAnalyticsAccessor.getStoreAnalytics(view.getContext()).reportAppCardExpose(
                    app, adapter.sourceFrom, position, adapter.listKey, null,
                    scope != null ? scope : adapter.legacyListKey);
        } catch (Exception ignored) {
            // analytics failures must not break scrolling
        }
    }
}
