/*
 * Turns alarm-type and device-type strings from messages into display resources: drawable ids for
 * message covers, and localized title text. Each lookup is an if-else chain that compares the
 * input with enum constant names or device type strings, and the first match wins. When nothing
 * matches, the lookup returns a default. getMessageText and getMessageTextFromInfo unwrap a
 * MediaMessage or a DeviceMessage and pass its fields to the private getAlarmTitle, which reads
 * string resources through the supplied Context. All methods are static and share no state, so
 * they can be called in any order.
 */
package com.mm.android.messagemodule.action;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.manager.MessagePageManager;
import com.mm.android.mobilecommon.entity.DeviceInfo.DeviceType;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.MessageType;

import java.util.Arrays;

public class MessageCoverUtils {

    /**
     * Compares the alarm type case-insensitively with MessageType constant names. A null or
     * unknown type keeps the default small cover, because equalsIgnoreCase(null) returns false.
     * For example, "MOVEALARM" matches moveAlarm and returns the PIR alarm drawable.
     */
    public static int getCoverByAlarmType(String type) {
        int cover = R.drawable.message_module_common_defaultcover_small;

        // The five battery-related types at the top of the chain all return the same low-battery
        // drawable.
        if (MessageType.lowPower.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_lowbattery;
        } else if (MessageType.electricity.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_lowbattery;
        } else if (MessageType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_lowbattery;
        } else if (MessageType.alkElec.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_lowbattery;
        } else if (MessageType.litElec.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_lowbattery;
        } else if (MessageType.moveAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_alarm;
        } else if (MessageType.noMoveAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_alarm;
        } else if (MessageType.alarmPIR.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_alarm;
        } else if (MessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_openddoor;
        } else if (MessageType.objectMoved.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_moving;
        } else if (MessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_dismantle;
        } else if (MessageType.openDoorAbnormal.name().equalsIgnoreCase(type)
                || MessageType.engineOpenedDoor.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_maliciousopen;
        } else if (MessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_open;
        } else if (MessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_visitors;
        } else if (MessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_emergencyalarm;
        } else if (MessageType.waterAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_waterimmersion;
        } else if (MessageType.faultAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_fault;
        } else if (MessageType.checkAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_check;
        } else if (MessageType.smokeAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_cover_smoke;
        } else if (MessageType.electricAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_electricleakage;
        } else if (MessageType.wirelessSignal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_wirelessanomay;
        } else if (MessageType.fireAlarm.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_module_message_pir_firealarm;
        } else if (MessageType.batteryAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_mudule_message_pir_batteryanomay;
        } else if (MessageType.highTemAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_ad2_hightemperature;
        } else if (MessageType.lowTemAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_ad2_lowtemperature;
        } else if (MessageType.highHumAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_ad2_highhumidity;
        } else if (MessageType.lowHumAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_ad2_lowhumidity;
        } else if (MessageType.pm25Abnormal.name().equalsIgnoreCase(type) || "pm2.5Abnormal".equalsIgnoreCase(type)) {
            cover = R.drawable.message_ad2_abnormal;
        } else if (MessageType.vocAbnormal.name().equalsIgnoreCase(type)) {
            cover = R.drawable.message_ad2_abnormal;
        }

        return cover;
    }

    /**
     * Picks a cover in two passes. The alarm pass may set the PIR cover, and the device pass then
     * overwrites it whenever the device type matches, so the device wins when both match. For
     * example, moveAlarm with the WD1 type string returns the wd1 cover. The same alarm with an
     * unmatched device returns the PIR cover, and a miss on both returns the default.
     */
    public static int getCoverByAlarmAndDevice(String alatmType, String deviceType) {
        int cover = R.drawable.message_module_common_defaultcover_small;
        // The alarm pass covers only these four alarm types; any other alarm type leaves the
        // default in place unless the device pass matches.
        if (MessageType.lowPower.name().equalsIgnoreCase(alatmType) || MessageType.alarmPIR.name().equalsIgnoreCase(alatmType)
                || MessageType.moveAlarm.name().equalsIgnoreCase(alatmType) || MessageType.noMoveAlarm.name().equalsIgnoreCase(alatmType)) {
            cover = R.drawable.message_module_message_cover_pir;
        }

        // Model strings such as WD1 are compared with case-sensitive equals, while generic names
        // such as MAGNETOMER use equalsIgnoreCase. A model string in a different case therefore
        // falls through unless it also equals the generic name. A null deviceType matches nothing
        // and keeps the alarm pass result.
        if (DeviceType.WD1.getDeviceTypeStr().equals(deviceType) || DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_wd1;
        } else if (DeviceType.WM1.getDeviceTypeStr().equals(deviceType) || DeviceType.WM2.getDeviceTypeStr().equals(deviceType)
                || DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_wm1;
        } else if (DeviceType.WP2.getDeviceTypeStr().equals(deviceType) || DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_wp2;
        } else if (DeviceType.WP3.getDeviceTypeStr().equals(deviceType) || DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_wp3;
        } else if (DeviceType.WE1.getDeviceTypeStr().equals(deviceType) || DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_we1;
        } else if (Arrays.asList(DeviceType.LOCK.getDeviceTypeStr().split(",")).contains(deviceType) || DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_lock;
        } else if (DeviceType.WL1.getDeviceTypeStr().equals(deviceType) || DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_wl1;
        } else if (DeviceType.WS1.getDeviceTypeStr().equals(deviceType) || DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_ws1;
        } else if (DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(deviceType) || DeviceType.SmokeAlarmDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_firedetector;
        } else if (DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(deviceType) || DeviceType.CombustibleGasDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_module_message_cover_detector;
        } else if (DeviceType.AD2.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            cover = R.drawable.message_cover_ad2;
        }

        return cover;
    }

    /**
     * Returns the message's ext text when it is present. Only a null or empty ext falls back to a
     * computed alarm title. A null context or a null message returns the literal "error".
     */
    public static String getMessageText(Context context, MediaMessage mediaMessage) {
        String text = "error";
        if (null != context && null != mediaMessage) {
            text = mediaMessage.getExt();
            if (TextUtils.isEmpty(text)) {
                // getAlarmTitle takes its values by position. Here the display name is the value
                // matched against alarm type names, the source URL fills the formatted-title
                // argument, and the cover URL is what typeFromName examines.
                text = getAlarmTitle(context, mediaMessage.getChannelName(),
                        mediaMessage.getDisplayName(), mediaMessage.getSourceUrl(), mediaMessage.getCoverUrl());
            }
        }
        return text;
    }

    /**
     * Unlike getMessageText, there is no ext shortcut. When both arguments are non-null, the text
     * always comes from getAlarmTitle; otherwise it is "error".
     */
    public static String getMessageTextFromInfo(Context context, DeviceMessage deviceMessage) {
        String text = "error";
        if (context != null && null != deviceMessage) {
            // By position, the channel name is matched as the alarm type, the detail text fills
            // the formatted-title argument, and the event time is passed to typeFromName.
            text = getAlarmTitle(context, deviceMessage.getDeviceName(), deviceMessage.getChannelName(),
                    deviceMessage.getDetail(), deviceMessage.getEventTime());
        }
        return text;
    }

    /**
     * Returns "error" only for a null context. Otherwise it starts from the unknown-alarm string
     * and replaces it when type equals a MessageType name, ignoring case, so a null or
     * unrecognized type gives the unknown-alarm text.
     */
    private static String getAlarmTitle(Context context, String deviceName, String type, String channelName, String deviceType) {
        String title = "error";

        if (context == null) {
            return title;
        }

        title = context.getString(R.string.message_msgtype_unknownalarm);
        if (MessageType.alarmPIR.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_alarmpir);
        } else if (MessageType.videoMotion.name().equalsIgnoreCase(type) || MessageType.mobileDetect.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_videomotion);
        } else if (MessageType.noZigbeeAir.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_nozigbeeair);
        } else if (MessageType.lowPower.name().equalsIgnoreCase(type)
                || MessageType.wireLessDevLowPower.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_wirelessdevlowpower);
        } else if (MessageType.moveAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_movealarm);
        } else if (MessageType.noMoveAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_nomovealarm);

        } else if (MessageType.magnetomerAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_magnetomeralarm);
        } else if (MessageType.objectMoved.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_objectmoved);
        } else if (MessageType.sensorAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_sensorabnormal);
        } else if (MessageType.human.name().equalsIgnoreCase(type)) {
            // The human-detection text is the video-motion string and the human-detect string
            // joined directly, with no separator added.
            title = context.getString(R.string.message_msgtype_videomotion) + context.getString(R.string.message_msgtype_humandetect);
        } else if (MessageType.openDoorAbnormal.name().equalsIgnoreCase(type)) {
            // The title depends on where the message came from. When
            // MessagePageManager.typeFromName maps deviceType to Channel, the malicious-open text
            // is used; otherwise the generic abnormal-open text is used.
            title = MessagePageManager.typeFromName(deviceType) == DeviceMessage.MessageSource.Channel ? context.getString(R.string.message_title_malicious_open_the_door) : context.getString(R.string.message_msgtype_opendoorabnormal);
        } else if (MessageType.beOpenedDoor.name().equalsIgnoreCase(type)) {
            // For a Channel source, the go-home string is formatted with channelName as its
            // argument; any other source gets the plain opened-door text.
            title = MessagePageManager.typeFromName(deviceType) == DeviceMessage.MessageSource.Channel ?
                    context.getString(R.string.message_title_someone_gohome, channelName) : context.getString(R.string.message_msgtype_beopeneddoor);
        } else if (MessageType.pressTheDoor.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_pressthedoor);
        } else if (MessageType.urgencyAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_urgencyalarm);
        } else if (MessageType.waterAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_wateralarm);
        } else if (MessageType.faultAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_faultalarm);
        } else if (MessageType.checkAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_checkalarm);
        } else if (MessageType.smokeAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_smokealarm);
        } else if (MessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_packageexpirationcontent);
        } else if (MessageType.deviceShare.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_deviceshare);
        } else if (MessageType.notOpenedDoor.name().equalsIgnoreCase(type)) {
            // Formatted with channelName, like the hijack title below and the Channel branch of
            // beOpenedDoor. The other titles take no format arguments.
            title = context.getString(R.string.message_title_someone_try_to_open_the_door, channelName);
        } else if (MessageType.engineOpenedDoor.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_opend_by_the_key);
        } else if (MessageType.hoveringAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_someone_wandering_outerside_the_door);
        } else if (MessageType.hijackAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_someone_is_intimidated, channelName);
        } else if (MessageType.callEvent.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_call_from_someone);
        } else if (MessageType.alkElec.name().equalsIgnoreCase(type) || MessageType.litElec.name().equalsIgnoreCase(type)) {
            // Alkaline and lithium battery types share one low-power title, separate from the
            // wireless low-power text used for lowPower.
            title = context.getString(R.string.message_title_low_power_of_equipment);
        } else if (MessageType.electricAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_electric_abnormal);
        } else if (MessageType.wirelessSignal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_wireless_signal);
        } else if (MessageType.fireAlarm.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_fire_alarm);
        } else if (MessageType.batteryAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_title_battery_abnormal);
        } else if (MessageType.highTemAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_abnormal_high_tem);
        } else if (MessageType.lowTemAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_abnormal_low_tem);
        } else if (MessageType.highHumAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_abnormal_high_hum);
        } else if (MessageType.lowHumAbnormal.name().equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_abnormal_low_hum);
        } else if (MessageType.vocAbnormal.name().equalsIgnoreCase(type)) {
            // vocAbnormal and both pm2.5 spellings return the same air-quality text, so the title
            // alone cannot tell these alarms apart.
            title = context.getString(R.string.message_msgtype_abnormal_airquality);
        } else if (MessageType.pm25Abnormal.name().equalsIgnoreCase(type) || "pm2.5Abnormal".equalsIgnoreCase(type)) {
            title = context.getString(R.string.message_msgtype_abnormal_airquality);
        }
        return title;
    }

    /**
     * Maps a device model name to the name of its generic device type.
     *
     * @param deviceType device model name
     * @return the generic type name, or an empty string if the model is not known
     */
    public static String getDeviceTypeName(String deviceType) {
        // Unlike getCoverByAlarmAndDevice, which compares with getDeviceTypeStr values, this
        // method compares with enum constant names, ignoring case. A null input matches nothing
        // and returns the empty string.
        String typeName = "";
        if (DeviceType.WD1.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.MAGNETOMER.name();
        } else if (DeviceType.WP2.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.DEFENCE.name();
        } else if (DeviceType.WP3.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.CURTAINSENSOR.name();
        } else if (DeviceType.WM1.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.MOBILESENSOR.name();
        } else if (DeviceType.WM2.name().equalsIgnoreCase(deviceType)) {
            // WM1, WM2 and WR1 all map to MOBILESENSOR, so the mapping is many-to-one and the
            // model cannot be recovered from the result.
            typeName = DeviceType.MOBILESENSOR.name();
        } else if (DeviceType.WR1.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.MOBILESENSOR.name();
        } else if (DeviceType.WE1.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.URGENCYBUTTON.name();
        } else if (DeviceType.LOCK.name().equalsIgnoreCase(deviceType)) {
            // LOCK is compared by its single constant name here, not by the comma-separated type
            // string that the cover lookup splits.
            typeName = DeviceType.SMARTLOCK.name();
        } else if (DeviceType.WL1.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.WATERDETECTOR.name();
        } else if (DeviceType.WS1.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.SMOKEDETECTOR.name();
        } else if (DeviceType.SAK923.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.SmokeAlarmDetector.name();
        } else if (DeviceType.GASK9A.name().equalsIgnoreCase(deviceType)) {
            typeName = DeviceType.CombustibleGasDetector.name();
        }
        return typeName;
    }
}
