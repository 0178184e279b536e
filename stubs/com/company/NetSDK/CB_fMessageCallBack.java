// Stand-in for the vendor's NetSDK (not served by any registry): device messages set with SetDVRMessCallBack, the callback the SDK calls.
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
