// Stand-in for the vendor's LeChange open SDK (not served by any registry): the NetSDK login hook
// handed to LCOpenSDK_LoginManager.setNetSDKLogin.
package com.lechange.opensdk;

public interface LCOpenSDK_NetsdkLogin {
}
