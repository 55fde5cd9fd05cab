package app.ui.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the state pages of a StateLayout. StateLayout.setStateRenderer swaps it and rebuilds the
 * pages.
 */
public interface StateRenderer {

    View createLoadingView(LayoutInflater inflater, ViewGroup parent);

    View createPluginLoadingView(LayoutInflater inflater, ViewGroup parent);

    View createEmptyView(LayoutInflater inflater, ViewGroup parent);

    View createPluginUnavailableView(LayoutInflater inflater, ViewGroup parent);

    View createErrorView(LayoutInflater inflater, ViewGroup parent);
}
