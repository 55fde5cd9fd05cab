package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared outline of the adapters' view creation: inflates a layout with the inflater of the given
 * view's context.
 */
public final class m_2 {
    private m_2() {
    }

    /**
     * Inflates layoutRes with the context of contextView; root and attachToRoot go to inflate
     * unchanged.
     */
    public static View c(ViewGroup contextView, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(contextView.getContext()).inflate(layoutRes, root, attachToRoot);
    }
}
