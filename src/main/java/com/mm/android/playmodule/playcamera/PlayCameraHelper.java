/*
 * Static helpers that connect stored devices and channels to the player component. They turn
 * channel ids into camera parameter lists for live, recorded, cloud and file playback, build
 * talkers for voice talk, and build playback bundles for alarm pushes. Ids at or above 1000000 go
 * to the cloud DAOs opened under the account user name, with that offset removed, while smaller
 * ids go to the local ChannelDao2 and DeviceDao2 singletons. The live and recorded builders give
 * each window an attribute table with channel_id, device_id and device_sn, which toPlayEntry reads
 * back with the camera params into a PlayChannelInfo for findChannel, getDeviceInfo, isShared and
 * isDirectRealtimeOnline. Player actions are posted as PlayControlEvents named by a string.
 */
package com.mm.android.playmodule.playcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.playmodule.control2.StreamTypePresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.BooleanStore;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.MessageRecord;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Holds no state of its own: every method is static and reads the shared providers and DAO
 * singletons on each call, so results follow whatever those stores hold at that moment.
 */
public class PlayCameraHelper {
    /**
     * Maps the stored span index to the length that both alarm bundle builders add after the alarm
     * time in field 13 (Calendar.SECOND): 1 gives 30, 2 gives 60, 3 gives 120 and 4 gives 300,
     * while 0 or any other index keeps 15.
     */
    public static int getPlaybackSpan() {
        int span = 15;
        switch (ProviderFactory.getDMSSLocalDataProvider().getPlaybackSpanIndex()) {
            case 4:
                span = 5 * 60;
                break;
            case 3:
                span = 2 * 60;
                break;
            case 2:
                span = 60;
                break;
            case 1:
                span = 30;
                break;
            default:
                break;
        }
        return span;
    }

    /**
     * Builds the playback bundle for an alarm push from a "::"-joined record: part 0 device name,
     * 1 device id, 2 channel index, 3 alarm kind, 4 time as yyyy-MM-dd HH:mm:ss. A record with
     * fewer than five parts throws ArrayIndexOutOfBoundsException, and a non-numeric id or channel
     * throws NumberFormatException. A non-empty playChannels overrides the record's channel index.
     */
    public static Bundle buildAlarmBundle(Context context, int[] playChannels, String looperWork) {
        Bundle bundle = new Bundle();
        String[] sttr = looperWork.split("::");
        String deviceName = sttr[0];
        String strdeviceId = sttr[1];
        String strChannelID = sttr[2];
        String strTime = sttr[4];

        String channelName = null;
        int nchannelId = -1;

        // Despite its name, channelid holds the device id from part 1, and it decides whether the
        // cloud or the local channel list is used.
        int channelid = Integer.parseInt(strdeviceId);
        List<Channel> canChannels = new ArrayList();
        // ids from 1000000 up belong to devices kept in the cloud database
        if (channelid >= 1000000) {
            // The cloud device must exist, since getSN is called on the result without a null
            // check. The list is then every channel stored under that device's SN, in the DAO's
            // order, and the channel index below counts into that order.
            DeviceEntity mDevice = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceById(channelid - 1000000);

            List<ChannelEntity> _canChannels = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(mDevice.getSN());
            for (ChannelEntity entity : _canChannels) {
                Channel channel = entity.toChannel();
                canChannels.add(channel);
            }
        } else {
            // Local devices contribute only their normal channels, and the list order again
            // defines what the channel index means.
            canChannels = ChannelDao2.getInstance().getNormalChannels(channelid);
        }

        // For local alarms, an index past the end of the list is clamped to the last channel. For
        // example, index 5 with 3 channels becomes 2. An empty list yields -1, which the get below
        // rejects.
        if (sttr[3].equals("AlarmLocal") && canChannels.size() - 1 < Integer.valueOf(strChannelID).intValue())
        {
            strChannelID = "" + (canChannels.size() - 1);
        }
        // A caller-chosen channel replaces the record's index after the clamp, so it is never
        // clamped.
        if ((playChannels != null) && (playChannels.length > 0)) {
            strChannelID = String.valueOf(playChannels[0]);
        }

        // The index must lie inside the list or get throws IndexOutOfBoundsException. A null
        // element leaves channelId at -1 and channelName null.
        Channel channel = (Channel)canChannels.get(Integer.parseInt(strChannelID));
        if (channel != null) {
            nchannelId = channel.getId();
            channelName = channel.getName();
        }
        bundle.putInt("channelId", nchannelId);

        try {
            // The same string already parsed on the get above, so channelNum always equals the
            // list index that was used.
            bundle.putInt("channelNum", Integer.parseInt(strChannelID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("channelName", channelName);
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isPushEvent", true);

        // Locale.US keeps parsing independent of the phone's locale. An unparsable time is only
        // logged, and the bundle then carries no date, no time range and no playbackType.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date startDate = null;
        try {
            startDate = dfs.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int span = getPlaybackSpan();
        if (startDate != null) {
            Calendar startCalendar = null;
            Calendar endCalendar = null;

            // Field 13 is Calendar.SECOND, the same field read by get(13) below. The range starts
            // 15 seconds before the alarm and ends span seconds after it. For example, an alarm at
            // 12:00:30 with span 60 gives 12:00:15 to 12:01:30.
            Date mstartDate = TimeUtil.add(startDate, 13, -15);
            Date mendDate = TimeUtil.add(startDate, 13, span);
            startCalendar = TimeUtil.toCalendar(mstartDate);
            endCalendar = TimeUtil.toCalendar(mendDate);

            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based,
            // hence the +1. The date is taken from the start only, so a range that crosses
            // midnight keeps the start's day with an end time earlier than its start.
            bundle.putInt("year", startCalendar.get(1));
            bundle.putInt("month", startCalendar.get(2) + 1);
            bundle.putInt("day", startCalendar.get(5));

            // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so both times are on a
            // 24-hour clock.
            bundle.putInt("startHour", startCalendar.get(11));
            bundle.putInt("startMinute", startCalendar.get(12));
            bundle.putInt("startSecond", startCalendar.get(13));

            bundle.putInt("endHour", endCalendar.get(11));
            bundle.putInt("endMinute", endCalendar.get(12));
            bundle.putInt("endSecond", endCalendar.get(13));
            bundle.putInt("playbackType", -1);
        }

        return bundle;
    }

    /**
     * Fills the given bundle in place and returns it, reading the MessageRecord stored under
     * "Message" and the local channel id under "ChannelID". A missing message throws on
     * getDeviceName. The channel is looked up only in the local store; when it is not found, the
     * bundle comes back with nothing added. The time range follows the same rules as
     * buildAlarmBundle.
     */
    public static Bundle buildAlarmBoxBundle(Bundle bundle)
    {
        MessageRecord messageRecord = (MessageRecord)bundle.getSerializable("Message");
        String deviceName = messageRecord.getDeviceName();
        String strTime = messageRecord.getTime();
        int channelId = bundle.getInt("ChannelID");
        Channel nChannel = ChannelDao2.getInstance().getChannelById(channelId);
        if (nChannel != null) {
            // Unlike buildAlarmBundle, playbackType is set whenever the channel exists, even if
            // the time later fails to parse. channelNum is the channel's own number, not a list
            // index.
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelId);
            bundle.putInt("channelNum", nChannel.getNum());
            bundle.putString("channelName", nChannel.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);

            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date startDate = null;
            try {
                startDate = dfs.parse(strTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int span = getPlaybackSpan();
            if (startDate != null) {
                Calendar startCalendar = null;
                Calendar endCalendar = null;

                Date mstartDate = TimeUtil.add(startDate, 13, -15);
                Date mendDate = TimeUtil.add(startDate, 13, span);
                startCalendar = TimeUtil.toCalendar(mstartDate);
                endCalendar = TimeUtil.toCalendar(mendDate);

                bundle.putInt("year", startCalendar.get(1));
                bundle.putInt("month", startCalendar.get(2) + 1);
                bundle.putInt("day", startCalendar.get(5));

                bundle.putInt("startHour", startCalendar.get(11));
                bundle.putInt("startMinute", startCalendar.get(12));
                bundle.putInt("startSecond", startCalendar.get(13));

                bundle.putInt("endHour", endCalendar.get(11));
                bundle.putInt("endMinute", endCalendar.get(12));
                bundle.putInt("endSecond", endCalendar.get(13));
            }
        }
        return bundle;
    }

    /**
     * Resolves the stored Channel behind a play entry. For cloud device ids, the lookup uses the
     * entry's channel id minus 1000000, and runs only when an account decrypt key is present;
     * otherwise the result is null. For local ids, the lookup uses the device id and the entry's
     * window index, which toPlayEntry fills from the camera's channel id.
     */
    public static Channel findChannel(PlayChannelInfo channelInfo) {
        Channel channel = null;
        int deviceId = Integer.parseInt(channelInfo.getDeviceId());
        if (deviceId >= 1000000) {
            if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getDecryptKey())) {
                ChannelEntity entity = ChannelDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                        .getChannelEntityById(Integer.parseInt(channelInfo.getChannelId()) - 1000000);
                if (entity != null) {
                    channel = entity.toChannel();
                }
            }
        } else {
            int channelId = channelInfo.getWindowIndex();
            // split streams (types 7 and 10) are stored under negative channel ids
            if ((channelInfo.getChannelInfo().cameraParam instanceof DirectRTCamera)) {
                DirectRTCamera directRTCamera = (DirectRTCamera)channelInfo.getChannelInfo().cameraParam;
                if (directRTCamera.getCameraParam().getStreamType() == 7) {
                    // This reverses the split-channel mapping in buildRealPlayParams. For example,
                    // stream 7 at camera channel 8 gives -(8/4+1) = -3, and stream 10 at channel
                    // 16 gives -(16/16+1) = -2. Integer division maps every channel in a group of
                    // 4 or 16 to the same id.
                    channelId = -(channelId / 4 + 1);
                } else if (directRTCamera.getCameraParam().getStreamType() == 10) {
                    channelId = -(channelId / 16 + 1);
                }
            }
            channel = ChannelDao2.getInstance().getChannel(deviceId, channelId);
        }
        return channel;
    }

    /**
     * Converts a window count to a split mode: 1, 4, 9 and 16 map directly, and any other count,
     * including 0, falls back to four.
     */
    public static SplitMode toSplitMode(int val) {
        SplitMode splitMode = SplitMode.four;
        switch (val) {
            case 1:
                splitMode = SplitMode.one;
                break;
            case 4:
                splitMode = SplitMode.four;
                break;
            case 9:
                splitMode = SplitMode.nine;
                break;
            case 16:
                splitMode =  SplitMode.sixteen;
                break;
            default:
                break;
        }
        return splitMode;
    }

    /**
     * Builds one live camera per channel id, plus a map from window index to that window's
     * attribute table, starting at screen position pIndex. Returns null for a null or empty list.
     * Cloud channels on platform-2 devices get an RTSP camera carrying a decrypted password and a
     * hashed key; other cloud channels get a direct P2P login. Local channels get a direct camera
     * that logs in by P2P or by IP.
     */
    public static CameraWindowInfo buildRealPlayParams(Context contex, int pIndex, PlayWindowController pwcontroller, List<Integer> channelIds) {
        CameraWindowInfo playParams = null;
        // Once the first clause holds, the second is always true, so the test amounts to non-null
        // and non-empty.
        if ((channelIds != null) && ((channelIds == null) || (channelIds.size() != 0))) {
            playParams = new CameraWindowInfo();
            List<Camera> cameraParams = new ArrayList();
            HashMap<Integer, Hashtable<String, Object>> windowInfos = new HashMap();

            for (Integer channelIdi : channelIds) {
                int channelId = channelIdi;
                String deviceSn = "0";
                String deviceId = "0";

                // Runs for every id before any lookup, including ids that are skipped further
                // down.
                ProviderFactory.getDMSSMainProvider().onPlayChannel(channelId);
                if (channelId >= 1000000) {
                    ChannelEntity channel = ChannelDao.getInstance(contex, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                    if (channel != null) {
                        // The device is fetched by the channel's SN and must exist, because
                        // getDevPlatform is read from it directly.
                        DeviceEntity entity = DeviceDao.getInstance(contex, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());
                        if (entity.getDevPlatform() == 2) {
                            RTSPRTCameraParam param = new RTSPRTCameraParam();
                            param.setEncrypt(true);
                            param.setPwd(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getDecryptKey(), entity.getPassWord()));
                            param.setUserName(entity.getUserName());
                            // The pre-shared key is the hash of the device SN, unless the device
                            // has a non-empty cloud-free password, in which case that password's
                            // hash is used instead.
                            String psk = HashUtils.hash(channel.getDeviceSN());
                            if ((entity.getCloudFreePwd() != null) && (!"".equals(entity.getCloudFreePwd())))
                            {
                                psk = HashUtils.hash(entity.getCloudFreePwd());
                            }
                            param.setPsk(psk);
                            RtspExtInfo rtspExtInfo = new RtspExtInfo();
                            rtspExtInfo.setChannelId(channel.getNum());
                            rtspExtInfo.setDeviceSN(channel.getDeviceSN());
                            rtspExtInfo.setForceMts(false);
                            rtspExtInfo.setOpt(true);
                            // Requests stream 1 when the device's preview type equals STREAM_HIGH,
                            // and 0 otherwise.
                            rtspExtInfo.setStreamType(entity.getPreviewType() == StreamTypePresenter.STREAM_HIGH ? 1 : 0);
                            rtspExtInfo.setUseRep(false);

                            param.setRtspExtInfo(rtspExtInfo);
                            cameraParams.add(new RTSPRTCamera(param));
                        } else {
                            DirectRTCameraParam param = new DirectRTCameraParam();
                            param.setChannelId(channel.getNum());

                            LoginExtInfo mLoginExtInfo = new LoginExtInfo();
                            mLoginExtInfo.setDeviceType(DeviceLoginManager.ConnectType.dahua_p2p.ordinal());
                            mLoginExtInfo.setIP("");
                            int port = DeviceLoginManager.DEFAULT_PORT;
                            // The port comes from the entity's port string and must be numeric
                            // when set; an empty string keeps DEFAULT_PORT.
                            String serialNum = entity.getPort();
                            if (!TextUtils.isEmpty(serialNum)) {
                                port = Integer.parseInt(serialNum);
                            }
                            mLoginExtInfo.setPort(port);
                            mLoginExtInfo.setDeviceSN(entity.getSN());

                            mLoginExtInfo.setUserName(entity.getUserName());
                            mLoginExtInfo.setPwd(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getDecryptKey(), entity.getPassWord()));
                            param.setLoginExtInfo(mLoginExtInfo);
                            param.setStreamType(entity.getPreviewType() == StreamTypePresenter.STREAM_HIGH ? 1 : 0);

                            cameraParams.add(new DirectRTCamera(param));
                        }
                        // Cloud device ids are reported with the 1000000 offset added back, so
                        // findChannel, getDeviceInfo and createCameraTalker route them to the
                        // cloud store again. When the channel row is missing, no camera is added,
                        // but the window below still gets an attribute table with device id and SN
                        // "0".
                        deviceId = String.valueOf(entity.getId() + 1000000);
                        deviceSn = entity.getSN();
                    }
                } else
                {
                    Channel channel = ChannelDao2.getInstance().getChannelById(channelId);

                    DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
                    // A channel whose device is unknown is skipped entirely: no camera, no window
                    // table, and pIndex does not advance, so the next channel takes this window.
                    if (device == null) {
                        continue;
                    }
                    DirectRTCameraParam directRTCameraParam = new DirectRTCameraParam();

                    LoginExtInfo mLoginExtInfo = new LoginExtInfo();

                    int deviceType = DeviceLoginManager.ConnectType.dahua_p2p.ordinal();
                    int port = DeviceLoginManager.DEFAULT_PORT;
                    // The local port is read from getSerialNumber, which must be numeric when set;
                    // otherwise parseInt throws.
                    String serialNum = device.getSerialNumber();
                    if (!TextUtils.isEmpty(serialNum))
                    {
                        port = Integer.parseInt(serialNum);
                    }
                    String deviceSN = "";
                    String deviceIp = "";
                    // device is non-null once past the continue above. P2P devices send
                    // getUsername as their SN. IP devices use getUsername as the address and send
                    // their numeric id as the SN.
                    if (device != null) {
                        deviceSN = device.getUsername();
                        if (DeviceLoginManager.getInstance().isIpType(device)) {
                            deviceType = DeviceLoginManager.ConnectType.ip.ordinal();
                            deviceIp = device.getUsername();
                            deviceSN = String.valueOf(device.getId());
                        }
                    }
                    mLoginExtInfo.setDeviceType(deviceType);
                    mLoginExtInfo.setIP(deviceIp);
                    mLoginExtInfo.setDeviceSN(deviceSN);
                    mLoginExtInfo.setPort(port);

                    // The login user name is read from getPassword and the password from
                    // getDeviceName. buildPlaybackParams and createTalker read these getters the
                    // same way, so keep all three in step.
                    mLoginExtInfo.setUserName(device.getPassword());
                    mLoginExtInfo.setPwd(device.getDeviceName());
                    // TCP relay follows the flag stored in BooleanStore under the device id as
                    // text.
                    mLoginExtInfo.setIsTcpRelay(BooleanStore.getInstance().getFlag(String.valueOf(device.getId())));
                    directRTCameraParam.setLoginExtInfo(mLoginExtInfo);

                    if (channel != null) {
                        // Negative numbers mark split channels. Type 4 uses stream 7 in groups of
                        // 4; any other type uses stream 10 in groups of 16. For example, number -3
                        // with type 4 gives camera channel (3-1)*4 = 8, and findChannel maps 8
                        // back to -3.
                        if (channel.getNum() < 0) {
                            if (channel.getType() == 4) {
                                directRTCameraParam.setStreamType(7);
                                directRTCameraParam.setChannelId((-channel.getNum() - 1) * 4);
                            } else {
                                directRTCameraParam.setStreamType(10);
                                directRTCameraParam.setChannelId((-channel.getNum() - 1) * 16);
                            }
                        } else {
                            // The stored getPort value plus 2 is compared with STREAM_HIGH to
                            // choose between stream 1 and stream 0.
                            directRTCameraParam.setStreamType(device.getPort() + 2 == StreamTypePresenter.STREAM_HIGH ? 1 : 0);
                            directRTCameraParam.setChannelId(channel.getNum());
                        }
                    } else {
                        directRTCameraParam.setStreamType(device.getPort() + 2 == StreamTypePresenter.STREAM_HIGH ? 1 : 0);
                        // Without a channel row, channel 0 of the device is played with the
                        // device's preferred stream.
                        directRTCameraParam.setChannelId(0);
                    }
                    cameraParams.add(new DirectRTCamera(directRTCameraParam));
                    deviceId = String.valueOf(device.getId());
                    deviceSn = device.getUsername();
                }
                // These three keys are exactly the ones toPlayEntry reads back through
                // getExtandAttributeValue.
                Hashtable<String, Object> info = new Hashtable();
                info.put("channel_id", channelId);
                info.put("device_id", deviceId);
                info.put("device_sn", deviceSn);

                // Windows are keyed by the controller's window index for the screen position, so
                // pIndex counts positions. If two positions map to the same index, the later table
                // overwrites the earlier one.
                windowInfos.put(pwcontroller.getWindowIndexByPosition(pIndex), info);

                // Advances only for ids that were not skipped by the continue.
                pIndex++;
            }

            playParams.setCameras(cameraParams);
            playParams.setWindowInfos(windowInfos);
        }

        return playParams;
    }

    /**
     * Routes ids the same way as buildRealPlayParams, but for recorded streams, and applies the
     * caller's streamType to every camera. The values passed as recordType and fileType become the
     * start and end times, while the camera's own record type is fixed at 0. Windows are keyed by
     * the raw pIndex rather than through a window controller.
     */
    public static CameraWindowInfo buildPlaybackParams(Context contex, int pIndex, List<Integer> channelIds, int recordType, int fileType, int reserved, int streamType, String passWord)
    {
        CameraWindowInfo playParams = null;
        if ((channelIds != null) && ((channelIds == null) || (channelIds.size() != 0))) {
            playParams = new CameraWindowInfo();
            List<Camera> cameraParams = new ArrayList();
            HashMap<Integer, Hashtable<String, Object>> windowInfos = new HashMap();

            for (Integer channelIdi : channelIds) {
                int channelId = channelIdi;
                String deviceSn = "0";
                String deviceId = "0";
                if (channelId >= 1000000) {
                    ChannelEntity channel = ChannelDao.getInstance(contex, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                    if (channel != null) {
                        DeviceEntity device = DeviceDao.getInstance(contex, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());
                        // Here cloud devices choose RTSP by device type 5, whereas live play
                        // chooses by platform.
                        if (device.getDeviceType() == 5) {
                            RTSPPBCameraParam param = new RTSPPBCameraParam();
                            param.setEncrypt(true);
                            // An empty URL, zero offset and speed 1; the time range travels in the
                            // ext info's begin and end times.
                            param.setRtspURL("");
                            param.setOffsetTime(0);
                            param.setSpeed(1);
                            param.setPwd(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getDecryptKey(), device.getPassWord()));
                            param.setUserName(device.getUserName());
                            String psk = HashUtils.hash(channel.getDeviceSN());
                            if ((device.getCloudFreePwd() != null) && (!"".equals(device.getCloudFreePwd()))) {
                                psk = HashUtils.hash(device.getCloudFreePwd());
                            }
                            param.setPsk(psk);
                            RtspExtInfo rtspExtInfo = new RtspExtInfo();
                            rtspExtInfo.setChannelId(channel.getNum());
                            rtspExtInfo.setDeviceSN(channel.getDeviceSN());
                            rtspExtInfo.setForceMts(false);
                            rtspExtInfo.setOpt(true);
                            rtspExtInfo.setStreamType(streamType);

                            rtspExtInfo.setUseRep(false);
                            rtspExtInfo.setBeginTime(recordType);
                            rtspExtInfo.setEndTime(fileType);
                            param.setRtspExtInfo(rtspExtInfo);
                            cameraParams.add(new RTSPPBCamera(param));
                        } else {
                            DirectPBCameraParam param = new DirectPBCameraParam();
                            param.setChannelId(channel.getNum());

                            LoginExtInfo mLoginExtInfo = new LoginExtInfo();
                            mLoginExtInfo.setDeviceType(DeviceLoginManager.ConnectType.dahua_p2p.ordinal());

                            int port = DeviceLoginManager.DEFAULT_PORT;
                            String serialNum = device.getPort();
                            if (!TextUtils.isEmpty(serialNum)) {
                                port = Integer.parseInt(serialNum);
                            }
                            mLoginExtInfo.setPort(port);
                            mLoginExtInfo.setIP("");
                            mLoginExtInfo.setDeviceSN(device.getSN());
                            mLoginExtInfo.setUserName(device.getUserName());
                            mLoginExtInfo.setPwd(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getDecryptKey(), device.getPassWord()));
                            param.setLoginExtInfo(mLoginExtInfo);

                            param.setStreamType(streamType);

                            param.setStartTime(recordType);
                            param.setEndTime(fileType);
                            param.setRecordType(0);
                            // A non-empty passWord turns on encryption and is used as the key
                            // itself, not hashed. Otherwise no encryption setting is made here.
                            if (!TextUtils.isEmpty(passWord)) {
                                param.setEncrypt(true);
                                param.setPsk(passWord);
                            }
                            cameraParams.add(new DirectPBCamera(param));
                        }
                        deviceId = String.valueOf(device.getId() + 1000000);
                        deviceSn = device.getSN();
                    }
                } else {
                    Channel channel = ChannelDao2.getInstance().getChannelById(channelId);

                    DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByChannelId(channelId);
                    if (device == null) {
                        continue;
                    }
                    DirectPBCameraParam directPBCameraParam = new DirectPBCameraParam();
                    // A missing local channel row plays channel 0 of the device.
                    if (channel == null) {
                        directPBCameraParam.setChannelId(0);
                    } else {
                        directPBCameraParam.setChannelId(channel.getNum());
                    }
                    LoginExtInfo mLoginExtInfo = new LoginExtInfo();

                    int deviceType = DeviceLoginManager.ConnectType.dahua_p2p.ordinal();
                    int port = DeviceLoginManager.DEFAULT_PORT;
                    String serialNum = device.getSerialNumber();
                    if (!TextUtils.isEmpty(serialNum)) {
                        port = Integer.parseInt(serialNum);
                    }
                    String deviceSN = "";
                    String deviceIp = "";
                    if (device != null) {
                        deviceSN = device.getUsername();
                        if (DeviceLoginManager.getInstance().isIpType(device)) {
                            deviceType = DeviceLoginManager.ConnectType.ip.ordinal();
                            deviceIp = device.getUsername();
                            deviceSN = String.valueOf(device.getId());
                        }
                    }
                    mLoginExtInfo.setDeviceType(deviceType);
                    mLoginExtInfo.setIP(deviceIp);

                    mLoginExtInfo.setDeviceSN(deviceSN);
                    mLoginExtInfo.setPort(port);

                    // As in the live builder, the user name comes from getPassword and the
                    // password from getDeviceName.
                    mLoginExtInfo.setUserName(device.getPassword());
                    mLoginExtInfo.setPwd(device.getDeviceName());
                    directPBCameraParam.setLoginExtInfo(mLoginExtInfo);

                    directPBCameraParam.setStreamType(streamType);
                    directPBCameraParam.setStartTime(recordType);
                    directPBCameraParam.setEndTime(fileType);
                    directPBCameraParam.setRecordType(0);

                    if (!TextUtils.isEmpty(passWord)) {
                        directPBCameraParam.setEncrypt(true);
                        directPBCameraParam.setPsk(passWord);
                    }
                    cameraParams.add(new DirectPBCamera(directPBCameraParam));
                    deviceId = String.valueOf(device.getId());
                    deviceSn = device.getUsername();
                }
                Hashtable<String, Object> info = new Hashtable();
                info.put("channel_id", channelId);
                info.put("device_id", deviceId);
                info.put("device_sn", deviceSn);

                // Unlike the live builder, the window key here is pIndex itself.
                windowInfos.put(pIndex, info);

                pIndex++;
            }

            playParams.setCameras(cameraParams);
            playParams.setWindowInfos(windowInfos);
        }
        return playParams;
    }

    /**
     * Builds one encrypted cloud-record camera from a DeviceEntity2 whose fields carry the record.
     * getOwner is parsed as the channel id and must be numeric; location becomes the SN, duration
     * the record id, snapshot URL the record type, serialNo the region, and thumbnail URL the
     * record path. path becomes the key and duration the speed. No window table is set, so
     * toPlayEntry leaves device and channel ids unset.
     */
    public static CameraWindowInfo buildCloudPlayback(DeviceEntity2 entity, String path, int duration)
    {
        CameraWindowInfo playParams = new CameraWindowInfo();
        List<Camera> cameraParams = new ArrayList();

        CloudPBCameraParam param = new CloudPBCameraParam();
        param.setEncrypt(true);
        param.setIProtoType(PlayConstants.maxWindowCount);
        param.setStartTime(0);
        param.setTimeout(50);
        param.setPsk(path);
        param.setSpeed(duration);
        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        m3uExtInfo.setChannelId(Integer.parseInt(entity.getOwner()));
        m3uExtInfo.setDeviceSN(entity.getLocation());
        m3uExtInfo.setRecordId(String.valueOf(entity.getDuration()));
        m3uExtInfo.setRecordType(entity.getSnapshotUrl());
        m3uExtInfo.setRegion(entity.serialNo);
        m3uExtInfo.setRecordPath(entity.getThumbnailUrl());
        param.setM3uExtInfo(m3uExtInfo);
        cameraParams.add(new CloudPBCamera(param));

        playParams.setCameras(cameraParams);
        return playParams;
    }

    /**
     * Builds one unencrypted local-file camera, passing fileType through unchanged and setting no
     * window table.
     */
    public static CameraWindowInfo buildFilePlayback(String filePathName, int fileType)
    {
        CameraWindowInfo playParams = new CameraWindowInfo();
        List<Camera> cameraParams = new ArrayList();
        FileCameraParam param = new FileCameraParam();
        param.setFilePath(filePathName);
        param.setFileType(fileType);
        param.setEncrypt(false);
        param.setPsk("");
        cameraParams.add(new FileCamera(param));

        playParams.setCameras(cameraParams);
        return playParams;
    }

    /**
     * Builds a talker for a whole device. Cloud ids are read from the data source with the offset
     * removed, and an unknown id returns null. Platform-2 cloud devices get an RTSP talker; any
     * other cloud device is converted with toDevice and joins local devices on the direct talker
     * path. On that path the device must exist, or its getters throw.
     */
    public static BaseTalker createTalker(int deviceId, TalkTarget talkTarget, TalkType talkType, PlaybackDataSource dataSource)
    {
        BaseTalker talker = null;
        DeviceInfo2 deviceInfo;
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntity = dataSource.getDeviceById2(deviceId - 1000000);
            if (deviceEntity == null) {
                return talker;
            }
            if (deviceEntity.getDevPlatform() == 2)
            {
                RTSPTalkerParam rtspTalkerParam = new RTSPTalkerParam();
                rtspTalkerParam.setEncrypt(true);
                String psk = HashUtils.hash(deviceEntity.getSN());
                // The key rule matches the live RTSP camera: the SN hash, unless a non-empty
                // cloud-free password's hash replaces it.
                if ((deviceEntity.getCloudFreePwd() != null) && (!"".equals(deviceEntity.getCloudFreePwd())))
                {
                    psk = HashUtils.hash(deviceEntity.getCloudFreePwd());
                }
                rtspTalkerParam.setPsk(psk);
                RTSPExtInfo param = new RTSPExtInfo();
                param.setChannelId(0);
                param.setForceMts(false);
                param.setDeviceSN(deviceEntity.getSN());
                // The target and the talk kind are sent by enum constant name, for example
                // "device" and "talk".
                param.setDeviceType(talkTarget.name());
                // Subtype 5 is sent for a device with more than one channel, and 0 otherwise.
                param.setSubtype(deviceEntity != null && deviceEntity.getChannelCount() > 1 ? 5 : 0);
                param.setTalkType(talkType.name());
                rtspTalkerParam.setRtspExtInfo(param);
                rtspTalkerParam.setPwd(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getDecryptKey(), deviceEntity.getPassWord()));
                rtspTalkerParam.setUserName(deviceEntity.getUserName());
                talker = new RTSPTalker(rtspTalkerParam);
                return talker;
            }
            deviceInfo = deviceEntity.toDevice();
        } else
        {
            deviceInfo = dataSource.getLoginInfo(deviceId);
        }

        DirectTalkerParam directTalkerParam = new DirectTalkerParam();
        // Talks with a channel only when the target is channel; the channel id sent is 0 either
        // way.
        directTalkerParam.setTalkWithChannel(talkTarget.equals(TalkTarget.channel));
        directTalkerParam.setAutoDecideParam(false);
        directTalkerParam.setChannelId(0);
        com.mm.android.playmodule.talker.LoginExtInfo mTalkerExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();
        int deviceType = DeviceLoginManager.ConnectType.dahua_p2p.ordinal();

        int port = DeviceLoginManager.DEFAULT_PORT;
        // The port, SN and IP follow the same P2P or IP rules as the camera builders.
        String serialNum = deviceInfo.getSerialNumber();
        if (!TextUtils.isEmpty(serialNum))
        {
            port = Integer.parseInt(serialNum);
        }
        String deviceSN = deviceInfo.getUsername();
        String deviceIp = "";
        if (DeviceLoginManager.getInstance().isIpType(deviceInfo)) {
            deviceType = DeviceLoginManager.ConnectType.ip.ordinal();
            deviceIp = deviceInfo.getUsername();
            deviceSN = String.valueOf(deviceInfo.getId());
        }
        mTalkerExtInfo.setDeviceType(deviceType);
        mTalkerExtInfo.setIP(deviceIp);

        mTalkerExtInfo.setDeviceSN(deviceSN);
        mTalkerExtInfo.setPort(port);

        // As in the camera builders, the password comes from getDeviceName and the user name from
        // getPassword.
        mTalkerExtInfo.setPwd(deviceInfo.getDeviceName());
        mTalkerExtInfo.setUserName(deviceInfo.getPassword());
        mTalkerExtInfo.setIsTcpRelay(BooleanStore.getInstance().getFlag(String.valueOf(deviceInfo.getId())));
        directTalkerParam.setLoginExtInfo(mTalkerExtInfo);
        talker = new DirectTalker(directTalkerParam);
        return talker;
    }

    /**
     * Builds a talker for the camera a window already plays, reusing that camera's credentials. An
     * RTSP live camera gives an RTSP talker, and a direct live camera gives a direct talker that
     * carries the camera's login handle. Any other camera, including playback cameras, gives null.
     */
    public static BaseTalker createCameraTalker(Context context, PlayChannelInfo channelInfo, TalkTarget talkTarget, TalkType talkType)
    {
        BaseTalker talker = null;

        Camera camera = channelInfo.getChannelInfo().cameraParam;
        if ((camera instanceof RTSPRTCamera)) {
            // The entity is looked up only for its channel count; if it is not found, the subtype
            // is 0.
            DeviceEntity entity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(channelInfo.getDeviceSn());
            RTSPTalkerParam rtspTalkerParam = new RTSPTalkerParam();
            rtspTalkerParam.setEncrypt(true);
            rtspTalkerParam.setPsk(((RTSPRTCamera)camera).getCameraParam().getPsk());
            rtspTalkerParam.setPwd(((RTSPRTCamera)camera).getCameraParam().getPwd());
            rtspTalkerParam.setUserName(((RTSPRTCamera)camera).getCameraParam().getUserName());
            RTSPExtInfo param = new RTSPExtInfo();
            int channelId = ((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getChannelId();
            // Device talk uses channel 0, while channel talk uses the camera's channel.
            param.setChannelId(talkTarget == TalkTarget.device ? 0 : channelId);
            param.setForceMts(false);
            param.setSubtype(entity != null && entity.getChannelCount() > 1 ? 5 : 0);
            param.setDeviceSN(((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            param.setDeviceType(talkTarget.name());
            param.setTalkType(talkType.name());
            rtspTalkerParam.setRtspExtInfo(param);
            talker = new RTSPTalker(rtspTalkerParam);
        } else if ((camera instanceof DirectRTCamera)) {
            DirectTalkerParam directTalkerParam = new DirectTalkerParam();
            directTalkerParam.setTalkWithChannel(talkTarget.equals(TalkTarget.channel));
            directTalkerParam.setAutoDecideParam(false);
            directTalkerParam.setLoginHandle(((DirectRTCamera)camera).getCameraParam().getLoginHandle());
            directTalkerParam.setChannelId(((DirectRTCamera)camera).getCameraParam().getChannelId());
            com.mm.android.playmodule.talker.LoginExtInfo mTalkerExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();
            // The device id from the window must parse as an int and name an existing device,
            // cloud ids (1000000 up) being looked up in the cloud store. Otherwise the following
            // calls throw.
            int windowDeviceId = Integer.parseInt(channelInfo.getDeviceId());
            DeviceInfo2 info;
            if (windowDeviceId >= 1000000) {
                info = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceById(windowDeviceId - 1000000).toDevice();
            } else {
                info = DeviceDao2.getInstance().getDeviceById(windowDeviceId);
            }

            // Device type, IP, SN and port are derived from the stored device as in the builders.
            // The user name and password come from the camera's own login info instead.
            int deviceType = DeviceLoginManager.ConnectType.dahua_p2p.ordinal();

            int port = DeviceLoginManager.DEFAULT_PORT;
            String serialNum = info.getSerialNumber();
            if (!TextUtils.isEmpty(serialNum)) {
                port = Integer.parseInt(serialNum);
            }
            String deviceSN = info.getUsername();
            String deviceIp = "";
            if (DeviceLoginManager.getInstance().isIpType(info)) {
                deviceType = DeviceLoginManager.ConnectType.ip.ordinal();
                deviceIp = info.getUsername();
                deviceSN = String.valueOf(info.getId());
            }
            mTalkerExtInfo.setDeviceType(deviceType);
            mTalkerExtInfo.setIP(deviceIp);

            mTalkerExtInfo.setDeviceSN(deviceSN);
            mTalkerExtInfo.setPort(port);

            mTalkerExtInfo.setPwd(((DirectRTCamera)camera).getCameraParam().getLoginExtInfo().getPwd());
            mTalkerExtInfo.setUserName(((DirectRTCamera)camera).getCameraParam().getLoginExtInfo().getUserName());
            mTalkerExtInfo.setIsTcpRelay(BooleanStore.getInstance().getFlag(String.valueOf(info.getId())));
            directTalkerParam.setLoginExtInfo(mTalkerExtInfo);
            talker = new DirectTalker(directTalkerParam);
        }
        return talker;
    }

    /**
     * Converts each window in order. Null or empty input gives an empty list, and a window without
     * a camera adds a null entry.
     */
    public static List<PlayChannelInfo> toPlayEntries(List<WindowChannelInfo> channelInfos) {
        List<PlayChannelInfo> playEntries = new ArrayList();
        if ((channelInfos != null) && (channelInfos.size() > 0)) {
            for (WindowChannelInfo windowChannelInfo : channelInfos) {
                playEntries.add(toPlayEntry(windowChannelInfo));
            }
        }
        return playEntries;
    }

    /**
     * Posts a PlayControlEvent named by playId, with no bundle, through post4.
     */
    public static void stopPlayer(String playId) {
        PlayControlEvent event = new PlayControlEvent(playId);
        event.post4();
    }

    /**
     * Works like stopPlayer, but attaches the bundle before posting.
     */
    public static void startPlayer(String playId, Bundle data) {
        PlayControlEvent event = new PlayControlEvent(playId);
        event.setBundle(data);
        event.post4();
    }

    /**
     * Posts a play control event with the given action and no bundle.
     */
    public static void postEvent(String action) {
        stopPlayer(action);
    }

    /**
     * Posts a play control event with the given action and bundle.
     */
    public static void postEvent(String action, Bundle data) {
        startPlayer(action, data);
    }

    /**
     * Behaves exactly like postEvent(String, Bundle).
     */
    public static void postEventWithData(String action, Bundle data) {
        startPlayer(action, data);
    }

    /**
     * Posts a control-panel action (open config, restore the default view, ...) with no bundle.
     */
    /** The play entry of what a window holds (same as toPlayEntry). */
    public static PlayChannelInfo getChannelInfo(WindowChannelInfo windowChannelInfo) {
        return toPlayEntry(windowChannelInfo);
    }

    public static void postControlEvent(String action) {
        stopPlayer(action);
    }

    /**
     * Posts a control-panel action with its data (e.g. the window index for the cloud password
     * dialog).
     */
    public static void postControlEvent(String action, Bundle data) {
        startPlayer(action, data);
    }

    /**
     * True for cameras reached through the cloud platform relay (RTSP cameras of platform-2
     * devices), which do not support local functions such as fisheye. A device that is not stored
     * counts as not PaaS.
     */
    public static boolean isPaasCamera(Camera cameraParam, Context context) {
        if (!(cameraParam instanceof RTSPRTCamera) && !(cameraParam instanceof RTSPPBCamera)) {
            return false;
        }
        DeviceDao dao = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        // Live and playback RTSP params both keep the SN in their ext info, so either one yields
        // the lookup key.
        String sn = (cameraParam instanceof RTSPPBCamera)
                ? ((RTSPPBCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN()
                : ((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN();
        DeviceEntity device = dao.getDeviceBySN(sn);
        return device != null && device.getDevPlatform() == 2;
    }

    /**
     * Fisheye dewarping works on live streams only: a window without a camera, or with a
     * playback or file camera, has it disabled.
     */
    public static boolean isDirectDevice(WindowChannelInfo windowChannelInfo) {
        // True only for direct live or direct playback cameras. A null window, and RTSP, file or
        // cloud cameras, all give false.
        return windowChannelInfo != null && ((windowChannelInfo.cameraParam instanceof DirectRTCamera)
                || (windowChannelInfo.cameraParam instanceof DirectPBCamera));
    }

    /**
     * Live cameras of either kind, direct or RTSP, keep fisheye enabled. A missing window or
     * camera, and every playback, file or cloud camera, disable it.
     */
    public static boolean isFisheyeDisabled(WindowChannelInfo windowChannelInfo) {
        if (windowChannelInfo == null || windowChannelInfo.cameraParam == null) {
            return true;
        }
        Camera camera = windowChannelInfo.cameraParam;
        return !(camera instanceof DirectRTCamera) && !(camera instanceof RTSPRTCamera);
    }

    /**
     * Local device ids (below 1000000) are always treated as supporting every ability. A cloud
     * device needs a stored record whose ability value contains the given name; a missing record
     * or null ability gives false.
     */
    public static boolean hasAbility(int deviceId, String ability, PlaybackDataSource mDataSource) {
        boolean isSupport = true;
        if (deviceId >= 1000000) {
            DeviceEntity device = mDataSource.getDeviceById2(deviceId - 1000000);
            if ((device == null) || (device.getAbility() == null) || (!device.getAbility().contains(ability))) {
                isSupport = false;
            }
        }
        return isSupport;
    }

    /**
     * Only RTSP live cameras are checked; every other camera, including null, counts as
     * supporting. The device's abilities are checked first, then those of the channel with the
     * same SN and channel number. An unknown device gives false.
     */
    public static boolean checkAbility(Context context, Camera camera, String ability) {
        boolean isSupport = true;
        if ((camera instanceof RTSPRTCamera)) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            if (deviceEntity != null) {
                if ((deviceEntity.getAbility() != null) && (deviceEntity.getAbility().contains(ability)))
                {
                    isSupport = true;
                } else {
                    ChannelEntity mChannel = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                            .getChannelBySNAndNum(((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getDeviceSN(), ((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getChannelId());
                    if ((mChannel != null) && (mChannel.getAbility() != null) && (mChannel.getAbility().contains(ability))) {
                        isSupport = true;
                    } else {
                        isSupport = false;
                    }
                }
            } else
                isSupport = false;
        }
        return isSupport;
    }

    /**
     * True for RTSP live or playback cameras whose stored cloud device has platform 2. The device
     * must be stored, because getDevPlatform is read without the null check that isPaasCamera
     * makes.
     */
    public static boolean isEasy4IpCamera(Camera cameraParam, Context context) {
        boolean easyP2P = false;

        if (cameraParam != null) {
            if ((cameraParam != null) && ((cameraParam instanceof RTSPRTCamera) || ((cameraParam instanceof RTSPPBCamera)))) {
                DeviceDao dao = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
                DeviceEntity device = null;
                if ((cameraParam instanceof RTSPPBCamera)) {
                    device = dao.getDeviceBySN(((RTSPPBCamera)cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else
                    device = dao.getDeviceBySN(((RTSPRTCamera)cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                if (device.getDevPlatform() == 2)
                    easyP2P = true;
            }
        }
        return easyP2P;
    }

    /**
     * Only direct live cameras of local devices can count as online: findChannel must return a
     * channel whose type is not -1. Cloud device ids always give false. The window's device_id
     * attribute must be present and numeric, or valueOf throws.
     */
    public static boolean isDirectRealtimeOnline(WindowChannelInfo windowChannelInfo) {
        boolean isOnline = false;
        if ((windowChannelInfo != null) && ((windowChannelInfo == null) || (windowChannelInfo.cameraParam != null)) && ((windowChannelInfo.cameraParam instanceof DirectRTCamera)))
        {
            PlayChannelInfo playChannelInfo = toPlayEntry(windowChannelInfo);

            int deviceId = Integer.valueOf(playChannelInfo.getDeviceId()).intValue();
            if (deviceId < 1000000) {
                Channel channel = findChannel(playChannelInfo);
                if ((channel != null) && (channel.getType() != -1))
                    isOnline = true;
            }
        }
        return isOnline;
    }

    /**
     * Reads the cloud record's shared flag, where 1 means shared. RTSP cameras find the record by
     * SN; direct cameras find it by the entry's device id minus 1000000. A null entry, any other
     * camera type, or a missing record gives false.
     */
    public static boolean isShared(PlayChannelInfo playChannelInfo, Context context)
    {
        boolean isShared = false;
        if (playChannelInfo != null) {
            Camera cameraParam = playChannelInfo.getChannelInfo().cameraParam;
            if (((cameraParam instanceof RTSPRTCamera)) || ((cameraParam instanceof RTSPPBCamera))) {
                DeviceDao dao = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
                DeviceEntity deviceInfo = null;
                if ((cameraParam instanceof RTSPPBCamera))
                    deviceInfo = dao.getDeviceBySN(((RTSPPBCamera)cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                else
                    deviceInfo = dao.getDeviceBySN(((RTSPRTCamera)cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                if (deviceInfo != null)
                    isShared = deviceInfo.getIsShared() == 1;
            }
            else if (((cameraParam instanceof DirectRTCamera)) || ((cameraParam instanceof DirectPBCamera))) {
                DeviceDao dao = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));

                DeviceEntity deviceInfo = dao.getDeviceById(Integer.parseInt(playChannelInfo.getDeviceId()) - 1000000);
                if (deviceInfo != null) {
                    isShared = deviceInfo.getIsShared() == 1;
                }
            }
        }
        return isShared;
    }

    /**
     * Loads the DeviceInfo2 for a play entry, whose device id must be numeric. Cloud ids need a
     * non-empty account decrypt key, or the result is null; the stored password is AES-decrypted
     * with that key and set on the converted device. Local ids are read directly from DeviceDao2.
     */
    public static DeviceInfo2 getDeviceInfo(PlayChannelInfo playChannelInfo) {
        DeviceInfo2 mDevicesInfo = null;
        int deviceId = Integer.parseInt(playChannelInfo.getDeviceId());
        if (deviceId >= 1000000) {
            if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getDecryptKey())) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(), ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                        .getDeviceById(Integer.parseInt(playChannelInfo.getDeviceId()) - 1000000);
                if (deviceEntity != null) {
                    String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getDecryptKey(), deviceEntity.getPassWord());
                    mDevicesInfo = deviceEntity.toDevice();
                    mDevicesInfo.setDecryptedPassword(pwd);
                }
            }
        } else {
            mDevicesInfo = DeviceDao2.getInstance().getDeviceById(Integer.parseInt(playChannelInfo.getDeviceId()));
        }
        return mDevicesInfo;
    }

    /**
     * Reads a play window back into a PlayChannelInfo, or returns null when the window or its
     * camera is missing. device_id and channel_id come from the builders' attribute table and are
     * set only when device_id is present. windowIndex receives the camera's channel number, not
     * the window's screen position; file cameras set neither it nor the SN.
     */
    public static PlayChannelInfo toPlayEntry(WindowChannelInfo channelInfo)
    {
        PlayChannelInfo playEntry = null;

        if ((channelInfo != null) && (channelInfo.cameraParam != null)) {
            Camera cameraParam = channelInfo.cameraParam;

            playEntry = new PlayChannelInfo();

            if (channelInfo.getExtandAttributeValue("device_id") != null) {
                playEntry.setDeviceId(String.valueOf(channelInfo.getExtandAttributeValue("device_id")));
                playEntry.setChannelId(String.valueOf(channelInfo.getExtandAttributeValue("channel_id")));
            }
            if ((cameraParam instanceof DirectRTCamera) || (cameraParam instanceof DirectPBCamera)) {
                playEntry.setConnectType(PlayChannelInfo.ConnectType.direct);
                if ((cameraParam instanceof DirectRTCamera)) {
                    playEntry.setWindowIndex(((DirectRTCamera)cameraParam).getCameraParam().getChannelId());
                    // For direct cameras, the SN comes from the attribute table; String.valueOf
                    // turns a missing value into the text "null".
                    playEntry.setDeviceSn(String.valueOf(channelInfo.getExtandAttributeValue("device_sn")));
                } else {
                    playEntry.setWindowIndex(((DirectPBCamera)cameraParam).getCameraParam().getChannelId());
                    playEntry.setDeviceSn(String.valueOf(channelInfo.getExtandAttributeValue("device_sn")));
                }
            }
            else if ((cameraParam instanceof RTSPRTCamera) || ((cameraParam instanceof RTSPPBCamera))) {
                playEntry.setConnectType(PlayChannelInfo.ConnectType.rtsp);
                if ((cameraParam instanceof RTSPRTCamera)) {
                    // RTSP cameras carry their channel and SN in their own ext info, so no
                    // attribute table is needed for them.
                    playEntry.setWindowIndex(((RTSPRTCamera)cameraParam).getCameraParam().getRtspExtInfo().getChannelId());
                    playEntry.setDeviceSn(((RTSPRTCamera)cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                } else {
                    playEntry.setWindowIndex(((RTSPPBCamera)cameraParam).getCameraParam().getRtspExtInfo().getChannelId());
                    playEntry.setDeviceSn(((RTSPPBCamera)cameraParam).getCameraParam().getRtspExtInfo().getDeviceSN());
                }
            }
            else if ((cameraParam instanceof FileCamera)) {
                playEntry.setConnectType(PlayChannelInfo.ConnectType.file);
            } else if ((cameraParam instanceof CloudPBCamera)) {
                playEntry.setConnectType(PlayChannelInfo.ConnectType.cloud);

                playEntry.setWindowIndex(((CloudPBCamera)cameraParam).getCameraParam().getM3uExtInfo().getChannelId());
                playEntry.setDeviceSn(((CloudPBCamera)cameraParam).getCameraParam().getM3uExtInfo().getDeviceSN());
            }
            // The window info itself is kept, so callers such as createCameraTalker can reach its
            // camera params.
            playEntry.setChannelInfo(channelInfo);
        } else {
            playEntry = null;
        }
        return playEntry;
    }

    /**
     * Deletes the file when it exists; a failed delete is ignored and nothing is reported.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if ((file.exists()) && (!file.delete())) {
        }
    }

    /**
     * Decodes an image file, halving each dimension for images above 10485760 pixels, and retrying
     * at half size after an OutOfMemoryError. A null path gives null. An unreadable file, or any
     * other exception, gives null or whatever the last decode returned.
     */
    public static Bitmap decodeBitmap(String imgUrlPath)
    {
        Bitmap bitmap = null;
        if (imgUrlPath != null) {
            BitmapFactory.Options options = null;
            try {
                options = new BitmapFactory.Options();

                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds true, this returns null and only fills outWidth and
                // outHeight, which stay -1 when the file cannot be decoded.
                bitmap = BitmapFactory.decodeFile(imgUrlPath, options);

                if ((options.outWidth != -1) && (options.outHeight != -1)) {
                    // For example, 4000 x 3000 is 12000000 pixels, which exceeds the limit and
                    // decodes at 2000 x 1500, while 3000 x 2000 decodes at full size.
                    if (options.outWidth * options.outHeight > 10485760)
                        options.inSampleSize = 2;
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(imgUrlPath, options);
                }
            } catch (OutOfMemoryError e) {
                // retry at half resolution with fresh options
                options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                // A second OutOfMemoryError on this retry is not caught and reaches the caller.
                bitmap = BitmapFactory.decodeFile(imgUrlPath, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * createTalker and createCameraTalker send the constant names as the RTSP talk type.
     */
    public static enum TalkType
    {
        talk,
        call;
    }

    /**
     * The constant name is sent as the RTSP device type. On direct talkers, channel turns on
     * talk-with-channel; on RTSP talkers from a playing camera, device forces channel 0.
     */
    public static enum TalkTarget
    {
        device,
        channel;
    }

    public static enum PushType
    {
        door,

        door_cloud,

        alarmbox,

        common_push,

        alarmbox_push,

        door_push,

        common,

        common_cloud,

        preview_nav;
    }

    public static enum RecordFormat
    {
        dav,

        mp4;
    }

    public static enum PlayStatus
    {
        STATUS_PLAYING,

        STATUS_STOPED,

        STATUS_PAUSE,

        STATUS_REQUESTING,

        STATUS_FAILED,

        STATUS_SEEKING;
    }

    public static enum PlaySource
    {
        preview,

        calling,

        playback,

        cloud_playback,

        file;
    }

    public static enum Orientation
    {
        port,

        land;
    }

    public static enum PageAction
    {
        page_trun,

        page_max,

        page_resume;
    }

    public static enum PlayFeature
    {
        eptz,

        talk,

        record;
    }

    public static enum ExtraFunction
    {
        ptz,

        fisheye,

        focus,

        recordcut,

        common;
    }

    /**
     * toSplitMode produces these from a window count, using four for any count it does not know.
     */
    public static enum SplitMode
    {
        one,

        four,

        nine,

        sixteen;
    }

    /**
     * How a window is opened: NONE plays the camera the window already holds, without a new
     * login or stream request.
     */
    public static enum OpenType
    {
        NONE;
    }

    public static enum ScreenMode
    {
        port,

        land;
    }

    public static enum ViewMode
    {
        NORMAL,

        PROGRESS,

        REFRESH,

        REPLAY,

        PLAYING,

        NONE,

        LOCK;
    }

    public static enum SourceType
    {
        camera,

        door,

        alarmbox;
    }


    /**
     * State of a play window: empty, waiting for its stream, playing, paused.
     */
    public static enum WindowStatus
    {
        STATUS_IDLE,

        STATUS_REQUESTING,

        STATUS_PLAYING,

        STATUS_PAUSED;
    }
}
