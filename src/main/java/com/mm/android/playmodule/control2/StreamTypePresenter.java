/*
 * Reads and changes the stream type of live windows and reopens record playback with a chosen
 * stream type. STREAM_HIGH and STREAM_LOW are this class's own values; in the camera parameters, 1
 * counts as high and anything else as low, and low is written back as 0. switchStream works on the
 * selected window. A window that is recording reloads its records. Otherwise applyStreamType
 * writes the new type into the camera parameters and, only if it differs, stops, re-adds and
 * replays that window.
 */
package com.mm.android.playmodule.control2;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.mvp.contract.RecordContract.RecordPresenter;
import com.mm.android.app.ProviderFactory;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.device.DeviceInfo2;

import java.lang.ref.WeakReference;

public class StreamTypePresenter<T extends RecordPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> {

    /**
     * Presenter-level stream type codes; getStreamType2 returns these, and applyStreamType
     * converts them to the camera's 1 or 0.
     */
    public static int STREAM_HIGH = 3;
    public static int STREAM_LOW = 2;

    public StreamTypePresenter(WeakReference<T> viewRef, F model, PlayWindowController configModel, PresenterSwitch presenterSwitch, BasePlayPresenter playStateManager) {
        super(viewRef, model, configModel, presenterSwitch, playStateManager);
    }

    /**
     * Returns STREAM_HIGH when the camera's stream type is 1 and STREAM_LOW otherwise;
     * isRtspDevice selects the cast, so it must match the camera class (RTSPRTCamera when true,
     * DirectRTCamera when false) or a ClassCastException is thrown.
     */
    public int getStreamType2(int streamId, boolean isRtspDevice) {
        Camera cameraParam = configModel.getWindowChannelInfo(streamId).getCameraParam();
        int streamType = STREAM_HIGH;
        if (isRtspDevice) {
            if (((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getStreamType() == 1) {
                streamType = STREAM_HIGH;
            } else {
                streamType = STREAM_LOW;
            }
        } else {
            if (((DirectRTCamera) cameraParam).getCameraParam().getStreamType() == 1) {
                streamType = STREAM_HIGH;
            } else {
                streamType = STREAM_LOW;
            }
        }
        return streamType;
    }

    /**
     * Acts only when the window's stream has already played; ids from 1000000 up have the offset
     * removed before the database lookup (e.g. 1000123 reads entry 123), and the stored password
     * is AES-decrypted with the account key, while smaller ids come from the data model.
     */
    public void openStream(int streamId, boolean isRtspDevice, int streamType) {
        if (configModel.isStreamPlayed(streamId)) {
            PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(streamId));
            int channelId = playChannelInfo.getWindowIndex();
            // Integer.parseInt throws NumberFormatException if the device id is not a decimal
            // integer.
            int deviceId = Integer.parseInt(playChannelInfo.getDeviceId());
            DeviceInfo2 deviceInfo2 = null;
            // 1000000 及以上的ID从本地设备数据库读取
            if (deviceId >= 1000000) {
                DeviceDao deviceDao = DeviceDao.getInstance(viewRef.get().getContext2(),
                        ProviderFactory.getApiAccountCustomProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
                if (deviceEntity == null) {
                    // A missing local entry ends the call without opening anything.
                    return;
                } else {
                    String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getAesKey(), deviceEntity.getPassWord());
                    deviceInfo2 = deviceEntity.toDevice();
                    deviceInfo2.setPassword(password);
                }
            } else {
                deviceInfo2 = model.getDeviceInfo(deviceId);
            }
            // playRecord runs only with a device and a non-negative window index, which is passed
            // as the channel id.
            if (deviceInfo2 != null && channelId >= 0) {
                viewRef.get().playRecord(deviceInfo2, channelId, streamType);
            }
        }
    }

    /**
     * When changeStreamType is false and the selected window holds a direct device, nothing
     * happens.
     */
    public void switchStream(boolean changeStreamType, int streamType) {
        int selectedWindowIndex = configModel.getSelectedWindowIndex();
        if (!changeStreamType && PlayCameraHelper.isDirectDevice(configModel.getWindowChannelInfo(selectedWindowIndex))) {
            return;
        }
        if (configModel.isRecording(selectedWindowIndex)) {
            viewRef.get().loadRecords(selectedWindowIndex, streamType);
        } else {
            applyStreamType(selectedWindowIndex, changeStreamType, streamType);
        }
    }

    private void applyStreamType(int streamId, boolean isRtspDevice, int streamType) {
        boolean isStreamTypeChanged = false;
        PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(streamId));
        Camera cameraParam = playChannelInfo.getChannelInfo().getCameraParam();

        // STREAM_HIGH (3) becomes 1; any other value, such as STREAM_LOW (2), becomes 0.
        int changeStreamType = streamType == STREAM_HIGH ? 1 : 0 ;

        // Any camera that is not an RTSPRTCamera is cast to DirectRTCamera.
        if (cameraParam instanceof RTSPRTCamera) {
            if (((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().getStreamType() != changeStreamType) {
                isStreamTypeChanged = true;
                ((RTSPRTCamera) cameraParam).getCameraParam().getRtspExtInfo().setStreamType(changeStreamType);
            }
        } else {
            if (((DirectRTCamera) cameraParam).getCameraParam().getStreamType() != changeStreamType) {
                isStreamTypeChanged = true;
                ((DirectRTCamera) cameraParam).getCameraParam().setStreamType(changeStreamType);
            }
        }

        // The window restarts only on a real change, and the order matters: the old stream is
        // stopped before the edited camera and the channel's extended attributes are set and the
        // window is played again.
        if (isStreamTypeChanged) {
            configModel.stopSingle(streamId);
            configModel.addCameraToWindow(streamId, cameraParam);
            configModel.setExtendAttributes(playChannelInfo.getWindowInfoMap());
            configModel.playSingleWindow(streamId);
        }
    }
}
