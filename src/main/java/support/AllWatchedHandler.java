package support;

import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerWindowView;

/**
 * The callout window's all-watched listener of the store banner: the window hands {@link #target}
 * (the StoreBannerView) to StoreBannerView.onAllWatched once every callout was seen long enough.
 */
public final class AllWatchedHandler implements StoreBannerWindowView.AllWatchedListener {
    public final Object target;

    public AllWatchedHandler(Object target) {
        this.target = target;
    }
}
