// Stand-in for the vendor's com.mm.Api player cameras (not served by any registry): a camera the cloud serves
// (camera id and channel on a server), played live from startTime.
package com.mm.Api;

public class CloudCamera extends Camera {
    public static final int ERROR_NO_SOURCE = -1;

    private final String cameraId;
    private final String server;
    private final String channelId;
    private final String uuid;
    private int protoType;
    private int startTime;
    private int timeout;

    public CloudCamera(String cameraId, String server, String channelId, String uuid, boolean encrypt) {
        this.cameraId = cameraId;
        this.server = server;
        this.channelId = channelId;
        this.uuid = uuid;
        setEncrypt(encrypt);
    }

    public void setProtoType(int protoType) {
        this.protoType = protoType;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /** Seconds to wait for the stream. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public boolean isPlayback() {
        return false;
    }

    @Override
    public long getBeginTime() {
        return startTime;
    }

    @Override
    public int checkSource() {
        if (cameraId == null || cameraId.isEmpty() || server == null || server.isEmpty()
                || channelId == null || "-1".equals(channelId) || timeout < 0) {
            return ERROR_NO_SOURCE;
        }
        return 0;
    }
}
