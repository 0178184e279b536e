package com.mm.android.mobilecommon.d.permission;

/**
 * PermissionHelper delivers these callbacks only to listeners implementing this interface.
 */
public interface DetailedPermissionListener extends PermissionListener {

    void onGranted();

    void onDialogCancelled();

    void onNeverAskAgain(String neverAskAgainPermission, int requestCode);
}
