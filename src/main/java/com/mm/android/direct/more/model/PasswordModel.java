package com.mm.android.direct.more.model;

/**
 * Storage of the app-lock password behind PasswordSettingPresenterImpl.
 */
public interface PasswordModel {

    /**
     * The stored password as saved (encrypted), or null when none is set.
     */
    String getPassword();

    /**
     * Stores an already encrypted password.
     */
    void setPassword(String password);

    /**
     * Turns the app lock on or off.
     */
    void setEnabled(boolean enabled);

    boolean isEnabled();

    /**
     * Seconds in the background after which the lock asks again.
     */
    void setTimeout(int timeout);

    int getTimeout();
}
