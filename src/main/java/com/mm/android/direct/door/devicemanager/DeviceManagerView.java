package com.mm.android.direct.door.devicemanager;

import android.os.Message;

/**
 * The door device list as its search bar (SearchController) drives it.
 */
public interface DeviceManagerView {

    void onSearchOpen();

    void onSearchTextChanged(String s);

    void onMessage(Message msg);

    void onSearchClose();
}
