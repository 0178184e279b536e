// Stand-in for the vendor's NetSDK (not served by any registry): called when a video key attached with AttachVK changes, the callback the SDK calls.
package com.company.NetSDK;

public interface CB_fAttachVK {
    void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO stuVKInfo);
}
