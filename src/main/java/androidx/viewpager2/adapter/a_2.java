package androidx.viewpager2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared outlines: the adapters' layout inflation and a message builder.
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

    /**
     * Returns a builder holding prefix + first + middle + second + suffix, so callers can append
     * more.
     */
    public static StringBuilder g(int first, int second, String prefix, String middle, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(first);
        sb.append(middle);
        sb.append(second);
        sb.append(suffix);
        return sb;
    }
}
