// Stand-in for the vendor's NetSDK (not served by any registry): one simulated device, its
// settings (from simulated-devices.json) and its live state, changed by controls and config sets.
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimDevice {

    public enum Kind {
        DVR(5, "DH-XVR5104C"), NVR(6, "DH-NVR4104"), CAMERA(25, "IPC-HFW1230S"), VTO(31, "VTO2111D"),
        ALARM_BOX(46, "ARC2008C");

        final int dvrType;
        final String defaultType;

        Kind(int dvrType, String defaultType) {
            this.dvrType = dvrType;
            this.defaultType = defaultType;
        }

        static Kind parse(String s) {
            String k = s.trim().toUpperCase().replace(' ', '_');
            if (k.contains("VTO") || k.contains("DOOR")) {
                return VTO;
            }
            if (k.contains("ALARM")) {
                return ALARM_BOX;
            }
            if (k.contains("CAM") || k.contains("IPC")) {
                return CAMERA;
            }
            return valueOf(k);
        }
    }

    public static final class Disk {
        public long totalMB;
        public long freeMB;

        public Disk(long totalMB, long freeMB) {
            this.totalMB = totalMB;
            this.freeMB = freeMB;
        }
    }

    public static final class WirelessPart {
        public String serial;
        public String name;
        /** part type as the device reports it (NET_CODEID_INFO.emType) */
        public int type;
        /** sense method (NET_CODEID_INFO.emSenseMethod) */
        public int senseMethod;
        public boolean online;
        public boolean lowPower;
        public int channel;
        public boolean gateway;
        public boolean enabled = true;
        /** smart-lock users registered on this part: user id -> [type, name] */
        public final Map<String, Object[]> lockUsers = new LinkedHashMap<>();
    }

    public static final class Record {
        public final int channel;
        public final long start;
        public final long end;
        /** 0 = ordinary, 1 = alarm, 2 = motion, 3 = card, 9 = picture, ... */
        public final int type;
        /** 0 = main stream, 1 = extra stream */
        public final int stream;

        public Record(int channel, long start, long end, int type, int stream) {
            this.channel = channel;
            this.start = start;
            this.end = end;
            this.type = type;
            this.stream = stream;
        }
    }

    // ---- settings ----
    public String name;
    public String address;
    public String serial;
    public int port;
    public String user;
    public String password;
    public Kind kind;
    public boolean online;
    public int channels;
    public int alarmIn;
    public int alarmOut;
    public int maxLoginAttempts;
    public String deviceType;
    public String softwareVersion;
    public final List<Disk> disks = new ArrayList<>();
    public final List<WirelessPart> wireless = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /** extension alarm boxes: [inputs, outputs] each */
    public final List<int[]> exAlarmBoxes = new ArrayList<>();
    /** false: trigger mode queries answer "unsupported" (_EC(79)), so the app reads output states */
    public boolean triggerModes = true;
    /** doors a door station opens (access control groups) */
    public int doors;
    /** coaxial (camera-wired) alarm sensors */
    public int coaxialAlarms;
    /** wired network interfaces that report "working" */
    public boolean networkWorking = true;

    // ---- state ----
    int lockedAttempts;
    /** alarm input states (1 = alarm) */
    public int[] alarmInState;
    /** alarm output states (1 = on) */
    public short[] alarmOutState;
    /** trigger mode per alarm output: 0 = off, 1 = on, 2 = auto (schedule) */
    public short[] triggerMode;
    public boolean armed;
    /** 1 = home, 2 = away/outdoor, ... (CFG_COMMGLOBAL_INFO.emCurrentScene) */
    public int currentScene = 2;
    public int alarmsCleared;
    public boolean bellRinging;
    /** door open count per channel */
    public int[] doorOpened;
    public int rainBrushMoves;
    public boolean rainBrushMoving;
    public boolean coaxialLight;
    public boolean coaxialSpeaker;
    /** A two-way talk session with the app is open. */
    public boolean talking;
    /** Stream type (0 main, 1 extra) of the live stream the app opened last, -1 before any. */
    public int liveStreamType = -1;
    public int ptzPan;
    public int ptzTilt;
    public int ptzZoom;
    public int lastPtzCommand = -1;
    public int keyFrames;
    public int playbackStream;
    public int batteryPercent = 87;
    public boolean multiPlay = true;
    /** wired alarm panel: arm state per area 1..8 (index area-1; 1 total, 2 partial 1, 3 partial 2, 4 both partials, 6 disarmed) */
    public int[] areaArmState = new int[8];
    /** wired alarm panel: bypass mode per zone (index zone-1; 2 active, 3 bypassed) */
    public int[] zoneBypass = new int[0];
    /** wired alarm panel: siren outputs (the plain outputs are alarmOutState) */
    public boolean[] sirenState = new boolean[1];

    /** Area (1-based) of a zone (1-based): the zones are split over areas 1 and 2, first half in 1. */
    public int zoneArea(int zone) {
        int half = Math.max(1, (alarmIn + 1) / 2);
        return zone <= half ? 1 : 2;
    }

    /** new-style config JSON per "name#channel" */
    final Map<String, String> newConfigs = new HashMap<>();
    /** old-style config JSON per "number#channel" */
    final Map<String, String> oldConfigs = new HashMap<>();
    /** extra users: name -> password */
    final Map<String, String> users = new LinkedHashMap<>();
    /** config tables set over the web channel (TransmitInfoForWeb): "Name.Key" -> JSON of the entry */
    final Map<String, String> webConfigs = new LinkedHashMap<>();

    void resetState() {
        lockedAttempts = 0;
        alarmInState = new int[alarmIn];
        alarmOutState = new short[alarmOut];
        triggerMode = new short[alarmOut];
        for (int i = 0; i < alarmOut; i++) {
            triggerMode[i] = 2;
        }
        doorOpened = new int[Math.max(1, channels)];
        java.util.Arrays.fill(areaArmState, 6);
        zoneBypass = new int[alarmIn];
        java.util.Arrays.fill(zoneBypass, 2);
        sirenState = new boolean[1];
        newConfigs.clear();
        oldConfigs.clear();
        users.clear();
        users.put(user, password);
        webConfigs.clear();
    }

    /** Sets an alarm input (as a test or the start command would when simulating an alarm). */
    public synchronized void setAlarmInput(int index, boolean alarm) {
        alarmInState[index] = alarm ? 1 : 0;
    }

    public synchronized String getConfigJson(String name, int channel) {
        return newConfigs.get(name + "#" + channel);
    }

    /** An entry of a config table set over the web channel ("MobilePushNotification.<key>"), or null. */
    public synchronized String getWebConfigJson(String name) {
        return webConfigs.get(name);
    }

    /** Names ("Table.Key") of the table's entries set over the web channel. */
    public synchronized List<String> getWebConfigNames(String table) {
        List<String> l = new ArrayList<>();
        for (String k : webConfigs.keySet()) {
            if (k.startsWith(table + ".")) {
                l.add(k);
            }
        }
        return l;
    }

    public synchronized int getDoorOpenCount(int channel) {
        return doorOpened[channel];
    }

    public String toString() {
        return kind + " " + name + " " + address + ":" + port + " (" + serial + ")";
    }
}
