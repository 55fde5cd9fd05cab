package androidx.viewpager2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared outline: the adapters' layout inflation.
 */
public final class a_2 {
    private a_2() {
    }

    /**
     * Inflates layoutRes with the context of contextView; root and attachToRoot go to inflate
     * unchanged.
     */
    public static View c(ViewGroup contextView, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutRes, root, attachToRoot);
    }
}
