/*
 * Pushes each animation frame into the loading view, so the view's percent follows the running
 * animator.
 */
package app.ui.loading;

import android.animation.ValueAnimator;

import com.beldetix.zhuanqubao.core.ui.widget.PluginLoadingView;

public final class LoadingAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final PluginLoadingView view;

    public LoadingAnimationUpdater(PluginLoadingView pluginLoadingView) {
        this.view = pluginLoadingView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an integer animator, such as one from ValueAnimator.ofInt.
        this.view.setPercent((Integer) valueAnimator.getAnimatedValue());
    }
}
