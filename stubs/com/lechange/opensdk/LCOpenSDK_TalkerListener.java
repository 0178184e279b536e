// Stand-in for the vendor's LeChange open SDK (not served by any registry): talk results.
package com.lechange.opensdk;

public class LCOpenSDK_TalkerListener {
    /** code "4" with type 0 = talk started; anything else = failure. */
    public void onTalkResult(String code, int type) {
    }
}
