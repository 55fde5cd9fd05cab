/*
 * Single click-handler class that serves two buttons of the list fragment, picked by type. Type 0
 * runs the fragment's back action, and any other value runs its retry action.
 */
package ixdatra.ui;

import android.view.View;

import com.beldetix.zhuanqubao.feature.ixdatra.ui.list.IxdaTraListFragment;

public final class IxdaTraClickListener implements View.OnClickListener {
    public final int type;
    public final IxdaTraListFragment fragment;


    public IxdaTraClickListener(IxdaTraListFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                IxdaTraListFragment.onBackClick(this.fragment, view);
                break;
            default:
                IxdaTraListFragment.onRetryClick(this.fragment, view);
                break;
        }
    }
}
