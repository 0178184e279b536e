// Stand-in for the vendor's NetSDK (not served by any registry): the callback of a LAN device
// search started with INetSDK.StartSearchDevices; called once for each device that answers.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceInfo);
}
