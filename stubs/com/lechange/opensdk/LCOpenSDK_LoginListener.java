// Stand-in for the vendor's LeChange open SDK (not served by any registry): login results and
// disconnects reported by LCOpenSDK_LoginManager.
package com.lechange.opensdk;

public interface LCOpenSDK_LoginListener {
    /** type 4 = login; code 0 = success; jsonLoginInfo as from getDevLogInfo. */
    int onLoginResult(int type, String deviceKey, int code, int connectType, String jsonLoginInfo);

    void onNetSDKDisconnect(String deviceKey, int connectType);
}
