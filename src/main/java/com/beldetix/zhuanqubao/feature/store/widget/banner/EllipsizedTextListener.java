/*
 * Runs once, before the banner's hint is drawn, to check whether the hint's first line got
 * ellipsized. If it did, the hint is allowed two lines and given the held text, and the frame is
 * cancelled so the view is laid out again.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

import android.text.Layout;
import android.view.ViewTreeObserver;

public final class EllipsizedTextListener implements ViewTreeObserver.OnPreDrawListener {
    public final StoreBannerView bannerView;
    public final CharSequence text;

    public EllipsizedTextListener(StoreBannerView bannerView, CharSequence charSequence) {
        this.bannerView = bannerView;
        this.text = charSequence;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        StoreBannerView bannerView = this.bannerView;
        // The stored listener is removed and its field cleared before measuring, so a second pass
        // never runs this check again.
        bannerView.hintTextView.getViewTreeObserver().removeOnPreDrawListener(bannerView.hintPreDrawListener);
        bannerView.hintPreDrawListener = null;
        Layout layout = bannerView.hintTextView.getLayout();
        if (layout == null || layout.getLineCount() == 0 || layout.getEllipsisCount(0) == 0) {
            return true;
        }
        bannerView.hintTextView.setMaxLines(2);
        bannerView.hintTextView.setText(this.text);
        return false;
    }
}
