/*
 * Runs the talk, PTZ and smart-tracking actions for the camera in the selected play window.
 * toggleTalk derives a device key and stores the encryption settings, window index and serial in
 * fields before asking TalkUtils for a talk URL. talkHandler then opens an AudioTalker from those
 * fields, and onTalkState reports its progress to the view. Each PTZ rotate or zoom sends one
 * control request on a new thread. Smart tracking first fetches the current status, then writes
 * the opposite value, and the two steps share channelNum.
 */
package com.mm.android.direct.cctv.preview.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.TalkUtils;
import com.cloud.saas.utils.Utils;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.HashMap;
import java.util.Map;

public class PreviewPresenter implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener, ITalkerListerner {
    private AudioTalker talker;
    private PlayWindow playWindow;
    private Context context;
    private com.mm.android.direct.cctv.preview.view.TalkPreviewView view;
    /**
     * encrypted, psk, windowIndex and sn are set by toggleTalk and read later by talkHandler and
     * onTalkState, so they describe the latest talk request.
     */
    private boolean encrypted;
    private String psk;
    private int windowIndex;
    private String sn;
    /**
     * A password given through setPendingPassword replaces the derived key for the next talk start
     * only.
     */
    private String pendingPassword;
    private boolean hasPendingPassword = false;
    /**
     * Channel number of the last smart-track request; the status result is matched against it.
     */
    private int channelNum;

    private Handler talkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object is a talk URL, a numeric code, or null when no URL was obtained.
            String talkUrl = (String) msg.obj;
            if (talkUrl != null) {
                // a purely numeric message is an error code instead of a url
                if (talkUrl.matches("^-?\\d+$")) {
                    // The code itself is passed on as the result, so a message of "-3" reaches the
                    // view as "-3".
                    view.onTalkResult(talkUrl, 99, sn);
                } else {
                    LogHelper.i("blue", "talk url:" + talkUrl, null);
                    // The target reuses the encryption flag and key stored by toggleTalk, with
                    // audio at 8000 Hz and 16-bit samples.
                    RTSPTalkTarget talkTarget = new RTSPTalkTarget();
                    talkTarget.setEncrypt(encrypted);
                    talkTarget.setPsk(psk);
                    talkTarget.setUrl(talkUrl);
                    talkTarget.setSampleRate(8000);
                    talkTarget.setSampleDepth(16);
                    talkTarget.setEncodeType(14);
                    talkTarget.setPackType(0);
                    talker = new AudioTalker(talkTarget);
                    // Talk state changes come back to this presenter through onTalkState.
                    talker.setListener(PreviewPresenter.this);
                    int openResult = talker.startTalk();
                    // A start result of 0 is reported to the view as "-1" with code 99; any other
                    // result leaves reporting to onTalkState.
                    if (openResult == 0) {
                        view.onTalkResult("-1", 99, sn);
                    }
                }
            } else {
                view.onTalkResult("-1", 99, sn);
            }
        }
    };

    public PreviewPresenter(Context context, PlayWindow playWindow, com.mm.android.direct.cctv.preview.view.TalkPreviewView view) {
        this.context = context;
        this.playWindow = playWindow;
        this.view = view;
    }

    /**
     * Sends the request on a new thread. Each direction maps to horizontal and vertical speeds of
     * ±0.625; for example, Left_up gives h=-0.625 and v=0.625. With stop set, both stay 0, so a
     * zero-speed request is sent.
     */
    public void rotatePtz(final IWindowListener.Direction direction, final boolean stop) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double h = 0;
                double v = 0;
                if (!stop) {
                    switch (direction) {
                        case Left:
                            h = -0.625;
                            break;
                        case Right:
                            h = 0.625;
                            break;
                        case Up:
                            v = 0.625;
                            break;
                        case Down:
                            v = -0.625;
                            break;
                        case Left_up:
                            h = -0.625;
                            v = 0.625;
                            break;
                        case Left_down:
                            h = -0.625;
                            v = -0.625;
                            break;
                        case Right_up:
                            h = 0.625;
                            v = 0.625;
                            break;
                        case Right_down:
                            h = 0.625;
                            v = -0.625;
                            break;
                        default:
                            break;
                    }
                }

                try {
                    // The selected window must hold an RTSPCamera for this cast; it is read on the
                    // worker thread, so it follows whichever window is selected when the thread
                    // runs.
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    // Only ErrorCodeException is caught; it is printed and the view is not told.
                    ProviderFactory.getSaasProvider().controlPtz(camera.getSn(), camera.getChannelNum() + "", h, v, 0, 200, 15000);
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Zoom in sends z=-0.5 and zoom out z=0.5, and stop sends z=0; a long press passes 10000
     * instead of 200 as the time argument.
     */
    public void zoomPtz(final IWindowListener.ZoomType zoomType, final boolean stop, final boolean longPress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                double z = 0;
                long time = longPress ? 10000 : 200;
                if (!stop) {
                    if (zoomType == IWindowListener.ZoomType.ZOOM_IN) {
                        z = -0.5;
                    } else if (zoomType == IWindowListener.ZoomType.ZOOM_OUT) {
                        z = 0.5;
                    }
                }

                try {
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    ProviderFactory.getSaasProvider().controlPtz(camera.getSn(), camera.getChannelNum() + "", 0, 0, z, time, 15000);
                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Consumed by the next talk start in toggleTalk, which clears the flag.
     */
    public void setPendingPassword(String password) {
        this.hasPendingPassword = true;
        this.pendingPassword = password;
    }

    /**
     * The progress dialog is shown first; stopping with no active talker just dismisses it again.
     */
    public void toggleTalk(boolean stop, DeviceEntity deviceEntity) {
        view.showProgressDialog();
        if (stop) {
            if (talker != null) {
                // The talker is stopped, destroyed and cleared so that a later start builds a new
                // one.
                talker.stopTalk();
                talker.destroy();
                talker = null;
                view.onTalkStopped();
            } else {
                view.dismissProgressDialog();
            }
        } else {
            String deviceSN = deviceEntity.getSN();
            String userName = deviceEntity.getUserName();
            // The stored device password is decrypted with the account key before use.
            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getAccountKey(), deviceEntity.getPassWord());
            // The key is the password itself when it is already a hash for this serial, otherwise
            // the hash of the password.
            String deviceKey = HashUtils.isHashed(password, deviceEntity.getSN()) ? password : HashUtils.hash(password);

            // Devices on platform 2 derive the key from the serial instead, or from the cloud free
            // password when that is non-empty.
            if (deviceEntity.getDevPlatform() == 2) {
                deviceKey = HashUtils.deriveKey(deviceSN);
                if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd()))
                    deviceKey = HashUtils.deriveKey(deviceEntity.getCloudFreePwd());
            }

            if (hasPendingPassword) {
                hasPendingPassword = false;
                deviceKey = pendingPassword;
            }

            // Devices with more than one channel use talk type 5; all others use 0.
            int talkType = 0;
            if (deviceEntity.getChannelCount() > 1) {
                talkType = 5;
            }

            long eventId = Utils.generateUUID();
            LogHelper.d("LOG_TALK_STEP", eventId + "_TalkBegin_" + System.currentTimeMillis(), null);
            // When Utils.checkNUll flags the serial, user name or password, the attempt ends with
            // result "-1" and code 99.
            if (Utils.checkNUll(deviceSN, userName, password)) {
                LogHelper.d("LCSDK", "LCSDK_Talk error ! param is null or not set listener", null);
                view.dismissProgressDialog();
                view.onTalkResult("-1", 99, deviceSN);
            } else {
                // Empty credentials are replaced with fixed default values before the request.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    userName = "default_user";
                    password = "YOUR_DEFAULT_TALK_PASSWORD";
                }

                // These fields must be set before getTalkUrl, because talkHandler and onTalkState
                // read them when the result arrives.
                encrypted = true;
                psk = deviceKey;
                windowIndex = playWindow.getSelectedWindowIndex();
                sn = deviceSN;
                // The URL or error code is delivered to talkHandler as a message.
                TalkUtils.getTalkUrl(deviceSN, 0, userName, password, talkType, true, false, eventId, talkHandler);
            }
        }
    }

    /**
     * True only with an account key, an RTSPCamera in the selected window, and a database device
     * for its serial on platform 2.
     */
    public boolean isCloudPlatform() {
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccountKey())) {
            if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                DeviceEntity deviceEntitySource = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(((RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex())).getSn());
                return deviceEntitySource != null && deviceEntitySource.getDevPlatform() == 2;
            }
        }

        return false;
    }

    /**
     * With a device given, only its ability value is checked. Without one, an RTSPCamera's device
     * ability is checked first, then its channel's.
     */
    public boolean hasAbility(String ability, DeviceEntity device) {
        if (device == null) {
            if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {

                RTSPCamera devCata = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());

                DeviceEntity deviceEntitySource = DeviceDao.getInstance(context,
                        ProviderFactory.getApiAccountCustomProvider().getUsername(3))
                        .getDeviceBySN(devCata.getSn());

                if (deviceEntitySource != null) {
                    if (deviceEntitySource.getAbility()!=null && deviceEntitySource.getAbility().contains(ability))
                        return true;

                    ChannelEntity channelEntity = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(devCata.getSn(), devCata.getChannelNum());
                    if (channelEntity != null) {
                        if (channelEntity.getAbility()!=null && channelEntity.getAbility().contains(ability))
                            return true;
                    }
                }
                return false;
            }
            // A selected camera of any other type returns true without any lookup.
            return true;
        } else {
            if (device.getAbility() != null && device.getAbility().contains(ability))
                return true;
        }

        return false;
    }

    /**
     * RTSP cameras qualify through device platform 2. Direct cameras qualify when their device id
     * is above 1000000 and a database device matches their device sequence. Without an account key
     * the result is always false.
     */
    public boolean isCloudDevice() {
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccountKey())) {
            if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                RTSPCamera catalog = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                DeviceEntity deviceEntitySource = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(catalog.getSn());

                if (deviceEntitySource != null && deviceEntitySource.getDevPlatform() == 2) {
                    return true;
                }
            } else if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof DirectRTCamera) {
                DirectRTCamera directCamera = (DirectRTCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                // The device id is parsed from a string, and non-numeric text throws
                // NumberFormatException.
                int deviceID = Integer.parseInt(directCamera.getLoginParam().getDeviceID());

                if (deviceID > 1000000) {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(directCamera.getLoginParam().deviceSequence);
                    if (deviceEntity != null) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Unlike the cloud checks, no account key is needed; any other camera type returns false.
     */
    public boolean isSharedDevice() {
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
            RTSPCamera catalog = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(catalog.getSn());
            if (deviceEntity != null) {
                return deviceEntity.getIsShared() == 1;
            }
        } else if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof DirectRTCamera) {
            DirectRTCamera directCamera = (DirectRTCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            // Removes the 1000000 cloud offset to get the database id; for example, 1000042
            // becomes 42.
            int deviceID = Integer.parseInt(directCamera.getLoginParam().getDeviceID()) - 1000000;
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceById(deviceID);
            if (deviceEntity != null) {
                return deviceEntity.getIsShared() == 1;
            }
        }

        return false;
    }

    /**
     * Does nothing unless the selected window is playing a stream; channelNum is saved for the
     * result callback.
     */
    public void toggleSmartTrack() {
        if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
            view.showProgressDialog();
            RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            channelNum = camera.getChannelNum();
            HashMap<Integer, String> channels = new HashMap<Integer, String>();
            channels.put(channelNum, "smartTrack");
            // Only this channel's "smartTrack" status is requested.
            new GetChannelAbilityStatusTask(this, camera.getSn(), channels).execute();
        }
    }

    /**
     * Writes the opposite of the current smart-track state, so a status of true sends false.
     * Result 20000 with this channel present continues. Result 40020, a null map or a missing
     * channel shows the not-supported message, and any other result shows a failure.
     */
    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> channelStatus, String sn) {
        view.dismissProgressDialog();
        if (result == 20000) {
            if (channelStatus != null) {
                boolean hasThisChannel = false;
                // The loop only confirms that the requested channel is in the result before its
                // value is unboxed below.
                for (Map.Entry entry : channelStatus.entrySet()) {
                    if (((Integer) entry.getKey()).intValue() == channelNum) hasThisChannel = true;
                }

                if (hasThisChannel) {
                    view.showProgressDialog();
                    boolean fs = channelStatus.get(channelNum).booleanValue();
                    HashMap<String, Boolean> subChannelMap = new HashMap<String, Boolean>();
                    subChannelMap.put("smartTrack", Boolean.valueOf(!fs));
                    new SetChannelAbilityStatusTask(this, sn, channelNum, subChannelMap).execute();
                } else {
                    view.showToast(context.getResources().getString(R.string.auto_track_setting_not_support), 0);
                }
            } else {
                view.showToast(context.getResources().getString(R.string.auto_track_setting_not_support), 0);
            }
        } else if (result == 40020) {
            view.showToast(context.getResources().getString(R.string.auto_track_setting_not_support), 0);
        } else {
            view.showToast(context.getResources().getString(R.string.auto_track_getting_failed), 0);
        }
    }

    @Override
    public void onTalkPlayReady() {
        LogHelper.i("blue", "onTalkPlayReady", null);
    }

    /**
     * State 4 starts audio sampling and reports "1" with the window index saved at talk start.
     * State 7 calls stopSound and reports "-1" with code 7. Every other state reports "-1" with
     * code 99.
     */
    @Override
    public void onTalkState(int state) {
        LogHelper.i("blue", "onTalkState :" + state, null);
        if (state == 4) {
            talker.startSampleAudio();
            view.onTalkResult("1", windowIndex, sn);
        } else if (state == 7) {
            talker.stopSound();
            view.onTalkResult("-1", 7, sn);
        } else {
            view.onTalkResult("-1", 99, sn);
        }
    }

    /**
     * The message follows the value that was written, so writing true shows the on message.
     */
    @Override
    public void setChannelAbilityStatusResult(int result, String sn, int channelNum, HashMap<String, Boolean> subChannelMap) {
        view.dismissProgressDialog();
        if (result == 20000) {
            if (subChannelMap.get("smartTrack").booleanValue()) {
                view.showToast(context.getResources().getString(R.string.auto_track_detect_on), 20000);
            } else {
                view.showToast(context.getResources().getString(R.string.auto_track_detect_off), 20000);
            }
        } else {
            view.showToast(context.getResources().getString(R.string.device_function_control_failed), 0);
        }
    }
}
