/*
 * A full-size FrameLayout that stacks a caller-supplied content view under five state views
 * (loading, plugin loading, empty, plugin unavailable, error) built by a StateRenderer. It shows
 * exactly one of these six views for the current LoadState. Each setter for the state, content,
 * retry action or renderer stores its value and then re-runs applyState, which picks the visible
 * child from the status ordinal and fills in its text, icon and retry button. applyState does
 * nothing until the content view and all five state views exist, so a content view must be set
 * before any state becomes visible.
 */
package app.ui.state;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetix.zhuanqubao.core.auth.ui.ViewClickDispatcher;
import com.quguo.qumiao.R;

import app.feedback.ErrorMessageResolver;

public final class StateLayout extends FrameLayout {

    /**
     * Starting state shared by every new layout.
     */
    public static final LoadState DEFAULT_STATE = LoadState.defaultState();
    /**
     * Kept at child index 0, beneath the five state views that inflateViews adds after it.
     */
    public View contentView;
    public View emptyView;
    public View errorView;
    public View loadingView;
    public View pluginLoadingView;
    public View pluginUnavailableView;
    /**
     * Run by the retry buttons of the plugin-unavailable and error views, and only when the state
     * is retryable.
     */
    public Runnable retryAction;
    /**
     * Builds the five state views; replacing it through setStateRenderer rebuilds them all.
     */
    public StateRenderer renderer;
    public LoadState state;

    public StateLayout(Context context) {
        super(context);
        this.state = DEFAULT_STATE;
        this.renderer = new DefaultStateRenderer();
        setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // All five fields are still null in a new instance, so the constructor always inflates
        // here.
        if (this.loadingView == null || this.pluginLoadingView == null || this.emptyView == null || this.pluginUnavailableView == null || this.errorView == null) {
            inflateViews();
        }
        // Returns at once here, since no content view exists yet.
        applyState(this.state);
    }

    public final void applyState(LoadState loadState) {
        // With any view missing this is a no-op, but the state stays in this.state, so a later
        // setter call shows it.
        if (this.contentView == null || this.loadingView == null || this.pluginLoadingView == null || this.emptyView == null || this.pluginUnavailableView == null || this.errorView == null) {
            return;
        }
        LoadState.LoadStatus loadStatus = loadState.status;
        int subtitleRes = loadState.subtitleRes;
        boolean retryable = loadState.retryable;
        String message = loadState.message;
        int titleRes = loadState.titleRes;
        int iconRes = loadState.iconRes;
        // Ordinal 1 shows loading, 2 plugin loading, 3 empty, 4 plugin unavailable and 5 error;
        // any other value, 0 included, shows the content view.
        int ordinal = loadStatus.ordinal();
        if (ordinal == 1) {
            this.contentView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.pluginLoadingView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.pluginUnavailableView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            StateRenderer stateRenderer = this.renderer;
            View view = this.loadingView;
            // getClass() throws if renderer is null; otherwise the renderer plays no part in
            // filling the view below.
            stateRenderer.getClass();
            TextView textView = (TextView) view.findViewById(R.id.loading_page_message);
            if (textView != null) {
                // A null or empty message falls back to the default loading text.
                if (TextUtils.isEmpty(message)) {
                    textView.setText(R.string.loading_page_message);
                    return;
                } else {
                    textView.setText(message);
                    return;
                }
            }
            return;
        }
        if (ordinal == 2) {
            this.contentView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.pluginLoadingView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            this.pluginUnavailableView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            StateRenderer stateRenderer2 = this.renderer;
            stateRenderer2.getClass();
            // Only visibility changes for plugin loading; nothing inside the view is filled in.
            return;
        }
        if (ordinal == 3) {
            this.contentView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.pluginLoadingView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.pluginUnavailableView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            StateRenderer stateRenderer3 = this.renderer;
            View view2 = this.emptyView;
            stateRenderer3.getClass();
            ImageView imageView = (ImageView) view2.findViewById(R.id.empty_page_icon);
            if (imageView != null) {
                // applyIcon runs first, then iconRes decides the result: with iconRes 0 the icon
                // ends hidden with no drawable, otherwise it shows that resource.
                DefaultStateRenderer.applyIcon(imageView, loadState);
                if (iconRes == 0) {
                    imageView.setVisibility(View.GONE);
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(iconRes);
                }
            }
            TextView textView2 = (TextView) view2.findViewById(R.id.empty_page_title);
            if (textView2 != null) {
                // A zero resource id means no title, so the view is hidden rather than given empty
                // text.
                if (titleRes == 0) {
                    textView2.setVisibility(View.GONE);
                } else {
                    textView2.setVisibility(View.VISIBLE);
                    textView2.setText(titleRes);
                }
            }
            TextView textView3 = (TextView) view2.findViewById(R.id.empty_page_subtitle);
            if (textView3 != null) {
                if (subtitleRes == 0) {
                    textView3.setVisibility(View.GONE);
                    return;
                } else {
                    textView3.setVisibility(View.VISIBLE);
                    textView3.setText(subtitleRes);
                    return;
                }
            }
            return;
        }
        if (ordinal == 4) {
            this.contentView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.GONE);
            this.pluginLoadingView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.pluginUnavailableView.setVisibility(View.VISIBLE);
            this.errorView.setVisibility(View.GONE);
            StateRenderer stateRenderer4 = this.renderer;
            View view3 = this.pluginUnavailableView;
            // The retry action is read now; a later setOnRetry re-runs applyState, which picks up
            // the new one.
            Runnable runnable = this.retryAction;
            stateRenderer4.getClass();
            ImageView imageView2 = (ImageView) view3.findViewById(R.id.plugin_unavailable_page_icon);
            if (imageView2 != null) {
                DefaultStateRenderer.applyIcon(imageView2, loadState);
                if (iconRes == 0) {
                    imageView2.setVisibility(View.GONE);
                    imageView2.setImageDrawable(null);
                } else {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageResource(iconRes);
                }
            }
            TextView textView4 = (TextView) view3.findViewById(R.id.plugin_unavailable_page_title);
            if (textView4 != null) {
                if (titleRes == 0) {
                    textView4.setVisibility(View.GONE);
                } else {
                    textView4.setVisibility(View.VISIBLE);
                    textView4.setText(titleRes);
                }
            }
            TextView textView5 = (TextView) view3.findViewById(R.id.plugin_unavailable_page_retry);
            if (textView5 != null) {
                // The button shows only when the state is retryable and an action is set;
                // otherwise it is hidden and its listener removed, so an earlier action cannot
                // run.
                if (retryable && runnable != null) {
                    textView5.setVisibility(View.VISIBLE);
                    // The lambda captures the action read above and keeps running it until
                    // applyState replaces the listener.
                    textView5.setOnClickListener(v -> runnable.run());
                    return;
                } else {
                    textView5.setVisibility(View.GONE);
                    textView5.setOnClickListener(null);
                    return;
                }
            }
            return;
        }
        // Ordinals outside 1 to 5 land here and show the content view without touching anything
        // inside the state views.
        if (ordinal != 5) {
            this.contentView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.pluginLoadingView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.pluginUnavailableView.setVisibility(View.GONE);
            this.errorView.setVisibility(View.GONE);
            return;
        }
        // Ordinal 5: the error view.
        this.contentView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.GONE);
        this.pluginLoadingView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        this.pluginUnavailableView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
        StateRenderer stateRenderer5 = this.renderer;
        View view4 = this.errorView;
        Runnable runnable2 = this.retryAction;
        stateRenderer5.getClass();
        TextView textView6 = (TextView) view4.findViewById(R.id.error_page_message);
        if (textView6 != null) {
            // Messages the resolver flags as network errors or exception text show the network
            // error string instead of the raw message; otherwise an empty message gets the default
            // error text.
            if (ErrorMessageResolver.isNetworkError(message) || ErrorMessageResolver.isExceptionText(message)) {
                textView6.setText(R.string.error_page_network_message);
            } else if (TextUtils.isEmpty(message)) {
                textView6.setText(R.string.error_page_message);
            } else {
                textView6.setText(message);
            }
        }
        TextView textView7 = (TextView) view4.findViewById(R.id.error_page_retry);
        if (textView7 != null) {
            if (retryable && runnable2 != null) {
                textView7.setVisibility(View.VISIBLE);
                // This button wraps the action in a ViewClickDispatcher given 19, where the
                // plugin-unavailable button uses a plain lambda.
                textView7.setOnClickListener(new ViewClickDispatcher(19, runnable2));
            } else {
                textView7.setVisibility(View.GONE);
                textView7.setOnClickListener(null);
            }
        }
    }

    /**
     * Removes any existing state views before building new ones, so repeated calls leave no stale
     * copies, and leaves the content view in place at index 0. The five new views are then added
     * in a fixed order above it, each filling the layout (-1 is MATCH_PARENT).
     */
    public final void inflateViews() {
        View view = this.loadingView;
        if (view != null) {
            removeView(view);
        }
        View view2 = this.pluginLoadingView;
        if (view2 != null) {
            removeView(view2);
        }
        View view3 = this.emptyView;
        if (view3 != null) {
            removeView(view3);
        }
        View view4 = this.pluginUnavailableView;
        if (view4 != null) {
            removeView(view4);
        }
        View view5 = this.errorView;
        if (view5 != null) {
            removeView(view5);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        this.loadingView = this.renderer.createLoadingView(inflater, this);
        this.pluginLoadingView = this.renderer.createPluginLoadingView(inflater, this);
        this.emptyView = this.renderer.createEmptyView(inflater, this);
        this.pluginUnavailableView = this.renderer.createPluginUnavailableView(inflater, this);
        this.errorView = this.renderer.createErrorView(inflater, this);
        addView(this.loadingView, new FrameLayout.LayoutParams(-1, -1));
        addView(this.pluginLoadingView, new FrameLayout.LayoutParams(-1, -1));
        addView(this.emptyView, new FrameLayout.LayoutParams(-1, -1));
        addView(this.pluginUnavailableView, new FrameLayout.LayoutParams(-1, -1));
        addView(this.errorView, new FrameLayout.LayoutParams(-1, -1));
    }

    public LoadState getState() {
        return this.state;
    }

    public void setContentView(View view) {
        // A view still attached to another parent is detached first, because addView throws for a
        // view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        View view2 = this.contentView;
        if (view2 != null) {
            removeView(view2);
        }
        this.contentView = view;
        addView(this.contentView, 0, new FrameLayout.LayoutParams(-1, -1));
        // With the content view present, the stored state can finally be shown; every earlier
        // applyState call returned early.
        applyState(this.state);
    }

    public void setOnRetry(Runnable runnable) {
        this.retryAction = runnable;
        applyState(this.state);
    }

    public void setState(LoadState loadState) {
        this.state = loadState;
        // Rebuilds the views only if one is missing; after construction they are normally all
        // present.
        if (this.loadingView == null || this.pluginLoadingView == null || this.emptyView == null || this.pluginUnavailableView == null || this.errorView == null) {
            inflateViews();
        }
        applyState(loadState);
    }

    public void setStateRenderer(StateRenderer stateRenderer) {
        // A null renderer is ignored, and the current renderer and its views are kept.
        if (stateRenderer == null) {
            return;
        }
        this.renderer = stateRenderer;
        // A new renderer always rebuilds all five state views, and the state is then reapplied so
        // the new views get their visibility and text.
        inflateViews();
        applyState(this.state);
    }
}
