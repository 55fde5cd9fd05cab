/*
 * Shows the bar's clear button only while the input holds text, and passes the full text to the
 * search fragment after each edit. The query listener is cast to SearchBarListener, so any other
 * OnQueryChangeListener implementation throws ClassCastException. A null listener skips the
 * notification.
 */
package com.beldetix.zhuanqubao.feature.store.widget.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

public final class SearchTextWatcher implements TextWatcher {
    public final StoreSearchBar searchBar;

    public SearchTextWatcher(StoreSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        StoreSearchBar.OnQueryChangeListener listener = searchBar.queryChangeListener;
        if (listener != null) {
            // A null Editable is reported as an empty string.
            String text = s != null ? s.toString() : "";
            StoreSearchFragment.onSearchTextChanged(((SearchBarListener) listener).fragment, text);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, including programmatic setText, so the visibility follows the
        // current length.
        searchBar.clearButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
