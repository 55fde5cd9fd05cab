/*
 * Lets one class stand in for four unrelated callback interfaces. The constructor stores an owner
 * and one argument, and each interface method casts both to the types its own path expects before
 * forwarding them. An instance therefore only suits the interface it was built for, and calling
 * any other method on it fails with ClassCastException.
 */
package com.beldetix.zhuanqubao.download;

import android.graphics.Bitmap;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.core.network.ApiResponseConverterFactory;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentActionView;
import com.beldetix.zhuanqubao.feature.store.appdetail.ui.AppCommentListView;
import com.beldetix.zhuanqubao.feature.store.recommend.ui.StoreRecommendFragment;

import comments.AppComment;

import app.image.ImageLoader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Shared callback object; each interface method forwards to the owner
 * with the stored argument.
 */
public final class CallbackBridge implements ImageLoader.BitmapCallback,
        com.beldetix.zhuanqubao.feature.store.recommend.ui.RecommendAppAdapter.OnAppItemClickListener, Converter, AppCommentActionView.ActionListener {
    public final Object owner;
    public final Object arg;

    public CallbackBridge(Object owner, Object arg) {
        this.owner = owner;
        this.arg = arg;
    }

    @Override public void onItemClick(AppInfo appInfo, int i) {
        StoreRecommendFragment.onAppItemClick((StoreRecommendFragment) owner, (String) arg, appInfo, i);
    }

    @Override public void onBitmapLoaded(Bitmap b) {
        DownloadForegroundService.forwardLogoLoaded((DownloadForegroundService) owner, (String) arg, b);
    }

    /**
     * A null owner returns true without reading the comment. Otherwise the comment's id goes to
     * the listener with the app name and installed flag, and the listener's answer is returned.
     */
    @Override public boolean onAction(String appName, boolean installed) {
        AppCommentListView.Listener listener = (AppCommentListView.Listener) owner;
        AppComment item = (AppComment) arg;
        return (listener != null) ? listener.onCommentAction(item.id, appName, installed) : true;
    }

    /**
     * Here arg is the wrapped converter and value must be a ResponseBody.
     */
    @Override public Object convert(Object value) {
        return ApiResponseConverterFactory.invokeResponseBodyConverter((ApiResponseConverterFactory) owner, (Converter) arg, (ResponseBody) value);
    }
}
