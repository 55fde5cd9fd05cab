/*
 * A Runnable that calls StoreRecommendFragment.onCheckinClick for kind 0 and onRecommendPagingLoad
 * for any other kind, holding a strong reference to the fragment.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

public final class FragmentRefreshRunnable implements Runnable {
    public final int kind;
    public final StoreRecommendFragment fragment;

    public FragmentRefreshRunnable(StoreRecommendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:StoreRecommendFragment.onCheckinClick(fragment);
                return;
            default:StoreRecommendFragment.onRecommendPagingLoad(fragment);
        }
    }
}
