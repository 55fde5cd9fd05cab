/*
 * Adapts one stored target to several single-method callback interfaces. Each override casts the
 * target to the type it expects and forwards the call, either to the target itself or to a static
 * helper that takes it. Only a method whose cast matches the stored target can succeed; any other
 * method throws ClassCastException.
 */
package com.beldetix.zhuanqubao;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import com.bytedance.ads.convert.depend.CustomOaidCallback;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppDetailFragment;
import com.beldetix.zhuanqubao.feature.store.home.ui.StoreHomeFragment;
import com.beldetix.zhuanqubao.feature.store.home.viewmodel.StoreHomeViewModel;
import com.beldetix.zhuanqubao.splash.SplashFragment;

import callback.ResultCallback;
import comment.AppComment;
import confirm.ConfirmDialog;
import app.dialog.flow.ButtonStyle;
import dialog.NavigationHost;
import k0.g_2;
import k0.h0_2;

public final class ForwardingCallback implements CustomOaidCallback, StoreHomeFragment.CalloutFetcher, ActivityResultCallback, l0.d_2, AppCommentListView.OnCommentEventListener, AppCommentListView.OnCommentActionListener, NavigationHost.ButtonHandler {
    public final Object target;

    public ForwardingCallback(Object target) {
        this.target = target;
    }

    @Override
    public NavigationHost.ActionResult handleAction(ButtonStyle buttonStyle) {
        ConfirmDialog.Listener listener = (ConfirmDialog.Listener) this.target;
        // Only the primary button confirms, yet every button, primary or not, is reported as
        // consumed.
        if (buttonStyle == ButtonStyle.PRIMARY) {
            listener.onConfirm();
        }
        return NavigationHost.ActionResult.consumed();
    }

    @Override
    public void onActivityResult(Object obj) {
        // The activity result must be a Boolean; any other type fails the cast.
        SplashFragment.onAgreeResult((SplashFragment) this.target, (Boolean) obj);
    }

    @Override
    public void fetchTargetApp2(String str, ResultCallback resultCallback) {
        ((StoreHomeViewModel) this.target).fetchTargetApp(str, resultCallback);
    }

    @Override
    public void onAppDetailLoaded(AppComment appComment) {
        AppDetailFragment.handleCommentAction((AppDetailFragment) this.target, appComment);
    }

    // Wraps content committed by the IME and hands it to the view's content receiver.
    public boolean e(n0.f_2 contentInfo, int flags, Bundle opts) {
        j.k_2 view = (j.k_2) this.target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag 1 asks for read permission on the content URI before it is passed on.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            // If the call on contentInfo.a fails, the content is dropped: the failure is logged
            // and false is returned.
            try {
                contentInfo.a.b();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) contentInfo.a.e();
            // The caller's Bundle is copied rather than changed, and a new one is made when none
            // was given, before the content info is added under the fixed key.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        n0.f_2.c_2 impl;
        // The clip carries the description from d() and a single item built from a().
        ClipData data = new ClipData((impl = contentInfo.a).d(), new ClipData.Item(impl.a()));
        g_2.b_2 builder;
        // From API 31 the platform-backed builder is used. Below that, the compat builder gets the
        // clip and the value 2 written straight into its fields.
        if (sdkInt >= 31) {
            builder = new g_2.a_2(data, 2);
        } else {
            g_2.c_2 compatBuilder = new g_2.c_2();
            builder = compatBuilder;
            compatBuilder.a = data;
            compatBuilder.b = 2;
        }
        builder.a(impl.c());
        builder.setExtras(opts);
        // Returns true only when h0_2.h gives back null for the built payload. Below API 25, or
        // when flag 1 is not set, opts passes through unchanged and may be null.
        return h0_2.h(view, builder.build()) == null;
    }

    @Override
    public String get() {
        // Supplies the device id produced by the application's getConvertDeviceId helper.
        return MoneyAppstoreApplication.getConvertDeviceId((MoneyAppstoreApplication) this.target);
    }

}
