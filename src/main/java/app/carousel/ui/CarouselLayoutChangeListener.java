/*
 * Responds to real changes in a view's bounds by posting an a_2 task that carries a
 * CarouselLayoutManager.
 */
package app.carousel.ui;

import android.view.View;

import androidx.room.a_2;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {

    public final CarouselLayoutManager layoutManager;

    public CarouselLayoutChangeListener(CarouselLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        // When all four edges match their old values, the layout pass moved nothing, so no task is
        // posted.
        if (l == oldL && t == oldT && r == oldR && b == oldB) return;
        // view.post queues the work to run after the current layout callback returns, not inside
        // it.
        view.post(new a_2(19, layoutManager));
    }
}
