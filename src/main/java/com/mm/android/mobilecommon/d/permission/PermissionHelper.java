package com.mm.android.mobilecommon.d.permission;

import android.content.Context;

import me.weyye.hipermission.HiPermission;

public class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Lazily created singleton; class initialization makes creation thread-safe.
     */
    private static class InstanceHolder {

        private static final PermissionHelper INSTANCE = new PermissionHelper();
    }

    public static PermissionHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only onDenied reaches a plain PermissionListener; other outcomes are dropped unless the
     * listener is a DetailedPermissionListener. listener must not be null, since the denial path
     * calls it unchecked.
     */
    public void request(Context context, String permissionName, final PermissionListener listener) {
        HiPermission.a(context).a(permissionName, new me.weyye.hipermission.b() {
            @Override
            public void a() {
                if (listener instanceof DetailedPermissionListener) {
                    ((DetailedPermissionListener) listener).onGranted();
                }
            }

            @Override
            public void b() {
                if (listener instanceof DetailedPermissionListener) {
                    ((DetailedPermissionListener) listener).onDialogCancelled();
                }
            }

            @Override
            public void a(String permission, int position) {
                if (listener instanceof DetailedPermissionListener) {
                    ((DetailedPermissionListener) listener)
                        .onNeverAskAgain(permission, position);
                }
            }

            @Override
            public void b(String permission, int position) {
                listener.onDenied(permission, position);
            }
        });

    }
}
