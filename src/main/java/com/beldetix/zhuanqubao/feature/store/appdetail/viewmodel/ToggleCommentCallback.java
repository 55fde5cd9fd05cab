/*
 * Result callback for toggling a comment whose success and error handlers both ignore their
 * arguments.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import callback.ResultCallback;

public final class ToggleCommentCallback implements ResultCallback<Void> {
    @Override
    public void onSuccess(Void data) {
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
