package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.os.Bundle;

/**
 * A page change asked of AppDetailHostFragment through AppDetailSharedViewModel: where to go and
 * the arguments that the target page reads.
 */
public final class AppDetailNavRequest {

    public enum Destination {
        DETAIL,
        COMMENT_LIST,
        COMMENT_DETAIL,
        COMMENT_SUBMIT,
        DEV_APP_LIST,
        PREVIEW_FULLSCREEN
    }

    public final Destination destination;
    public final Bundle args;

    public AppDetailNavRequest(Destination destination, Bundle args) {
        this.destination = destination;
        this.args = args;
    }
}
