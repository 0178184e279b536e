package com.mm.android.direct.door.devicemanager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Search bar of the door device list: a tap on the search field opens the search, a tap on
 * cancel closes it, and every change of the typed text filters the list.
 */
public class SearchController implements View.OnClickListener, TextWatcher {

    private final DeviceManagerView view;

    public SearchController(DeviceManagerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.device_search_normal) {
            view.onSearchOpen();
        } else if (v.getId() == R.id.device_search_cancel) {
            view.onSearchClose();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.onSearchTextChanged(s == null ? "" : s.toString().trim());
    }
}
