package search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

/**
 * The search key of the soft keyboard (or Enter) hands the bar's text to its IME search listener
 * and closes the keyboard.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final StoreSearchBar searchBar;

    public SearchEditorActionListener(StoreSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            return false;
        }
        StoreSearchBar.OnImeSearchListener listener = searchBar.imeSearchListener;
        if (listener != null) {
            listener.onImeSearch(searchBar.getText());
        }
        searchBar.hideKeyboard();
        return true;
    }
}
