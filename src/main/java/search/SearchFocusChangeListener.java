/*
 * Hides the soft keyboard when the view it listens to loses focus.
 */
package search;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

/**
 * When the bar's input loses focus the soft keyboard goes with it.
 */
public final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    public final StoreSearchBar searchBar;

    public SearchFocusChangeListener(StoreSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus changes nothing.
        if (hasFocus) return;
        // The service can be null, so the hide call is guarded.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's own window token with no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
