package app.checks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.color.MaterialColors;

import app.deviceid.DeviceIdProvider;

/**
 * Static helpers shared by the hand-written view bindings and widgets: view lookups below a root,
 * theme colours, and the device-id provider chosen once per process.
 */
public final class ViewFinder {

    /**
     * The vendor device-id provider that DeviceIdentifier picked; null until it has picked one.
     */
    public static volatile DeviceIdProvider deviceIdProvider;

    private ViewFinder() {
    }

    /**
     * Looks for id among the children of rootView and their descendants (not rootView itself, as
     * ViewBindings.findChildViewById does); null when rootView is no ViewGroup or nothing has id.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View findChildById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View findChild(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View findById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static View find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /**
     * Like findChildViewById, but a missing view fails with the id's resource name.
     */
    public static View requireViewById(View rootView, int id) {
        View view = findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * The colour of a theme attribute as seen from the view's context; fails when the theme lacks
     * the attribute.
     */
    public static int getThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /**
     * The colour of a theme attribute, or defaultColor when the theme lacks it.
     */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    /**
     * overlayColor drawn with the given alpha fraction over backgroundColor.
     */
    public static int layer(float overlayAlpha, int backgroundColor, int overlayColor) {
        return MaterialColors.layer(backgroundColor, overlayColor, overlayAlpha);
    }
}
