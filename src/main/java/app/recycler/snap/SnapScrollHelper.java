/*
 * Watches a RecyclerView and, after scrolling settles or a child is detached, finds the attached
 * child whose vertical center is nearest the view's center. It reports that child's adapter
 * position to a listener. attach registers a scroll listener and a child-attach listener and
 * triggers a first check; detach unregisters both and clears every reference. scheduleSnap
 * debounces requests through one shared Runnable posted 50 ms ahead, and snapToNearestChild does
 * the measuring. The helper only reports a position and never scrolls the view itself.
 */
package app.recycler.snap;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** Snap scroll helper for a RecyclerView. */
public final class SnapScrollHelper {

    public interface OnSnapListener {
        void onSnapped(int position, RecyclerView viewPager2);
    }

    @Nullable public RecyclerView recyclerView;

    @Nullable public RecyclerView.Adapter<?> adapter;

    @Nullable public OnSnapListener notify;

    @Nullable public RecyclerView.OnScrollListener scrollListener;

    @Nullable public RecyclerView.OnChildAttachStateChangeListener touchListener;

    /**
     * One shared instance, so removeCallbacks in scheduleSnap and detach can cancel a pending
     * check; a new lambda on each post could not be matched and removed.
     */
    public final Runnable snapRunnable = this::snapToNearestChild;

    /**
     * Scratch rectangle reused for each child's bounds in snapToNearestChild, avoiding an
     * allocation per child.
     */
    public final Rect tmpRect = new Rect();

    public SnapScrollHelper() {}

    public final void attach(
            RecyclerView viewPager2,
            RecyclerView.Adapter<?> pageAdapter,
            OnSnapListener onSnapListener) {
        // Detaching first removes the listeners from any previously attached view, so a second
        // attach does not leave the first view's listeners registered.
        detach();
        recyclerView = viewPager2;
        adapter = pageAdapter;
        notify = onSnapListener;

        scrollListener =
                new RecyclerView.OnScrollListener() {
                    @Override
                    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            scheduleSnap();
                        }
                    }
                };
        touchListener =
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public final void onChildViewAttachedToWindow(@NonNull View child) {}

                    @Override
                    public final void onChildViewDetachedFromWindow(@NonNull View child) {
                        scheduleSnap();
                    }
                };

        viewPager2.addOnScrollListener(scrollListener);
        viewPager2.addOnChildAttachStateChangeListener(touchListener);
        // Besides the debounced check, a direct post runs snapToNearestChild on the next loop
        // pass, so the listener learns the current position without the 50 ms wait.
        scheduleSnap();
        // This lambda is not snapRunnable, so scheduleSnap and detach cannot cancel it; if detach
        // runs first, the null checks make it return without reporting.
        viewPager2.post(() -> snapToNearestChild());
    }

    public final void detach() {
        RecyclerView vp = recyclerView;
        if (vp != null) {
            vp.removeCallbacks(snapRunnable);
            RecyclerView.OnScrollListener scrollListener = this.scrollListener;
            if (scrollListener != null) {
                vp.removeOnScrollListener(scrollListener);
            }
            RecyclerView.OnChildAttachStateChangeListener touchListener = this.touchListener;
            if (touchListener != null) {
                vp.removeOnChildAttachStateChangeListener(touchListener);
            }
        }
        recyclerView = null;
        adapter = null;
        notify = null;
        scrollListener = null;
        touchListener = null;
    }

    /**
     * Each call removes the pending check and reposts it, so a burst of events closer than 50 ms
     * apart yields one check 50 ms after the last. It does nothing when not attached.
     */
    public final void scheduleSnap() {
        RecyclerView vp = recyclerView;
        if (vp == null) return;
        vp.removeCallbacks(snapRunnable);
        vp.postDelayed(snapRunnable, 50L);
    }

    private void snapToNearestChild() {
        RecyclerView vp = recyclerView;
        RecyclerView.Adapter<?> adp = adapter;
        if (vp == null || adp == null) return;
        if (adp.getItemCount() <= 0) return;

        RecyclerView.LayoutManager lm = vp.getLayoutManager();
        if (lm == null) return;

        // Center in the RecyclerView's own coordinates; each child rect is mapped into the same
        // space by offsetDescendantRectToMyCoords. Example: height 1000 gives centerY 500, and a
        // child spanning 400 to 700 has center 550 and distance 50.
        int centerY = vp.getHeight() / 2;
        int bestPos = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;

        int count = lm.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = lm.getChildAt(i);
            if (child == null) continue;
            child.getDrawingRect(tmpRect);
            vp.offsetDescendantRectToMyCoords(child, tmpRect);
            int childCenter = tmpRect.centerY();
            int distance = Math.abs(childCenter - centerY);
            // The first child always passes because bestDistance starts at MAX_VALUE. A later
            // child is taken only if it is strictly nearer than the best so far.
            if (distance < bestDistance) {
                bestDistance = distance;
                int pos =
                        lm.getPosition(child);
                // If the nearer child has no adapter position, bestDistance still moves to it
                // while bestPos keeps the earlier child. A valid child found later must then beat
                // the invalid child's distance.
                if (pos != RecyclerView.NO_POSITION) {
                    bestPos = pos;
                }
            }
        }
        // Reached when no laid-out child has a valid adapter position; the listener is not called.
        if (bestPos == RecyclerView.NO_POSITION) return;
        OnSnapListener n = notify;
        if (n != null) {
            n.onSnapped(bestPos, vp);
        }
    }
}
