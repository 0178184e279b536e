// Stand-in for the vendor's com.mm.Api player cameras (not served by any registry): a live stream read straight
// from a device that the camera logs in to with its LoginParam.
package com.mm.Api;

public class DirectRTCamera extends Camera {
    public static final int ERROR_NO_SOURCE = -1;

    private final LoginParam loginParam;

    public DirectRTCamera(LoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public LoginParam getLoginParam() {
        return loginParam;
    }

    @Override
    public boolean isPlayback() {
        return false;
    }

    @Override
    public int checkSource() {
        if (loginParam == null || (isEmpty(loginParam.domain) && isEmpty(loginParam.deviceSequence))) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
