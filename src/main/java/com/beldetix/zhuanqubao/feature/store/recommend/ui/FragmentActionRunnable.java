/*
 * A Runnable that calls StoreRecommendFragment.reportVisibleExposuresFromScroll when kind is 0 and
 * onRecommendRetry for any other kind, passing the held fragment.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

public final class FragmentActionRunnable implements Runnable {
    public final int kind;
    public final StoreRecommendFragment fragment;

    public FragmentActionRunnable(StoreRecommendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:StoreRecommendFragment.reportVisibleExposuresFromScroll(fragment);
                return;
            default:StoreRecommendFragment.onRecommendRetry(fragment);
        }
    }
}
