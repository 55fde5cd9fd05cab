/*
 * Detach hook that RewardsDownloadHelper.bind adds to a download button. When the button leaves
 * the window, the hook unregisters itself and runs any pending completion action stored for that
 * button. This keeps the install listener from living on past the view.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;

import androidx.annotation.NonNull;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.store.download.InstallTracker;

/**
 * Listener for cleanup when detached
 */
public final class DetachCleanupListener implements View.OnAttachStateChangeListener {
    public final RewardsDownloadHelper helper;
    public final StoreDownloadButton button;

    public DetachCleanupListener(RewardsDownloadHelper helper, StoreDownloadButton button) {
        this.helper = helper;
        this.button = button;
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull View v) {
        // Nothing to do on attach
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull View v) {
        // Removing itself first means each registration runs its cleanup at most once. A later
        // bind registers a fresh listener.
        button.removeOnAttachStateChangeListener(this);

        // Taking the entry out before running it makes a second run a no-op, whether the second
        // caller is bind, PackageInstallListener or another detach listener.
        InstallTracker.CompletionListener existing = helper.pendingCallbacks.remove(button);
        if (existing != null) {
            existing.onComplete();
        }
    }
}
