/*
 * Builds and updates a button background made of a RippleDrawable. Its content is an InsetDrawable
 * around a two-layer LayerDrawable, and its mask is a separate shape. updateBackground builds that
 * structure from the stored fields and installs it on the button. getShapeDrawable and
 * getRippleShape find layers in it by index and return null until it exists. setShapeAppearance,
 * updateStrokeColors and updateInsets push later field changes into the built layers or the
 * padding.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.quguo.qumiao.R;

import e4.f_2;
import e4.i_2;
import e4.m_2;

import java.util.WeakHashMap;

import k0.g0_2;
import k0.p0_2;

public final class MaterialButtonHelper {
    public int cornerRadius;
    public int elevation;
    public boolean enabled;
    public boolean initialized;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public final MaterialButton button;
    public PorterDuff.Mode tintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    public f_2 rippleMask;
    public boolean checkable;
    public RippleDrawable rippleDrawable;
    public i_2 shapeAppearance;
    public int strokeWidth;
    public boolean pressed;
    public boolean useSurfaceColor;

    /**
     * The button starts enabled, not initialized, not pressed and not using the surface colour.
     * The other fields keep Java defaults (0, null or false) until they are set.
     */
    public MaterialButtonHelper(MaterialButton button, i_2 shapeAppearance) {
        this.useSurfaceColor = false;
        this.initialized = false;
        this.pressed = false;
        this.enabled = true;
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    public final m_2 getRippleShape() {
        LayerDrawable rippleDrawable = this.rippleDrawable;
        // With more than two layers the shape is read from index 2, otherwise from index 1. A
        // background with fewer than two layers, or none at all, gives null.
        if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
            if (this.rippleDrawable.getNumberOfLayers() > 2) {
                return (m_2) this.rippleDrawable.getDrawable(2);
            }
            return (m_2) this.rippleDrawable.getDrawable(1);
        }
        return null;
    }

    public final f_2 getShapeDrawable(boolean surfaceLayer) {
        LayerDrawable rippleDrawable = this.rippleDrawable;
        if (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 0) {
            return null;
        }
        // Index 0 of the ripple is the InsetDrawable. Its inner LayerDrawable holds the surface
        // layer at 0 and the main layer at 1, so true maps to 0.
        return (f_2) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surfaceLayer ? 1 : 0);
    }

    public final void setShapeAppearance(i_2 shapeAppearanceModel) {
        this.shapeAppearance = shapeAppearanceModel;
        // Each target is looked up before use and skipped while no background exists. The field is
        // still updated, so later builds use the new appearance.
        if (getShapeDrawable(false) != null) {
            getShapeDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getShapeDrawable(true) != null) {
            getShapeDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getRippleShape() != null) {
            getRippleShape().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void updateInsets(int newInsetTop, int newInsetBottom) {
        WeakHashMap<View, p0_2> weakHashMap = g0_2.a;
        View view = button;
        int paddingStart = g0_2.e_2.f(view);
        int paddingTop = view.getPaddingTop();
        int paddingEnd = g0_2.e_2.e(view);
        int paddingBottom = view.getPaddingBottom();
        // The old insets are kept in locals before the fields change, so the padding shifts by the
        // difference: top padding 20 with the inset going from 6 to 10 gives 24.
        int insetTop = this.insetTop;
        int insetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        // The background is rebuilt only while initialized is false, which puts the new insets
        // into a fresh InsetDrawable.
        if (!this.initialized) {
            updateBackground();
        }
        g0_2.e_2.k(view, paddingStart, (paddingTop + newInsetTop) - insetTop, paddingEnd, (paddingBottom + newInsetBottom) - insetBottom);
    }

    public final void updateBackground() {
        f_2 materialShapeDrawable = new f_2(shapeAppearance);
        MaterialButton view = button;
        materialShapeDrawable.i(view.getContext());
        c0.a_2.b_2.h(materialShapeDrawable, backgroundTint);
        PorterDuff.Mode mode = tintMode;
        if (mode != null) {
            c0.a_2.b_2.i(materialShapeDrawable, mode);
        }
        // Stroke width and stroke color of the background layer
        ColorStateList strokeColor = this.strokeColor;
        // Writing the width field needs invalidateSelf to redraw. The colour list is compared by
        // reference, and onStateChange runs only when a different object is assigned.
        materialShapeDrawable.a.j = strokeWidth;
        materialShapeDrawable.invalidateSelf();
        f_2.b_2 state = materialShapeDrawable.a;
        if (state.d != strokeColor) {
            state.d = strokeColor;
            materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
        }
        // This second layer is tinted 0 and gets the same stroke width. Its stroke colour comes
        // from surfaceColor, which is 0 when useSurfaceColor is false.
        f_2 materialShapeDrawable2 = new f_2(shapeAppearance);
        materialShapeDrawable2.setTint(0);
        int surfaceColor = useSurfaceColor ? cc.a_2.r(view, R.attr.colorSurface) : 0;
        materialShapeDrawable2.a.j = strokeWidth;
        materialShapeDrawable2.invalidateSelf();
        ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
        f_2.b_2 state2 = materialShapeDrawable2.a;
        if (state2.d != surfaceStrokeColor) {
            state2.d = surfaceStrokeColor;
            materialShapeDrawable2.onStateChange(materialShapeDrawable2.getState());
        }
        c0.a_2.b_2.g(rippleMask = new f_2(shapeAppearance), -1);
        RippleDrawable rippleDrawable = new RippleDrawable(c4.a_2.b(rippleColor), new InsetDrawable(new LayerDrawable(new Drawable[]{materialShapeDrawable2, materialShapeDrawable}), insetLeft, insetTop, insetRight, insetBottom), rippleMask);
        // The field must be set before getShapeDrawable below, because that method reads the
        // layers from it.
        this.rippleDrawable = rippleDrawable;
        view.setInternalBackground(rippleDrawable);
        f_2 shapeDrawable = getShapeDrawable(false);
        if (shapeDrawable != null) {
            // Elevation and the button's current drawable state are applied to the main layer only
            // after the background is installed.
            shapeDrawable.j(elevation);
            shapeDrawable.setState(view.getDrawableState());
        }
    }

    public final void updateStrokeColors() {
        f_2 shapeDrawable = getShapeDrawable(false);
        f_2 shapeDrawable2 = getShapeDrawable(true);
        // Nothing happens until updateBackground has built the layers. The surface layer is
        // refreshed only inside this branch, with the same width and its surface-based colour.
        if (shapeDrawable != null) {
            ColorStateList strokeColor = this.strokeColor;
            shapeDrawable.a.j = strokeWidth;
            shapeDrawable.invalidateSelf();
            f_2.b_2 state = shapeDrawable.a;
            if (state.d != strokeColor) {
                state.d = strokeColor;
                shapeDrawable.onStateChange(shapeDrawable.getState());
            }
            if (shapeDrawable2 != null) {
                int surfaceColor = useSurfaceColor ? cc.a_2.r(button, R.attr.colorSurface) : 0;
                shapeDrawable2.a.j = strokeWidth;
                shapeDrawable2.invalidateSelf();
                ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
                f_2.b_2 state2 = shapeDrawable2.a;
                if (state2.d != surfaceStrokeColor) {
                    state2.d = surfaceStrokeColor;
                    shapeDrawable2.onStateChange(shapeDrawable2.getState());
                }
            }
        }
    }
}
