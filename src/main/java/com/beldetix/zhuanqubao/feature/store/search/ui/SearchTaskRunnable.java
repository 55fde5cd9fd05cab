/*
 * Runs one of three deferred tasks chosen by taskType; what target, argument and callback hold
 * depends on the kind. Kind 0 passes the fragment, a container and tab titles to
 * StoreSearchFragment.onTabTitlesReady. Kind 1 reports a failure to a download listener with
 * DownloadError.NORMAL_ERROR. Any other value runs a repository callable and delivers its outcome.
 * The casts throw ClassCastException if the fields do not match the kind.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import android.os.Handler;
import android.view.ViewGroup;

import callback.ResultCallback;
import download.DownloadError;
import download.DownloadListener;
import feature.store.callback.AppInfoRepository;
import app.runner.CallbackRunnable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class SearchTaskRunnable implements Runnable {
    public final int taskType;
    public final Object argument;
    public final Object callback;
    public final Object target;

    public SearchTaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.taskType = i;
        this.target = obj;
        this.argument = obj2;
        this.callback = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only 0 and 1 are matched, so every other value takes the repository path.
        switch (this.taskType) {
            case 0:
                StoreSearchFragment.onTabTitlesReady((StoreSearchFragment) this.target, (ViewGroup) this.argument, (ArrayList) this.callback);
                return;
            case 1:
                ((DownloadListener) this.target).onFailed((String) this.argument, (IllegalArgumentException) this.callback, DownloadError.NORMAL_ERROR);
                return;
            // case 2 (AppDetailViewModel.refreshAppState) dropped: the member exists nowhere and no caller builds kind 2.
            // Runs the callable on the current thread and posts the result or exception to
            // mainHandler. With no handler, it delivers them inline.
            default:
                // mainHandler is read when the task runs, not when it was built.
                Handler handler = ((AppInfoRepository) this.target).mainHandler;
                Callable callable = (Callable) this.argument;
                ResultCallback resultCallback = (ResultCallback) this.callback;
                try {
                    // call() runs on whichever thread runs this Runnable; only the delivery of its
                    // outcome is posted.
                    Object call = callable.call();
                    // The lambda captures the result, so onSuccess can run later on the handler's
                    // thread.
                    Runnable g_2Var = () -> resultCallback.onSuccess(call);
                    if (handler != null) {
                        handler.post(g_2Var);
                        return;
                    } else {
                        g_2Var.run();
                        return;
                    }
                } catch (Exception e) {
                    // Only Exception reaches here; an Error from the callable escapes to the
                    // running thread and the callback is never told. The failure goes into a
                    // CallbackRunnable with the callback and is delivered the same way as a
                    // result.
                    CallbackRunnable callbackRunnable = new CallbackRunnable(resultCallback, 14, e);
                    if (handler != null) {
                        handler.post(callbackRunnable);
                        return;
                    } else {
                        callbackRunnable.run();
                        return;
                    }
                }
        }
    }
}
