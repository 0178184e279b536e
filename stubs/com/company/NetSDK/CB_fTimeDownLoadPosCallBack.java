// Stand-in for the vendor's NetSDK (not served by any registry): download progress of DownloadByTimeEx2 (dwDownLoadSize -1 = done), the callback the SDK calls.
package com.company.NetSDK;

public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo);
}
