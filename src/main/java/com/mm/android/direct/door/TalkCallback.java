/*
 * Receives talk session events from DoorTalkManager: start, stop and status codes.
 */
package com.mm.android.direct.door;

/**
 * Talk Callback
 */
public interface TalkCallback {
    void onTalkStatus(String retCode,int windowId,String sn);
    void onTalkStop();
    void onTalkStart();
}
