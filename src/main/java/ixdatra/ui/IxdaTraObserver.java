/*
 * Single LiveData observer class for two streams of the list fragment, picked by type. Type 0
 * treats the value as a category String, and any other type treats it as a list Result.
 */
package ixdatra.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;

import app.result.Result;

public final class IxdaTraObserver implements Observer {
    public final int type;
    public final IxdaTraListFragment fragment;


    public IxdaTraObserver(IxdaTraListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                // The cast throws ClassCastException if a type-0 observer is attached to data that
                // is not a String.
                IxdaTraListFragment.onCategoryChanged(this.fragment, (String) obj);
                break;
            default:
                IxdaTraListFragment.onListResult(this.fragment, (Result) obj);
                break;
        }
    }
}
