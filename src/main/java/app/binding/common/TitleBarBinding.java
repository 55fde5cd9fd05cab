/*
 * Binds the views of a title bar (back control, title, and a right-side container with icon and
 * text) under one root, built either by bind, which looks each child up by ID, or by one of three
 * constructors. Each constructor fixes variant, and getRoot switches on it: variant 2 returns
 * rootLayout, while variants 0 and 1 return rightContainer instead. Fields are typed as plain View
 * or ViewGroup so the same class can hold the differently typed views each constructor takes.
 */
package app.binding.common;

import app.checks.ViewFinder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quguo.qumiao.R;

import androidx.viewbinding.ViewBinding;

public final class TitleBarBinding implements ViewBinding {
    /**
     * Set only by the constructors: 2 for the six-view form that bind uses, 0 and 1 for the other
     * two forms.
     */
    public final int variant;
    public final View rootLayout;
    public final View backButton;
    public final ViewGroup rightContainer;
    public final View rightIcon;
    public final TextView rightText;
    public final TextView titleText;

    public TitleBarBinding(ConstraintLayout rootLayout, ImageView backButton, FrameLayout rightContainer, ImageView rightIcon, TextView rightText, TextView titleText) {
        this.variant = 2;
        this.rootLayout = rootLayout;
        this.backButton = backButton;
        this.rightContainer = rightContainer;
        this.rightIcon = rightIcon;
        this.rightText = rightText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        switch (variant) {
            case 0:
                return rightContainer;
            case 1:
                return rightContainer;
            default:
                return rootLayout;
        }
    }

    /**
     * Looks children up in a fixed order and stops at the first null; i always holds the ID being
     * looked up, so the message names the missing view, e.g. a missing right icon reports
     * titlebar_right_icon. rootView must be a ConstraintLayout or the cast throws.
     */
    public static TitleBarBinding bind(View rootView) {
        int i = R.id.titlebar_back;
        ImageView backButton = (ImageView) ViewFinder.findChildViewById(rootView, R.id.titlebar_back);
        if (backButton != null) {
            i = R.id.titlebar_right_container;
            FrameLayout rightContainer = (FrameLayout) ViewFinder.findChildViewById(rootView, R.id.titlebar_right_container);
            if (rightContainer != null) {
                i = R.id.titlebar_right_icon;
                ImageView rightIcon = (ImageView) ViewFinder.findChildViewById(rootView, R.id.titlebar_right_icon);
                if (rightIcon != null) {
                    i = R.id.titlebar_right_text;
                    TextView rightText = (TextView) ViewFinder.findChildViewById(rootView, R.id.titlebar_right_text);
                    if (rightText != null) {
                        i = R.id.titlebar_title;
                        TextView titleText = (TextView) ViewFinder.findChildViewById(rootView, R.id.titlebar_title);
                        if (titleText != null) {
                            return new TitleBarBinding((ConstraintLayout) rootView, backButton, rightContainer, rightIcon, rightText, titleText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    public TitleBarBinding(FrameLayout frameLayout, TextView textView, TextView textView2, View view, ConstraintLayout constraintLayout, TextView textView3, TextView textView4) {
        this.variant = 0;
        this.rightContainer = frameLayout;
        this.rightText = textView;
        this.titleText = textView2;
        this.rootLayout = constraintLayout;
        this.backButton = textView3;
        this.rightIcon = textView4;
    }

    /**
     * Here rootLayout holds an ImageView, but getRoot returns the first LinearLayout because
     * variant is 1.
     */
    public TitleBarBinding(LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2, LinearLayout linearLayout3, TextView textView2, ImageView imageView) {
        this.variant = 1;
        this.rightContainer = linearLayout;
        this.rightText = textView;
        this.backButton = linearLayout2;
        this.rightIcon = linearLayout3;
        this.titleText = textView2;
        this.rootLayout = imageView;
    }
}
