// Stand-in for the vendor's NetSDK (not served by any registry): the static device API the app
// calls. Every call answers from the simulated device behind the login handle (SimulatedDevices):
// configs round-trip per device, name/number and channel; controls change the device's state;
// record searches answer from the device's recorded spans.
package com.company.NetSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every timeout argument in this class is ignored, and each call answers at once from in-memory
 * device state. The real NetSDK sends the request to the device and waits up to that timeout for
 * the answer.
 */
public class INetSDK {

    private static volatile int lastError;
    private static volatile CB_fMessageCallBack messageCallBack;
    private static volatile NET_PARAM networkParam;
    private static volatile int optimizeMode;
    private static final AtomicLong nextId = new AtomicLong(0x700000L);
    /** find handle -> remaining results */
    private static final Map<Long, List<NET_OUT_MEDIA_QUERY_FILE>> finds = new HashMap<>();
    /** download handle -> running */
    private static final Map<Long, Boolean> downloads = new HashMap<>();
    /** attach handle -> device */
    private static final Map<Long, SimDevice> attaches = new HashMap<>();

    static void setLastError(int error) {
        lastError = error;
    }

    public static int GetLastError() {
        return lastError;
    }

    private static boolean fail(int error) {
        lastError = error;
        return false;
    }

    private static SimDevice dev(long handle) {
        SimDevice d = SimulatedDevices.byHandle(handle);
        if (d == null) {
            lastError = NetSDKErrors.NET_INVALID_HANDLE;
        }
        return d;
    }

    private static boolean ok() {
        lastError = 0;
        return true;
    }

    // ---- set-up ----

    public static void SetOptimizeMode(int mode, Object reserved) {
        optimizeMode = mode;
    }

    /**
     * The parameters are only stored and read back by getNetworkParam; no call here applies them.
     * The real SDK uses them for its network connections.
     */
    public static void SetNetworkParam(NET_PARAM param) {
        networkParam = param;
    }

    public static NET_PARAM getNetworkParam() {
        return networkParam;
    }

    public static void SetDVRMessCallBack(CB_fMessageCallBack cb) {
        messageCallBack = cb;
    }

    /** Stand-in only: delivers a device message (e.g. a door call) as the device would. */
    public static boolean deliverDeviceMessage(int command, long loginHandle, Object buffer) {
        CB_fMessageCallBack cb = messageCallBack;
        SimDevice d = SimulatedDevices.byHandle(loginHandle);
        return cb != null && cb.invoke(command, loginHandle, buffer, d == null ? "" : d.address, d == null ? 0 : d.port);
    }

    public static void Cleanup() {
        SimulatedDevices.logoutAll();
        synchronized (INetSDK.class) {
            finds.clear();
            downloads.clear();
            attaches.clear();
            searches.clear();
        }
        messageCallBack = null;
    }

    // ---- LAN device search ----

    private static final Map<Long, Thread> searches = new HashMap<>();
    private static long nextSearchHandle = 0x50000L;

    /**
     * Starts a LAN device search: every simulated device that is online answers once, on a
     * background thread, through the callback. Returns the search handle (0 without a callback).
     */
    public static long StartSearchDevices(final CB_fSearchDevicesCB cb) {
        if (cb == null) {
            return 0;
        }
        final List<SimDevice> answering = new ArrayList<>();
        for (SimDevice d : SimulatedDevices.devices()) {
            if (d.online && d.networkWorking) {
                answering.add(d);
            }
        }
        final long handle;
        synchronized (INetSDK.class) {
            handle = ++nextSearchHandle;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (SimDevice d : answering) {
                    synchronized (INetSDK.class) {
                        if (!searches.containsKey(handle)) {
                            return;
                        }
                    }
                    DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
                    info.szIP = d.address;
                    info.nPort = d.port;
                    info.szSerialNo = d.serial;
                    info.szDetailType = d.deviceType;
                    info.szDeviceType = d.kind == SimDevice.Kind.CAMERA ? "IPC"
                            : d.kind == SimDevice.Kind.ALARM_BOX ? "ALARM" : d.kind.name();
                    info.szMachineName = d.name;
                    cb.invoke(info);
                }
            }
        }, "NetSDK-search");
        synchronized (INetSDK.class) {
            searches.put(handle, t);
        }
        t.start();
        return handle;
    }

    /** Stops a search; false for an unknown handle. */
    public static boolean StopSearchDevices(long searchHandle) {
        synchronized (INetSDK.class) {
            return searches.remove(searchHandle) != null;
        }
    }

    // ---- alarm in/out and trigger modes ----

    /** type 1: alarm inputs, 2: alarm outputs, 7: trigger modes. A null array asks the count only. */
    public static boolean QueryIOControlState(long handle, int type, Object[] states, Integer retLen, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            int count;
            switch (type) {
                case 1:
                    count = d.alarmIn;
                    break;
                case 2:
                case 7:
                    if (type == 7 && !d.triggerModes) {
                        return fail(NetSDKErrors.NET_UNSUPPORTED_OPERATION);
                    }
                    count = d.alarmOut;
                    break;
                default:
                    return fail(NetSDKErrors.NET_UNSUPPORTED);
            }
            if (states != null) {
                int n = Math.min(count, states.length);
                for (int i = 0; i < n; i++) {
                    Object s = states[i];
                    if (s instanceof ALARM_CONTROL) {
                        ((ALARM_CONTROL) s).index = (short) i;
                        ((ALARM_CONTROL) s).state = type == 1 ? (short) d.alarmInState[i] : d.alarmOutState[i];
                    } else if (s instanceof TRIGGER_MODE_CONTROL) {
                        ((TRIGGER_MODE_CONTROL) s).index = (short) i;
                        ((TRIGGER_MODE_CONTROL) s).mode = d.triggerMode[i];
                    }
                }
                count = n;
            }
            Out.set(retLen, count);
        }
        return ok();
    }

    /** type 2: set alarm outputs, 7: set trigger modes. */
    public static boolean IOControl(long handle, int type, Object[] states) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (states == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        synchronized (d) {
            for (Object s : states) {
                if (type == 2 && s instanceof ALARM_CONTROL) {
                    ALARM_CONTROL c = (ALARM_CONTROL) s;
                    if (c.index < 0 || c.index >= d.alarmOut) {
                        return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                    }
                    d.alarmOutState[c.index] = c.state;
                } else if (type == 7 && s instanceof TRIGGER_MODE_CONTROL) {
                    TRIGGER_MODE_CONTROL c = (TRIGGER_MODE_CONTROL) s;
                    if (c.index < 0 || c.index >= d.alarmOut) {
                        return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                    }
                    d.triggerMode[c.index] = c.mode;
                    if (c.mode == 0 || c.mode == 1) {
                        d.alarmOutState[c.index] = c.mode;
                    }
                } else {
                    return fail(NetSDKErrors.NET_UNSUPPORTED);
                }
            }
        }
        return ok();
    }

    // ---- device state ----

    public static boolean QueryDevState(long handle, int type, Object out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            if (out instanceof SDKDEV_VERSION_INFO) {
                SDKDEV_VERSION_INFO v = (SDKDEV_VERSION_INFO) out;
                ConfigCodec.putString(v.szDevType, d.deviceType);
                ConfigCodec.putString(v.szSoftWareVersion, d.softwareVersion);
                ConfigCodec.putString(v.szDevSerialNo, d.serial);
            } else if (out instanceof SDK_HARDDISK_STATE) {
                SDK_HARDDISK_STATE s = (SDK_HARDDISK_STATE) out;
                s.dwDiskNum = Math.min(d.disks.size(), s.stDisks.length);
                for (int i = 0; i < s.dwDiskNum; i++) {
                    s.stDisks[i].dwVolume = (int) d.disks.get(i).totalMB;
                    s.stDisks[i].dwFreeSpace = (int) d.disks.get(i).freeMB;
                    s.stDisks[i].dwStatus = 1;
                }
            } else if (out instanceof NET_DEV_CHN_COUNT_INFO) {
                NET_DEV_CHN_COUNT_INFO c = (NET_DEV_CHN_COUNT_INFO) out;
                int local = d.kind == SimDevice.Kind.NVR ? 0 : d.channels;
                c.stuVideoIn.nMaxTotal = d.channels;
                c.stuVideoIn.nCurTotal = d.channels;
                c.stuVideoIn.nMaxLocal = local;
                c.stuVideoIn.nCurLocal = local;
                c.stuVideoIn.nMaxRemote = d.channels - local;
                c.stuVideoIn.nCurRemote = d.channels - local;
            } else if (out instanceof NET_ALARM_CHANNEL_COUNT) {
                NET_ALARM_CHANNEL_COUNT c = (NET_ALARM_CHANNEL_COUNT) out;
                c.nLocalAlarmIn = d.alarmIn;
                c.nLocalAlarmOut = d.alarmOut;
                int exIn = 0;
                int exOut = 0;
                for (int[] b : d.exAlarmBoxes) {
                    exIn += b[0];
                    exOut += b[1];
                }
                c.nRemoteAlarmIn = exIn;
                c.nRemoteAlarmOut = exOut;
            } else if (out instanceof NET_EXALARMCHANNELS) {
                NET_EXALARMCHANNELS m = (NET_EXALARMCHANNELS) out;
                int in = 0;
                int outs = 0;
                for (int b = 0; b < d.exAlarmBoxes.size(); b++) {
                    for (int i = 0; i < d.exAlarmBoxes.get(b)[0] && in < m.nMaxExAlarmInCount; i++, in++) {
                        m.pstuExAlarmInInfo[in].nExAlarmBoxNum = b;
                        m.pstuExAlarmInInfo[in].nChannelNum = i;
                        ConfigCodec.putBytes(m.pstuExAlarmInInfo[in].szChannelName, "ExAlarmIn " + (b + 1) + "-" + (i + 1));
                    }
                    for (int i = 0; i < d.exAlarmBoxes.get(b)[1] && outs < m.nMaxExAlarmOutCount; i++, outs++) {
                        m.pstuExAlarmOutInfo[outs].nExAlarmBoxNum = b;
                        m.pstuExAlarmOutInfo[outs].nChannelNum = i;
                        ConfigCodec.putBytes(m.pstuExAlarmOutInfo[outs].szChannelName, "ExAlarmOut " + (b + 1) + "-" + (i + 1));
                    }
                }
                m.nRetExAlarmInCount = in;
                m.nRetExAlarmOutCount = outs;
            } else if (out instanceof NET_GET_CODEID_COUNT) {
                ((NET_GET_CODEID_COUNT) out).nCodeIDCount = d.wireless.size();
            } else if (out instanceof NET_GET_CODEID_LIST) {
                NET_GET_CODEID_LIST l = (NET_GET_CODEID_LIST) out;
                int n = 0;
                for (int i = l.nStartIndex; i < d.wireless.size() && n < l.pstuCodeIDInfo.length; i++, n++) {
                    SimDevice.WirelessPart p = d.wireless.get(i);
                    NET_CODEID_INFO c = l.pstuCodeIDInfo[n];
                    c.bEnable = p.enabled;
                    c.emType = p.type;
                    c.emSenseMethod = p.senseMethod;
                    c.nChannel = p.channel;
                    ConfigCodec.putBytes(c.szSerialNumber, p.serial);
                    ConfigCodec.putBytes(c.szCustomName, p.name);
                }
                l.nRetCodeIDNum = n;
            } else if (out instanceof NET_GET_WIRELESS_DEVICE_STATE) {
                NET_GET_WIRELESS_DEVICE_STATE s = (NET_GET_WIRELESS_DEVICE_STATE) out;
                int n = 0;
                for (int i = s.nStartIndex; i < d.wireless.size() && n < s.pstuDeviceInfo.length; i++, n++) {
                    SimDevice.WirelessPart p = d.wireless.get(i);
                    NET_WIRELESS_DEVICE_INFO w = s.pstuDeviceInfo[n];
                    ConfigCodec.putBytes(w.szSerialNumber, p.serial);
                    w.emOnlineState = p.online ? 2 : 1;
                    w.emPowerState = p.lowPower ? 2 : 1;
                    w.nBattery = p.lowPower ? 10 : 90;
                }
                s.nRetQueryNum = n;
            } else if (out instanceof NET_ALARMIN_CHANNELS) {
                ((NET_ALARMIN_CHANNELS) out).nAlarmIn = d.alarmIn;
                ((NET_ALARMIN_CHANNELS) out).nAlarmOut = d.alarmOut;
            } else if (out instanceof NET_ARM_MODE_INFO) {
                NET_ARM_MODE_INFO m = (NET_ARM_MODE_INFO) out;
                m.nAreaRet = d.areaArmState.length;
                for (int i = 0; i < m.nAreaRet; i++) {
                    m.stuArmMode[i].nArea = i + 1;
                    m.stuArmMode[i].emArmState = d.areaArmState[i];
                }
            } else if (out instanceof NET_AREA_ZONES_INFO) {
                // stuAreaInfo[i].nArea names the area asked for (0 means area i+1)
                NET_AREA_ZONES_INFO z = (NET_AREA_ZONES_INFO) out;
                for (NET_AREA_ZONES a : z.stuAreaInfo) {
                    a.nZoneRet = 0;
                }
                for (int i = 0; i < d.areaArmState.length && i < z.stuAreaInfo.length; i++) {
                    NET_AREA_ZONES a = z.stuAreaInfo[i];
                    int area = a.nArea > 0 ? a.nArea : i + 1;
                    for (int zone = 1; zone <= d.alarmIn && a.nZoneRet < a.arrZones.length; zone++) {
                        if (d.zoneArea(zone) == area) {
                            a.arrZones[a.nZoneRet++] = zone;
                        }
                    }
                }
            } else if (out instanceof NET_ZONE_BYPASS_MODES) {
                NET_ZONE_BYPASS_MODES b = (NET_ZONE_BYPASS_MODES) out;
                b.nZoneRet = Math.min(d.zoneBypass.length, b.arrModes.length);
                System.arraycopy(d.zoneBypass, 0, b.arrModes, 0, b.nZoneRet);
            } else if (out instanceof NET_AREAS_STATUS) {
                NET_AREAS_STATUS st = (NET_AREAS_STATUS) out;
                st.nAreaRet = d.areaArmState.length;
                for (int i = 0; i < st.stuAreaStatus.length; i++) {
                    NET_AREA_STATUS a = st.stuAreaStatus[i];
                    a.nArea = i + 1;
                    a.nZoneRet = 0;
                    for (int zone = 1; i < st.nAreaRet && zone <= d.alarmIn && a.nZoneRet < a.stuZoneStatus.length; zone++) {
                        if (d.zoneArea(zone) == i + 1) {
                            a.stuZoneStatus[a.nZoneRet].nIndex = zone;
                            a.stuZoneStatus[a.nZoneRet].emStatus = d.alarmInState[zone - 1] != 0 ? 1 : 0;
                            a.nZoneRet++;
                        }
                    }
                }
            } else if (out instanceof NET_OUTPUT_STATES) {
                NET_OUTPUT_STATES o = (NET_OUTPUT_STATES) out;
                o.nSirenRet = Math.min(d.sirenState.length, o.bSirenState.length);
                System.arraycopy(d.sirenState, 0, o.bSirenState, 0, o.nSirenRet);
                o.nOutputRet = Math.min(d.alarmOut, o.bOutputState.length);
                for (int i = 0; i < o.nOutputRet; i++) {
                    o.bOutputState[i] = d.alarmOutState[i] != 0;
                }
            } else if (out instanceof NET_POWER_STATUS) {
                NET_POWER_STATUS p = (NET_POWER_STATUS) out;
                p.bEnable = d.kind == SimDevice.Kind.ALARM_BOX;
                p.nCount = p.bEnable ? 1 : 0;
                p.stuBatteries[0].nPercent = d.batteryPercent;
            } else {
                return fail(NetSDKErrors.NET_UNSUPPORTED);
            }
        }
        return ok();
    }

    /** type 69: network interfaces; retLen gets their count. */
    public static boolean QueryDevStateEx(long handle, int type, Object[] out, int timeout, Integer retLen) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (!(out instanceof SDKDEV_NETINTERFACE_INFO[])) {
            return fail(NetSDKErrors.NET_UNSUPPORTED);
        }
        String[] names = d.kind == SimDevice.Kind.ALARM_BOX ? new String[]{"eth0", "wlan0", "ppp0"} : new String[]{"eth0"};
        int n = Math.min(names.length, out.length);
        for (int i = 0; i < n; i++) {
            SDKDEV_NETINTERFACE_INFO info = (SDKDEV_NETINTERFACE_INFO) out[i];
            ConfigCodec.putBytes(info.szName, names[i]);
            info.bValid = true;
        }
        Out.set(retLen, n);
        return ok();
    }

    public static boolean QueryNetStat(long handle, int type, NET_IN_NETAPP_LINK_STATUS in, NET_OUT_NETAPP_LINK_STATUS out, Integer error, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        String eth = ConfigCodec.bytesToString(in.szEthName);
        out.bWorking = d.networkWorking && (eth.startsWith("eth") || eth.startsWith("wlan") || eth.startsWith("ppp"));
        out.bIPConflict = false;
        return ok();
    }

    public static boolean GetMobileSIMInfo(long handle, int type, NET_IN_SIMINFO_GET_SIMSTATE in, NET_OUT_SIMINFO_GET_SIMSTATE out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (d.kind != SimDevice.Kind.ALARM_BOX) {
            return fail(NetSDKErrors.NET_UNSUPPORTED);
        }
        out.emMode = 2;
        return ok();
    }

    public static boolean QuerySystemInfo(long handle, int type, Object out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (out instanceof SDK_MULTIPLAY_EN) {
            ((SDK_MULTIPLAY_EN) out).nEnable = d.multiPlay ? 1 : 0;
            return ok();
        }
        return fail(NetSDKErrors.NET_UNSUPPORTED);
    }

    public static boolean QueryProductionDefinition(long handle, SDK_PRODUCTION_DEFNITION out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        out.bRainBrushControl = d.kind == SimDevice.Kind.CAMERA;
        out.bTalkTransfer = d.kind == SimDevice.Kind.VTO || d.kind == SimDevice.Kind.NVR;
        out.nVideoInChannel = d.channels;
        out.nAlarmInChannel = d.alarmIn;
        out.nAlarmOutChannel = d.alarmOut;
        return ok();
    }

    // ---- controls ----

    public static boolean ControlDevice(long handle, int type, Object param, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            if (param instanceof DISKCTRL_PARAM) {
                DISKCTRL_PARAM p = (DISKCTRL_PARAM) param;
                if (p.nIndex < 0 || p.nIndex >= d.disks.size()) {
                    return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                }
                if (p.ctrlType == 0) {
                    SimDevice.Disk disk = d.disks.get(p.nIndex);
                    disk.freeMB = disk.totalMB;
                    d.records.clear();
                }
            } else if (param instanceof NET_CTRL_CLEAR_ALARM) {
                NET_CTRL_CLEAR_ALARM p = (NET_CTRL_CLEAR_ALARM) param;
                for (int i = 0; i < d.alarmInState.length; i++) {
                    if (p.nChannelID == -1 || p.nChannelID == i) {
                        d.alarmInState[i] = 0;
                    }
                }
                d.alarmsCleared++;
            } else if (param instanceof NET_CTRL_ALARMBELL) {
                d.bellRinging = false;
            } else if (param instanceof NET_CTRL_ACCESS_OPEN) {
                NET_CTRL_ACCESS_OPEN p = (NET_CTRL_ACCESS_OPEN) param;
                int doors = Math.max(d.doors, d.doorOpened.length);
                if (d.kind != SimDevice.Kind.VTO || p.nChannelID < 0 || p.nChannelID >= doors) {
                    return fail(d.kind != SimDevice.Kind.VTO ? NetSDKErrors.NET_UNSUPPORTED : NetSDKErrors.NET_ILLEGAL_PARAM);
                }
                if (p.nChannelID >= d.doorOpened.length) {
                    d.doorOpened = java.util.Arrays.copyOf(d.doorOpened, doors);
                }
                d.doorOpened[p.nChannelID]++;
            } else if (param instanceof CTRL_ARM_DISARM_PARAM_EX) {
                CTRL_ARM_DISARM_PARAM_EX_IN in = ((CTRL_ARM_DISARM_PARAM_EX) param).stuIn;
                if (in == null || (in.szDevPwd != null && !in.szDevPwd.equals(d.password))) {
                    return fail(NetSDKErrors.NET_LOGIN_ERROR_PASSWORD);
                }
                d.armed = in.emState != 0;
                if (d.armed) {
                    // the control's custom scene (6) is the state's 8; out (1) and home (2) agree
                    d.currentScene = in.emSceneMode == 6 ? 8 : in.emSceneMode;
                }
            } else if (param instanceof NET_IN_SET_ALARMMODE) {
                // emArmType 1 total, 2 partial 1, 3 partial 2, 4 disarm; the panel password is checked
                NET_IN_SET_ALARMMODE p = (NET_IN_SET_ALARMMODE) param;
                if (!ConfigCodec.bytesToString(p.szPwd).equals(d.password)) {
                    return fail(NetSDKErrors.NET_LOGIN_ERROR_PASSWORD);
                }
                for (int i = 0; i < p.nAreaNum; i++) {
                    int area = p.arrAreas[i];
                    if (area < 1 || area > d.areaArmState.length || p.emArmType < 1 || p.emArmType > 4) {
                        return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                    }
                    int cur = d.areaArmState[area - 1];
                    int next = p.emArmType == 4 ? 6 : p.emArmType;
                    if ((next == 2 && cur == 3) || (next == 3 && cur == 2)) {
                        next = 4;
                    }
                    d.areaArmState[area - 1] = next;
                }
            } else if (param instanceof NET_IN_SET_BYPASSMODE) {
                NET_IN_SET_BYPASSMODE p = (NET_IN_SET_BYPASSMODE) param;
                if (!ConfigCodec.bytesToString(p.szPwd).equals(d.password)) {
                    return fail(NetSDKErrors.NET_LOGIN_ERROR_PASSWORD);
                }
                for (int i = 0; i < p.nZoneNum; i++) {
                    int zone = p.arrZones[i];
                    if (zone < 1 || zone > d.zoneBypass.length || p.emType < 1 || p.emType > 5) {
                        return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                    }
                    d.zoneBypass[zone - 1] = p.emType;
                }
            } else if (param instanceof NET_IN_SET_OUTPUT_STATE) {
                // emType 1 siren, 2 plain output
                NET_IN_SET_OUTPUT_STATE p = (NET_IN_SET_OUTPUT_STATE) param;
                if (p.emType == 1 && p.nChannel >= 0 && p.nChannel < d.sirenState.length) {
                    d.sirenState[p.nChannel] = p.action;
                } else if (p.emType == 2 && p.nChannel >= 0 && p.nChannel < d.alarmOut) {
                    d.alarmOutState[p.nChannel] = (short) (p.action ? 1 : 0);
                } else {
                    return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                }
            } else if (param instanceof NET_CTRL_LOWRATEWPAN_REMOVE) {
                String sn = ConfigCodec.bytesToString(((NET_CTRL_LOWRATEWPAN_REMOVE) param).szSerialNumber);
                boolean removed = d.wireless.removeIf(p -> p.serial.equals(sn));
                if (!removed) {
                    return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
                }
            } else if (param instanceof NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY) {
                d.rainBrushMoving = true;
            } else if (param instanceof NET_CTRL_RAINBRUSH_STOPMOVE) {
                d.rainBrushMoving = false;
            } else if (param instanceof NET_CTRL_RAINBRUSH_MOVEONCE) {
                d.rainBrushMoves++;
            } else {
                return fail(NetSDKErrors.NET_UNSUPPORTED);
            }
        }
        return ok();
    }

    public static boolean ControlDeviceEx(long handle, int type, Object in, Object out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (in instanceof NET_IN_CONTROL_COAXIAL_CONTROL_IO) {
            NET_IN_CONTROL_COAXIAL_CONTROL_IO p = (NET_IN_CONTROL_COAXIAL_CONTROL_IO) in;
            if (d.kind == SimDevice.Kind.ALARM_BOX || d.kind == SimDevice.Kind.VTO) {
                return fail(NetSDKErrors.NET_UNSUPPORTED);
            }
            synchronized (d) {
                for (int i = 0; i < p.nInfoCount && i < p.stInfo.length; i++) {
                    boolean on = p.stInfo[i].emSwicth == 1;
                    if (p.stInfo[i].emType == 1) {
                        d.coaxialLight = on;
                    } else if (p.stInfo[i].emType == 2) {
                        d.coaxialSpeaker = on;
                    }
                }
            }
            return ok();
        }
        return fail(NetSDKErrors.NET_UNSUPPORTED);
    }

    public static boolean GetDevCaps(long handle, int type, Object in, Object out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (out instanceof NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS) {
            NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS o = (NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS) out;
            int ch = in instanceof NET_IN_GET_COAXIAL_CONTROL_IO_CAPS ? ((NET_IN_GET_COAXIAL_CONTROL_IO_CAPS) in).nChannel : 0;
            boolean coax = d.kind == SimDevice.Kind.DVR && ch >= 0 && ch < d.channels;
            o.bSupportControlLight = coax;
            o.bSupportControlSpeaker = coax;
            return ok();
        }
        return fail(NetSDKErrors.NET_UNSUPPORTED);
    }

    public static boolean SDKPTZControl(long handle, int channel, int command, byte param1, byte param2, byte param3, boolean stop) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (channel < 0 || channel >= d.channels) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        synchronized (d) {
            d.lastPtzCommand = stop ? -1 : command;
            if (!stop) {
                int step = Math.max(1, param2);
                switch (command) {
                    case 0: d.ptzTilt += step; break;
                    case 1: d.ptzTilt -= step; break;
                    case 2: d.ptzPan -= step; break;
                    case 3: d.ptzPan += step; break;
                    case 4: d.ptzZoom += step; break;
                    case 5: d.ptzZoom -= step; break;
                    default: break;
                }
            }
        }
        return ok();
    }

    public static boolean MakeKeyFrame(long handle, int channel, int subType) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            d.keyFrames++;
        }
        return ok();
    }

    /** mode 6: stream searched by the next record query (0 main, 1 extra); 8: record type. */
    public static boolean SetDeviceMode(long handle, int mode, Object value) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        // Only mode 6 with an Integer value changes anything. Any other mode, including 8 (record
        // type), still returns true but has no effect, so later record queries are not filtered by
        // it. The real SDK applies the mode it is given.
        if (mode == 6 && value instanceof Integer) {
            synchronized (d) {
                d.playbackStream = (Integer) value;
            }
        }
        return ok();
    }

    // ---- configs ----

    /** Old-style (numbered) config read; what was set before, else the device's defaults. */
    public static boolean GetConfig(long handle, int command, int channel, Object config, int timeout, Object reserved) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (config == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        synchronized (d) {
            String stored = d.oldConfigs.get(command + "#" + channel);
            if (stored == null || !ConfigCodec.readInto(stored, config)) {
                DeviceDefaults.fill(d, config, channel);
            }
        }
        return ok();
    }

    public static boolean SetConfig(long handle, int command, int channel, Object config, int timeout, Integer restart, Object reserved) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (config == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        synchronized (d) {
            d.oldConfigs.put(command + "#" + channel, ConfigCodec.toJson(config));
            DeviceDefaults.apply(d, config, channel);
        }
        Out.set(restart, 0);
        return ok();
    }

    /** Old device config: out is one struct or an array of them. */
    public static boolean GetDevConfig(long handle, int command, int channel, Object out, Integer error, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (out == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        Object[] items = out instanceof Object[] ? (Object[]) out : new Object[]{out};
        synchronized (d) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    continue;
                }
                String stored = d.oldConfigs.get("dev" + command + "#" + channel + "#" + i);
                if (stored == null || !ConfigCodec.readInto(stored, items[i])) {
                    DeviceDefaults.fill(d, items[i], channel);
                }
            }
        }
        Out.set(error, 0);
        return ok();
    }

    public static boolean SetDevConfig(long handle, int command, int channel, Object in, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (in == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        Object[] items = in instanceof Object[] ? (Object[]) in : new Object[]{in};
        synchronized (d) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null) {
                    d.oldConfigs.put("dev" + command + "#" + channel + "#" + i, ConfigCodec.toJson(items[i]));
                }
            }
        }
        return ok();
    }

    /** New-style (named) config as JSON text in the caller's buffer. */
    public static boolean GetNewDevConfig(long handle, String command, int channel, char[] buffer, int bufferSize, Integer error, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (command == null || buffer == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        String json;
        synchronized (d) {
            json = d.newConfigs.get(command + "#" + channel);
            Object live = DeviceDefaults.liveConfig(d, command, channel, json);
            if (live != null) {
                json = ConfigCodec.toJson(live);
            } else if (json == null) {
                Object def = DeviceDefaults.newConfig(d, command, channel);
                if (def == null) {
                    return fail(NetSDKErrors.NET_UNSUPPORTED);
                }
                json = ConfigCodec.toJson(def);
            }
        }
        if (!ConfigCodec.toBuffer(json, buffer, bufferSize)) {
            Out.set(error, 1);
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        Out.set(error, 0);
        return ok();
    }

    public static boolean SetNewDevConfig(long handle, String command, int channel, char[] buffer, int bufferSize, Integer error, Integer restart, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        String json = ConfigCodec.fromBuffer(buffer);
        if (command == null || json == null || json.isEmpty()) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        synchronized (d) {
            d.newConfigs.put(command + "#" + channel, json);
            DeviceDefaults.applyNew(d, command, channel, json);
        }
        Out.set(error, 0);
        Out.set(restart, 0);
        return ok();
    }

    /**
     * command is ignored: the JSON is read into out field by field, whatever config it names,
     * while the real SDK uses command to choose how to parse the text.
     */
    public static boolean ParseData(String command, char[] buffer, Object out, Object reserved) {
        String json = ConfigCodec.fromBuffer(buffer);
        if (json == null || json.isEmpty() || out == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        if (!ConfigCodec.readInto(json, out)) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        return ok();
    }

    /**
     * command is ignored here too: the struct is written to JSON by its fields alone, while the
     * real SDK uses command to choose the packet format.
     */
    public static boolean PacketData(String command, Object config, char[] buffer, int bufferSize) {
        if (config == null || buffer == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        if (!ConfigCodec.toBuffer(ConfigCodec.toJson(config), buffer, bufferSize)) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        return ok();
    }

    /** Capability queries ("accessControlManager.getCaps", "LowRateWPAN.getCaps", ...). */
    public static boolean QueryNewSystemInfo(long handle, String command, int channel, char[] buffer, Integer error, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        Object caps;
        synchronized (d) {
            caps = DeviceDefaults.caps(d, command, channel);
        }
        if (caps == null) {
            return fail(NetSDKErrors.NET_UNSUPPORTED);
        }
        if (!ConfigCodec.toBuffer(ConfigCodec.toJson(caps), buffer, buffer.length)) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        Out.set(error, 0);
        return ok();
    }

    // ---- config tables over the web channel ----

    /**
     * A JSON-RPC request as the device's web interface takes it (UTF-8 bytes), answered into
     * response as UTF-8 JSON {"id":..,"result":true|false,"params":{..}}. Handles
     * configManager.setConfig (params.name, params.table: key -> entry), configManager.getConfig
     * (params.name: "Table" or "Table.Key") and configManager.deleteConfig (params.name:
     * "Table.Key"). A null response buffer drops the answer.
     */
    public static boolean TransmitInfoForWeb(long handle, byte[] request, int requestSize, byte[] response, int responseSize, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (request == null || requestSize <= 0) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        int n = Math.min(requestSize, request.length);
        while (n > 0 && request[n - 1] == 0) {
            n--;
        }
        com.google.gson.JsonObject req;
        try {
            req = com.google.gson.JsonParser.parseString(new String(request, 0, n, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        String method = req.has("method") ? req.get("method").getAsString() : "";
        com.google.gson.JsonObject params = req.has("params") && req.get("params").isJsonObject()
                ? req.getAsJsonObject("params") : new com.google.gson.JsonObject();
        String name = params.has("name") && !params.get("name").isJsonNull() ? params.get("name").getAsString() : null;
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        if (req.has("id")) {
            answer.add("id", req.get("id"));
        }
        int error = 0;
        synchronized (d) {
            switch (method) {
                case "configManager.setConfig": {
                    if (name == null || !params.has("table") || !params.get("table").isJsonObject()) {
                        error = NetSDKErrors.NET_ILLEGAL_PARAM;
                        break;
                    }
                    for (Map.Entry<String, com.google.gson.JsonElement> e : params.getAsJsonObject("table").entrySet()) {
                        d.webConfigs.put(name + "." + e.getKey(), e.getValue().toString());
                    }
                    break;
                }
                case "configManager.getConfig": {
                    if (name == null) {
                        error = NetSDKErrors.NET_ILLEGAL_PARAM;
                        break;
                    }
                    com.google.gson.JsonObject out = new com.google.gson.JsonObject();
                    if (name.contains(".")) {
                        String v = d.webConfigs.get(name);
                        if (v == null) {
                            error = NetSDKErrors.NET_UNSUPPORTED;
                            break;
                        }
                        out.add("table", com.google.gson.JsonParser.parseString(v));
                    } else {
                        com.google.gson.JsonObject table = new com.google.gson.JsonObject();
                        for (Map.Entry<String, String> e : d.webConfigs.entrySet()) {
                            if (e.getKey().startsWith(name + ".")) {
                                table.add(e.getKey().substring(name.length() + 1), com.google.gson.JsonParser.parseString(e.getValue()));
                            }
                        }
                        out.add("table", table);
                    }
                    answer.add("params", out);
                    break;
                }
                case "configManager.deleteConfig": {
                    if (name == null || !name.contains(".")) {
                        error = NetSDKErrors.NET_ILLEGAL_PARAM;
                    } else if (d.webConfigs.remove(name) == null) {
                        error = NetSDKErrors.NET_UNSUPPORTED;
                    }
                    break;
                }
                default:
                    error = NetSDKErrors.NET_UNSUPPORTED;
            }
        }
        answer.addProperty("result", error == 0);
        if (error != 0) {
            com.google.gson.JsonObject err = new com.google.gson.JsonObject();
            err.addProperty("code", error);
            answer.add("error", err);
        }
        if (response != null) {
            byte[] text = answer.toString().getBytes(StandardCharsets.UTF_8);
            int cap = Math.min(response.length, responseSize > 0 ? responseSize : response.length);
            if (text.length >= cap) {
                return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            }
            java.util.Arrays.fill(response, (byte) 0);
            System.arraycopy(text, 0, response, 0, text.length);
        }
        return error == 0 ? ok() : fail(error);
    }

    // ---- users ----

    public static boolean QueryUserInfoNew(long handle, USER_MANAGE_INFO_NEW info, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        List<String> rights = DeviceDefaults.rightNames(d);
        info.rightList = new OPR_RIGHT_NEW[rights.size()];
        for (int i = 0; i < rights.size(); i++) {
            info.rightList[i] = new OPR_RIGHT_NEW();
            info.rightList[i].dwID = i + 1;
            ConfigCodec.putString(info.rightList[i].name, rights.get(i));
        }
        info.dwRightNum = rights.size();
        synchronized (d) {
            info.userList = new USER_INFO_NEW[d.users.size()];
            int n = 0;
            for (Map.Entry<String, String> u : d.users.entrySet()) {
                USER_INFO_NEW ui = new USER_INFO_NEW();
                ui.dwID = n + 1;
                ConfigCodec.putString(ui.name, u.getKey());
                boolean admin = u.getKey().equals(d.user);
                List<String> granted = admin ? rights : DeviceDefaults.guestRights(d);
                ui.rights = new int[granted.size()];
                for (int i = 0; i < granted.size(); i++) {
                    ui.rights[i] = rights.indexOf(granted.get(i)) + 1;
                }
                ui.dwRightNum = ui.rights.length;
                info.userList[n++] = ui;
            }
            info.dwUserNum = n;
        }
        return ok();
    }

    /** type 6: modify password; newInfo carries the new password, oldInfo the user name and old password. */
    public static boolean OperateUserInfoNew(long handle, int type, Object newInfo, Object oldInfo, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (type != 6 || !(newInfo instanceof USER_INFO_NEW) || !(oldInfo instanceof USER_INFO_NEW)) {
            return fail(NetSDKErrors.NET_UNSUPPORTED);
        }
        String name = str(((USER_INFO_NEW) oldInfo).name);
        if (name.isEmpty()) {
            name = str(((USER_INFO_NEW) newInfo).name);
        }
        String oldPwd = str(((USER_INFO_NEW) oldInfo).passWord);
        String newPwd = str(((USER_INFO_NEW) newInfo).passWord);
        synchronized (d) {
            String cur = d.users.get(name);
            if (cur == null) {
                return fail(NetSDKErrors.NET_LOGIN_ERROR_USER);
            }
            if (!cur.equals(oldPwd)) {
                return fail(NetSDKErrors.NET_LOGIN_ERROR_PASSWORD);
            }
            if (newPwd.isEmpty()) {
                return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            }
            d.users.put(name, newPwd);
            if (name.equals(d.user)) {
                d.password = newPwd;
            }
        }
        return ok();
    }

    private static String str(char[] c) {
        if (c == null) {
            return "";
        }
        int n = 0;
        while (n < c.length && c[n] != 0) {
            n++;
        }
        return new String(c, 0, n);
    }

    // ---- records ----

    private static long millis(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTimeInMillis();
    }

    static NET_TIME netTime(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        NET_TIME t = new NET_TIME();
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    /** Records of the channel overlapping [from, to); type 0 = all video, 9 = pictures, else that type. */
    private static List<SimDevice.Record> find(SimDevice d, int channel, int type, int stream, long from, long to) {
        List<SimDevice.Record> l = new ArrayList<>();
        synchronized (d) {
            for (SimDevice.Record r : d.records) {
                if (r.channel != channel || r.end <= from || r.start >= to) {
                    continue;
                }
                // Pictures belong to no stream: the stream chosen for video does not filter them.
                if (type != 9 && stream >= 0 && r.stream != stream) {
                    continue;
                }
                if (type == 9 ? r.type != 9 : (r.type == 9 || (type != 0 && r.type != type))) {
                    continue;
                }
                l.add(r);
            }
        }
        return l;
    }

    /**
     * cardId and byTime are ignored here. The search always runs by the time span, the type and
     * the stream chosen with SetDeviceMode, while the real call passes these arguments on to the
     * device's record search.
     */
    public static boolean QueryRecordFile(long handle, int channel, int type, NET_TIME start, NET_TIME end, String cardId,
                                          NET_RECORDFILE_INFO[] out, Integer count, int timeout, boolean byTime) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (start == null || end == null || out == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        if (channel < 0 || channel >= d.channels) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        List<SimDevice.Record> l = find(d, channel, type, d.playbackStream, millis(start), millis(end));
        int n = Math.min(l.size(), out.length);
        for (int i = 0; i < n; i++) {
            SimDevice.Record r = l.get(i);
            if (out[i] == null) {
                out[i] = new NET_RECORDFILE_INFO();
            }
            NET_RECORDFILE_INFO f = out[i];
            f.ch = channel;
            f.starttime = netTime(r.start);
            f.endtime = netTime(r.end);
            f.nRecordFileType = (byte) r.type;
            f.size = (int) ((r.end - r.start) / 1000L * 64L);
            f.driveno = 0;
            ConfigCodec.putString(f.filename, String.format("/mnt/dvr/ch%02d/%d.dav", channel + 1, r.start / 1000L));
        }
        Out.set(count, n);
        return ok();
    }

    public static long FindFileEx(long handle, int type, Object query, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return 0;
        }
        if (!(query instanceof NET_IN_MEDIA_QUERY_FILE)) {
            fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            return 0;
        }
        NET_IN_MEDIA_QUERY_FILE q = (NET_IN_MEDIA_QUERY_FILE) query;
        List<SimDevice.Record> l = find(d, q.nChannelID, 0, q.byVideoStream, millis(q.stuStartTime), millis(q.stuEndTime));
        if (l.isEmpty()) {
            fail(NetSDKErrors.NET_NO_RECORD_FOUND);
            return 0;
        }
        List<NET_OUT_MEDIA_QUERY_FILE> res = new ArrayList<>();
        for (SimDevice.Record r : l) {
            NET_OUT_MEDIA_QUERY_FILE o = new NET_OUT_MEDIA_QUERY_FILE();
            o.nChannelID = r.channel;
            o.stuStartTime = netTime(r.start);
            o.stuEndTime = netTime(r.end);
            o.byVideoStream = (byte) r.stream;
            o.nFileSize = (int) ((r.end - r.start) / 1000L * 64L);
            res.add(o);
        }
        long id = nextId.incrementAndGet();
        synchronized (INetSDK.class) {
            finds.put(id, res);
        }
        ok();
        return id;
    }

    /** Fills up to out.length results; returns their number, 0 at the end, -1 for a bad handle. */
    public static int FindNextFileEx(long findHandle, int count, Object[] out, int timeout) {
        List<NET_OUT_MEDIA_QUERY_FILE> res;
        synchronized (INetSDK.class) {
            res = finds.get(findHandle);
        }
        if (res == null) {
            fail(NetSDKErrors.NET_NO_OPEN_HANDLE);
            return -1;
        }
        int n = 0;
        while (n < out.length && !res.isEmpty()) {
            NET_OUT_MEDIA_QUERY_FILE r = res.remove(0);
            if (out[n] instanceof NET_OUT_MEDIA_QUERY_FILE) {
                NET_OUT_MEDIA_QUERY_FILE o = (NET_OUT_MEDIA_QUERY_FILE) out[n];
                o.nChannelID = r.nChannelID;
                o.stuStartTime = r.stuStartTime;
                o.stuEndTime = r.stuEndTime;
                o.byVideoStream = r.byVideoStream;
                o.nFileSize = r.nFileSize;
            } else {
                out[n] = r;
            }
            n++;
        }
        ok();
        return n;
    }

    public static boolean FindCloseEx(long findHandle) {
        synchronized (INetSDK.class) {
            return finds.remove(findHandle) != null;
        }
    }

    // ---- downloads ----

    private static long startDownload(final SimDevice d, final String path, final byte[] content, final Progress progress) {
        final long id = nextId.incrementAndGet();
        synchronized (INetSDK.class) {
            downloads.put(id, Boolean.TRUE);
        }
        Thread t = new Thread(() -> {
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            int written = 0;
            try (FileOutputStream os = new FileOutputStream(f)) {
                int chunk = Math.max(1, content.length / 4);
                while (written < content.length) {
                    synchronized (INetSDK.class) {
                        if (!Boolean.TRUE.equals(downloads.get(id))) {
                            return;
                        }
                    }
                    int n = Math.min(chunk, content.length - written);
                    os.write(content, written, n);
                    written += n;
                    progress.report(id, content.length, written);
                }
            } catch (IOException e) {
                progress.report(id, content.length, -2);
                return;
            }
            synchronized (INetSDK.class) {
                downloads.remove(id);
            }
            progress.report(id, content.length, -1);
        }, "netsdk-download-" + id);
        t.setDaemon(true);
        t.start();
        return id;
    }

    private interface Progress {
        void report(long id, int total, int done);
    }

    private static byte[] clipBytes(SimDevice d, int channel, long from, long to, boolean picture) {
        String head = (picture ? "SIMJPEG" : "SIMDAV") + " device=" + d.serial + " channel=" + channel
                + " from=" + netTime(from) + " to=" + netTime(to) + "\n";
        int secs = (int) Math.max(1, Math.min(600, (to - from) / 1000L));
        byte[] h = head.getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[h.length + (picture ? 256 : secs * 64)];
        System.arraycopy(h, 0, b, 0, h.length);
        for (int i = h.length; i < b.length; i++) {
            b[i] = (byte) (i * 31 + channel);
        }
        return b;
    }

    public static long DownloadByRecordFile(long handle, final NET_RECORDFILE_INFO info, String savePath, final CB_fDownLoadPosCallBack cb) {
        SimDevice d = dev(handle);
        if (d == null) {
            return 0;
        }
        if (info == null || savePath == null) {
            fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            return 0;
        }
        long from = millis(info.starttime);
        long to = millis(info.endtime);
        boolean picture = info.nRecordFileType == 9;
        if (find(d, info.ch, picture ? 9 : 0, -1, from, to + 1).isEmpty()) {
            fail(NetSDKErrors.NET_NO_RECORD_FOUND);
            return 0;
        }
        ok();
        return startDownload(d, savePath, clipBytes(d, info.ch, from, to, picture), (id, total, done) -> {
            if (cb != null) {
                cb.invoke(id, total, done);
            }
        });
    }

    public static long DownloadByTimeEx2(long handle, final int channel, int recordType, NET_TIME start, NET_TIME end, String savePath,
                                         final CB_fTimeDownLoadPosCallBack posCb, final CB_fDataCallBack dataCb, int scType, Object reserved) {
        final SimDevice d = dev(handle);
        if (d == null) {
            return 0;
        }
        if (start == null || end == null || savePath == null) {
            fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            return 0;
        }
        final long from = millis(start);
        final long to = millis(end);
        final List<SimDevice.Record> l = find(d, channel, 0, -1, from, to);
        if (l.isEmpty()) {
            fail(NetSDKErrors.NET_NO_RECORD_FOUND);
            return 0;
        }
        ok();
        final NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
        info.ch = channel;
        info.starttime = netTime(Math.max(from, l.get(0).start));
        info.endtime = netTime(Math.min(to, l.get(l.size() - 1).end));
        final byte[] content = clipBytes(d, channel, from, to, false);
        return startDownload(d, savePath, content, (id, total, done) -> {
            if (dataCb != null && done > 0) {
                dataCb.invoke(id, 0, content, done);
            }
            if (posCb != null) {
                posCb.invoke(id, total, done, 0, info);
            }
        });
    }

    public static boolean StopDownload(long downloadHandle) {
        synchronized (INetSDK.class) {
            return downloads.remove(downloadHandle) != null;
        }
    }

    // ---- video keys (encrypted streams) ----

    public static boolean GetMediaEncryptCaps(long handle, NET_IN_GET_MEDIA_ENCRYPT_CAPS in, NET_OUT_GET_MEDIA_ENCRYPT_CAPS out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        int n = Math.min(in.nChannelCount, out.pstuCapsInfo.length);
        for (int i = 0; i < n; i++) {
            int ch = in.nChannelOffset + i;
            out.pstuCapsInfo[i].bSupport = d.kind == SimDevice.Kind.CAMERA && ch < d.channels;
        }
        out.nRetCount = n;
        return ok();
    }

    private static void fillVk(SimDevice d, int channel, NET_VKINFO vk) {
        ConfigCodec.putString(vk.szVKID, d.serial + "-" + channel);
        ConfigCodec.putString(vk.szVK, Integer.toHexString((d.serial + ":" + channel + ":" + d.password).hashCode()));
    }

    public static boolean GetVK(long handle, NET_IN_GET_VKINFO in, NET_OUT_GET_VKINFO out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (in.nChannelID < 0 || in.nChannelID >= d.channels) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        fillVk(d, in.nChannelID, out.stuVKInfo);
        return ok();
    }

    public static long AttachVK(long handle, NET_IN_ATTACH_VK in, NET_OUT_ATTACH_VK out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return 0;
        }
        if (in.nChannelID < 0 || in.nChannelID >= d.channels) {
            fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            return 0;
        }
        long id = nextId.incrementAndGet();
        synchronized (INetSDK.class) {
            attaches.put(id, d);
        }
        ok();
        return id;
    }

    public static boolean DetachVK(long attachHandle, int timeout) {
        synchronized (INetSDK.class) {
            if (attaches.remove(attachHandle) == null) {
                return fail(NetSDKErrors.NET_NO_OPEN_HANDLE);
            }
        }
        return ok();
    }

    // ---- wireless parts, coaxial sensors, PIR, smart locks ----

    public static boolean GetRemoteLowRateWPANCaps(long handle, NET_IN_GET_REMOTELOWRATEWPAN_CAPS in, NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        int n = Math.min(in.nChannelCount, out.stCaps.length);
        for (int i = 0; i < n; i++) {
            int ch = in.stChannels[i];
            out.stCaps[i].nChannel = ch;
            boolean gw = false;
            for (SimDevice.WirelessPart p : d.wireless) {
                gw |= p.gateway && p.channel == ch;
            }
            out.stCaps[i].bSupportWirelessGateway = gw;
        }
        out.nRetChannelCount = n;
        return ok();
    }

    public static boolean GetCoaxialSensorInfo(long handle, NET_IN_GET_COAXIAL_SENSOR_INFO in, NET_OUT_GET_COAXIAL_SENSOR_INFO out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        int n = 0;
        for (SimDevice.WirelessPart p : d.wireless) {
            if (p.channel == in.nChannel && !p.gateway && n < out.stSensorInfo.length) {
                NET_COAXIAL_SENSOR_INFO s = out.stSensorInfo[n++];
                s.stSensorID.emSensorType = p.senseMethod;
                s.stSensorID.nIndex = n - 1;
                s.bIsOnLine = p.online;
                ConfigCodec.putBytes(s.szSN, p.serial);
                ConfigCodec.putBytes(s.szAlarmName, p.name);
            }
        }
        out.nRetCount = n;
        return ok();
    }

    public static boolean GetPirAlarmParam(long handle, NET_IN_GET_PIR_ALARM_PARAM in, NET_OUT_GET_PIR_ALARM_PARAM out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            String stored = d.oldConfigs.get("pir#" + in.nChannel);
            if (stored == null || !ConfigCodec.readInto(stored, out.stPirAlarmInfo)) {
                out.stPirAlarmInfo.bEnable = true;
                out.stPirAlarmInfo.nSensitivity = 3;
            }
        }
        return ok();
    }

    public static boolean SetPirAlarmParam(long handle, NET_IN_SET_PIR_ALARM_PARAM in, NET_OUT_SET_PIR_ALARM_PARAM out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        if (in.stPirAlarmInfo == null) {
            return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
        }
        synchronized (d) {
            d.oldConfigs.put("pir#" + in.nChannel, ConfigCodec.toJson(in.stPirAlarmInfo));
        }
        return ok();
    }

    private static SimDevice.WirelessPart part(SimDevice d, byte[] serial) {
        String sn = ConfigCodec.bytesToString(serial);
        for (SimDevice.WirelessPart p : d.wireless) {
            if (p.serial.equals(sn)) {
                return p;
            }
        }
        return null;
    }

    public static boolean GetSmartLockRegisterInfo(long handle, NET_IN_GET_SMART_LOCK_REGISTER_INFO in, NET_OUT_GET_SMART_LOCK_REGISTER_INFO out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            SimDevice.WirelessPart p = part(d, in.szSerialNumber);
            if (p == null) {
                return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            }
            List<Map.Entry<String, Object[]>> users = new ArrayList<>(p.lockUsers.entrySet());
            int from = Math.max(0, in.nOffset);
            int n = Math.max(0, users.size() - from);
            out.nTotalCount = users.size();
            out.nReturnCount = n;
            out.stuRegisterInfo = new NET_SMART_LOCK_REGISTER_INFO[n];
            for (int i = 0; i < n; i++) {
                Map.Entry<String, Object[]> u = users.get(from + i);
                NET_SMART_LOCK_REGISTER_INFO r = new NET_SMART_LOCK_REGISTER_INFO();
                r.emType = (Integer) u.getValue()[0];
                ConfigCodec.putBytes(r.szUserID, u.getKey());
                ConfigCodec.putBytes(r.szName, (String) u.getValue()[1]);
                out.stuRegisterInfo[i] = r;
            }
        }
        return ok();
    }

    public static boolean SetSmartLockUsername(long handle, NET_IN_SET_SMART_LOCK_USERNAME in, NET_OUT_SET_SMART_LOCK_USERNAME out, int timeout) {
        SimDevice d = dev(handle);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            SimDevice.WirelessPart p = part(d, in.szSerialNumber);
            String id = ConfigCodec.bytesToString(in.szUserID);
            if (p == null || id.isEmpty()) {
                return fail(NetSDKErrors.NET_ILLEGAL_PARAM);
            }
            // a key already enrolled keeps its kind (card, code, fingerprint); only its name changes
            Object[] cur = p.lockUsers.get(id);
            p.lockUsers.put(id, new Object[]{cur != null ? cur[0] : in.emType, ConfigCodec.bytesToString(in.szName)});
        }
        return ok();
    }
}
