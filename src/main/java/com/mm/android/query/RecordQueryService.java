/*
 * Declares a service whose methods hand their answers back as return values rather than through a
 * Handler, each taking a timeout as an int. Most methods report failure by throwing
 * ErrorCodeException and give their result as a boolean, an entity or a list of entities. Six
 * methods return void and declare no checked exception: removeBinding, updateSetting, bindAccount,
 * addDevice, registerPhone and saveString. A caller cannot tell from these six whether they
 * worked.
 */
package com.mm.android.query;

import com.mm.android.mobilecommon.base.BaseService;
import com.mm.android.mobilecommon.entity.CloudCameraEntity;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordUrlInfo;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.account.AccountCancellationInfo;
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
import com.mm.android.mobilecommon.entity.message.MessageBody;
import com.mm.android.mobilecommon.entity.message.ShareMessage;
import com.mm.android.mobilecommon.exception.ErrorCodeException;

import java.util.List;

public interface RecordQueryService extends BaseService {
    /**
     * The boolean result and the thrown ErrorCodeException are separate channels, so a caller has
     * to handle both.
     */
    boolean setUserPermission(String userId, String permission, String deviceId, int timeout) throws ErrorCodeException;

    /**
     * Has the same shape as isGroupValid, a single String id and a timeout, so only the argument
     * itself shows which id is meant.
     */
    boolean lockDevice(String deviceId, int timeout) throws ErrorCodeException;

    /**
     * Four String arguments come in a row, and the compiler cannot tell streamCode, type, deviceId
     * and userId apart, so keep them in the declared order.
     */
    boolean setStreamType(String streamCode, String type, String deviceId, String userId, int timeout) throws ErrorCodeException;

    /**
     * Returns void, takes no timeout and declares no checked exception, so nothing in this
     * signature reports a failure.
     */
    void removeBinding(String accountId, String serialNo);

    /**
     * This is the one method where the timeout is not the last argument. maxRetry follows it, so
     * swapping these two adjacent ints still compiles.
     */
    boolean updateDeviceConfig(String deviceType, String name, String value, String secret, String timestamp, int timeout, int maxRetry) throws ErrorCodeException;

    /**
     * Takes the whole configuration as one JSON string, yet returns void and declares no
     * exception.
     */
    void updateSetting(String jsonConfig, int timeout);

    /**
     * Like removeBinding, this is a void call with no timeout and no declared exception.
     */
    void bindAccount(String accountId, String password);

    /**
     * Returns a boolean array rather than a single flag. Its length is not fixed by this
     * signature, so check the length before indexing.
     */
    boolean[] checkChannelPermissions(String token, String devName, int channelId, int startTime, DeviceEntity2.RecordType recordType, int timeout) throws ErrorCodeException;

    /**
     * Returns void and declares no exception even though it takes a timeout.
     */
    void addDevice(String userId, String deviceId, String type, String alias, String status, String secret, int timeout);

    /**
     * Shares its return type and its trailing RecordType and timeout with checkChannelPermissions.
     * In their place it takes streamCode, permission and an int ability instead of token, devName
     * and startTime.
     */
    boolean[] checkChannelAccess(String streamCode, String permission, int channelId, int ability, DeviceEntity2.RecordType recordType, int timeout) throws ErrorCodeException;

    /**
     * Coordinates are passed as doubles and the timestamp as a long, not wrapped in an entity.
     */
    boolean saveLocation(String id, String deviceName, double latitude, double longitude, double altitude, long timestamp, int timeout) throws ErrorCodeException;

    boolean setChannelEnabled(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    /**
     * Has the same parameter list as removeByIds, so only the method name decides which call is
     * made.
     */
    boolean deleteByIds(String deviceId, String folder, List<Long> fileIds, int timeout) throws ErrorCodeException;

    /**
     * Two requests of the same type, so the compiler cannot catch source and target passed in the
     * wrong order.
     */
    boolean copyChannelConfig(AccountVerifyRequest source, AccountVerifyRequest target, int timeout) throws ErrorCodeException;

    boolean removeByIds(String deviceId, String folder, List<Long> fileIds, int timeout) throws ErrorCodeException;

    boolean setChannelName(AccountVerifyRequest request, String name, int timeout) throws ErrorCodeException;

    boolean setDeviceEnabled(DeviceConnectInfo info, int timeout) throws ErrorCodeException;

    /**
     * Takes only the id list, with no device id or folder, unlike deleteByIds.
     */
    boolean lockRecords(List<Long> recordIds, int timeout) throws ErrorCodeException;

    /**
     * Times are longs here, while queryChannelStatus takes int times and the alarm-message calls
     * take Strings. Convert each value to the type its signature asks for.
     */
    boolean addRecordRange(String deviceId, long startTime, long endTime, String alias, String status, int timeout) throws ErrorCodeException;

    /**
     * timeStr passes a time as a String among four String arguments.
     */
    boolean checkAccess(String deviceId, String timeStr, String status, String secret, int timeout) throws ErrorCodeException;

    boolean deleteItem(String deviceId, String folder, int timeout) throws ErrorCodeException;

    /**
     * isChannelRecording, isChannelMotion and isChannelAlive share this same boolean
     * (AccountVerifyRequest, timeout) shape.
     */
    boolean isChannelOnline(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    boolean syncDevices(List<DeviceEntity2> devices, String deviceId, String deviceName, String recordName, int timeout) throws ErrorCodeException;

    boolean isChannelRecording(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    boolean isGroupValid(String groupId, int timeout) throws ErrorCodeException;

    /**
     * Takes a DeviceConnectInfo, as setDeviceEnabled does.
     */
    boolean isDeviceOnline(DeviceConnectInfo info, int timeout) throws ErrorCodeException;

    /**
     * Takes the same ThirdPartyType and alarmId pair as getAlarmInfo.
     */
    boolean setAlarmEnabled(AccountVerifyRequest.ThirdPartyType alarmType, String alarmId, int timeout) throws ErrorCodeException;

    boolean isChannelMotion(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    String getChannelName(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    /**
     * Times here are ints, unlike the long times of addRecordRange.
     */
    VerifyCodeInfo queryChannelStatus(int startTime, int endTime, int timeout) throws ErrorCodeException;

    DeviceDetail getDeviceGroup(int timeout) throws ErrorCodeException;

    /**
     * Takes serial numbers as a List of Strings.
     */
    List<CategoryMessage> listMessagesBySerial(List<String> serialList, int timeout) throws ErrorCodeException;

    /**
     * Has the same eight arguments as listMessageDetails: three String ids, a group id, two long
     * timestamps, an int limit and the timeout.
     */
    List<MediaMessage> listMessageSummaries(String deviceId, String startId, String endId, String groupId, long startTs, long endTs, int limit, int timeout) throws ErrorCodeException;

    /**
     * Differs from listMessageSummaries only in its name.
     */
    List<MediaMessage> listMessageDetails(String deviceId, String startId, String endId, String groupId, long startTs, long endTs, int limit, int timeout) throws ErrorCodeException;

    UniLoginInfo getAlarmInfo(AccountVerifyRequest.ThirdPartyType alarmType, String alarmId, int timeout) throws ErrorCodeException;

    UniLoginInfo getChannelInfo(int timeout) throws ErrorCodeException;

    /**
     * Takes the same List of MessageBody and returns the same type as loadMessageBodies.
     */
    List<DeviceMessage> listMessagesByIds(List<MessageBody> messageList, int timeout) throws ErrorCodeException;

    AccountCancellationInfo getGroupInfo(int timeout) throws ErrorCodeException;

    List<ShareMessage> listMessages(String startId, String endId, long timestamp, int timeout) throws ErrorCodeException;

    /**
     * The int speed comes first, followed by the two coordinates as doubles.
     */
    DeviceDetail getPtzPosition(int speed, double latitude, double longitude, int timeout) throws ErrorCodeException;

    /**
     * Has the same (long id, timeout) shape and return type as getLinkMessage.
     */
    LinkMessage getRecordDetail(long recordId, int timeout) throws ErrorCodeException;

    /**
     * Has the same (long, int, timeout) arguments as listRecordSegments, but returns LinkMessage
     * items instead of ChannelMessage items.
     */
    List<LinkMessage> listRecordsPaged(long startId, int pageSize, int timeout) throws ErrorCodeException;

    /**
     * Has the same shape and return type as getChannelMessage.
     */
    ChannelMessage getRecordById(long recordId, int timeout) throws ErrorCodeException;

    /**
     * Mixes a long id with String start and end times.
     */
    RecordUrlInfo queryFileInfo(String deviceId, long id, String startTime, String endTime, String alias, int timeout) throws ErrorCodeException;

    List<ChannelMessage> listRecordSegments(long startId, int pageSize, int timeout) throws ErrorCodeException;

    /**
     * limit is a long while pageSize is an int, so the two cannot be swapped by accident without a
     * cast.
     */
    List<ExtendedMessage> listRecordsByTime(long limit, String startTime, String endTime, int pageSize, int timeout) throws ErrorCodeException;

    boolean isChannelAlive(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    AccountCancellationInfo getChannelDetail(AccountVerifyRequest request, int timeout) throws ErrorCodeException;

    /**
     * Has the same signature as listChannelsOfDevice.
     */
    List<DeviceEntity2> listChannels(RecordQuery query, int timeout) throws ErrorCodeException;

    /**
     * Takes only a timeout and returns ServerInfo items.
     */
    List<ServerInfo> listDevicesByGroup(int timeout) throws ErrorCodeException;

    List<DeviceConnectInfo> listDevices(int timeout) throws ErrorCodeException;

    List<DeviceEntity2> listChannelsOfDevice(RecordQuery query, int timeout) throws ErrorCodeException;

    /**
     * Returns the same SoundCameraStatusInfo type as setDeviceTime.
     */
    SoundCameraStatusInfo getDeviceInfoByName(String deviceId, String name, int timeout) throws ErrorCodeException;

    // ---- The calls in the form the app's callers make them (SaasServiceImpl maps each onto the
    // cloud request it stands for). ----

    /** The account's devices as stored in the cloud (dmss.manage.UserDevicesGet). */
    List<DeviceConnectInfo> getEasy4ipDevices(int timeout) throws ErrorCodeException;

    /** Uploads one local device to the account (dmss.manage.UserDeviceAdd). */
    boolean syncDevice(DeviceConnectInfo info, int timeout) throws ErrorCodeException;

    /** Registers the phone's push id and push preferences (user.push.SetClientPushConfig). */
    boolean sendPushId(String appKey, String clientPushId, String language, String timeFormat, String sound, int timezoneOffset, int timeout) throws ErrorCodeException;

    /** Moves a cloud camera (things.ptz.PtzMove). */
    boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws ErrorCodeException;

    /**
     * Bounds the results twice: by String begin and end times and by long alarm ids, and count is
     * an int.
     */
    List<MediaMessage> getAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws ErrorCodeException;

    /**
     * Matches getAlarmMessages argument for argument, with apId in place of channelId.
     */
    List<MediaMessage> getApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws ErrorCodeException;

    /**
     * Has a signature identical to loadDeviceMessages.
     */
    boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws ErrorCodeException;

    /**
     * Has a signature identical to loadApMessages.
     */
    boolean deleteApMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws ErrorCodeException;

    /**
     * Selects by String begin and end times instead of by an id list.
     */
    boolean deleteAlarmMessagesByTime(String deviceId, String channelId, String beginTime, String endTime, int timeout) throws ErrorCodeException;

    /**
     * The AP counterpart of deleteAlarmMessagesByTime, taking apId in place of channelId.
     */
    boolean deleteApMessagesByTime(String deviceId, String apId, String beginTime, String endTime, int timeout) throws ErrorCodeException;

    /** Deletes the AP's alarm messages with the given ids (cloud.message.DeleteApAlarmMessage). */
    boolean loadApMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws ErrorCodeException;

    /** Deletes the channel's alarm messages with the given ids (cloud.message.DeleteDeviceAlarmMessage). */
    boolean loadDeviceMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws ErrorCodeException;

    /** The latest alarm message of each device or channel asked for. */
    List<DeviceMessage> loadMessageBodies(List<MessageBody> messages, int timeout) throws ErrorCodeException;

    /**
     * Starts from a long msgId, narrowed by device and channel Strings and capped by an int count.
     */
    List<ExtendedMessage> getExtendedMessages(long msgId, String deviceId, String channelId, int count, int timeout) throws ErrorCodeException;

    /**
     * Takes message ids only, with no device or channel.
     */
    boolean deleteExtendedMessages(List<Long> msgIds, int timeout) throws ErrorCodeException;

    /**
     * Has the same (long msgId, int count) shape as getChannelMessages, but with a different item
     * type.
     */
    List<LinkMessage> getLinkMessages(long msgId, int count, int timeout) throws ErrorCodeException;

    LinkMessage getLinkMessage(long msgId, int timeout) throws ErrorCodeException;

    List<ChannelMessage> getChannelMessages(long msgId, int count, int timeout) throws ErrorCodeException;

    ChannelMessage getChannelMessage(long msgId, int timeout) throws ErrorCodeException;

    /**
     * Takes a single long alarmId and returns a list.
     */
    List<ShareMessage> getShareMessages(String deviceId, String apId, long alarmId, int timeout) throws ErrorCodeException;

    /**
     * Takes message types as a List of Strings.
     */
    List<CategoryMessage> getCategoryMessages(List<String> msgTypes, int timeout) throws ErrorCodeException;

    /** Days of a month that have device records (things.record.GetLocalRecordBitmap), one flag a day. */
    boolean[] downloadRecords(String deviceId, String channelId, int year, int month, DeviceEntity2.RecordType recordType, int timeout) throws ErrorCodeException;

    /** Days of a month that have cloud records of the type (cloud.record.QueryCloudRecordBitmap). */
    boolean[] downloadRecordsByType(String deviceId, String channelId, int year, int month, DeviceEntity2.RecordType recordType, int timeout) throws ErrorCodeException;

    /** Deletes the cloud records of a channel within a time range (cloud.record.DeleteCloudRecordByTime). */
    boolean downloadTimed(String channelId, long startTime, long endTime, String deviceId, String recordType, int timeout) throws ErrorCodeException;

    /** Deletes the given cloud records (cloud.record.DeleteCloudRecordByRecordIds). */
    boolean downloadBatch(List<DeviceEntity2> records, String deviceId, String channelId, String recordType, int timeout) throws ErrorCodeException;

    /** A page of the channel's cloud records (cloud.record.QueryCloudRecords). */
    List<RecordInfo> queryRecordList(RecordQuery query, int timeout) throws ErrorCodeException;

    /** A page of the records kept on the device itself, read through the cloud (things.record.GetLocalRecords). */
    List<DeviceEntity2> queryCloudRecords(RecordQuery query, int timeout) throws ErrorCodeException;

    /** Where a cloud record plays from (cloud.record.GenerateRecordUrlById): url and token. */
    CloudCameraEntity getCloudCameraInfo(String deviceId, long recordId, String type, String region, String recordPath, int timeout) throws ErrorCodeException;

    /** Starts a client session for the given user (see addDevice). */
    void registerPhone(String userId, String username, String authToken, String clientId, String regionId, String tenantId, int timeout);

    /** Signs later requests with these credentials (see removeBinding). */
    void saveString(String userId, String authToken);

    /** Sounds the device's siren (things.control.StartSiren), stamped with the phone's local time. */
    SoundCameraStatusInfo setDeviceTime(String deviceId, String clientLocalTime, int timeout) throws ErrorCodeException;
}
