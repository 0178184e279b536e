/*
 * Holds the measurements of one P2P connection attempt and turns them into a JSON report through
 * toString. Only the start time, end time and stream info have setters here; the other fields are
 * read through getters, and toString builds the report from those same getters. The start and end
 * times are not written to the JSON.
 */
package com.mm.android.direct.gdmssphone;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PReport {
    private int p2pResult;// P2P连接的结果
    private String devIp;// 设备IP
    private int devPort;// 设备PORT
    private String clientIp;// 客户端IP
    private int clientPort;// 客户端PORT
    private String clientName;// 手机机型
    private String clientOs;// 手机操作系统
    private String clientNetType;// 手机网络类型
    private String p2pLibVer;// P2P库版本
    private int punchCount;
    private long punchTime;// P2P打洞耗时
    private long startTime;// 开始时间
    private long endTime;// 结束时间
    private long streamTime;// 设备出流耗时
    private String streamInfo;// 视频流device信息
    private int streamType;// 视频流类型

    public int getStreamType() {
        return this.streamType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStreamInfo(String streamInfo) {
        this.streamInfo = streamInfo;
    }

    public int getP2pResult() {
        return this.p2pResult;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStreamInfo() {
        return this.streamInfo;
    }

    public String getDevIp() {
        return this.devIp;
    }

    public int getDevPort() {
        return this.devPort;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public int getClientPort() {
        return this.clientPort;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getClientOs() {
        return this.clientOs;
    }

    public String getClientNetType() {
        return this.clientNetType;
    }

    public String getP2pLibVer() {
        return this.p2pLibVer;
    }

    public int getPunchCount() {
        return this.punchCount;
    }

    public long getPunchTime() {
        return this.punchTime;
    }

    public long getStreamTime() {
        return this.streamTime;
    }

    @Override
    public String toString() {
        // Builds a new JSONObject on each call; a JSONException from put is printed, and the keys
        // added before it are still returned, so toString never throws it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("SID", "");
            obj.put("P2PResult", this.getP2pResult());
            // In org.json, putting a null value removes that key, so string fields that were never
            // set are left out of the output rather than written as null.
            obj.put("ClientName", this.getClientName());
            obj.put("ClientOS", this.getClientOs());
            obj.put("ClientNetType", this.getClientNetType());
            obj.put("P2PLibVer", this.getP2pLibVer());
            // PunchCount, PunchTime and StreamTime are first put as empty strings; the later puts
            // under the same keys replace them, so the output holds the numeric values.
            obj.put("PunchCount", "");
            obj.put("PunchTime", "");
            obj.put("StreamTime", "");
            obj.put("StreamInfo", this.getStreamInfo());
            obj.put("DevIp", this.getDevIp());
            obj.put("DevPort", this.getDevPort());
            obj.put("ClientIp", this.getClientIp());
            obj.put("ClientPort", this.getClientPort());
            obj.put("PunchCount", this.getPunchCount());
            obj.put("PunchTime", this.getPunchTime());
            obj.put("StreamTime", this.getStreamTime());
            obj.put("StreamType", this.getStreamType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
