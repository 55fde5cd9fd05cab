/*
 * A single LiveData observer class serves two of the detail fragment's subscriptions. An integer
 * kind tells them apart: each emitted value is cast and passed to the matching static handler on
 * the fragment.
 */
package app.detail;

import androidx.lifecycle.Observer;

import app.ui.state.LoadState;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;

import java.util.List;

/**
 * 应用详情页自身的状态观察者。
 */
public final class AppDetailFragmentObserver implements Observer {

    /**
     * 0 routes values to onCommentsChanged as a List; any other number routes them to
     * onLoadStateChanged as a LoadState.
     */
    public final int kind;
    public final AppDetailFragment fragment;

    public AppDetailFragmentObserver(AppDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // The cast has to match what the observed source emits, or delivery throws
        // ClassCastException.
        switch (kind) {
            case 0:
                AppDetailFragment.onCommentsChanged(fragment, (List) value);
                break;
            default:
                AppDetailFragment.onLoadStateChanged(fragment, (LoadState) value);
                break;
        }
    }
}
