/*
 * A horizontal strip at the start of a TextInputLayout that holds a checkable start icon followed
 * by a prefix TextView. The constructor styles both from TextInputAttributes and starts the strip
 * hidden; setStartIconDrawable and setStartIconVisible change the icon, and updateVisibility
 * derives the strip's own visibility from the icon and prefix text. Prefix padding is copied from
 * the layout's TextView field d after every measure and on each icon visibility change.
 */
package app.ui.inputlayout;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.quguo.qumiao.R;

import attrs.TextInputAttributes;

import viewcompat.MarginLayoutCompat;
import viewcompat.ViewHelper;

import ui.compat.ThemeResources;

import viewutil.PorterDuffModes;

@SuppressLint("ViewConstructor")
public final class StartIconView extends LinearLayout {
    public final CheckableImageButton startIconView;
    public final AppCompatTextView prefixTextView;
    public final TextInputLayout inputLayout;
    public CharSequence prefixText;
    public int startIconMinSize;
    public ImageView.ScaleType startIconScaleType;
    public View.OnLongClickListener startIconLongClickListener;
    public ColorStateList startIconTintList;
    public PorterDuff.Mode startIconTintMode;
    public boolean prefixDisabled;

    public StartIconView(TextInputLayout textInputLayout, TextInputAttributes attributes) {
        super(textInputLayout.getContext());
        this.inputLayout = textInputLayout;
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        // Wraps content in width, fills the parent's height and sits at the start edge of a
        // FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(-2, -1, Gravity.START));
        // Inflated without attaching, so the addView calls at the end fix the child order: icon
        // first, then prefix.
        startIconView = (CheckableImageButton) LayoutInflater.from(getContext()).inflate(R.layout.design_text_input_start_icon, this, false);
        prefixTextView = new AppCompatTextView(getContext(), null);
        // At a large font scale the icon loses its start margin.
        if (ThemeResources.isLargeFontScale(getContext())) {
            MarginLayoutCompat.setMarginStart((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams(), 0);
        }
        // Resets both click listeners; the long-click listener read here is still the field's
        // initial null in a new instance.
        View.OnLongClickListener longClickListener = startIconLongClickListener;
        startIconView.setOnClickListener(null);
        IconHelper.setIconClickable(startIconView, longClickListener);
        startIconLongClickListener = null;
        startIconView.setOnLongClickListener(null);
        IconHelper.setIconClickable(startIconView, null);
        TypedArray typedArray = attributes.typedArray;
        if (typedArray.hasValue(69)) {
            this.startIconTintList = ThemeResources.getColorStateListFromTypedArray(getContext(), attributes, 69);
        }
        if (typedArray.hasValue(70)) {
            this.startIconTintMode = PorterDuffModes.parseTintMode(typedArray.getInt(70, -1), null);
        }
        if (typedArray.hasValue(66)) {
            setStartIconDrawable(attributes.getDrawable(66));
            if (typedArray.hasValue(65)) {
                CharSequence contentDescription = typedArray.getText(65);
                if (startIconView.getContentDescription() != contentDescription) {
                    startIconView.setContentDescription(contentDescription);
                }
            }
            // Checkable defaults to true when that attribute is absent, and is only read when a
            // drawable attribute exists.
            startIconView.setCheckable(typedArray.getBoolean(64, true));
        }
        // Falls back to the minimum touch target dimension; startIconMinSize starts at 0, so a
        // size of 0 leaves the button's minimums untouched.
        int startIconSize = typedArray.getDimensionPixelSize(67, getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size));
        if (startIconSize < 0) {
            throw new IllegalArgumentException("startIconSize cannot be less than 0");
        }
        if (startIconSize != startIconMinSize) {
            startIconMinSize = startIconSize;
            startIconView.setMinimumWidth(startIconSize);
            startIconView.setMinimumHeight(startIconSize);
        }
        if (typedArray.hasValue(68)) {
            startIconScaleType = IconHelper.toScaleType(typedArray.getInt(68, -1));
            startIconView.setScaleType(startIconScaleType);
        }
        prefixTextView.setVisibility(View.GONE);
        prefixTextView.setId(R.id.textinput_prefix_text);
        prefixTextView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        ViewHelper.accessibility.setImportant(prefixTextView, 1);
        prefixTextView.setTextAppearance(typedArray.getResourceId(60, 0));
        if (typedArray.hasValue(61)) {
            prefixTextView.setTextColor(attributes.getColorStateList(61));
        }
        // An empty prefix is stored as null, which keeps the prefix hidden in updateVisibility
        // even though the text is still set on the view.
        CharSequence prefixText = typedArray.getText(59);
        this.prefixText = TextUtils.isEmpty(prefixText) ? null : prefixText;
        prefixTextView.setText(prefixText);
        // Runs before the children are added, so inputLayout.q() is already called during
        // construction.
        updateVisibility();
        addView(startIconView);
        addView(prefixTextView);
    }

    /**
     * Padding is refreshed after every measure so the prefix follows later padding changes on the
     * layout's TextView.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePrefixPadding();
    }

    /**
     * The icon's width plus end margin counts only while it is visible; both paddings are always
     * added. With a visible 48px icon and 4px margin the prefix start padding is 0, giving 52 plus
     * this view's start padding.
     */
    public final int getOccupiedWidth() {
        int width = 0;
        if (startIconView.getVisibility() == View.VISIBLE) {
            width += startIconView.getMeasuredWidth() + MarginLayoutCompat.getMarginEnd((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams());
        }
        return width + ViewHelper.padding.getPaddingStart(this) + ViewHelper.padding.getPaddingStart(prefixTextView);
    }

    public final void setStartIconDrawable(Drawable drawable) {
        startIconView.setImageDrawable(drawable);
        // A non-null drawable tints and shows the icon; null hides it and clears both listeners
        // and the content description.
        if (drawable != null) {
            IconHelper.applyIconTint(inputLayout, startIconView, startIconTintList, startIconTintMode);
            setStartIconVisible(true);
            IconHelper.applyIconStateColor(inputLayout, startIconView, startIconTintList);
        } else {
            setStartIconVisible(false);
            View.OnLongClickListener longClickListener = startIconLongClickListener;
            startIconView.setOnClickListener(null);
            IconHelper.setIconClickable(startIconView, longClickListener);
            startIconLongClickListener = null;
            startIconView.setOnLongClickListener(null);
            IconHelper.setIconClickable(startIconView, null);
            if (startIconView.getContentDescription() != null) {
                startIconView.setContentDescription(null);
            }
        }
    }

    /**
     * Does nothing when the state already matches, so the padding and visibility updates run only
     * on real changes.
     */
    public final void setStartIconVisible(boolean visible) {
        boolean iconVisible = startIconView.getVisibility() == View.VISIBLE;
        if (iconVisible != visible) {
            startIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
            updatePrefixPadding();
            updateVisibility();
        }
    }

    public final void updatePrefixPadding() {
        TextView editText = inputLayout.d;
        // Without that TextView there is nothing to copy padding from, so the current padding
        // stays.
        if (editText == null) {
            return;
        }
        // The prefix takes the TextView's start padding only when no icon sits before it; top and
        // bottom follow its compound padding, and the end gap is a fixed dimension.
        int currentStart = startIconView.getVisibility() == View.VISIBLE ? 0 : ViewHelper.padding.getPaddingStart(editText);
        int currentTop = editText.getCompoundPaddingTop();
        int currentEnd = getContext().getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        ViewHelper.padding.setPaddingRelative(prefixTextView, currentStart, currentTop, currentEnd, editText.getCompoundPaddingBottom());
    }

    public final void updateVisibility() {
        int newVisibility = 8;
        // 8 is GONE and 0 is VISIBLE: the prefix shows only with non-null text and prefixDisabled
        // false, and the strip stays visible if either the icon or the prefix is.
        int i = (prefixText == null || prefixDisabled) ? 8 : 0;
        if(startIconView.getVisibility() == 0 || i == 0) {
            newVisibility = 0;
        }
        setVisibility(newVisibility);
        prefixTextView.setVisibility(i);
        inputLayout.q();
    }
}
