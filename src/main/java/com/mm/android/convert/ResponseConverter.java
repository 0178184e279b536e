/*
 * Turns cloud API response objects into the app's own entity types, with one static method per
 * kind of response. Each method reads the response's data object, copies fields into a new entity
 * through its setters, and returns it. List responses become new ArrayLists in source order.
 * Timestamps go through DateUtil. The two record-list helpers call the single-record converters
 * once per element and pass the caller's RecordQuery along. The class has no fields, so calls can
 * come in any order; convertDeviceLatestAlarms also reads the channel cache through
 * ProviderFactory.
 */
package com.mm.android.convert;

import android.text.TextUtils;

import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.info.GetUserInfo;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.account.AccountVerifyRequest;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.entity.account.UniLoginInfo;
import com.mm.android.mobilecommon.entity.account.VerifyCodeInfo;
import com.mm.android.mobilecommon.entity.message.CategoryMessage;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.DeviceMessage;
import com.mm.android.mobilecommon.entity.message.ExtendedMessage;
import com.mm.android.mobilecommon.entity.message.LinkMessage;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.entity.message.ShareMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static conversion methods and no fields, so nothing needs to be constructed or set up
 * before a call.
 */
public class ResponseConverter {

    /**
     * Copies the captcha image, its code id and its expiry time from the response data into a new
     * VerifyCodeInfo without any checks, so response.data must be non-null.
     */
    public static VerifyCodeInfo convertImageValidCode(GetImageValidCode.Response response) {

        VerifyCodeInfo verifyCodeInfo = new VerifyCodeInfo();
        verifyCodeInfo.setImage(response.data.image);
        verifyCodeInfo.setCodeId(response.data.codeId);
        verifyCodeInfo.setExpiredTime(response.data.expiredTime);
        return verifyCodeInfo;
    }


    public static UniLoginInfo convertToken(GetToken.Response response) throws ErrorCodeException {
        // A non-empty failNum means the server rejected the token request: an ErrorCodeException
        // with code 22001 is thrown, carrying failNum as its text, and no UniLoginInfo is built. A
        // null or empty failNum lets the conversion go on.
        if (!TextUtils.isEmpty(response.data.failNum)) {
            throw new ErrorCodeException(22001, response.data.failNum);
        }

        UniLoginInfo uniLoginInfo = new UniLoginInfo();
        uniLoginInfo.setUsername(response.data.username);
        uniLoginInfo.setSessionId(response.data.sessionId);
        uniLoginInfo.setToken(response.data.token);
        return uniLoginInfo;
    }

    /**
     * Copies the same three fields as convertToken (username, token and session id) but has no
     * failNum check, so this path never throws ErrorCodeException.
     */
    public static UniLoginInfo convertThirdAccountAuth(ThirdAccountAuth.Response response) {
        UniLoginInfo uniLoginInfo = new UniLoginInfo();
        uniLoginInfo.setUsername(response.data.username);
        uniLoginInfo.setToken(response.data.token);
        uniLoginInfo.setSessionId(response.data.sessionId);
        return uniLoginInfo;
    }

    /**
     * Stores the account profile in a DeviceDetail through its device-named setters. userId goes
     * to firmware, phone to alias, entryUrl to location, country to model, email to serial number
     * and nickname to IP address. The avatar URL and its MD5 go into the owner UserInfo as name
     * and userId.
     */
    public static DeviceDetail convertLogin(Login.Response response) {
        DeviceDetail deviceDetail = new DeviceDetail();
        // Status starts at 0 and stays 0 only when thirdAccounts is empty, because every loop pass
        // overwrites it.
        deviceDetail.setStatus(0);
        deviceDetail.setFirmware(response.data.userId);
        deviceDetail.setAlias(response.data.phone);
        deviceDetail.setLocation(response.data.entryUrl);
        deviceDetail.setModel(response.data.country);
        deviceDetail.setSerialNumber(response.data.email);
        deviceDetail.setIpAddress(response.data.nickname);
        DeviceDetail.UserInfo userInfo = new DeviceDetail.UserInfo();
        userInfo.name = response.data.avatarUrl;
        userInfo.userId = response.data.avatarMD5;
        deviceDetail.setOwner(userInfo);
        // Each bound third-party account overwrites either port or mac, and also the status, so
        // the last element decides the final status. For example, [Weixin, other] sets port to the
        // Weixin nickname and mac to the other nickname, and ends with status 1; the reverse order
        // ends with status 2. thirdAccounts must not be null, or the loop throws.
        for (Login.ResponseData.ThirdAccountsElement element : response.data.thirdAccounts) {
            if (TextUtils.equals(element.type, AccountVerifyRequest.ThirdPartyType.Weixin.type)) {
                deviceDetail.setPort(element.nickname);
                deviceDetail.setStatus(2);
            }else{
                deviceDetail.setMac(element.nickname);
                deviceDetail.setStatus(1);
            }

        }

        return deviceDetail;
    }

    /**
     * Uses the same profile-to-DeviceDetail mapping as convertLogin, but leaves out entryUrl and
     * never calls setStatus.
     */
    public static DeviceDetail convertUserInfo(GetUserInfo.Response response) {
        DeviceDetail deviceDetail = new DeviceDetail();
        deviceDetail.setFirmware(response.data.userId);
        deviceDetail.setAlias(response.data.phone);
        deviceDetail.setModel(response.data.country);
        deviceDetail.setSerialNumber(response.data.email);
        deviceDetail.setIpAddress(response.data.nickname);
        DeviceDetail.UserInfo userInfo = new DeviceDetail.UserInfo();
        userInfo.name = response.data.avatarUrl;
        userInfo.userId = response.data.avatarMD5;
        deviceDetail.setOwner(userInfo);
        // Weixin accounts fill port and any other type fills mac. If there are several accounts of
        // one kind, the later nickname wins.
        for (GetUserInfo.ResponseData.ThirdAccountsElement element : response.data.thirdAccounts) {
            if (TextUtils.equals(element.type, AccountVerifyRequest.ThirdPartyType.Weixin.type)) {
                deviceDetail.setPort(element.nickname);
            }else{
                deviceDetail.setMac(element.nickname);
            }

        }

        return deviceDetail;
    }

    /**
     * Builds one DeviceConnectInfo per device in response order. A null deviceList gives an empty
     * list rather than null, so callers can iterate without a check.
     */
    public static List<DeviceConnectInfo> convertUserDevices(UserDevicesGet.Response response) {
        List<DeviceConnectInfo> deviceConnectInfos = new ArrayList<>();
        if (response.data.deviceList != null) {
            for (UserDevicesGet.ResponseData.DeviceListElement element : response.data.deviceList) {
                DeviceConnectInfo info = new DeviceConnectInfo();
                info.setUniqueKey(element.did);
                info.setConnectType(element.deviceAddType);
                info.setDeviceType(element.moduleType);
                info.setP2pId(element.deviceSerialNumber);
                info.setDdnsAddress(element.deviceDdnsDomain);
                info.setIpAddress(element.deviceIp);
                info.setIpHost(element.devicePort);
                info.setUserName(element.deviceUserName);
                info.setUserPassword(element.devicePassword);
                info.setDeviceName(element.deviceName);
                info.setChannelNumber(element.channelCount);
                // previewType is written to the stream type and playbackType to the preview stream
                // type. Readers of the preview stream type therefore get the playback value.
                info.setStreamType(element.previewType);
                info.setPreviewStreamType(element.playbackType);
                // The support-preview and VTO flags go into the first two reserved slots,
                // soundOnly goes into enabled, and extra goes into the third reserved slot.
                info.setReservedOne(element.isSupportPreview);
                info.setReservedTwo(element.hasVto);
                info.setEnabled(element.soundOnly);
                info.setServerName(element.roomName);
                info.setAlias(element.showRoomName);
                info.setReservedThree(element.extra);
                deviceConnectInfos.add(info);
            }
        }
        return deviceConnectInfos;
    }


    /**
     * Builds one public-cloud DeviceEntity2 from a single cloud record. The device id and record
     * type come from the query; the path, thumbnail, region, record id, encryption mode and size
     * come from the element.
     */
    public static DeviceEntity2 convertCloudRecord(QueryCloudRecords.ResponseData.RecordsElement element, RecordQuery query) {
        DeviceEntity2 deviceCtrl = new DeviceEntity2();
        deviceCtrl.setLocation(query.getDeviceId());
        // Turns the query's record type into its string form by concatenating it with an empty
        // string.
        deviceCtrl.setOwner(query.getRecordType() + "");
        deviceCtrl.setThumbnailUrl(element.recordPath);
        deviceCtrl.setStorageSource(DeviceEntity2.StorageSource.PublicCloud);
        deviceCtrl.setIpAddress(element.thumbUrl);
        deviceCtrl.setSerialNo(element.region);
        deviceCtrl.setChannelName(element.recordId);
        // The duration is read back from the entity after setChannelName has run, so this line
        // must stay after the record id assignment above.
        deviceCtrl.setDuration(deviceCtrl.getRecordId());
        deviceCtrl.setEncryptMode(element.encryptMode);
        // Both local times are parsed with DateUtil.parseTime. When the end parses earlier than
        // the begin, 6000 is added to the end once. For example, begin 10000 and end 9000 give an
        // expire time of 15000.
        long beginTime  = DateUtil.parseTime(element.localBeginTime);
        long endTime  = DateUtil.parseTime(element.localEndTime);
        if(endTime < beginTime) endTime = endTime+6000;
        deviceCtrl.setCreateTime(beginTime);
        deviceCtrl.setExpireTime(endTime);
        // Picks the record type from the query's file name string: "1" gives CloudManual, "2"
        // gives CloudVideoMsg, "1001" gives CloudHeaderDetect and "2000" gives CloudTimeRecord.
        // "1000" and any other value give CloudAlarmMsg. getFileName must not return null, because
        // equals is called on it.
        DeviceEntity2.RecordType type = DeviceEntity2.RecordType.CloudAlarmMsg;
        if (query.getFileName().equals("1")) {
            type = DeviceEntity2.RecordType.CloudManual;
        } else if (query.getFileName().equals("2")) {
            type = DeviceEntity2.RecordType.CloudVideoMsg;
        } else if (query.getFileName().equals("1000")) {
            type = DeviceEntity2.RecordType.CloudAlarmMsg;
        } else if (query.getFileName().equals("1001")) {
            type = DeviceEntity2.RecordType.CloudHeaderDetect;
        } else if (query.getFileName().equals("2000")) {
            type = DeviceEntity2.RecordType.CloudTimeRecord;
        }
        // Stores the chosen type's description as the snapshot URL. It runs after the type is
        // settled, so both fields always agree.
        deviceCtrl.setSnapshotUrl(type.getDescription());
        deviceCtrl.setRecordType(type);
        deviceCtrl.setDataSize(element.size);

        return deviceCtrl;
    }

    /**
     * Builds a DeviceLocal-sourced DeviceEntity2 from one on-device record. streamType goes to
     * model, fileName to channel name and fileLength to data size; the times get the same
     * end-before-begin adjustment as cloud records.
     */
    public static DeviceEntity2 convertLocalRecord(GetLocalRecords.ResponseData.RecordsElement element, RecordQuery query) {
        DeviceEntity2 deviceCtrl = new DeviceEntity2();
        deviceCtrl.setLocation(query.getDeviceId());
        deviceCtrl.setOwner(query.getRecordType() + "");
        deviceCtrl.setModel(element.streamType);
        deviceCtrl.setStorageSource(DeviceEntity2.StorageSource.DeviceLocal);
        long beginTime  = DateUtil.parseTime(element.beginTime);
        long endTime  = DateUtil.parseTime(element.endTime);
        if(endTime < beginTime) endTime = endTime+6000;
        deviceCtrl.setCreateTime(beginTime);
        deviceCtrl.setExpireTime(endTime);
        deviceCtrl.setChannelName(element.fileName);
        deviceCtrl.setDataSize(element.fileLength);
        // "normal" maps to DeviceNormal, "videomotion" to DeviceDetect and "human" to DeviceHuman;
        // anything else keeps SaasDeviceAll. The match is case-sensitive, and element.type must be
        // non-null.
        DeviceEntity2.RecordType type = DeviceEntity2.RecordType.SaasDeviceAll;
        if (element.type.equals("normal")) {
            type = DeviceEntity2.RecordType.DeviceNormal;
        } else if (element.type.equals("videomotion")) {
            type = DeviceEntity2.RecordType.DeviceDetect;
        } else if (element.type.equals("human")) {
            type = DeviceEntity2.RecordType.DeviceHuman;
        }
        deviceCtrl.setRecordType(type);
        // Carries the query's query type into the entity as its priority.
        deviceCtrl.setPriority(query.getQueryType());
        return deviceCtrl;
    }

    /**
     * Turns a string of flag characters into a boolean array of the same length, where only
     * positions holding '1' are true. For example, "1021" gives [true, false, false, true]. Null
     * or empty input returns null rather than an empty array, so callers must check for null.
     */
    public static boolean[] parseFlags(String params) {
        boolean[] flags = null;
        if (params != null && !"".equals(params)) {
            flags = new boolean[params.length()];

            for (int i = 0; i < params.length(); ++i) {
                char flag = params.charAt(i);
                if (flag == '1') {
                    flags[i] = true;
                }
            }
        }
        return flags;
    }

    /**
     * Each alarm takes its first picture URL, or null when picUrl is empty; picUrl itself must be
     * non-null. The raw time is both parsed into the message time and formatted by
     * convertAlarmTime into the cover URL field, and remark is kept as the source URL.
     */
    public static List<MediaMessage> convertDeviceAlarms(GetDeviceAlarmMessage.Response response) {
        List<MediaMessage> alarmEntity2List = new ArrayList<>();
        if (response.data.alarms != null) {
            for (GetDeviceAlarmMessage.ResponseData.AlarmsElement alarmElement : response.data.alarms) {
                MediaMessage deviceAlarmEntity = new MediaMessage();
                deviceAlarmEntity.setId(alarmElement.alarmId);
                deviceAlarmEntity.setDisplayName(alarmElement.type);

                deviceAlarmEntity.setMediaUrl(alarmElement.picUrl.isEmpty() ? null : alarmElement.picUrl.get(0));
                deviceAlarmEntity.setThumbnailUrl(alarmElement.thumbUrl);
                deviceAlarmEntity.setTag(alarmElement.token);

                deviceAlarmEntity.setTime(DateUtil.parseTime(alarmElement.time));
                deviceAlarmEntity.setCoverUrl(DateUtil.convertAlarmTime(alarmElement.time));
                deviceAlarmEntity.setSourceUrl(alarmElement.remark);
                alarmEntity2List.add(deviceAlarmEntity);
            }
        }
        return alarmEntity2List;
    }

    /**
     * AP alarms keep only the id, the type as display name, hasLinkage as the read flag and the
     * parsed time. A null alarms list gives an empty result.
     */
    public static List<MediaMessage> convertApAlarms(GetApAlarmMessage.Response response) {
          List<MediaMessage> apAlarmEntity2List = new ArrayList<>();
        if (response.data.alarms != null) {
            for (GetApAlarmMessage.ResponseData.AlarmsElement alarmElement : response.data.alarms) {
                MediaMessage apAlarmEntity = new MediaMessage();
                apAlarmEntity.setId(alarmElement.alarmId);
                apAlarmEntity.setDisplayName(alarmElement.type);
                apAlarmEntity.setRead(alarmElement.hasLinkage);
                apAlarmEntity.setTime(DateUtil.parseTime(alarmElement.time));
                apAlarmEntity2List.add(apAlarmEntity);
            }
        }
        return apAlarmEntity2List;
    }

    /**
     * Flattens per-device alarm groups into one list. For each device, all its channel alarms come
     * first and then its AP alarms, each tagged with the ordinal of its MessageSource. A null
     * alarmList gives an empty list, and null or empty sub-lists are skipped.
     */
    public static List<DeviceMessage> convertDeviceLatestAlarms(GetDeviceLatestAlarmMessage.Response response) {
        List<DeviceMessage> latestAlarmNewEntity2List = new ArrayList<>();
        if (response.data.alarmList != null) {
            for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement alarmElement : response.data.alarmList) {
                if (alarmElement.chnAlarms != null && alarmElement.chnAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement chnAlarmsElement : alarmElement.chnAlarms) {
                        DeviceMessage deviceMessage = new DeviceMessage();
                        deviceMessage.setDeviceId(alarmElement.deviceId);
                        deviceMessage.setChannelId(chnAlarmsElement.channelId);
                        deviceMessage.setAlarmId(chnAlarmsElement.alarmId);

                        // For a channel alarm, the device name comes from the cached channel's
                        // play URL field. If the lookup throws ErrorCodeException, the error is
                        // printed and the name stays empty, so a missing cache entry does not drop
                        // the alarm.
                        String channelName = "";
                        try {
                            OpenInfo openInfo = (OpenInfo) ProviderFactory.getChannelCacheProvider().getChannel(alarmElement.deviceId, chnAlarmsElement.channelId);
                            if (openInfo != null) {
                                channelName = openInfo.getPlayUrl();
                            }
                        } catch (ErrorCodeException e) {
                            e.printStackTrace();
                        }

                        // TextUtils.isEmpty also catches a null play URL, so setDeviceName always
                        // receives a non-null string.
                        if (TextUtils.isEmpty(channelName)) {
                            channelName = "";
                        }
                        deviceMessage.setDeviceName(channelName);
                        deviceMessage.setChannelName(chnAlarmsElement.type);
                        // Handled is true whenever unread is non-zero; for example, unread 1 gives
                        // true and unread 0 gives false.
                        deviceMessage.setHandled(chnAlarmsElement.unread != 0);
                        deviceMessage.setToken(chnAlarmsElement.token);
                        deviceMessage.setTime(DateUtil.parseTime(chnAlarmsElement.time));
                        deviceMessage.setThumbnailUrl(chnAlarmsElement.thumbUrl);
                        deviceMessage.setPictures(chnAlarmsElement.picUrl);
                        deviceMessage.setSource(DeviceMessage.MessageSource.Channel.ordinal());
                        latestAlarmNewEntity2List.add(deviceMessage);
                    }
                }
                // AP alarms use apId as the channel id, the AP name as the device name and apType
                // as the event time, without any cache lookup.
                if (alarmElement.apAlarms != null && alarmElement.apAlarms.size() > 0) {
                    for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement apAlarmsElement : alarmElement.apAlarms) {
                        DeviceMessage deviceMessage = new DeviceMessage();
                        deviceMessage.setDeviceId(alarmElement.deviceId);
                        deviceMessage.setChannelId(apAlarmsElement.apId);
                        deviceMessage.setAlarmId(apAlarmsElement.alarmId);
                        deviceMessage.setDeviceName(apAlarmsElement.name);
                        deviceMessage.setChannelName(apAlarmsElement.type);
                        deviceMessage.setHandled(apAlarmsElement.unread != 0);
                        deviceMessage.setTime(DateUtil.parseTime(apAlarmsElement.time));
                        // This second setHandled call runs after the unread-based one, so the
                        // hasLinkage value is the one the message keeps.
                        deviceMessage.setHandled(apAlarmsElement.hasLinkage);
                        deviceMessage.setEventTime(apAlarmsElement.apType);
                        deviceMessage.setSource(DeviceMessage.MessageSource.Ap.ordinal());
                        latestAlarmNewEntity2List.add(deviceMessage);
                    }
                }
            }
        }


        return latestAlarmNewEntity2List;
    }

    /**
     * System messages keep the id, the title as link title, and a time parsed with
     * parseMessageTime instead of the parseTime used by the alarm converters.
     */
    public static List<LinkMessage> convertSystemMessages(GetSystemMessageList.Response response) {
        List<LinkMessage> messageEntity2List = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetSystemMessageList.ResponseData.MessagesElement messagesElement : response.data.messages) {
                LinkMessage messageEntity = new LinkMessage();
                messageEntity.setMsgId(messagesElement.msgId);
                messageEntity.setLinkTitle(messagesElement.title);
                messageEntity.setTime(DateUtil.parseMessageTime(messagesElement.time));
                messageEntity2List.add(messageEntity);
            }
        }
        return messageEntity2List;
    }

    /**
     * Keeps only the message id and a category that CategoryMessage.parseCategory derives from
     * msgType. The category field is assigned directly rather than through a setter.
     */
    public static List<CategoryMessage> convertUserLatestMessages(GetUserLatestMessage.Response response) {
        List<CategoryMessage> messageEntity2List = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetUserLatestMessage.ResponseData.MessagesElement messagesElement : response.data.messages) {
                CategoryMessage messageEntity = new CategoryMessage();
                messageEntity.setMsgId(messagesElement.msgId);
                messageEntity.category = CategoryMessage.parseCategory(messagesElement.msgType);
                messageEntity2List.add(messageEntity);
            }
        }
        return messageEntity2List;
    }

    /**
     * Push messages store their title as the channel alias, and their time is parsed with
     * parseMessageTime.
     */
    public static List<ChannelMessage> convertUserPushMessages(GetUserPushMessageList.Response response) {
        List<ChannelMessage> pushMessageEntity2List = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetUserPushMessageList.ResponseData.MessagesElement messagesElement : response.data.messages) {
                ChannelMessage pushMessageEntity = new ChannelMessage();
                pushMessageEntity.setMsgId(messagesElement.msgId);
                pushMessageEntity.setChannelAlias(messagesElement.title);
                pushMessageEntity.setTime(DateUtil.parseMessageTime(messagesElement.time));
                pushMessageEntity2List.add(pushMessageEntity);
            }
        }
        return pushMessageEntity2List;
    }

    /**
     * Linkage alarms are mapped onto ShareMessage fields: channelId goes to share title, name to
     * cover, type to description, picUrl to URL, thumbUrl to thumbnail and token to share token,
     * with the time parsed by parseTime.
     */
    public static List<ShareMessage> convertApLinkage(GetApLinkageMessage.Response response) {
        List<ShareMessage> shareMessageEntity2List = new ArrayList<>();
        if (response.data.alarms != null) {
            for (GetApLinkageMessage.ResponseData.AlarmsElement alarmsElement : response.data.alarms) {
                ShareMessage shareMessageEntity = new ShareMessage();
                shareMessageEntity.setAlarmId(alarmsElement.alarmId);
                shareMessageEntity.setDeviceId(alarmsElement.deviceId);
                shareMessageEntity.setShareTitle(alarmsElement.channelId);
                shareMessageEntity.setShareCover(alarmsElement.name);
                shareMessageEntity.setShareDesc(alarmsElement.type);
                shareMessageEntity.setShareUrl(alarmsElement.picUrl);
                shareMessageEntity.setShareThumbnail(alarmsElement.thumbUrl);
                shareMessageEntity.setShareToken(alarmsElement.token);
                shareMessageEntity.setTime(DateUtil.parseTime(alarmsElement.time));
                shareMessageEntity2List.add(shareMessageEntity);
            }
        }
        return shareMessageEntity2List;
    }

    /**
     * Video messages map deviceId to extra source, channelId to tag, picUrl to content and region
     * to note. The name is written straight into extraTitle, and recordId is converted with
     * Long.valueOf into the extra count.
     */
    public static List<ExtendedMessage> convertVideoMessages(GetVideoMessageList.Response response) {
        List<ExtendedMessage> extendedMessageEntity2List = new ArrayList<>();
        if (response.data.messages != null) {
            for (GetVideoMessageList.ResponseData.MessagesElement messagesElement : response.data.messages) {
                ExtendedMessage extendedMessageEntity2 = new ExtendedMessage();
                extendedMessageEntity2.setExtraSource(messagesElement.deviceId);
                extendedMessageEntity2.setExtraTag(messagesElement.channelId);
                extendedMessageEntity2.setMessageId(messagesElement.msgId);
                extendedMessageEntity2.setExtraContent(messagesElement.picUrl);
                extendedMessageEntity2.setTime(DateUtil.parseTime(messagesElement.time));
                extendedMessageEntity2.extraTitle = messagesElement.name;
                extendedMessageEntity2.setRecordToken(messagesElement.recordToken);
                extendedMessageEntity2.setExtraCount(Long.valueOf(messagesElement.recordId));
                extendedMessageEntity2.setExtraNote(messagesElement.region);
                extendedMessageEntity2List.add(extendedMessageEntity2);
            }
        }
        return extendedMessageEntity2List;
    }

    /**
     * Returns null for null input but an empty list for empty input. Conversion stops at the first
     * null element, so [a, null, b] yields only the entity for a.
     */
    public static List<DeviceEntity2> convertCloudRecordList(List<QueryCloudRecords.ResponseData.RecordsElement> elements, RecordQuery query) {
        List<DeviceEntity2> deviceCtrl2List = null;
        if (elements != null) {
            deviceCtrl2List = new ArrayList<>();
            for (QueryCloudRecords.ResponseData.RecordsElement recordsElement : elements) {
                if (recordsElement == null) break;
                deviceCtrl2List.add(convertCloudRecord(recordsElement, query));
            }
        }
        return deviceCtrl2List;
    }

    /**
     * Keeps the same null-in, null-out rule and the same stop-at-first-null loop as the cloud
     * helper, delegating each element to convertLocalRecord with the shared query.
     */
    public static List<DeviceEntity2> convertLocalRecordList(List<GetLocalRecords.ResponseData.RecordsElement> elements, RecordQuery query) {
        List<DeviceEntity2> deviceCtrl2List = null;
        if (elements != null) {
            deviceCtrl2List = new ArrayList<>();
            for (GetLocalRecords.ResponseData.RecordsElement recordsElement : elements) {
                if (recordsElement == null) break;
                deviceCtrl2List.add(convertLocalRecord(recordsElement, query));
            }
        }
        return deviceCtrl2List;
    }
}
