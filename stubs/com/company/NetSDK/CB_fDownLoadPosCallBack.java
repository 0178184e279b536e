// Stand-in for the vendor's NetSDK (not served by any registry): download progress of DownloadByRecordFile (dwDownLoadSize -1 = done), the callback the SDK calls.
package com.company.NetSDK;

public interface CB_fDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
