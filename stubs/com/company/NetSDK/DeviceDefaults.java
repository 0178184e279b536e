// Stand-in for the vendor's NetSDK (not served by any registry): the configs and capabilities a
// simulated device starts with, worked out from its settings, and the configs that mirror its
// live state (arming, alarm outputs).
package com.company.NetSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class DeviceDefaults {

    private DeviceDefaults() {
    }

    /** Initial value of an old-style config struct that was never set on the device. */
    static void fill(SimDevice d, Object c, int channel) {
        if (c instanceof SDKDEV_SYSTEM_ATTR_CFG) {
            SDKDEV_SYSTEM_ATTR_CFG a = (SDKDEV_SYSTEM_ATTR_CFG) c;
            a.byDevType = (byte) d.kind.dvrType;
            a.byVideoCaptureNum = (byte) d.channels;
            a.byAlarmInNum = (byte) d.alarmIn;
            a.byAlarmOutNum = (byte) d.alarmOut;
            a.byDiskNum = (byte) d.disks.size();
        } else if (c instanceof SDKDEV_MMS_CFG) {
            SDKDEV_MMS_CFG m = (SDKDEV_MMS_CFG) c;
            m.dwEnable = 0;
            m.dwReceiverNum = 0;
            m.byType = 0;
        } else if (c instanceof NET_CFG_ARMSCHEDULE_INFO) {
            NET_CFG_ARMSCHEDULE_INFO s = (NET_CFG_ARMSCHEDULE_INFO) c;
            s.bEnable = false;
            for (int day = 0; day < 7; day++) {
                NET_TSECT t = s.stuTimeSection[day][0];
                t.bEnable = true;
                t.iBeginHour = 22;
                t.iEndHour = 23;
                t.iEndMin = 59;
                t.iEndSec = 59;
            }
        } else if (c instanceof NET_ALARM_SOUND_INFO) {
            ((NET_ALARM_SOUND_INFO) c).emSoundEffect = 1;
        } else if (c instanceof NET_CFG_REMOTE_ALARM_BELL_INFO) {
            ((NET_CFG_REMOTE_ALARM_BELL_INFO) c).emMode = 1;
        } else if (c instanceof NET_CFG_COAXIAL_LIGHT_INFO) {
            ((NET_CFG_COAXIAL_LIGHT_INFO) c).bEnable = d.coaxialLight;
        } else if (c instanceof NET_CFG_DISABLE_LINKAGE) {
            ((NET_CFG_DISABLE_LINKAGE) c).bEnable = false;
        } else if (c instanceof NET_VIDEOIN_IMAGE_INFO) {
            NET_VIDEOIN_IMAGE_INFO v = (NET_VIDEOIN_IMAGE_INFO) c;
            v.bMirror = false;
            v.bFlip = false;
            v.nRotate90 = 0;
        } else if (c instanceof CFG_NTP_INFO) {
            CFG_NTP_INFO n = (CFG_NTP_INFO) c;
            n.bEnable = false;
            ConfigCodec.putString(n.szAddress, "pool.ntp.org");
        }
    }

    /** Effects of an old-style config set on the device's state. */
    static void apply(SimDevice d, Object c, int channel) {
        if (c instanceof NET_CFG_COAXIAL_LIGHT_INFO) {
            d.coaxialLight = ((NET_CFG_COAXIAL_LIGHT_INFO) c).bEnable;
        }
    }

    /** Configs that always answer from the live state (stored parts kept). */
    static Object liveConfig(SimDevice d, String command, int channel, String storedJson) {
        if ("CommGlobal".equals(command)) {
            CFG_COMMGLOBAL_INFO g = (CFG_COMMGLOBAL_INFO) newConfig(d, command, channel);
            if (storedJson != null) {
                ConfigCodec.readInto(storedJson, g);
            }
            g.bEnable = d.armed;
            g.emCurrentScene = d.currentScene;
            return g;
        }
        return null;
    }

    /** Initial value of a named config; null when the device has no such config. */
    static Object newConfig(SimDevice d, String command, int channel) {
        // Every config here is built from fixed values and the SimDevice's counts and kind, not
        // read from hardware as the vendor's SDK does. A missing config is signalled by returning
        // null. Alarm, LocalExtAlarm and ExAlarm return null once channel reaches the larger of
        // the wired input count and the summed inputs of the expansion boxes. NetAlarm is exempt
        // from that limit.
        switch (command) {
            case "Alarm":
            case "LocalExtAlarm":
            case "ExAlarm":
            case "NetAlarm": {
                if (channel >= Math.max(d.alarmIn, exIn(d)) && !"NetAlarm".equals(command)) {
                    return null;
                }
                CFG_ALARMIN_INFO a = new CFG_ALARMIN_INFO();
                a.nChannelID = channel;
                a.bEnable = true;
                ConfigCodec.putString(a.szChnName, command + " " + (channel + 1));
                a.stuEventHandler.bAlarmBellEn = true;
                if ("Alarm".equals(command)) {
                    return a;
                }
                Object o = "LocalExtAlarm".equals(command) ? new CFG_LOCAL_EXT_ALARME_INFO()
                        : "ExAlarm".equals(command) ? new CFG_EXALARMINPUT_INFO() : new CFG_NETALARMIN_INFO();
                ConfigCodec.copyInto(o, a);
                return o;
            }
            case "ExAlarmOut": {
                CFG_EXALARMOUTPUT_INFO o = new CFG_EXALARMOUTPUT_INFO();
                o.nChannelID = channel;
                o.nOutputMode = 0;
                ConfigCodec.putString(o.szChnName, "ExAlarmOut " + (channel + 1));
                return o;
            }
            case "CommGlobal": {
                CFG_COMMGLOBAL_INFO g = new CFG_COMMGLOBAL_INFO(Math.max(64, d.alarmIn + d.wireless.size()));
                int[] names = {2, 1, 8};
                for (int s = 0; s < 3; s++) {
                    CFG_SCENE_INFO sc = g.stuScense[s];
                    sc.emName = names[s];
                    int n = 0;
                    for (int i = 0; i < d.alarmIn && n < sc.pnAlarmInChannels.length; i++) {
                        if (s != 0 || i % 2 == 0) {
                            sc.pnAlarmInChannels[n++] = i;
                        }
                    }
                    for (SimDevice.WirelessPart p : d.wireless) {
                        if (n < sc.pnAlarmInChannels.length && !p.gateway) {
                            sc.pnAlarmInChannels[n++] = p.channel;
                        }
                    }
                    sc.nAlarmInChannelsCount = n;
                    sc.nRetAlarmInChannelsCount = n;
                }
                g.nSceneCount = 3;
                return g;
            }
            case "MotionDetect": {
                if (channel < 0 || channel >= d.channels) {
                    return null;
                }
                CFG_MOTION_INFO m = new CFG_MOTION_INFO();
                m.nChannelID = channel;
                m.bEnable = true;
                m.abDetectRegion = true;
                for (int r = 0; r < m.nMotionRow; r++) {
                    for (int col = 0; col < m.nMotionCol; col++) {
                        m.byRegion[r][col] = 1;
                        m.stuRegion[0].byRegion[r][col] = 1;
                    }
                }
                return m;
            }
            case "Record": {
                CFG_RECORD_INFO r = new CFG_RECORD_INFO();
                r.nChannelID = channel;
                return channel >= 0 && channel < d.channels && !d.disks.isEmpty() ? r : null;
            }
            case "Encode": {
                CFG_ENCODE_INFO e = new CFG_ENCODE_INFO();
                e.nChannelID = channel;
                for (CFG_VIDEOENC_OPT o : e.stuExtraStream) {
                    o.stuVideoFormat.nWidth = 704;
                    o.stuVideoFormat.nHeight = 576;
                    o.stuVideoFormat.nFrameRate = 15;
                    o.stuVideoFormat.nBitRate = 512;
                }
                return e;
            }
            case "NetMonitorAbort": {
                CFG_NET_MONITOR_ABORT_INFO n = new CFG_NET_MONITOR_ABORT_INFO();
                n.bEnable = true;
                return n;
            }
            case "RainBrushMode":
                return d.kind == SimDevice.Kind.CAMERA ? new CFG_RAINBRUSHMODE_INFO() : null;
            case "NTP":
                CFG_NTP_INFO ntp = new CFG_NTP_INFO();
                fill(d, ntp, channel);
                return ntp;
            case "VideoColor":
                return new AV_CFG_ChannelVideoColor();
            case "ChannelTitle": {
                if (channel < 0 || channel >= d.channels) {
                    return null;
                }
                AV_CFG_ChannelName n = new AV_CFG_ChannelName();
                n.nSerial = channel;
                ConfigCodec.putString(n.szName, String.format(Locale.US, "Channel %02d", channel + 1));
                return n;
            }
            case "VideoAnalyseGlobal": {
                CFG_ANALYSEGLOBAL_INFO a = new CFG_ANALYSEGLOBAL_INFO(1, 16);
                ConfigCodec.putBytes(a.szSceneType, "Normal");
                return d.kind == SimDevice.Kind.CAMERA ? a : null;
            }
            case "VideoAnalyseRule": {
                if (d.kind != SimDevice.Kind.CAMERA) {
                    return null;
                }
                CFG_ANALYSERULES_INFO a = new CFG_ANALYSERULES_INFO(1);
                a.nRuleCount = 1;
                a.pRuleBuf[0].dwRuleType = 366;
                a.pIvsRuleBuf[0] = new CFG_IVS_LETRACK_INFO();
                return a;
            }
            default:
                return null;
        }
    }

    private static int exIn(SimDevice d) {
        int n = 0;
        for (int[] b : d.exAlarmBoxes) {
            n += b[0];
        }
        return n;
    }

    /** Effects of a named config set on the device's state. */
    static void applyNew(SimDevice d, String command, int channel, String json) {
        if ("CommGlobal".equals(command)) {
            CFG_COMMGLOBAL_INFO g = new CFG_COMMGLOBAL_INFO(64);
            if (ConfigCodec.readInto(json, g)) {
                d.armed = g.bEnable;
                d.currentScene = g.emCurrentScene;
            }
        }
    }

    /** Capability answers of QueryNewSystemInfo. */
    static Object caps(SimDevice d, String command, int channel) {
        // Capability answers also come from the SimDevice's counts and kind rather than from a
        // device. A command left out of this switch yields null, as does a device of the wrong
        // kind for that command.
        switch (command) {
            case "accessControlManager.getCaps": {
                if (d.kind != SimDevice.Kind.VTO) {
                    return null;
                }
                CFG_CAP_ACCESSCONTROL c = new CFG_CAP_ACCESSCONTROL();
                c.nAccessControlGroups = d.doors;
                return c;
            }
            case "LowRateWPAN.getCaps": {
                CFG_CAP_LOWRATEWPAN c = new CFG_CAP_LOWRATEWPAN();
                for (SimDevice.WirelessPart p : d.wireless) {
                    if (p.gateway) {
                        c.n433GatewayCount++;
                    }
                }
                // An alarm box that lists no gateway among its wireless parts is still reported
                // with one 433 gateway, so a device search never shows zero gateways for that
                // kind.
                if (c.n433GatewayCount == 0 && d.kind == SimDevice.Kind.ALARM_BOX) {
                    c.n433GatewayCount = 1;
                }
                return c;
            }
            case "magicBox.getProductDefinition": {
                CFG_PRODUCT_DEFINITION_INFO c = new CFG_PRODUCT_DEFINITION_INFO();
                c.nCoaxialAlarmCount = d.coaxialAlarms;
                c.nVideoInChannel = d.channels;
                c.nAlarmInChannel = d.alarmIn;
                c.nAlarmOutChannel = d.alarmOut;
                return c;
            }
            case "alarm.getExAlarmBoxCaps": {
                if (channel < 0 || channel >= d.exAlarmBoxes.size()) {
                    return null;
                }
                CFG_CAP_EXALARMBOX_INFO c = new CFG_CAP_EXALARMBOX_INFO();
                c.nAlarmInCount = d.exAlarmBoxes.get(channel)[0];
                c.nAlarmOutCount = d.exAlarmBoxes.get(channel)[1];
                return c;
            }
            case "alarm.getAlarmCaps": {
                CFG_CAP_EXALARMBOX_INFO c = new CFG_CAP_EXALARMBOX_INFO();
                c.nAlarmInCount = d.alarmIn;
                c.nAlarmOutCount = d.alarmOut;
                return c;
            }
            case "devVideoInput.getCapsEx": {
                // video inputs only; a camera's sensor also turns by 90 degrees
                if (d.kind == SimDevice.Kind.ALARM_BOX || channel < 0 || channel >= Math.max(1, d.channels)) {
                    return null;
                }
                CFG_CAP_VIDEOINPUT_INFO_EX c = new CFG_CAP_VIDEOINPUT_INFO_EX();
                c.bSupportFlip = true;
                c.bSupportMirror = true;
                c.bSupportRotate90 = d.kind == SimDevice.Kind.CAMERA;
                return c;
            }
            default:
                return null;
        }
    }

    /** All rights of the device: Monitor_NN, Replay_NN per channel, then the control rights. */
    static List<String> rightNames(SimDevice d) {
        // The right names are generated from the channel count plus four fixed control rights, not
        // read from a device. With 2 channels the list is Monitor_01, Monitor_02, Replay_01,
        // Replay_02, MPTZ, AuthManuCtr, Backup, CtrlPanel.
        List<String> l = new ArrayList<>();
        for (int i = 1; i <= d.channels; i++) {
            l.add(String.format(Locale.US, "Monitor_%02d", i));
        }
        for (int i = 1; i <= d.channels; i++) {
            l.add(String.format(Locale.US, "Replay_%02d", i));
        }
        l.add("MPTZ");
        l.add("AuthManuCtr");
        l.add("Backup");
        l.add("CtrlPanel");
        return l;
    }

    /** Rights of users other than the device's main user: live view only. */
    static List<String> guestRights(SimDevice d) {
        List<String> l = new ArrayList<>();
        for (int i = 1; i <= d.channels; i++) {
            l.add(String.format(Locale.US, "Monitor_%02d", i));
        }
        return l;
    }
}
