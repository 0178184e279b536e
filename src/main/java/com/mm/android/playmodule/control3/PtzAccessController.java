/*
 * Serves the play module's channel, device and preview data and runs device actions on behalf of
 * the player screens. Lookups are passed straight to the inherited repository queries. Device
 * actions are wrapped in a HandlerSubscriber or LoginCheckSubscriber, submitted to
 * asyncTaskRunner's IO scheduler or pool, and reported as a Handler message whose what and obj
 * carry a result code or value. Local devices are reached through the NetSDK on a login handle
 * from DeviceLoginManager. Cloud entries, marked by device ids of 1000000 and up, are reached
 * through stored cloud records or the SaaS provider. The tracking-rule steps share the
 * analyseRules buffer and three flags, so queryLetrackRule must fill the buffer before
 * applyLetrackRule edits and saves it.
 */
package com.mm.android.playmodule.control3;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.rx.HandlerSubscriber;
import com.mm.android.playmodule.base.LoginCheckSubscriber;
import com.mm.android.playmodule.control2.VideoImageConfigPresenter;
import com.mm.android.playmodule.control2.PtzControlPresenter.PtzDirection;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.app.ProviderFactory;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.commonmodule.config.NetConfigHelper;
import com.mm.device.Channel;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;
import com.mm.device.PreChannelRecord;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.OperationResult;
import com.mm.params.ReplayParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds RecordDataSource behaviour on top of PlaybackRepository, whose stored devices, channels,
 * memory previews and playback plan back most of the lookups below.
 */
public class PtzAccessController extends PlaybackRepository implements RecordDataSource{
    /**
     * Held only for the getter below; it stays null until a caller sets it.
     */
    private String currentDeviceSn;

    @Override
    public void setCurrentDeviceSn(String deviceSn) {
        this.currentDeviceSn = deviceSn;
    }

    @Override
    public String getCurrentDeviceSn() {
        return currentDeviceSn;
    }

    @Override
    public Channel getChannel(int deviceId, int channelNum) {
        // Resolved from the inherited store by numeric device id and channel number.
        return getPlayerByChannel(deviceId, channelNum);
    }

    @Override
    public Channel getChannel(String deviceId, int channelNum) {
        try {
            // A device id that is not a decimal integer, such as "abc", yields null instead of an
            // exception.
            return getPlayerByChannel(Integer.parseInt(deviceId), channelNum);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public DeviceInfo2 getDevice(int deviceId) {
        return getLoginInfo(deviceId);
    }

    @Override
    public DeviceInfo2 getDeviceByChannelId(int channelId) {
        // The argument is passed as a slot to the inherited lookup, so this finds the device that
        // owns that channel.
        return getLoginInfoBySlot(channelId);
    }

    @Override
    public DeviceSettings getDeviceSettings(int deviceId) {
        return getPlayInfo(deviceId);
    }

    @Override
    public DeviceEntity getCloudDevice(int cloudId) {
        return getDeviceById2(cloudId);
    }

    @Override
    public DeviceEntity getCloudDeviceBySn(String serialNumber) {
        return getDeviceBySN2(serialNumber);
    }

    @Override
    public ChannelEntity getCloudChannel(int cloudChannelId) {
        return getChannelById(cloudChannelId);
    }

    @Override
    public ChannelEntity getCloudChannel(String serialNumber, int channelNum) {
        // This overload and getCloudChannelBySn run the same query, so they return the same entity
        // for the same arguments.
        return getChannelBySN(serialNumber, channelNum);
    }

    @Override
    public ChannelEntity getCloudChannelBySn(String serialNumber, int channelNum) {
        return getChannelBySN(serialNumber, channelNum);
    }

    /**
     * Buffer shared by queryLetrackRule and applyLetrackRule across calls, built with the argument
     * 100; queryRecords holds its monitor for the whole read, edit and save.
     */
    private CFG_ANALYSERULES_INFO analyseRules = new CFG_ANALYSERULES_INFO(100);
    /**
     * Tracking-rule enable state as last read from the device, then flipped by applyLetrackRule
     * after a successful save so it matches the new state.
     */
    private boolean ruleEnabled=false;
    /**
     * Set by queryRecords before each query and cleared after a successful save; while it is true,
     * applyLetrackRule inverts the rule's enable bit.
     */
    private boolean toggleRule=false;
    /**
     * Set once queryLetrackRule matches a tracking rule; queryRecords reads it with the SDK's last
     * error to choose 4002 or 4003.
     */
    private boolean ruleFound=false;
    /**
     * Application context taken when the object is built; getRecordGroups passes it to the group
     * DAO.
     */
    Context context2 = ProviderFactory.getAppProvider().getContext();
    /**
     * Cache refilled by getRecordGroups and read by index in getRecordGroup.
     */
    private List<ChannelGroup> deviceList = new ArrayList<>();

    @Override
    public void setRecordFlags(final int command, final byte x, final byte y, final PlayChannelInfo channelInfo){
        HandlerSubscriber handlerSubscriber=new HandlerSubscriber(null){
            @Override
            public void doInBackground() {
                DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(channelInfo);
                if(deviceInfo!=null){
                    LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                    if (loginHandle!=null&&loginHandle.handle!=0) {
                        // The player window index is passed as the SDK channel number.
                        sendPtzPulse(loginHandle.handle, channelInfo.getWindowIndex(), command, x, y);
                    }
                }
            }
        };
        asyncTaskRunner.subscribeOnIo(handlerSubscriber);
    }

    @Override
    public void queryRecordFile(final int windowIndex, final PlayWindowController windowController, final int policy,final Handler handler) {
        HandlerSubscriber handlerSubscriber=new HandlerSubscriber(handler){
            @Override
            public void doInBackground() {
                long oldPolicy = windowController.setRealPlayPolicy(windowIndex, policy);
                handler.obtainMessage(1, oldPolicy).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(handlerSubscriber);
    }

    // starts the PTZ action, then stops it after a short pause
    private void sendPtzPulse(long handler, int windowIndex, int command, byte x, byte y){
        // The same command and speeds are sent twice with the stop flag false, then true; the
        // fourth speed byte is always 0.
        INetSDK.SDKPTZControl(handler, windowIndex, command, x, y, (byte) 0, false);
        try {
            // Blocks the worker thread for 200 ms; an interrupt is only printed, so the second SDK
            // call is still sent.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        INetSDK.SDKPTZControl(handler, windowIndex, command, x, y, (byte) 0, true);
    }

    @Override
    public void batchQuery(final int split, final List<PlayChannelInfo> channelInfos, final Handler handler){
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(handler){
            @Override
            public void doInBackground() throws ErrorCodeException {
                PreChannelRecord preChannelRecord = new PreChannelRecord();
                // Old previews are removed first, so afterwards the store holds only this batch's
                // cloud entries.
                clearMemoryPreviews();
                preChannelRecord.setSplit(split);
                List<Integer> list_ids = new ArrayList<Integer>();
                List<MemoryPreviewEntity> list_memory = new ArrayList<>();
                for (PlayChannelInfo deviceChannelInfo:channelInfos) {
                    // Device id "1000042" is taken as a cloud entry and stored by serial number;
                    // "17" is resolved to a local channel id.
                    if (Integer.parseInt(deviceChannelInfo.getDeviceId())>=1000000){
                        MemoryPreviewEntity memoryPreviewEntity = new MemoryPreviewEntity();
                        memoryPreviewEntity.setSplit(split);
                        memoryPreviewEntity.setSn(deviceChannelInfo.getDeviceSn());
                        // The window index is stored as the channel number, which loadAllRecords
                        // later uses to find the cloud channel again.
                        memoryPreviewEntity.setChannelNum(deviceChannelInfo.getWindowIndex());
                        list_memory.add(memoryPreviewEntity);
                        addMemoryPreview(memoryPreviewEntity);
                    }else {
                        Channel channel = PlayCameraHelper.findChannel(deviceChannelInfo);
                        // Entries that findChannel cannot resolve are dropped, so the saved id
                        // list can be shorter than channelInfos.
                        if (channel != null)
                            list_ids.add(channel.getId());
                    }
                }
                preChannelRecord.setChannelIds(list_ids);
                // The plan carries only local ids; the cloud entries of the same batch live in the
                // memory previews saved above.
                setPlaybackPlan(preChannelRecord);
                handler.obtainMessage(1,true).sendToTarget();
            }
        };

        asyncTaskRunner.subscribeOnIo(handlerSubscriber);
    }

    @Override
    public void setRecordEnabled(final int command, final boolean enable, final byte x, final byte y, final PlayChannelInfo channelInfo){
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(null){
            @Override
            public void doInBackground() {
                DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(channelInfo);
                if(deviceInfo!=null){
                    LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                    if (loginHandle!=null&&loginHandle.handle!=0) {
                        INetSDK.SDKPTZControl(loginHandle.handle, channelInfo.getWindowIndex(), command, x, y, (byte) 0, enable);
                    }
                }
            }
        };
        asyncTaskRunner.subscribeOnIo(handlerSubscriber);
    }

    @Override
    public void loadAllRecords(final Handler handler){
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(handler){
            @Override
            public void doInBackground() throws ErrorCodeException {
                // Split defaults to 1, is replaced by the first preview's split, then by the
                // plan's split when a plan exists.
                int split = 1;
                List<Integer> list = new ArrayList<Integer>();
                String userPhone = ProviderFactory.getAccountProvider().getUserAccount();
                // Memory previews are read only while a user account is set.
                if (!TextUtils.isEmpty(userPhone)){
                    List<MemoryPreviewEntity> localList = getMemoryPreviews();
                    if (localList!=null&&localList.size()>0){
                        split = localList.get(0).getSplit();
                        for (int i=0;i<localList.size();i++){
                            // Previews whose serial number and channel number no longer match a
                            // stored channel are skipped.
                            ChannelEntity channelEntity = getChannelBySN(localList.get(i).getSn(),localList.get(i).getChannelNum());
                            if (channelEntity!=null){
                                // Cloud channel id 5 becomes 1000005, the same marker that
                                // batchQuery and queryRecordsByFlag test with 1000000 or more.
                                list.add(channelEntity.getId()+ 1000000);
                            }
                        }
                    }
                }
                // Example: previews with split 4 resolving to ids 5 and 9, and a plan with split 9
                // and ids [3], give ids [1000005, 1000009, 3] with split 9.
                PreChannelRecord preChannelRecord = getPlaybackPlan();
                if (preChannelRecord!=null){
                    split = preChannelRecord.getSplit();
                    for (int i=0;i<preChannelRecord.getChannelIds().size();i++){
                        list.add(preChannelRecord.getChannelIds().get(i));
                    }
                }
                PreChannelRecord devPreChannel = new PreChannelRecord();
                devPreChannel.setChannelIds(list);
                devPreChannel.setSplit(split);
                // The posted record is newly built; neither the stored plan nor the previews are
                // changed here.
                handler.obtainMessage(1, devPreChannel).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(handlerSubscriber);
    }

    @Override
    public void downloadRecord(final PtzDirection direction, final boolean stop, final PlayChannelInfo channelInfo,final boolean zoomFlag){
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(null){
            @Override
            public void doInBackground() {
                double x,y,zoom;
                long duration = 200;
                // The duration is chosen before the stop check, so a stop sent for a zoom
                // direction with zoomFlag set also carries 10000.
                if (zoomFlag&&(direction==PtzDirection.zoomin||direction==PtzDirection.zoomout)){
                    duration = 10000;
                }
                // Stopping sends an all-zero vector whatever the direction.
                if(stop){
                    x = 0;
                    y = 0;
                    zoom = 0;
                }else {
                    // Pan and tilt use 0.625 per axis, diagonals combine both, and zoom directions
                    // set only zoom; for example leftUp gives (-0.625, 0.625, 0) and zoomin gives
                    // (0, 0, -0.5).
                    switch (direction){
                        case up:
                            x = 0;
                            y = 0.625;
                            zoom = 0;
                            break;
                        case down:
                            x = 0;
                            y = -0.625;
                            zoom = 0;
                            break;
                        case left:
                            x = -0.625;
                            y = 0;
                            zoom = 0;
                            break;
                        case right:
                            x = 0.625;
                            y = 0;
                            zoom = 0;
                            break;
                        case leftUp:
                            x = -0.625;
                            y = 0.625;
                            zoom = 0;
                            break;
                        case leftDown:
                            x = -0.625;
                            y = -0.625;
                            zoom = 0;
                            break;
                        case rightUp:
                            x = 0.625;
                            y = 0.625;
                            zoom = 0;
                            break;
                        case rightDown:
                            x = 0.625;
                            y = -0.625;
                            zoom = 0;
                            break;
                        case zoomout:
                            x = 0;
                            y = 0;
                            zoom = 0.5;
                            break;
                        case zoomin:
                            x = 0;
                            y = 0;
                            zoom = -0.5;
                            break;
                        default:
                            x = 0;
                            y = 0;
                            zoom = 0;
                            break;
                    }
                }
                try {
                    // The window index is sent as the channel id in string form.
                    ProviderFactory.getSaasProvider().controlPtz(channelInfo.getDeviceSn(), channelInfo.getWindowIndex() + "", x, y, zoom, duration, 15000);
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                }
            }
        };
        asyncTaskRunner.subscribeOnIo(handlerSubscriber);
    }

    @Override
    public void queryRecordByType(final PlayChannelInfo channelInfo,final int channel,final Handler handler){
        LoginCheckSubscriber loginCheckSubscriber=new LoginCheckSubscriber(handler,channelInfo) {
            @Override
            public void onLoginResult(int errorId, long loginId) {
                NET_CTRL_ACCESS_OPEN door = new NET_CTRL_ACCESS_OPEN();
                door.nChannelID = channel;
                // No target id is given, so the request names only the channel.
                door.szTargetID = null;
                if(INetSDK.ControlDevice(loginId, 254, door, 5000)){
                    handler.obtainMessage(1, 0).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(loginCheckSubscriber);
    }

    @Override
    public void queryRecords(final PlayChannelInfo channelInfo, final Handler handler){
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(handler){
            @Override
            public void doInBackground() {
                DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(channelInfo);
                if(deviceInfo==null){
                    handler.obtainMessage(1,4001).sendToTarget();
                }else{
                    LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                    if(loginHandle!=null&&loginHandle.handle!=0){
                        // The lock keeps two calls from interleaving reads and writes of the
                        // shared buffer and the three flags.
                        synchronized (analyseRules) {
                        // Set before the query so applyLetrackRule inverts the enable bit this
                        // time.
                        toggleRule = true;
                        if (queryLetrackRule(loginHandle, channelInfo.getWindowIndex())){
                            int resultCode = applyLetrackRule(loginHandle, channelInfo.getWindowIndex());
                            handler.obtainMessage(1, resultCode).sendToTarget();
                        }else {
                            // 4002 is chosen only when no rule has ever matched and the SDK
                            // reports no error; a failed config read or an earlier match gives
                            // 4003.
                            if (!ruleFound&&INetSDK.GetLastError()==0)
                                handler.obtainMessage(1, 4002).sendToTarget();
                            else{
                                handler.obtainMessage(1, 4003).sendToTarget();
                            }
                        }
                        }
                    }else{
                        // The login's own error code goes in arg1 beside the 5001 code.
                        handler.obtainMessage(1,5001, loginHandle.errorCode).sendToTarget();
                    }
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(handlerSubscriber);
    }

    @Override
    public void queryRecordsByFlag(final PlayChannelInfo channelInfo,final boolean flag,final Handler handler) {
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(handler) {
            @Override
            public void doInBackground() {
                int resultCode;
                DeviceInfo2 deviceInfo = null;
                // Cloud entries rebuild device info from the stored cloud device; if none is
                // stored, deviceInfo stays null and 3003 is posted.
                if (Integer.parseInt(channelInfo.getDeviceId()) >= 1000000) {
                    DeviceEntity localDevice2 = getDeviceBySN2(channelInfo.getDeviceSn());
                    if (localDevice2 != null) {
                        // The stored password is decrypted with the signed-in user account as the
                        // key before it is put on the device info.
                        String psw = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getUserAccount(), localDevice2.getPassWord());
                        deviceInfo = localDevice2.toDevice();
                        deviceInfo.setPassword(psw);
                        if (flag){
                            int chnSn = Integer.parseInt(channelInfo.getChannelId());
                            // The 1000000 offset is removed from both ids; device 1000007 with
                            // channel 1000003 checks ability "PTZ" on device 7, channel 3.
                            if (hasAbility(Integer.parseInt(channelInfo.getDeviceId())-1000000,chnSn-1000000,"PTZ")){
                                resultCode = 3001;
                            }else{
                                resultCode = 3004;
                            }
                            handler.obtainMessage(1, resultCode).sendToTarget();
                            return;
                        }
                    }
                } else {
                    deviceInfo = PlayCameraHelper.getDeviceInfo(channelInfo);
                }
                if (deviceInfo != null) {
                    final ReplayParams replayParams = new ReplayParams();
                    // The check receives the device password in the userName field and the right
                    // name MPTZ.
                    replayParams.userName = deviceInfo.getPassword();
                    replayParams.rightName = new String("MPTZ");
                    OperationResult result = new OperationResult();
                    LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                    boolean std = NetConfigHelper.getInstance().checkUserRightOrAuthManu(loginHandle.handle,replayParams,result);
                    // Error -7777 is answered with 3003 before the check's own result is read.
                    if (result.errorCode==-7777){
                        resultCode = 3003;
                        handler.obtainMessage(1, resultCode).sendToTarget();
                        return;
                    }
                    resultCode = std?3001:3002;
                } else {
                    resultCode = 3003;
                }
                handler.obtainMessage(1,resultCode).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(handlerSubscriber);
    }

    @Override
    public void deleteRecords(final PlayChannelInfo channelInfo, final Handler handler){
        LoginCheckSubscriber loginCheckSubscriber=new LoginCheckSubscriber(handler,channelInfo) {
            @Override
            public void onLoginResult(int errorId, long loginId){
                SDK_PRODUCTION_DEFNITION SDK_PDN = new SDK_PRODUCTION_DEFNITION();
                boolean bRet = INetSDK.QueryProductionDefinition(loginId, SDK_PDN, 5000);
                if (bRet) {
                    boolean rainBrushControl = SDK_PDN.bRainBrushControl;
                    handler.obtainMessage(1, rainBrushControl).sendToTarget();
                } else {
                    int errorCode = INetSDK.GetLastError();
                    handler.obtainMessage(2, errorCode).sendToTarget();
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(loginCheckSubscriber);
    }

    @Override
    public void deleteRecordsByFlag(final PlayChannelInfo channelInfo,final boolean flag,final Handler handler){
        HandlerSubscriber handlerSubscriber = new HandlerSubscriber(handler){
            @Override
            public void doInBackground() {
                int resultCode;
                if (flag){
                    DeviceEntity deviceEntity = getDeviceBySN2(channelInfo.getDeviceSn());
                    ChannelEntity channelEntity = getChannelBySN(channelInfo.getDeviceSn(), channelInfo.getWindowIndex());
                    resultCode = 6002;
                    // Both the cloud device and its channel must be stored; either one missing
                    // gives 6003.
                    if (channelEntity==null||deviceEntity==null){
                        resultCode = 6003;
                        handler.obtainMessage(1, resultCode).sendToTarget();
                        return;
                    }
                    if (deviceEntity!=null){
                        // A device with one channel whose own ability lists both "Siren" and
                        // "WhiteLight" answers 6001 without looking at the channel.
                        if(deviceEntity.getChannelCount()==1){
                            String ab = deviceEntity.getAbility();
                            if(ab!=null&&ab.contains("Siren")&&ab.contains("WhiteLight")){
                                resultCode = 6001;
                                handler.obtainMessage(1, resultCode).sendToTarget();
                                return;
                            }
                        }
                    }
                    String ab = channelEntity.getAbility();
                    if(ab==null||ab.isEmpty()){
                        resultCode = 6002;
                        handler.obtainMessage(1, resultCode).sendToTarget();
                        return;
                    }
                    // Both substrings are needed: "Siren,WhiteLight" gives 6001, "Siren" alone
                    // gives 6002.
                    if (ab.contains("Siren")&&ab.contains("WhiteLight")){
                        resultCode = 6001;
                    } else{
                        resultCode = 6002;
                    }
                } else {
                    // Local path; without device info the default 6002 is posted.
                    DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(channelInfo);
                    resultCode = 6002;
                    if (deviceInfo!=null){
                        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS in = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
                        in.nChannel = channelInfo.getWindowIndex();
                        LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(deviceInfo);
                        if(loginHandle.handle==0){
                            int errorCode = INetSDK.GetLastError();
                            handler.obtainMessage(2, errorCode).sendToTarget();
                            return;
                        }
                        NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS out = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
                        // Capability type 30 is requested for the window's channel with a 10000
                        // wait, filling out.
                        boolean capsOk = INetSDK.GetDevCaps(loginHandle.handle, 30, in, out, 10000);
                        if(!capsOk){
                            int errorCode = INetSDK.GetLastError();
                            handler.obtainMessage(2, errorCode).sendToTarget();
                            return;
                        }
                        // Either light control or speaker control is enough for 6001.
                        resultCode = out.bSupportControlLight||out.bSupportControlSpeaker ? 6001 : 6002;
                    }
                }
                handler.obtainMessage(1,resultCode).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(handlerSubscriber);
    }

    @Override
    public void stopRecord(final PlayChannelInfo channelInfo,final Handler handler){
        LoginCheckSubscriber loginCheckSubscriber=new LoginCheckSubscriber(handler,channelInfo) {
            @Override
            public void onLoginResult(int errorId, long loginId){
                CFG_CAP_ACCESSCONTROL accessControl = new CFG_CAP_ACCESSCONTROL();
                // The reply buffer holds 20 * 512 = 10240 characters for the query result that
                // ParseData then reads.
                char[] buffer = new char[20 * 512];
                if(!INetSDK.QueryNewSystemInfo(loginId,"accessControlManager.getCaps",0,buffer,new Integer(0),5000)){
                    handler.obtainMessage(1,-1).sendToTarget();
                    return;
                }
                if(!INetSDK.ParseData("accessControlManager.getCaps", buffer, accessControl, null)){
                    handler.obtainMessage(1,-1).sendToTarget();
                } else{
                    if (accessControl.nAccessControlGroups==2)
                        handler.obtainMessage(1,9001).sendToTarget();
                    else
                        handler.obtainMessage(1,9002).sendToTarget();
                }
            }
        };

        asyncTaskRunner.subscribeOnPool(loginCheckSubscriber);
    }

    /**
     * Asks the device whether it can drive a rain brush: what 1 with the Boolean answer, what 2
     * with the login or SDK error code.
     */
    @Override
    public void checkRainBrush(final PlayChannelInfo channelInfo, final Handler handler) {
        LoginCheckSubscriber loginCheckSubscriber = new LoginCheckSubscriber(handler, channelInfo) {
            @Override
            public void onLoginResult(int errorId, long loginId) {
                SDK_PRODUCTION_DEFNITION definition = new SDK_PRODUCTION_DEFNITION();
                if (INetSDK.QueryProductionDefinition(loginId, definition, 5000)) {
                    handler.obtainMessage(1, definition.bRainBrushControl).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        asyncTaskRunner.subscribeOnPool(loginCheckSubscriber);
    }

    /**
     * Whether the channel's device offers human (PIR) detection: what 1 with 6001 (supported) or
     * 6002 (not supported), what 2 with a login error. Cloud platform (PaaS) channels never do;
     * other cloud devices say so in their ability list; local devices do once they can be logged
     * in to (their PIR settings live in the coaxial config).
     */
    @Override
    public void queryShareState(final PlayChannelInfo channelInfo, final boolean isPaas, final Handler handler) {
        // PaaS channels are answered at once on the caller's thread, without logging in.
        if (isPaas) {
            handler.obtainMessage(1, 6002).sendToTarget();
            return;
        }
        LoginCheckSubscriber loginCheckSubscriber = new LoginCheckSubscriber(handler, channelInfo) {
            @Override
            public void onLoginResult(int errorId, long loginId) {
                DeviceEntity cloudDevice = getDeviceBySN2(channelInfo.getDeviceSn());
                // A device with no stored cloud record counts as supported; a stored one needs
                // "PIR" in its ability, and a null ability counts as unsupported.
                boolean supported = cloudDevice == null
                        || (cloudDevice.getAbility() != null && cloudDevice.getAbility().contains("PIR"));
                handler.obtainMessage(1, supported ? 6001 : 6002).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(loginCheckSubscriber);
    }

    /**
     * Sets the live stream's network adaptation policy (0 smooth .. higher for quality) on the
     * window's player; what 0 with a Long result, 0 meaning success (the player returns the
     * non-zero handle of the registered policy, 0 when it was refused).
     */
    @Override
    public void setNetAdaptMode(int windowIndex, PlayWindowController windowController, int position, Handler handler) {
        // Runs on the caller's thread, unlike queryRecordFile; a nonzero result such as 12345 is
        // posted as 0L, zero as -1L.
        long result = windowController.setRealPlayPolicy(windowIndex, position);
        handler.obtainMessage(0, result != 0 ? 0L : -1L).sendToTarget();
    }

    /**
     * Posts what 1 with whether the device supports talk transfer; when flag is true it posts
     * false without querying, and a failed query also gives false.
     */
    public void queryTalkTransfer(final PlayChannelInfo channelInfo,final boolean flag,final Handler handler){
        LoginCheckSubscriber loginCheckSubscriber=new LoginCheckSubscriber(handler,channelInfo) {
            @Override
            public void onLoginResult(int errorId, long loginId){
                boolean check = false;
                if (!flag){
                    SDK_PRODUCTION_DEFNITION SDK_PDN = new SDK_PRODUCTION_DEFNITION();
                    boolean bRet = INetSDK.QueryProductionDefinition(loginId, SDK_PDN, 5000);

                    if(bRet)
                        check = SDK_PDN.bTalkTransfer;
                    else
                        check = false;
                }
                handler.obtainMessage(1, check).sendToTarget();
            }
        };
        asyncTaskRunner.subscribeOnPool(loginCheckSubscriber);
    }

    /**
     * Reads the channel's VideoAnalyseRule config into the shared buffer and looks for rules of
     * type 366, recording the enable state in ruleEnabled; returns false when the read fails or
     * nothing matches.
     */
    private boolean queryLetrackRule(LoginHandle loginHandle,int channel){
        boolean found = false;
        long handler = loginHandle.handle;
        boolean check = VideoImageConfigPresenter.getDevConfig("VideoAnalyseRule", analyseRules, handler, channel,1048576);
        if(check) {
            // Every matching rule overwrites ruleEnabled, so with several matches the last one's
            // state is kept.
            for(int i=0;i<analyseRules.nRuleCount;i++){
                if (analyseRules.pRuleBuf[i].dwRuleType == 366){
                    // The detail object at the same index in pIvsRuleBuf belongs to that rule and
                    // is cast to the tracking-rule type.
                    CFG_IVS_LETRACK_INFO letrackInfo = (CFG_IVS_LETRACK_INFO)analyseRules.pIvsRuleBuf[i];
                    ruleEnabled = letrackInfo.bRuleEnable;
                    ruleFound = true;
                    found = true;
                }
            }
        }
        return found;
    }

    /**
     * Edits the buffer as queryLetrackRule left it, saves it, then sets the scene; returns 4004
     * now enabled, 4005 now disabled, 4003 scene not set, or -1 save failed.
     */
    private int applyLetrackRule(LoginHandle loginHandle,int channel){
        CFG_IVS_LETRACK_INFO letrackInfo;
        long handler = loginHandle.handle;

        for(int i=0;i<analyseRules.nRuleCount;i++){
            if(analyseRules.pRuleBuf[i].dwRuleType == 366){
                letrackInfo = (CFG_IVS_LETRACK_INFO)analyseRules.pIvsRuleBuf[i];
                if (toggleRule)
                    letrackInfo.bRuleEnable = !letrackInfo.bRuleEnable;
                // schedule the rule for the whole day on every day of the week
                for (int m=0;m<7;m++){
                    // All 10 sections of each of the 7 days get the same mask and span, so any
                    // schedule the device held is replaced.
                    for (int n=0;n<10;n++){
                        letrackInfo.stuTimeSection[m][n].dwRecordMask = 22;
                        letrackInfo.stuTimeSection[m][n].nBeginHour = 0;
                        letrackInfo.stuTimeSection[m][n].nBeginMin = 0;
                        letrackInfo.stuTimeSection[m][n].nBeginSec = 0;
                        letrackInfo.stuTimeSection[m][n].nEndHour = 23;
                        letrackInfo.stuTimeSection[m][n].nEndMin = 59;
                        letrackInfo.stuTimeSection[m][n].nEndSec = 59;
                    }
                }
            }
        }
        boolean check = VideoImageConfigPresenter.setDevConfig("VideoAnalyseRule", analyseRules, handler, channel,1048576);
        if (check){
             // The scene is written only after the rule is saved; when it fails, 4003 is returned
             // and toggleRule and ruleEnabled are left as they were.
             boolean setScene = setLetrackScene(loginHandle,channel);
             if (!setScene)
                return 4003;
             toggleRule = false;
             // ruleEnabled still holds the state read before the toggle: a rule read as enabled is
             // now off, so 4005 is returned and the flag becomes false.
             if (ruleEnabled){
                 ruleEnabled = false;
                 return 4005;
             }else{
                 ruleEnabled = true;
                 return 4004;
             }
        }
        // A failed save returns -1 and leaves both flags unchanged.
        return -1;
    }

    /**
     * Reads the channel's VideoAnalyseGlobal config, sets its scene type to "LeTrack", and writes
     * it back; returns true only when both the read and the write succeed.
     */
    private boolean setLetrackScene(LoginHandle loginHandle,int channel){
        CFG_ANALYSEGLOBAL_INFO analyseGlobalInfor = new CFG_ANALYSEGLOBAL_INFO(10,10);
        long handler = loginHandle.handle;
        boolean check = VideoImageConfigPresenter.getDevConfig("VideoAnalyseGlobal", analyseGlobalInfor, handler, channel,4096);
        if(check){
            String strSceneName = "LeTrack";
            // Zeroing the whole field first removes the tail of any longer earlier name, so the
            // copied bytes end in a zero byte.
            Arrays.fill(analyseGlobalInfor.szSceneType, (byte) 0);
            System.arraycopy(strSceneName.getBytes(), 0, analyseGlobalInfor.szSceneType, 0, strSceneName.getBytes().length);
            // The first entry of the scene list is replaced with an empty byte array.
            analyseGlobalInfor.szSceneTypeList[0] = "".getBytes();
            boolean setConf = VideoImageConfigPresenter.setDevConfig("VideoAnalyseGlobal", analyseGlobalInfor, handler, channel,4096);
            if (setConf)
                return true;
        }
        return false;
    }

    @Override
    public ChannelGroup getRecordGroup(int deviceIndex) {
        if (deviceList.size()>0)
            return deviceList.get(deviceIndex);
        return null;
    }

    @Override
    public List<ChannelGroup> getRecordGroups() {
        // Each call clears and reloads the same list instance, so a list returned earlier also
        // shows the new contents.
        deviceList.clear();
        deviceList.addAll(ChannelGroupDao.getInstance().getAllGroups(context2, ProviderFactory.getApiAccountCustomProvider().getUsername(3)));
        return deviceList;
    }

    @Override
    public List<ChannelEntity> getCloudChannels(String serialNumber) {
        return getChannelsBySN(serialNumber);
    }

    @Override
    public List<ChannelGroup> getChannelGroups() {
        // Also refreshes the cache that getRecordGroup reads.
        return getRecordGroups();
    }

    @Override
    public PreChannelRecord getPreChannelRecord() {
        // Returns the stored plan alone, without the cloud previews that loadAllRecords merges in.
        return getPlaybackPlan();
    }
}
