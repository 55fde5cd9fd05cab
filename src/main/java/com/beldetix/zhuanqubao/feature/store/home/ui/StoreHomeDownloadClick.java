/*
 * Handles a download button action by reporting an install cancel, opening the app as a light game
 * and then running an optional completion callback; onAction returns the OPEN state.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import android.view.View;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.ui.widget.download.StoreDownloadButton;

import java.io.Serializable;

import app.store.download.StoreDownloadHelper;

public final class StoreHomeDownloadClick implements StoreDownloadButton.OnActionListener {
    public final Object button;
    public final Serializable appInfo;
    public final Runnable onComplete;

    public StoreHomeDownloadClick(StoreHomeFragment fragment, String appKey, Runnable onComplete) {
        this.button = fragment;
        this.appInfo = appKey;
        this.onComplete = onComplete;
    }

    public StoreHomeDownloadClick(StoreDownloadHelper helper, StoreDownloadButton button, AppInfo appInfo, Runnable onComplete) {
        this.button = button;
        this.appInfo = appInfo;
        this.onComplete = onComplete;
    }

    @Override
    public StoreDownloadButton.DownloadButtonState onAction(StoreDownloadButton.DownloadButtonState buttonState) {
        // Both casts need the fields set by the four-argument constructor: a StoreDownloadButton
        // in button and an AppInfo in appInfo.
        View downloadButton = (StoreDownloadButton) button;
        AppInfo appInfo = (AppInfo) this.appInfo;
        // The cancel is reported before the game opens, and both calls use the button's context.
        StoreDownloadHelper.getDownloadEventReporter(downloadButton.getContext()).onInstallCancel(appInfo);
        StoreDownloadHelper.openLightGame(downloadButton.getContext(), appInfo);
        Runnable runnable = onComplete;
        // onComplete may be null; it runs after the launch and only when present.
        if (runnable != null) {
            runnable.run();
        }
        return StoreDownloadButton.DownloadButtonState.OPEN;
    }
}
