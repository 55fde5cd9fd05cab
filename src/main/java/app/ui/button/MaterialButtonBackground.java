/*
 * Builds and updates a MaterialButton's background as a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable. Layer 0 is a transparent shape carrying the
 * surface-colored stroke, layer 1 is the tinted main background with the button's stroke, and a
 * white shape serves as the ripple mask. The public fields hold the current shape, inset, stroke,
 * tint and ripple values, and updateBackground rebuilds the whole drawable from them.
 * updateShapeAppearance, updateInsets and updateStrokeColors patch the existing layers through
 * getShapeDrawable and getStrokeDrawable, which return null until updateBackground has run.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.task.EventBuilderProvider;

import com.google.android.material.button.MaterialButton;
import com.quguo.qumiao.R;

import compat.ViewPropertyAnimation;
import compat.ViewSupport;

import drawable.DrawableSupport;

import java.util.WeakHashMap;

import ripple.RippleColors;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceFactory;
import shape.StrokeShapeDrawable;

/**
 * Manages MaterialButton background composition: backing drawable, stroke, corners, ripple, and
 * related visuals.
 */
public final class MaterialButtonBackground {

	public final MaterialButton button;

	/**
	 * Shape applied to every layer; replace it through updateShapeAppearance so that existing
	 * layers follow.
	 */
	public ShapeAppearanceFactory shapeAppearance;

	/**
	 * The four insets shrink the background inside the button's bounds; updateBackground reads
	 * them when it builds the InsetDrawable.
	 */
	public int insetLeft;

	public int insetRight;

	public int insetTop;

	public int insetBottom;

	public int cornerRadius;

	public int strokeWidth;

	public ColorStateList tintList;

	public PorterDuff.Mode tintMode;

	public ColorStateList rippleColor;

	public ColorStateList strokeColor;

	/** Mask of the ripple background. */
	public MaterialShapeDrawable maskDrawable;

	/** Whether the surface stroke layer is drawn in colorSurface instead of transparent. */
	public boolean useSurfaceColor = false;

	/**
	 * When true, updateInsets only shifts the padding and does not rebuild the current background
	 * drawable.
	 */
	public boolean backgroundChanged = false;

	public boolean checkable = false;

	public boolean isFilled;

	public RippleDrawable rippleDrawable;

	public boolean isBackgroundOverwritten = true;

	/**
	 * Applied to the main background layer at the end of updateBackground.
	 */
	public int elevation;

	public MaterialButtonBackground(
			@NonNull MaterialButton button, @NonNull ShapeAppearanceFactory shapeAppearanceModel) {
		this.button = button;
		this.shapeAppearance = shapeAppearanceModel;
	}

	/**
	 * Returns null while the ripple background has fewer than two layers.
	 */
	@Nullable
	public final StrokeShapeDrawable getStrokeDrawable() {
		// With more than two ripple layers the stroke drawable is taken from index 2, with exactly
		// two from index 1.
		LayerDrawable layers = rippleDrawable;
		if (layers != null && layers.getNumberOfLayers() > 1) {
			return rippleDrawable.getNumberOfLayers() > 2
					? (StrokeShapeDrawable) rippleDrawable.getDrawable(2)
					: (StrokeShapeDrawable) rippleDrawable.getDrawable(1);
		}
		return null;
	}

	/**
	 * Returns the surface stroke layer when {@code previous} is true, otherwise the main background
	 * layer; null while no background has been built.
	 */
	@Nullable
	public final MaterialShapeDrawable getShapeDrawable(boolean previous) {
		LayerDrawable background = rippleDrawable;
		if (background != null && background.getNumberOfLayers() > 0) {
			// Relies on the structure updateBackground builds: ripple layer 0 is the InsetDrawable
			// whose inner LayerDrawable holds the surface layer at 0 and the main layer at 1.
			LayerDrawable layers = (LayerDrawable) ((InsetDrawable) rippleDrawable.getDrawable(0)).getDrawable();
			return (MaterialShapeDrawable) layers.getDrawable(previous ? 0 : 1);
		}
		return null;
	}

	public final void updateShapeAppearance(ShapeAppearanceFactory shapeAppearance) {
		this.shapeAppearance = shapeAppearance;

		// Each layer is updated only when present, so calling this before updateBackground just
		// stores the shape for the next rebuild.
		if (getShapeDrawable(/* previous= */ false) != null) {
			getShapeDrawable(/* previous= */ false).setShapeAppearanceModel(shapeAppearance);
		}

		if (getShapeDrawable(/* previous= */ true) != null) {
			getShapeDrawable(/* previous= */ true).setShapeAppearanceModel(shapeAppearance);
		}

		if (getStrokeDrawable() != null) {
			getStrokeDrawable().setShapeAppearanceModel(shapeAppearance);
		}
	}

	public final void updateInsets(int insetTop, int insetBottom) {
		WeakHashMap<View, ViewPropertyAnimation> viewTags = ViewSupport.animatorMap;
		int start = ViewSupport.RelativePadding.getPaddingStart(button);
		int top = button.getPaddingTop();
		int end = ViewSupport.RelativePadding.getPaddingEnd(button);
		int bottom = button.getPaddingBottom();
		// Padding is read before the insets change, so the shift below uses the old values. For
		// example, top padding 10 with insetTop going from 4 to 6 becomes 12.
		int oldInsetTop = this.insetTop;
		int oldInsetBottom = this.insetBottom;
		this.insetBottom = insetBottom;
		this.insetTop = insetTop;
		// The insets are assigned before the rebuild, which reads them into the InsetDrawable.
		if (!backgroundChanged) {
			updateBackground();
		}
		// Shift the padding by the inset change so the content keeps its place.
		ViewSupport.RelativePadding.setPaddingRelative(
				button,
				start,
				top + insetTop - oldInsetTop,
				end,
				bottom + insetBottom - oldInsetBottom);
	}

	/**
	 * Rebuilds the ripple background from the current shape, tint, stroke, ripple and inset values.
	 */
	public final void updateBackground() {
		MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearance);
		materialShapeDrawable.initializeElevationOverlay(button.getContext());
		DrawableSupport.Tint.setTintList(materialShapeDrawable, tintList);
		if (tintMode != null) {
			DrawableSupport.Tint.setTintMode(materialShapeDrawable, tintMode);
		}
		materialShapeDrawable.drawableState.strokeWidth = strokeWidth;
		materialShapeDrawable.invalidateSelf();
		MaterialShapeDrawable.DrawableState backgroundState = materialShapeDrawable.drawableState;
		// Stroke colors are compared by reference; a change calls onStateChange so the drawable
		// resolves the new color for its current state.
		if (backgroundState.strokeColor != strokeColor) {
			backgroundState.strokeColor = strokeColor;
			materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
		}

		MaterialShapeDrawable rippleShapeDrawable = new MaterialShapeDrawable(shapeAppearance);
		rippleShapeDrawable.setTint(Color.TRANSPARENT);
		// With useSurfaceColor false the surface layer's stroke is transparent, so the layer draws
		// nothing visible.
		int surfaceStrokeColor =
				useSurfaceColor ? EventBuilderProvider.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT;
		rippleShapeDrawable.drawableState.strokeWidth = strokeWidth;
		rippleShapeDrawable.invalidateSelf();
		ColorStateList surfaceStrokeColors = ColorStateList.valueOf(surfaceStrokeColor);
		MaterialShapeDrawable.DrawableState surfaceState = rippleShapeDrawable.drawableState;
		if (surfaceState.strokeColor != surfaceStrokeColors) {
			surfaceState.strokeColor = surfaceStrokeColors;
			rippleShapeDrawable.onStateChange(rippleShapeDrawable.getState());
		}

		// Opaque mask that confines the ripple to the button shape.
		maskDrawable = new MaterialShapeDrawable(shapeAppearance);
		DrawableSupport.Tint.setTint(maskDrawable, /* color= */ Color.WHITE);

		ColorStateList rippleColorStateList = RippleColors.sanitize(rippleColor);

		Drawable[] backgroundLayers = new Drawable[]{rippleShapeDrawable, materialShapeDrawable};
		LayerDrawable layerDrawable = new LayerDrawable(backgroundLayers);

		InsetDrawable backgroundDrawableWrapper =
				new InsetDrawable(layerDrawable, insetLeft, insetTop, insetRight, insetBottom);
		// maskDrawable confines the ripple, which draws over the inset content.
		rippleDrawable = new RippleDrawable(rippleColorStateList, backgroundDrawableWrapper, /* mask= */ maskDrawable);
		button.setInternalBackground(rippleDrawable);

		// The main layer is looked up only after rippleDrawable is reassigned, so the elevation
		// and drawable state go to the new layer, not the old one.
		MaterialShapeDrawable mrd = getShapeDrawable(/* previous= */ false);
		if (mrd != null) {
			mrd.setElevation(elevation);
			mrd.setState(button.getDrawableState());
		}
	}

	/**
	 * Applies the current stroke width and colors to the existing background layers.
	 */
	public final void updateStrokeColors() {
		MaterialShapeDrawable bg = getShapeDrawable(/* previous= */ false);
		MaterialShapeDrawable ps = getShapeDrawable(/* previous= */ true);
		if (bg != null) {
			bg.drawableState.strokeWidth = strokeWidth;
			bg.invalidateSelf();
			MaterialShapeDrawable.DrawableState bgState = bg.drawableState;
			if (bgState.strokeColor != strokeColor) {
				bgState.strokeColor = strokeColor;
				bg.onStateChange(bg.getState());
			}
			// The surface layer is touched only when the main layer exists; it gets the same width
			// with the surface or transparent color.
			if (ps != null) {
				int strokeColor = useSurfaceColor ? EventBuilderProvider.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT;
				ps.drawableState.strokeWidth = strokeWidth;
				ps.invalidateSelf();
				ColorStateList surfaceStrokeColors = ColorStateList.valueOf(strokeColor);
				MaterialShapeDrawable.DrawableState psState = ps.drawableState;
				if (psState.strokeColor != surfaceStrokeColors) {
					psState.strokeColor = surfaceStrokeColors;
					ps.onStateChange(ps.getState());
				}
			}
		}
	}
}
