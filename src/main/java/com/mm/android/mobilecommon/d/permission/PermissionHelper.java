/*
 * Singleton that asks for one runtime permission through HiPermission and translates its callback
 * into PermissionListener calls. A grant always goes to onGranted, while close, finish and deny
 * are forwarded only when the listener is a DetailedPermissionListener. The instance is created on
 * the first getInstance call through the holder class and keeps no state.
 */
package com.mm.android.mobilecommon.d.permission;

import android.content.Context;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class PermissionHelper {

    private PermissionHelper() {
    }

    private static class InstanceHolder {

        private static final PermissionHelper INSTANCE = new PermissionHelper();
    }

    public static PermissionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only onGranted reaches a plain PermissionListener; other outcomes are dropped unless the
     * listener is a DetailedPermissionListener. listener must not be null, since the grant path
     * calls it unchecked.
     */
    public void request(Context context, String permissionName, final PermissionListener listener) {
        // A new HiPermission request is built on each call, so nothing carries over between
        // requests.
        HiPermission.create(context).checkSinglePermission(permissionName, new PermissionCallback() {
            @Override
            public void onClose() {
                if (listener instanceof DetailedPermissionListener) {
                    ((DetailedPermissionListener) listener).onClosed();
                }
            }

            @Override
            public void onFinish() {
                if (listener instanceof DetailedPermissionListener) {
                    ((DetailedPermissionListener) listener).onFinished();
                }
            }

            @Override
            public void onDeny(String permission, int position) {
                // The callback's position argument is passed on as the request code, here and on
                // grant.
                if (listener instanceof DetailedPermissionListener) {
                    ((DetailedPermissionListener) listener)
                        .onDenied(permission, position);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                listener.onGranted(permission, position);
            }
        });

    }
}
