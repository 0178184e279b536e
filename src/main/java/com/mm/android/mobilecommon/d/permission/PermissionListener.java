/*
 * Callback that receives the name and request code of a granted permission; it is also
 * Serializable.
 */
package com.mm.android.mobilecommon.d.permission;

import java.io.Serializable;

public interface PermissionListener extends Serializable {

    void onGranted(String grantedPermission, int requestCode);
}
