package app.ui.loading;

import com.beldetix.zhuanqubao.core.ui.widget.PluginLoadingView;

/**
 * Applies a loading state later, keeping the state value as it was when created.
 */
public final class DeferredStateRunnable implements Runnable {
    public final PluginLoadingView view;
    public final int value;

    public DeferredStateRunnable(PluginLoadingView pluginLoadingView, int state) {
        this.view = pluginLoadingView;
        this.value = state;
    }

    @Override
    public final void run() {
        // The pending task has fired, so clear it before applying the state
        this.view.pendingRunnable = null;
        this.view.positionPercentText(this.value);
    }
}
