package app.runner;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

/**
 * R8 merged runnable group. Kind 17: posted by the search screen after it focuses the search bar;
 * opens the soft keyboard on the bar's input.
 */
public final class BackPressHandler implements Runnable {
    public final int kind;
    public final Object target;

    public BackPressHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        StoreSearchBar bar = (StoreSearchBar) target;
        InputMethodManager imm =
                (InputMethodManager) bar.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(bar.searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
