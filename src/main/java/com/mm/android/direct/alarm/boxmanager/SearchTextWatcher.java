package com.mm.android.direct.alarm.boxmanager;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box watcher of the box list: every change of the text asks the callback to filter the
 * devices by the trimmed text (an empty text shows them all).
 */
public class SearchTextWatcher implements TextWatcher {

    public interface SearchCallback {
        void filterDevices(String text);
    }

    private final SearchCallback callback;

    public SearchTextWatcher(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (callback != null) {
            callback.filterDevices(s == null ? "" : s.toString().trim());
        }
    }
}
