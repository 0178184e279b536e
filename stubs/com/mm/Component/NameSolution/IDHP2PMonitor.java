// Stand-in for the vendor's name-solution component (not served by any registry): P2P callbacks.
package com.mm.Component.NameSolution;

public interface IDHP2PMonitor {
    void onP2PFinish(String sn, String server, int port, String ip, int localPort, int type, int result, long startTime, long costTime);

    void onGetPolicy(String sn, int strategy);
}
