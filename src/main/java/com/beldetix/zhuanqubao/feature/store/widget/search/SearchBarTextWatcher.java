/*
 * Keeps a StoreSearchBar's clear button in step with its text and sends each completed edit to the
 * StoreSearchFragment held by the bar's query listener. When no listener is set, edits only affect
 * the button.
 */
package com.beldetix.zhuanqubao.feature.store.widget.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

public final class SearchBarTextWatcher implements TextWatcher {

    public final StoreSearchBar searchBar;

    public SearchBarTextWatcher(StoreSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The listener is cast to SearchBarListener, so a listener of any other type throws
        // ClassCastException.
        StoreSearchBar.OnQueryChangeListener listener = searchBar.queryChangeListener;
        if (listener != null) {
            // A null Editable is passed on as the empty string, so the fragment never receives
            // null.
            String text = s != null ? s.toString() : "";
            StoreSearchFragment.onQueryChanged(((SearchBarListener) listener).fragment, text);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the button hides as soon as the text is emptied.
        searchBar.clearButton.setVisibility(s != null && s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
