package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.beldetix.zhuanqubao.core.ui.widget.AppIconImageView;

/**
 * 图片加载接口
 */
public interface ImageLoader {

    /**
     * 加载图片到 ImageView
     *
     * @param imageView 目标 ImageView
     * @param url       图片URL
     */
    void loadImage(ImageView imageView, String url);

    /**
     * 加载图片为 Bitmap
     *
     * @param context   上下文
     * @param url       图片URL
     * @param callback  加载结果回调
     */
    void loadBitmap(Context context, String url, BitmapCallback callback);

    /**
     * 加载应用图标到 AppIconImageView
     *
     * @param imageView        目标 AppIconImageView
     * @param url              图片URL
     * @param placeholderRes   占位图资源ID（0表示无）
     * @param errorRes         错误图资源ID（0表示无）
     */
    void loadAppIcon(AppIconImageView imageView, String url, int placeholderRes, int errorRes);

    /**
     * 图片加载回调
     */
    interface BitmapCallback {
        /**
         * BitmapTarget passes null here when loading fails, so implementations must accept a null
         * bitmap.
         */
        void onBitmapLoaded(Bitmap bitmap);
    }
}
