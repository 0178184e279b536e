/*
 * Static helpers that read an alarm box's parts and status through INetSDK calls on a LoginHandle,
 * and keep each part's scene membership as a three-bit mode mask: bit 2 for HOME, bit 1 for
 * OUTSIDE and bit 0 for CUSTOM. loadAlarmParts builds the part list from the device.
 * applySceneConfig rebuilds the masks from the device's scene configuration and writes them to
 * AlarmPartStore, and restorePartModes copies stored masks back onto a device's parts. The query
 * methods keep their results in the shared static fields, and addMmsReceiver edits mmsConfigs in
 * place, so queryMmsConfig must succeed before addMmsReceiver is called.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_IN_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.DeviceInfo;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.indonesiaaceLite.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class AlarmBoxHelper {
    public static String TAG = "AlarmBoxHelper";
    /**
     * Last result of queryPowerStatus; each call replaces it with a new object, even when the
     * query fails.
     */
    public static NET_POWER_STATUS powerStatus;
    /**
     * Last result of queryMobileSimInfo; each call replaces it with a new object, even when the
     * query fails.
     */
    public static NET_OUT_SIMINFO_GET_SIMSTATE simState;
    /**
     * One-element array filled by queryMmsConfig and then edited in place by addMmsReceiver; it is
     * null until queryMmsConfig has run.
     */
    public static SDKDEV_MMS_CFG[] mmsConfigs;

    // Maps a device code id (type and sense method) to the app's part type
    private static int mapCodeIdType(NET_CODEID_INFO codeid) {
        LogHelper.i("info", "codeid.emType=" + codeid.emType
                + ",codeid.emSenseMethod=" + codeid.emSenseMethod, null);
        // Only type 2 looks at the sense method. A type-2 code with an unlisted sense method, and
        // any unlisted type, fall through to 0: emType 2 with emSenseMethod 8 returns 0. The
        // result is the part type that getPartDetailName turns into a name.
        if (2 == codeid.emType) {
            if (1 == codeid.emSenseMethod) {
                return 4;
            } else if (5 == codeid.emSenseMethod) {
                return 0;
            } else if (3 == codeid.emSenseMethod) {
                return 6;
            } else if (6 == codeid.emSenseMethod) {
                return 7;
            } else if (9 == codeid.emSenseMethod) {
                return 11;
            } else if (7 == codeid.emSenseMethod) {
                return 10;
            } else if (10 == codeid.emSenseMethod) {
                return 12;
            } else if (4 == codeid.emSenseMethod) {
                return 14;
            }
        } else if (5 == codeid.emType) {
            return 5;
        } else if (3 == codeid.emType) {
            return 3;
        } else if (7 == codeid.emType) {
            return 8;
        } else if (8 == codeid.emType) {
            return 13;
        }

        return 0;
    }

    public enum AlarmScene {
        OUTSIDE, HOME, CUSTOM
    }

    /**
     * Returns a new mask with the scene's bit set or cleared and leaves the part unchanged; the
     * mask is returned as is when the bit already matches enable. Clearing ANDs with the other two
     * low bits, so any bit above bit 2 is dropped too: 0x0F with HOME disabled becomes 0x03, while
     * OUTSIDE enabled on 0x04 gives 0x06.
     */
    public static int updateModeMask(AlarmScene scene, AlarmPart part,
                                     boolean enable) {
        int mask = part.getModeMask();
        boolean enabled = isModeEnabledForPart(scene, part);
        switch (scene) {
            case HOME: {
                if (enabled) {
                    if (!enable)
                        mask = mask & 0x03;
                } else {
                    if (enable)
                        mask |= 0x04;
                }
                break;
            }
            case OUTSIDE: {
                if (enabled) {
                    if (!enable)
                        mask = mask & 0x05;
                } else {
                    if (enable)
                        mask |= 0x02;
                }
                break;
            }
            case CUSTOM: {
                if (enabled) {
                    if (!enable)
                        mask = mask & 0x06;
                } else {
                    if (enable)
                        mask |= 0x01;
                }
                break;
            }
        }
        return mask;
    }

    /**
     * Turns a part type into a localized name from the application's resources; types with no
     * case, such as 1 or 2, give an empty string.
     */
    private static String getPartDetailName(int partdetail) {
        Resources res = MyApplication.getInstance().getResources();
        String detail = "";
        switch (partdetail) {
            case 0:
                detail = res.getString(R.string.part_detail_red);
                break;
            case 3:
                detail = res.getString(R.string.part_detail_remotecontrol);
                break;
            case 4:
                detail = res.getString(R.string.part_detail_magnetomer);
                break;
            case 5:
                detail = res.getString(R.string.part_detail_alarm);
                break;
            case 6:
                detail = res.getString(R.string.part_detail_curtain_sensor);
                break;
            case 7:
                detail = res.getString(R.string.push_type_urgency_button);
                break;
            case 8:
                detail = res.getString(R.string.part_detail_smartlock);
                break;
            case 9:
                detail = res.getString(R.string.part_detail_detect_area);
                break;
            case 10:
                detail = res.getString(R.string.part_detail_smoke_detector);
                break;
            case 11:
                detail = res.getString(R.string.part_detail_flood_detector);
                break;
            case 12:
                detail = res.getString(R.string.part_detail_triple_tech_pir_detector);
                break;
            case 13:
                detail = res.getString(R.string.part_detail_wireless_repeater);
                break;
            case 14:
                detail = res.getString(R.string.part_detail_mobile_sensor);
                break;
        }
        return detail;
    }

    /**
     * Keeps the text before the first colon, so "zone:3" gives "zone" and ":3" gives an empty
     * string. A name made only of colons splits into an empty array, so the length check leaves it
     * unchanged; null and colon-free names are returned as is.
     */
    public static String trimAfterColon(String name) {
        if (name != null && name.contains(":")) {
            String[] temp = name.split(":");
            if (temp.length > 0) {
                name = temp[0];
            }
        }
        return name;
    }

    /**
     * Returns whichever of eth2 or wlan0 comes first in list order, so [eth0, wlan0, eth2] gives
     * wlan0; a null, empty or non-matching list gives eth2.
     */
    public static String pickNetInterface(ArrayList<String> ifs) {
        String defaultIf = "eth2";
        if (ifs != null && ifs.size() > 0) {
            Iterator<String> iter = ifs.iterator();
            while (iter.hasNext()) {
                String exist = iter.next();
                if (exist.equals("eth2") || exist.equals("wlan0")) {
                    return exist;
                }
            }
            return defaultIf;
        } else {
            return defaultIf;
        }
    }

    /**
     * Builds the list in two passes, local alarm inputs first and then registered code ids, and
     * returns it without saving anything.
     */
    public static ArrayList<AlarmPart> loadAlarmParts(Context context, LoginHandle handle,
                                                      DeviceInfo device) {
        ArrayList<AlarmPart> plist = new ArrayList<AlarmPart>();
        NET_ALARM_CHANNEL_COUNT count = new NET_ALARM_CHANNEL_COUNT();
        // If state query 80 fails, no local parts are added. Each local part gets channel i, type
        // 9, a serial of "10000" followed by i (i = 12 gives "1000012") and a one-based name, so i
        // = 2 gets the detect-area string plus " 3".
        if (INetSDK.QueryDevState(handle.handle, 80, count, 5000)) {
            int couint = count.nLocalAlarmIn;
            LogHelper.i("nxw_count", "" + couint, null);
            for (int i = 0; i < couint; i++) {
                AlarmPart local = new AlarmPart();
                local.setName("Default_Alarm");
                local.setDeviceId(device.getDeviceId());
                local.setSerialNumber("10000" + i);
                local.setModeMask(0);
                local.setChannel(i);
                local.setPartType(9);
                local.setName(getPartDetailName(local.getPartType()) + " "
                        + (i + 1));
                local.setEnabled(true);
                plist.add(local);
            }
        }
        LogHelper.i("nxw_", "alarmInNumber" + handle.alarmInNumber, null);
        LogHelper.i("nxw_", "alarmOutNumber" + handle.alarmOutNumber, null);
        LogHelper.i("nxw_", "channelNumber" + handle.channelNumber, null);

        NET_GET_CODEID_COUNT countinfo = new NET_GET_CODEID_COUNT();
        // The count from query 5484 decides whether list query 5485 runs, and it sets the size of
        // that query's result array.
        INetSDK.QueryDevState(handle.handle, 5484, countinfo, 5000);
        LogHelper.i("info", "nCodeIDCount=" + countinfo.nCodeIDCount, null);
        if (countinfo.nCodeIDCount != 0) {
            NET_GET_CODEID_LIST list = new NET_GET_CODEID_LIST(countinfo.nCodeIDCount);
            if (INetSDK.QueryDevState(handle.handle, 5485, list, 5000)) {
                for (NET_CODEID_INFO codeid : list.pstuCodeIDInfo) {
                    AlarmPart local = new AlarmPart();
                    local.setName("Default");
                    local.setDeviceId(device.getDeviceId());
                    // Every Java platform supports UTF-8, so this catch is not expected to run; if
                    // it did, the part would have no serial but would still be kept.
                    try {
                        LogHelper.i("info", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                        local.setSerialNumber(new String(codeid.szSerialNumber, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    local.setModeMask(0);
                    local.setChannel(codeid.nChannel);
                    local.setPartType(mapCodeIdType(codeid));
                    local.setName(getPartDetailName(local.getPartType()));
                    LogHelper.i("info", "codeid.bEnable=" + codeid.bEnable,
                            null);

                    local.setEnabled(codeid.bEnable);

                    // Parts that map to type 8 are built but left out of the returned list.
                    if (mapCodeIdType(codeid) != 8) {
                        plist.add(local);
                    }
                }
            }
        }
        return plist;
    }

    /**
     * Maps eleven alarm event names to channels 0 through 79. All keys share one list instance, so
     * a change to one event's list shows under every key. The size check always passes because the
     * loop adds 80 entries.
     */
    public static HashMap<String, ArrayList<Integer>> buildEventChannelMap() {
        HashMap<String, ArrayList<Integer>> localAlarmReportIntType = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 80; i++) {
            list.add(i);
        }
        if (list.size() > 0) {
            localAlarmReportIntType.put(
                    "AlarmLocal", list);
            localAlarmReportIntType.put(
                    "RCEmergencyCall", list);
            localAlarmReportIntType.put(
                    "WireLessDevLowPower", list);
            localAlarmReportIntType.put(
                    "SensorAbnormal", list);
            localAlarmReportIntType.put(
                    "ModuleLost", list);
            localAlarmReportIntType.put(
                    "PartsSelfCheck", list);
            localAlarmReportIntType.put(
                    "AreaAlarm", list);
            localAlarmReportIntType.put(
                    "SystemTamper", list);
            localAlarmReportIntType.put(
                    "ZoneModuleLost", list);
            localAlarmReportIntType.put(
                    "ACLoss", list);
            localAlarmReportIntType.put(
                    "LowSystemBattery", list);
        }
        return localAlarmReportIntType;
    }

    /**
     * Marks all three modes as available in preferences under keys made from the device id, such
     * as id + "_has_home_mode", and then saves each part to AlarmPartStore. It returns before
     * writing anything when the device is null or has no parts.
     */
    public static void saveAlarmParts(SharedPreferences preferences, DeviceInfo device) {
        if (device == null) {
            return;
        }
        ArrayList<AlarmPart> plist =
                device.getParts();
        if (plist == null || plist.size() == 0) {
            return;
        }
        String dev_id = device.getDeviceId();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(dev_id + "_has_home_mode", true);
        editor.putBoolean(dev_id + "_has_outside_mode", true);
        editor.putBoolean(dev_id + "_has_custom_mode", true);
        editor.commit();
        for (AlarmPart part : plist) {
            AlarmPartStore.getInstance().savePart(part);
        }
    }

    /**
     * Replaces the device's part list with the parts AlarmPartStore holds for its id. Each mask is
     * then rebuilt only from the first three scenes in config, and every part is saved back to the
     * store. Masks are reset to 0 first, so any mode that config does not list for a part is
     * cleared.
     */
    public static void applySceneConfig(CFG_COMMGLOBAL_INFO config, DeviceInfo device) {
        if (config == null || device == null) {
            return;
        }
        ArrayList<AlarmPart> partsList = null;
        partsList = (ArrayList) AlarmPartStore.getInstance().getDeviceParts(device.getDeviceId());
        device.setParts(partsList);
        for (AlarmPart alarmPart : device.getParts()) {
            alarmPart.setModeMask(0);
            for (int j = 0; j < 3; j++) {
                CFG_SCENE_INFO sene = config.stuScense[j];
                AlarmScene scene = AlarmScene.HOME;
                // emName 2 is HOME, 1 is OUTSIDE and 8 is CUSTOM; any other value is treated as
                // HOME.
                if (sene.emName == 2) {
                    scene = AlarmScene.HOME;
                } else if (sene.emName == 1) {
                    scene = AlarmScene.OUTSIDE;
                } else if (sene.emName == 8) {
                    scene = AlarmScene.CUSTOM;
                }
                if (sene.nRetAlarmInChannelsCount == 0) {
                    continue;
                }
                // A part whose channel is in a scene's channel list gets that scene's bit; channel
                // 4 listed in the emName 2 and emName 8 scenes ends with mask 0x04 | 0x01 = 0x05.
                for (int i = 0; i < sene.nRetAlarmInChannelsCount; i++) {
                    if (alarmPart.getChannel() == sene.pnAlarmInChannels[i]) {
                        int modemask = AlarmBoxHelper.updateModeMask(
                                scene, alarmPart, true);
                        alarmPart.setModeMask(modemask);
                    }
                }
            }
            AlarmPartStore.getInstance().savePart(alarmPart);
        }
    }

    /**
     * Asks for the SIM state with mode 1 and stores the reply in simState. Returns whether the SDK
     * call succeeded, and logs the last SDK error when it did not.
     */
    public static boolean queryMobileSimInfo(LoginHandle handle) {
        boolean success = false;
        NET_IN_SIMINFO_GET_SIMSTATE arg1 = new NET_IN_SIMINFO_GET_SIMSTATE();
        arg1.emMode = 1;
        simState = new NET_OUT_SIMINFO_GET_SIMSTATE();
        if (INetSDK.GetMobileSIMInfo(handle.handle, 1, arg1, simState, 5000)) {
            success = true;
            Log.d(TAG, "GetMobileSIMInfo success.");
            Log.d(TAG, "SIM state:" + simState.emMode);
        } else {
            Log.d(TAG, "GetMobileSIMInfo failed." + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * Appends phone as the next receiver, in the slot given by dwReceiverNum, then enables the
     * config and zero-fills the title. It writes config 40 and reads it back into mmsConfigs, and
     * returns true only when both calls succeed. The cached copy is edited before the write, so
     * after a failed write it still holds the new receiver until queryMmsConfig runs again.
     */
    public static boolean addMmsReceiver(LoginHandle handle, byte[] phone) {
        boolean isSuccess = false;
        mmsConfigs[0].dwEnable = 1;
        System.arraycopy(
                phone, 0,
                mmsConfigs[0].SZReceiver[mmsConfigs[0].dwReceiverNum], 0,
                phone.length);
        mmsConfigs[0].dwReceiverNum++;
        Arrays.fill(mmsConfigs[0].SZTitle, (byte) 0);
        System.arraycopy("".getBytes(), 0, mmsConfigs[0].SZTitle, 0,
                "".getBytes().length);
        Integer error = new Integer(0);
        if (INetSDK.SetDevConfig(handle.handle, 40, -1, mmsConfigs, 5000)) {
            if (INetSDK.GetDevConfig(handle.handle, 40, -1, mmsConfigs, error, 5000)) {
                isSuccess = true;
                Log.d(TAG,
                        "GetDevConfig DEV_MMS_CFG success. enable:"
                                + mmsConfigs[0].dwEnable + " type:"
                                + mmsConfigs[0].byType + " title:"
                                + new String(mmsConfigs[0].SZTitle).trim());
            }
        } else {
            Log.d(TAG, "SetDevConfig DEV_MMS_CFG failed."
                    + INetSDK.GetLastError());
        }
        return isSuccess;
    }

    /**
     * Tests one scene's bit in a raw mask; the value picked for each scene is a shift count. For
     * 0x05, HOME gives (5 >> 2) & 1 = 1, which is true, and OUTSIDE gives (5 >> 1) & 1 = 0, which
     * is false.
     */
    public static boolean isModeEnabled(AlarmScene scene, int maskmode) {
        int mask = 0;
        switch (scene) {
            case HOME:
                mask = 0x02;
                break;
            case OUTSIDE:
                mask = 0x01;
                break;
            case CUSTOM:
                mask = 0x00;
                break;
        }
        int flag = (maskmode >> mask) & 0x01;
        return flag == 1;
    }

    /**
     * Applies the same bit test as isModeEnabled to the part's current mask; updateModeMask uses
     * it to decide whether the bit needs to change.
     */
    public static boolean isModeEnabledForPart(AlarmScene scene,
                                               AlarmPart part) {
        int mask = 0;
        switch (scene) {
            case HOME:
                mask = 0x02;
                break;
            case OUTSIDE:
                mask = 0x01;
                break;
            case CUSTOM:
                mask = 0x00;
                break;
        }
        int flag = (part.getModeMask() >> mask) & 0x01;
        return flag == 1;
    }

    /**
     * Looks up each of the device's parts in AlarmPartStore by part id and copies the stored mask
     * onto it. Parts with no stored entry keep their current mask.
     */
    public static void restorePartModes(SharedPreferences preferences, DeviceInfo device) {
        // 重新恢复一下防区的模式；
        if (device == null) {
            return;
        }
        ArrayList<AlarmPart> partsList =
                device.getParts();
        if (partsList == null || partsList.size() == 0) {
            return;
        }
        for (AlarmPart alarmPart : partsList) {
            AlarmPart partInPartStore = AlarmPartStore.getInstance().findPart(alarmPart.getPartId());
            if (partInPartStore != null) {
                alarmPart.setModeMask(partInPartStore.getModeMask());
            }
        }
        device.setParts(partsList);
    }

    /**
     * Runs state query 338 into a new powerStatus and returns whether it succeeded; after a
     * failure the field holds the new, unfilled object.
     */
    public static boolean queryPowerStatus(LoginHandle handle) {
        boolean success = false;
        powerStatus = new NET_POWER_STATUS();
        if (INetSDK.QueryDevState(handle.handle, 338, powerStatus, 5000)) {
            success = true;
            Log.d(TAG, "queryPowerStatus power state success.");
            Log.d(TAG, "power state bEnable:" + powerStatus.bEnable + " nCount:"
                    + powerStatus.nCount);
        } else {
            Log.d(TAG,
                    "queryPowerStatus power state failed."
                            + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * Allocates a new one-element mmsConfigs array and fills it from config query 40;
     * addMmsReceiver reads and edits that element.
     */
    public static boolean queryMmsConfig(LoginHandle handle) {
        boolean success = false;
        mmsConfigs = new SDKDEV_MMS_CFG[1];
        mmsConfigs[0] = new SDKDEV_MMS_CFG();
        Integer error = new Integer(0);
        if (INetSDK.GetDevConfig(handle.handle, 40, -1,
                mmsConfigs, error, 5000)) {
            success = true;
            Log.d(TAG,
                    "GetDevConfig DEV_MMS_CFG success. enable:"
                            + mmsConfigs[0].dwEnable + " type:"
                            + mmsConfigs[0].byType + " title:"
                            + new String(mmsConfigs[0].SZTitle).trim());
        } else {
            Log.d(TAG, "GetDevConfig DEV_MMS_CFG failed."
                    + INetSDK.GetLastError());
        }
        return success;
    }

    /**
     * Returns true only when the interface list query succeeds, the link-status query on the
     * chosen interface succeeds, and that interface reports it is working. An IP conflict is only
     * logged.
     */
    public static boolean checkNetworkStatus(LoginHandle handle) {
        // Room for 64 entries, each created in advance for the SDK to fill; the loop below reads
        // the number of filled entries from error.
        SDKDEV_NETINTERFACE_INFO[] infos = new SDKDEV_NETINTERFACE_INFO[32 * 2];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        Integer error = new Integer(0);
        if (INetSDK.QueryDevStateEx(handle.handle, 69, infos, 5000, error)) {
            Log.d(TAG, "网卡个数:" + error.intValue());
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < error.intValue(); i++) {
                SDKDEV_NETINTERFACE_INFO temp = infos[i];
                // Names are trimmed and de-duplicated before pickNetInterface chooses between eth2
                // and wlan0.
                String name = new String(temp.szName).trim();
                if (!list.contains(name)) {
                    list.add(name);
                }
            }
            String netinfString = pickNetInterface(list);
            NET_IN_NETAPP_LINK_STATUS arg1 = new NET_IN_NETAPP_LINK_STATUS();
            Integer integer = new Integer(0);
            System.arraycopy(netinfString.getBytes(), 0, arg1.szEthName, 0,
                    netinfString.getBytes().length);
            NET_OUT_NETAPP_LINK_STATUS out = new NET_OUT_NETAPP_LINK_STATUS();
            if (INetSDK.QueryNetStat(handle.handle, 1, arg1, out, integer,
                    5000)) {
                Log.d(TAG, "QueryNetStat success.");
                Log.d(TAG,
                        "bWorking:" + out.bWorking + " bIPConflict:"
                                + out.bIPConflict);
                if (!out.bWorking) {
                    return false;
                }
            } else {
                Log.d(TAG, "QueryNetStat failed." + INetSDK.GetLastError());
                return false;
            }
        } else {
            Log.d(TAG, "QueryDevState failed." + INetSDK.GetLastError());
            return false;
        }
        return true;
    }
}
