// Stand-in for the vendor's NetSDK (not served by any registry): receives the data of a download, the callback the SDK calls.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
