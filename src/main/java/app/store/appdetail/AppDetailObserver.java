/*
 * Lets one Observer class serve two LiveData streams of an AppDetailFragment, chosen by type. Type
 * 0 passes a List to onCommentsChanged. Any other type passes a LoadState to onLoadStateChanged.
 */
package app.store.appdetail;

import androidx.lifecycle.Observer;

import app.ui.state.LoadState;

import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

import java.util.List;

public final class AppDetailObserver implements Observer {
    public final int type;
    public final AppDetailFragment fragment;

    public AppDetailObserver(AppDetailFragment appDetailFragment, int type) {
        this.type = type;
        this.fragment = appDetailFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // The raw List cast is unchecked, so element types are not verified here; a
                // non-List value throws ClassCastException.
                AppDetailFragment.onCommentsChanged(this.fragment, (List) obj);
                return;
            default:
                AppDetailFragment.onLoadStateChanged(this.fragment, (LoadState) obj);
                return;
        }
    }
}
