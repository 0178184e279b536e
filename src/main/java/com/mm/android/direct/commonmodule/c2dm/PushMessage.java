package com.mm.android.direct.commonmodule.c2dm;

/**
 * One incoming push as a PushMessageHandler parses it. Each handler fills the fields of its own
 * kind (CCTV alarm, door station event, alarm box event); valid tells whether it is shown at all.
 * alarmType and deviceSN are read for every message, so they start empty rather than null.
 */
public class PushMessage {

    /** Whether the push belongs to a known device and is to be stored and shown. */
    public boolean valid = false;

    // Common fields.
    public int deviceId;
    public String deviceName;
    public String deviceSN = "";
    public String alarmType = "";
    public String eventType;
    public String channelName;
    public String callId;
    public String senseMethod;

    // CCTV alarms (name::serial::channel::event::time).
    public String serialNumber;
    public String channelNo;
    public String time;
    public String callInfo;
    public String candPath;
    public String objPath;
    public String oriPath;
    public String range;
    public int similarity;
    public String faceName;
    public String mode;
    public String candidates;
    public String glasses;
    public String smile;
    public String sex;
    public String age;
    public String mask;
    public String beard;
    public String snapFilePath;
    public String objectType;
    public String filePath;
    public String valueText;
    public String localSenseMethod;
    public boolean soundOnly = false;

    // Door station events (title::serial::time::event::pushId).
    public String title;
    public String eventTime;
    public String pushId;
    public String callRef;
    public boolean supportPaas = false;
    public int lockNum;
    public int tcpPort;
    public boolean encryptedStream = false;
    public boolean vtoCall = false;

    // Alarm box events (name::uid::channel::alarmType::time).
    public String means;
    public int index;
    public int channelNum;
    public int messageId;
    public String channelText;
    public String alarmTime;
}
