/*
 * Stand-in for the persistentsearch library's PersistentSearchView, which no registry serves: a
 * search bar with a navigation icon, a text field and an end icon, reporting opening, closing,
 * typing and submitting to its listeners. Only the members that the app calls.
 */
package com.wanderingcan.persistentsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PersistentSearchView extends LinearLayout {
    public interface OnSearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchCleared();

        void onSearchTermChanged(CharSequence term);

        void onSearch(CharSequence text);
    }

    public interface OnIconClickListener {
        void OnNavigationIconClick();

        void OnEndIconClick();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(SearchMenuItem searchMenuItem);
    }

    private final ImageView navigationIcon;
    private final EditText searchText;
    private final ImageView endIcon;
    private final SearchMenu searchMenu = new SearchMenu();
    private boolean searchOpen;
    private boolean populating;
    private OnSearchListener onSearchListener;
    private OnIconClickListener onIconClickListener;
    private OnMenuItemClickListener onMenuItemClickListener;

    public PersistentSearchView(Context context) {
        this(context, null);
    }

    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        navigationIcon = new ImageView(context);
        navigationIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setHint(android.R.string.search_go);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        endIcon = new ImageView(context);
        endIcon.setImageResource(android.R.drawable.ic_btn_speak_now);
        addView(navigationIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(endIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        navigationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null) {
                    onIconClickListener.OnNavigationIconClick();
                }
            }
        });
        endIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null) {
                    onIconClickListener.OnEndIconClick();
                }
            }
        });
        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searchOpen) {
                    openSearch();
                }
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onSearchListener == null || populating) {
                    return;
                }
                if (s.length() == 0) {
                    onSearchListener.onSearchCleared();
                }
                onSearchListener.onSearchTermChanged(s);
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (onSearchListener != null) {
                    onSearchListener.onSearch(searchText.getText());
                }
                return true;
            }
        });
    }

    public void openSearch() {
        searchOpen = true;
        if (!searchText.hasFocus()) {
            searchText.requestFocus();
        }
        if (onSearchListener != null) {
            onSearchListener.onSearchOpened();
        }
    }

    public void closeSearch() {
        searchOpen = false;
        searchText.clearFocus();
        if (onSearchListener != null) {
            onSearchListener.onSearchClosed();
        }
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    /**
     * Shows the text without reporting it as typed.
     */
    public void populateSearchText(String text) {
        populating = true;
        searchText.setText(text);
        populating = false;
    }

    public void setEndDrawable(Drawable drawable) {
        endIcon.setImageDrawable(drawable);
        endIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public SearchMenu getSearchMenu() {
        return searchMenu;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.onSearchListener = listener;
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        this.onIconClickListener = listener;
    }

    /**
     * The listener is only stored: this stub never shows the SearchMenu's items, so it never calls
     * onMenuItemClick, whereas the library lists suggestions under the bar and reports taps on
     * them.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }
}
