// Stand-in for the HiPermission library's me.weyye.hipermission.HiPermission (not served by any
// registry): checks runtime permissions and asks for the missing ones through the activity, then
// reports each result to the PermissionCallback.
package me.weyye.hipermission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private static final String FRAGMENT_TAG = "me.weyye.hipermission.request";

    private final Context context;
    private List<PermissionItem> permissions;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for every listed permission that is not granted yet. When all are granted already the
     * callback's onFinish runs at once; otherwise each result is reported by onGuarantee / onDeny,
     * followed by onFinish (all granted) or onClose (some refused).
     */
    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (PermissionItem item : permissions) {
                if (!checkPermission(context, item.Permission)) {
                    missing.add(item.Permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        request(missing.toArray(new String[0]), false, callback);
    }

    /** A granted permission is reported by onGuarantee at once; otherwise it is asked for. */
    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (checkPermission(context, permission)) {
            if (callback != null) {
                callback.onGuarantee(permission, 0);
            }
            return;
        }
        request(new String[]{permission}, true, callback);
    }

    private void request(final String[] asked, final boolean single, final PermissionCallback callback) {
        if (!(context instanceof Activity)) {
            // Without an activity no one can be asked: every missing permission stays refused.
            report(asked, null, single, callback);
            return;
        }
        final Activity activity = (Activity) context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                RequestFragment fragment = new RequestFragment();
                fragment.asked = asked;
                fragment.single = single;
                fragment.callback = callback;
                FragmentManager manager = activity.getFragmentManager();
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        });
    }

    static void report(String[] asked, int[] results, boolean single, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        boolean allGranted = true;
        for (int i = 0; i < asked.length; i++) {
            boolean granted = results != null && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                callback.onGuarantee(asked[i], i);
            } else {
                allGranted = false;
                callback.onDeny(asked[i], i);
            }
        }
        if (!single) {
            if (allGranted) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
    }

    /** Headless fragment that asks the system and hands the answer back. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4850;
        String[] asked;
        boolean single;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (asked == null) {
                // Recreated by the system without a pending request.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(asked, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            report(asked, grantResults, single, callback);
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
