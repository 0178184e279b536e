// Stand-in for the vendor's login component (not served by any registry): the result of a device
// login, filled by the app's DeviceLoginManager from the login manager's answers.
package com.mm.Component.Login;

public class LoginHandle {
    /** NetSDK login handle; 0 when the login failed. */
    public long handle;
    /** NetSDK error code of a failed login (INetSDK.GetLastError() codes). */
    public int errorCode;
    public String deviceId;
    public String serialNumber;
    public int channelNumber;
    public int diskNumber;
    public int alarmInNumber;
    public int alarmOutNumber;
    public int dvrType;
    /** login attempts left before the device locks the account */
    public int leftLogTimes;
}
