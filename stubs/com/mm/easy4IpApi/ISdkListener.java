// Stand-in for the vendor's Easy4Ip component (not served by any registry): account status pushed
// by the P2P cloud (e.g. 40004 = logged in elsewhere).
package com.mm.easy4IpApi;

public interface ISdkListener {
    void onStatus(int status);
}
