// Stand-in for HiPermission's me.weyye.hipermission.PermissionCallback (the HiPermission library is
// not served by any registry): the outcome of a permission request.
package me.weyye.hipermission;

import java.io.Serializable;

public interface PermissionCallback extends Serializable {
    /** The request ended with a permission still refused. */
    void onClose();

    /** Every asked permission is granted. */
    void onFinish();

    /** The permission at position was refused. */
    void onDeny(String permission, int position);

    /** The permission at position is granted. */
    void onGuarantee(String permission, int position);
}
