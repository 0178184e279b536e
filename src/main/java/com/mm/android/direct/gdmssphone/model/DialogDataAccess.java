package com.mm.android.direct.gdmssphone.model;

/**
 * Data access behind the input dialogs (app lock, group naming, alarm output naming).
 * DialogModel is the implementation; DialogPresenter passes its calls straight through.
 */
public interface DialogDataAccess {

    /**
     * Returns the text with the special characters removed.
     */
    String removeSpecialChars(String str);

    /**
     * Stores a channel group with the given name; selectedGroupId -1 makes a new group.
     */
    void saveMessage(String editText, int selectedGroupId);

    void updateStatus(String account, int deviceId, int status);

    /**
     * Renames the group called old to newName.
     */
    void updateMessage(String old, String newName);

    boolean hasChannel(int id, String loginName);

    boolean isValidInput(String msg);

    /**
     * True when no channel group carries this name yet.
     */
    boolean hasMessage(String message);

    /**
     * True when no emap row carries this name yet.
     */
    boolean isNameAvailable(String name);

    /**
     * Encrypts the string the same way the stored app-lock password was encrypted.
     */
    String encryptString(String str) throws Exception;
}
