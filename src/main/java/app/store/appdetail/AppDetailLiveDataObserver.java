/*
 * Lets one Observer class serve two LiveData streams of an AppDetailFragment, chosen by type. Type
 * 0 casts each value to AppInfo for onAppInfoHeaderChanged. Every other type casts to SizeSpec for
 * onCommentSummaryChanged.
 */
package app.store.appdetail;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

import app.carousel.spec.SizeSpec;

public final class AppDetailLiveDataObserver implements Observer {
    public final int type;
    public final AppDetailFragment fragment;

    public AppDetailLiveDataObserver(AppDetailFragment appDetailFragment, int type) {
        this.type = type;
        this.fragment = appDetailFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // The cast holds only if the type-0 observer is registered on LiveData that emits
                // AppInfo. A mismatch throws ClassCastException, and null passes through.
                AppDetailFragment.onAppInfoHeaderChanged(this.fragment, (AppInfo) obj);
                return;
            default:
                AppDetailFragment.onCommentSummaryChanged(this.fragment, (SizeSpec) obj);
                return;
        }
    }
}
