/*
 * A search bar that inflates an input field, an icon and a clear button, configured from XML
 * attributes for the icon, hint and editability. Text edits go through SearchTextWatcher, which
 * toggles the clear button and notifies the query listener. Editor actions, focus changes and
 * clicks go to separate helper objects that receive this bar. Listeners given through the setters
 * are kept in public fields that those helpers read when events arrive. setTextSilently detaches
 * the watcher around its update, so callers can change the text without a query callback.
 */
package com.beldetix.zhuanqubao.feature.store.widget.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import observers.DelegatingClickListener;
import observers.UiClickListener;
import search.SearchEditorActionListener;
import search.SearchFocusChangeListener;
import styleable.StoreStyleables;

import com.beldetix.zhuanqubao.feature.novel.ui.list.FragmentClickListener;
import com.quguo.qumiao.R;

/**
 * 公共商店搜索条：一行样式，支持 Attr 配置 icon / hint / 编辑能力。
 */
public class StoreSearchBar extends FrameLayout {

    public interface OnBarClickListener {
        void onBarClick(String text);
    }

    public interface OnImeSearchListener {
        void onImeSearch(String query);
    }

    /**
     * It has no methods; SearchTextWatcher casts the stored instance to SearchBarListener to reach
     * its fragment.
     */
    public interface OnQueryChangeListener {
    }

    public final EditText searchInput;
    public final ImageView searchIcon;
    public final ImageButton clearButton;
    public final SearchTextWatcher textWatcher;
    public final KeyListener originalKeyListener;

    public int searchIconRes = R.drawable.ic_store_searchbar;
    public CharSequence hintText;
    public boolean editable = true;

    public OnBarClickListener barClickListener;
    public OnImeSearchListener imeSearchListener;
    public OnQueryChangeListener queryChangeListener;

    public StoreSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attrs the defaults apply: the default icon, a null hint that is replaced by the
        // default string below, and editable.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, StoreStyleables.SEARCH_BAR);
            // index 2: icon, 1: hint, 0: editable
            searchIconRes = ta.getResourceId(2, searchIconRes);
            hintText = ta.getText(1);
            editable = ta.getBoolean(0, true);
            // A TypedArray must be recycled once its values have been read.
            ta.recycle();
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_store_search_bar, this, true);
        searchInput = findViewById(R.id.storeSearchInput);
        searchIcon = findViewById(R.id.storeSearchIcon);
        clearButton = findViewById(R.id.storeSearchClear);

        searchIcon.setImageResource(searchIconRes);
        if (hintText == null) {
            hintText = getResources().getText(R.string.store_search_hint_default);
        }
        searchInput.setHint(hintText);

        // This must be captured before setEditable, because non-editable mode sets the key
        // listener to null and it could not be restored afterwards.
        originalKeyListener = searchInput.getKeyListener();
        setEditable(editable);

        clearButton.setOnClickListener(new FragmentClickListener(12, this));
        // The button starts hidden; the watcher and setTextSilently show it once there is text.
        clearButton.setVisibility(View.GONE);

        // The watcher reads clearButton and queryChangeListener from this bar when each callback
        // runs, so listeners set later still take effect.
        textWatcher = new SearchTextWatcher(this);

        searchInput.addTextChangedListener(textWatcher);
        // This shows a search action key on the soft keyboard, which the editor action listener
        // handles.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        searchInput.setClickable(true);
        searchInput.setOnClickListener(new UiClickListener(12, this));

        clearButton.setClickable(true);
        clearButton.setOnClickListener(new DelegatingClickListener(14, this));
    }

    /**
     * 清理/收起键盘
     */
    public final void hideKeyboard () {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input manager is tolerated, and focus is cleared either way.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        searchInput.clearFocus();
    }

    public String getText() {
        return searchInput.getText() != null ? searchInput.getText().toString() : "";
    }

    /**
     * Non-editable mode removes the key listener and all focusability, so the field only reacts to
     * clicks. Editable mode restores the saved listener if one was captured.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (editable) {
            if (originalKeyListener != null) {
                searchInput.setKeyListener(originalKeyListener);
            }
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setCursorVisible(true);
            searchInput.setLongClickable(true);
            searchInput.setTextIsSelectable(true);
        } else {
            searchInput.setKeyListener(null);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
            searchInput.setCursorVisible(false);
            searchInput.setLongClickable(false);
            searchInput.setTextIsSelectable(false);
        }
    }

    public void setHintText(CharSequence hint) {
        hintText = hint;
        searchInput.setHint(hint);
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.barClickListener = listener;
    }

    public void setOnImeSearchListener(OnImeSearchListener listener) {
        this.imeSearchListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        this.queryChangeListener = listener;
    }

    public void setSearchIcon(int resId) {
        searchIconRes = resId;
        searchIcon.setImageResource(resId);
    }

    public void setText(String text) {
        searchInput.setText(text);
        // The cursor moves to the end. Because the watcher stays attached, the clear button and
        // the query listener both react to this change.
        searchInput.setSelection(searchInput.getText() != null ? searchInput.getText().length() : 0);
    }

    /**
     * 仅更新输入框文本，不触发搜索回调，也不会触发 OnQueryChangeListener。
     */
    public void setTextSilently(String text) {
        // 临时移除 watcher，避免 setText 触发 query change 回调
        if (textWatcher != null) {
            searchInput.removeTextChangedListener(textWatcher);
        }
        searchInput.setText(text);
        searchInput.setSelection(searchInput.getText() != null ? searchInput.getText().length() : 0);
        // With the watcher detached, the clear button has to be updated here by hand; null or
        // empty text hides it.
        int vis = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        clearButton.setVisibility(vis);
        // The watcher is reattached so later edits are reported again.
        if (textWatcher != null) {
            searchInput.addTextChangedListener(textWatcher);
        }
    }

    public static final int DEFAULT_FLAG = 0;
}
