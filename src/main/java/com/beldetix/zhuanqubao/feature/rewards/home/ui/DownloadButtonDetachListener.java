/*
 * Releases a button's install-listener registration when the button leaves the window, so the
 * install tracker no longer holds a callback for a view that is not shown.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;

import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import app.download3.InstallTracker;

public final class DownloadButtonDetachListener implements View.OnAttachStateChangeListener {
    public final DownloadButtonBinder owner;
    public final StoreDownloadButton button;

    public DownloadButtonDetachListener(DownloadButtonBinder owner, StoreDownloadButton button) {
        this.owner = owner;
        this.button = button;
    }

    /**
     * Reattaching registers nothing again; only a new bind call does.
     */
    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removes itself first, so each registration is released once per detach.
        this.button.removeOnAttachStateChangeListener(this);
        InstallTracker.Cancellable cancellable = (InstallTracker.Cancellable) this.owner.pendingDownloads.remove(this.button);
        if (cancellable != null) {
            cancellable.unregister();
        }
    }
}
