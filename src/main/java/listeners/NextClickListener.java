package listeners;

import android.view.View;

import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerWindowView;

/**
 * Click listener whose {@link #kind} picks the action; 9: the callout window's right arrow shows the
 * next callout page (the last page stays).
 */
public final class NextClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public NextClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 9:
                StoreBannerWindowView window = (StoreBannerWindowView) target;
                int next = window.pager.getCurrentItem() + 1;
                if (next < window.pagerAdapter.getItemCount()) {
                    window.pager.setCurrentItem(next, true);
                }
                return;
            default:
        }
    }
}
