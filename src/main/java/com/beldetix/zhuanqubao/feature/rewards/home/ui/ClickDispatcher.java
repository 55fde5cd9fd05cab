package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import android.view.View;

import app.store.ui.AppListAdapter;

import com.beldetix.zhuanqubao.feature.store.search.ui.SearchBarListener;
import com.beldetix.zhuanqubao.feature.store.search.ui.StoreSearchFragment;

/**
 * R8 merged click listener. Kind 1: a keyword row of app.store.ui.AppListAdapter; the keyword goes
 * to the search screen behind the adapter's keyword listener.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object arg;

    public ClickDispatcher(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        AppListAdapter adapter = (AppListAdapter) target;
        SearchBarListener listener = adapter.keywordListener;
        // The listener may have been cleared after the row was bound.
        if (listener != null) {
            StoreSearchFragment.onKeywordClick(listener.fragment, (String) arg);
        }
    }
}
