/*
 * Draws a rating as a row of ImageView stars shown full, half or empty, and lets touches set it.
 * The constructor takes defaults from dimensions and drawables, lets styled attributes override
 * them, builds the stars and draws the initial rating. Setters and touches all pass through
 * updateRating, which snaps to the step size, clamps to 0..numStars and redraws only when
 * something changed. Outside indicator mode, the touch x position is turned into a rating.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldetix.zhuanqubao.feature.rewards.cashout.ui.CashOptionClickListener;
import com.quguo.qumiao.R;

import java.util.ArrayList;

import styleable.RatingStarBarStyleable;

/**
 * Horizontal star rating bar.
 * Supports fractional ratings, a configurable star count, and indicator mode.
 */
public class RatingStarBar extends LinearLayout {

    // Attributes
    public int numStars = 5;
    /**
     * Kept positive: the constructor and setStepSize replace zero or negative values with 1,
     * because snapToStep divides by it.
     */
    public float stepSize = 1.0f;
    public boolean indicator = false;
    /**
     * Width and height in pixels of each star, and the part of each slot that counts for
     * fractional touch ratings.
     */
    public int starSize;

    // Core Logic State
    public float rating = 0f;
    /**
     * Forces the next updateRating to draw (the first one, and after setNumStars rebuilds the
     * stars), even when the rating is unchanged.
     */
    public boolean ratingSet = false;
    public Drawable emptyDrawable;
    /**
     * May stay null; updateRating then draws partial stars with fullDrawable.
     */
    public Drawable halfDrawable;
    public Drawable fullDrawable;
    public final ArrayList<ImageView> stars = new ArrayList<>();
    /**
     * Left margin between neighbouring stars; added to starSize, it gives the width one slot
     * covers in onTouchEvent.
     */
    public int starSpacing;

    // Listener type accepted by setOnRatingChangeListener; it declares no callbacks
    public interface OnRatingChangeListener {
    }

    public RatingStarBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);

        // Dimension defaults are read first so the attributes below can override them.
        starSize = getResources().getDimensionPixelSize(R.dimen.store_rating_star_default_size);
        starSpacing = getResources().getDimensionPixelSize(R.dimen.store_rating_star_default_spacing);

        // Default drawables; the half drawable has no default
        emptyDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_star_empty);
        fullDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_star_full);

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, RatingStarBarStyleable.ATTRS);
            // numStars is held to at least 1 and a non-positive stepSize falls back to 1, the same
            // rules as the setters.
            numStars = Math.max(1, a.getInt(1, 5)); // numStars
            stepSize = a.getFloat(8, 1.0f);         // stepSize
            if (stepSize <= 0) stepSize = 1.0f;
            indicator = a.getBoolean(0, false);      // isIndicator

            // Asset setup
            starSize = a.getDimensionPixelSize(6, starSize);
            starSpacing = a.getDimensionPixelSize(7, starSpacing);
            Drawable customEmpty = a.getDrawable(3); // emptyDrawable
            Drawable customHalf = a.getDrawable(5);  // halfDrawable
            Drawable customFull = a.getDrawable(4);  // fullDrawable

            if (customEmpty != null) emptyDrawable = customEmpty;
            if (customHalf != null) halfDrawable = customHalf;
            if (customFull != null) fullDrawable = customFull;

            // Stored unsnapped here; updateRating below snaps, clamps and draws it, because
            // ratingSet is still false.
            rating = a.getFloat(2, 0f); // rating
            a.recycle();
        }

        rebuildStars();
        updateRating(rating);
    }

    /**
     * Clears old views and creates numStars stars, with margins only between stars; no images are
     * set, so callers follow it with updateRating.
     */
    public final void rebuildStars() {
        removeAllViews();
        stars.clear();
        for (int i = 0; i < numStars; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(starSize, starSize);
            if (i > 0) lp.leftMargin = starSpacing;
            star.setLayoutParams(lp);
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Each star gets a CashOptionClickListener with its index, 1 and this bar.
            star.setOnClickListener(new CashOptionClickListener(i, 1, this));
            stars.add(star);
            addView(star);
        }
    }

    // --- Core Math & Logic ---

    public final float snapToStep(float rawRating) {
        // Round to the step size, then to two decimals
        float scaled = Math.round(rawRating / stepSize) * stepSize;
        return (float) (Math.round(scaled * 100.0f) / 100.0);
    }

    public final void updateRating(float newRating) {
        // Snap and clamp
        newRating = snapToStep(newRating);
        newRating = Math.max(0.0f, Math.min(numStars, newRating));

        // Skip redrawing when the stars already show this rating
        boolean changed = rating != newRating || stars.isEmpty() || !ratingSet;
        final int N = stars.size();

        if (changed) {
            rating = newRating;
            ratingSet = true;

            // With no star views, the value is only stored.
            if (stars.isEmpty()) return;

            // Relies on stars holding numStars views, which rebuildStars ensures whenever the
            // count changes.
            for (int i = 0; i < numStars; i++) {
                final ImageView s = stars.get(i);
                // Example, rating 2.5 with five stars: offsets 2.5 and 1.5 draw full, 0.5 draws
                // partial, and -0.5 and -1.5 draw empty.
                final float offset = rating - i;

                if (offset >= 1.0f) {
                    s.setImageDrawable(fullDrawable);
                } else if (offset > 0.0f) {
                    // The half image needs a step of 0.5 or less; otherwise a partial star is
                    // drawn full, e.g. step 0.75 and rating 1.5 show two full stars.
                    if (halfDrawable != null && stepSize <= 0.5f) {
                        s.setImageDrawable(halfDrawable);
                    } else {
                        s.setImageDrawable(fullDrawable);
                    }
                } else {
                    s.setImageDrawable(emptyDrawable);
                }
            }

            invalidate();
        }
    }

    public int getNumStars() {
        return numStars;
    }

    public float getRating() {
        return rating;
    }

    public float getStepSize() {
        return stepSize;
    }

    // Sets the rating from the touch position while pressing or dragging
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // In indicator mode, touches get the default handling.
        if (indicator) return super.onTouchEvent(event);

        // Down, move and up all set the rating and return true, so the rest of the gesture keeps
        // arriving.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                // Example: starSize 40 and spacing 8 give a 48-pixel slot per star.
                float starWidth = starSpacing + starSize;
                float calculatedRating = 0.0f;

                // A touch at or left of x 0 sets the rating to 0.
                if (x > 0) {
                    float roughRating = x / starWidth;
                    // Integer-step example: x 100 / 48 gives about 2.08, plus 1 gives 3.08,
                    // snapped to 3, so any touch inside the third slot gives 3.
                    float currentTarget = Math.max(0.0f, Math.min(numStars, roughRating + 1));

                    // If float step is < 1, we attempt to interpolate within the stars visually.
                    if (stepSize < 1.0f) {
                        int fullStars = (int) Math.floor(roughRating);
                        // Example with step 0.5: x 120 gives 2 full slots and an offset of 24, so
                        // 24 / 40 = 0.6 and 2.6 snaps to 2.5. The offset is capped at starSize, so
                        // a touch in the gap after a star counts as that whole star.
                        float offset = Math.max(0.0f, Math.min(starSize, x - (fullStars * starWidth)));
                        float precisePart = offset / (float) starSize; // 0.0 to 1.0 inside a star
                        calculatedRating = snapToStep(fullStars + precisePart);
                        calculatedRating = Math.max(0.0f, Math.min(numStars, calculatedRating));
                    } else {
                        calculatedRating = snapToStep(currentTarget);
                        calculatedRating = Math.max(0.0f, Math.min(numStars, calculatedRating));
                    }
                }
                // updateRating snaps and clamps again; the value is already in range, so this
                // changes nothing.
                updateRating(calculatedRating);
                return true;

            default:
                // Cancel and other actions get the default handling and leave the rating
                // unchanged.
                return super.onTouchEvent(event);
        }
    }

    // Setters
    public void setIndicator(boolean isIndicator) { this.indicator = isIndicator; }
    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        // The listener is accepted but not retained
    }

    /**
     * The rating is clamped again to the new count, e.g. 4.5 with three stars becomes 3.
     */
    public void setNumStars(int nums) {
        this.numStars = Math.max(1, nums);
        rebuildStars();
        ratingSet = false;
        updateRating(rating);
    }

    public void setRating(float rating) {
        updateRating(rating);
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize <= 0 ? 1.0f : stepSize;
        // Example: rating 3.5 with a new step of 1 rounds to 4.
        updateRating(rating); // re-snap current
    }
}
