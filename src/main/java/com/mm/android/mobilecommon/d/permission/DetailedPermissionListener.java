/*
 * Permission listener that also receives the close, finish and denial outcomes, which
 * PermissionHelper passes only to this subtype.
 */
package com.mm.android.mobilecommon.d.permission;

public interface DetailedPermissionListener extends PermissionListener {

    void onClosed();

    void onFinished();

    void onDenied(String deniedPermission, int requestCode);
}
