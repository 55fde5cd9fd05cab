package listeners;

import android.view.View;

import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerWindowView;

/**
 * Click listener whose {@link #kind} picks the action; 9: the callout window's left arrow shows the
 * previous callout page (the first page stays).
 */
public final class PrevClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public PrevClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 9:
                StoreBannerWindowView window = (StoreBannerWindowView) target;
                int prev = window.pager.getCurrentItem() - 1;
                if (prev >= 0) {
                    window.pager.setCurrentItem(prev, true);
                }
                return;
            default:
        }
    }
}
