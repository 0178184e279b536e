/*
 * Turns playback status callbacks from the play component into window state changes and on-screen
 * stream captions for a playback view. The constructor registers an inner listener with the window
 * controller. That listener's status callback does four things on the handler's thread: it ignores
 * streams not on the current page and stream-start requests, updates window state and the e-zoom
 * flag, notifies the per-window view, and then calls dispatchPlayStatus. dispatchPlayStatus picks
 * a caption and a code for setStreamName, based on the camera type of the window's channel and on
 * the status and error. Time, file range and bitrate callbacks are passed straight to the view or
 * to the window view.
 */
package com.mm.android.playmodule.control2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.mm.android.playmodule.PlayResources.PlayStrings;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.mvp.contract.PlayContract.PlayPresenter;
import com.mm.android.app.ProviderFactory;
import com.mm.device.Channel;
import com.mm.device.DeviceInfo2;

import java.lang.ref.WeakReference;

public class PlaybackPresenter<T extends PlayPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> {
    /**
     * Single listener instance handed to the window controller in the constructor; it reads the
     * enclosing presenter's playStateManager, configModel and viewRef.
     */
    PlayStatusListener playListener = new PlayStatusListener();

    public class PlayStatusListener extends IMediaPlayListener {
        /**
         * Created without a Looper argument, so it binds to the Looper of the thread that builds
         * the presenter; status work posted to it runs there, and handleMessage only calls super
         * because the handler is used just for post.
         */
        Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }

        };

        /**
         * Receives the window's stream id, status and error code; all work is deferred through
         * handler.post, which is why the parameters are final for the Runnable.
         */
        @Override
        public void onPlayeStatusCallback(final int streamId, final PlayStatusType status, final int error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Callbacks for windows not on the current page, and every
                    // eStreamStartRequest, change neither state nor caption.
                    if (playStateManager.isInCurrentPage(streamId) && status != PlayStatusType.eStreamStartRequest) {
                        Log.i("player_tag_result", String.valueOf(status) + "  " + error);
                        // ePlayEnd, ePlayFailed, eBadFile and eStatusTimeOut form the terminal
                        // group; only ePlayEnd and ePlayFailed close the window, while eBadFile
                        // and eStatusTimeOut leave it open but still mark it REFRESH.
                        if (status == PlayStatusType.ePlayEnd || status == PlayStatusType.ePlayFailed
                                || status == PlayStatusType.eBadFile || status == PlayStatusType.eStatusTimeOut) {
                            // On end of playback the window is set to REPLAY, e-zoom is turned off
                            // and swapWindows gets code 1002; the early return skips
                            // dispatchPlayStatus, so ePlayEnd never updates the caption.
                            if (status == PlayStatusType.ePlayEnd) {
                                playStateManager.closeWindow(streamId);
                                configModel.updateWindowState(PlayCameraHelper.ViewMode.REPLAY, streamId, "");
                                configModel.setEZoomEnable(streamId, false);
                                viewRef.get().swapWindows(streamId, 1002);
                                return;
                            } else if (status == PlayStatusType.ePlayFailed) {
                                playStateManager.closeWindow(streamId);
                            }
                            // Reached for ePlayFailed, eBadFile and eStatusTimeOut; getWindowView
                            // can return null, hence the check before onStreamFailed.
                            configModel.updateWindowState(PlayCameraHelper.ViewMode.REFRESH, streamId, "");
                            if (playStateManager.getWindowView(streamId) != null) {
                                playStateManager.getWindowView(streamId).onStreamFailed();
                            }
                        } else if (status == PlayStatusType.eStreamPlayed) {
                            // eStreamPlayed marks the window PLAYING and enables e-zoom; any other
                            // status on the current page changes no state here but still reaches
                            // dispatchPlayStatus.
                            configModel.updateWindowState(PlayCameraHelper.ViewMode.PLAYING, streamId, "");
                            configModel.setEZoomEnable(streamId, true);
                            if (playStateManager.getWindowView(streamId) != null)  {
                                playStateManager.getWindowView(streamId).onStreamPlayed();
                            }
                        }
                        // Caption update runs after the state changes, for every status that got
                        // this far except ePlayEnd.
                        dispatchPlayStatus(streamId,status, error);
                    }
                }
            });
        }

        /**
         * Passes the two timestamps to the view as its time range; unlike the status callback this
         * is not posted to the handler, so it runs on the thread the player calls from.
         */
        @Override
        public void onPlayerTimeAndStamp(int streamId, long ms, long ms1) {
            viewRef.get().setTimeRange(streamId, ms, ms1);
            Log.i("player_tag_Stamp", ms + "  " + ms1);
        }

        /**
         * Moves the view's window position to the current play time in ms.
         */
        @Override
        public void onPlayTime(int streamId, long ms) {
            viewRef.get().seekWindow(streamId, ms);
            Log.i("player_tag", "" + ms);
        }

        @Override
        public void onResolutionChanged(int streamId, int width, int height) {

        }

        /**
         * The received amount is handed to the base class, then shown on the window view as its
         * bitrate; nothing is shown when there is no window view.
         */
        @Override
        public void onReceiveData(int streamId, int num) {
            Log.i("player_tag_bitrate", streamId + "  " + num);
            super.onReceiveData(streamId, num);
            if (playStateManager.getWindowView(streamId) != null)
                playStateManager.getWindowView(streamId).setBitrate(num);
        }

        @Override
        public void onReceiveData(int streamId, byte[] data, int length) {
            super.onReceiveData(streamId, data, length);
            Log.i("player_tag_bitrate1", "" + length);
        }

        /**
         * The file's start and end times go to showTimeRange, separate from the stamp range set by
         * onPlayerTimeAndStamp.
         */
        @Override
        public void onFileTime(int streamId, long startTime, long endTime) {
            viewRef.get().showTimeRange(streamId, startTime, endTime);
            Log.i("player_tag_file", startTime + "  " + endTime);
        }

        /**
         * This bitrate is only logged; the value shown on the window comes from onReceiveData.
         */
        @Override
        public void onShowBitrate(int streamId, float bitrate) {
            Log.i("player_tag_bitrate", "" + bitrate);
        }

    }


    /**
     * Registering playListener here means status callbacks for the controller's windows reach this
     * presenter from construction on.
     */
    public PlaybackPresenter(WeakReference<T> viewRef, F model, PlayWindowController configModel, PresenterSwitch presenterSwitch, BasePlayPresenter playStateManager) {
        super(viewRef, model, configModel, presenterSwitch, playStateManager);
        configModel.setMediaPlayListener(playListener);
    }

    /**
     * Builds the caption for a window after a status callback and passes it to setStreamName with
     * a code, or swaps the window for file playback; the branch is chosen by the camera class of
     * the window's channel info, and camera classes not listed change nothing.
     */
    private void dispatchPlayStatus(int windowIndex, PlayStatusType status, int error) {
        // Error as text for the string comparisons below, e.g. error 7 gives "7".
        String errorStr = String.valueOf(error);
        PlayChannelInfo playChannelInfo = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(windowIndex));
        // No channel info for the window: the caption is the provider's message for the error,
        // then the separator and the raw code, with code 1001.
        if (playChannelInfo == null) {
            String errorMsg = ProviderFactory.getDMSSMainProvider().getErrorMessage(viewRef.get().getContext2(), error, "") + PlayConstants.separator + error;
            viewRef.get().setStreamName(windowIndex, 1001, errorMsg);
        } else if (playChannelInfo.getChannelInfo().cameraParam instanceof DirectRTCamera
                || playChannelInfo.getChannelInfo().cameraParam instanceof RTSPRTCamera
                || playChannelInfo.getChannelInfo().cameraParam instanceof DirectPBCamera
                || playChannelInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera) {
            // Direct and RTSP cameras, live or playback, need both device and channel for a
            // device-channel caption; if either lookup returns null, the push_chn_not_exist text
            // is shown and the method ends.
            DeviceInfo2 deviceInfo = PlayCameraHelper.getDeviceInfo(playChannelInfo);
            Channel channel = PlayCameraHelper.findChannel(playChannelInfo);
            if (deviceInfo == null || channel == null) {
                String errorMsg = viewRef.get().getContext2().getResources().getString(PlayStrings.push_chn_not_exist) + PlayConstants.separator + error;
                viewRef.get().setStreamName(windowIndex, 1001, errorMsg);
                return;
            }
            // A played stream gets deviceAlias-channelName, the separator and the error, with code
            // 1000.
            if (status == PlayStatusType.eStreamPlayed) {
                String errorMsg = deviceInfo.getDeviceNameAlias() + "-" + channel.getChannelName() + PlayConstants.separator + error;
                viewRef.get().setStreamName(windowIndex, 1000, errorMsg);
            } else {
                // Failure statuses prepend the provider's error text; other non-played statuses
                // skip this caption but still reach the checks below.
                if (status == PlayStatusType.ePlayFailed || status == PlayStatusType.eBadFile
                        || status == PlayStatusType.eStatusTimeOut) {
                    String errorMsg = ProviderFactory.getDMSSMainProvider().
                            getErrorMessage(viewRef.get().getContext2(), error, "") + "-"
                            + deviceInfo.getDeviceNameAlias() + "-" + channel.getChannelName() + PlayConstants.separator + error;
                    viewRef.get().setStreamName(windowIndex, 1001, errorMsg);
                }

                //密码错误提示
                if (playChannelInfo.getChannelInfo().cameraParam instanceof RTSPRTCamera
                        || playChannelInfo.getChannelInfo().cameraParam instanceof RTSPPBCamera) {
                    // For RTSP cameras only error codes 7 and 3 override the caption, with code
                    // 1004: 7 picks preview_cloud_pwd_error and 3 picks
                    // common_msg_pwd_modify_login_error. Since this runs after the failure
                    // caption, the later setStreamName call is the one left showing.
                    if (errorStr.equalsIgnoreCase("7") || errorStr.equalsIgnoreCase("3")) {
                        String pwdMsg = null;
                        if (errorStr.equalsIgnoreCase("7")) {
                            pwdMsg = viewRef.get().getContext2().getResources().getString(PlayStrings.preview_cloud_pwd_error);
                        } else {
                            pwdMsg = viewRef.get().getContext2().getResources().getString(PlayStrings.common_msg_pwd_modify_login_error);
                        }
                        String errorMsg = pwdMsg + "-" + deviceInfo.getDeviceNameAlias() + "-" + channel.getChannelName() + PlayConstants.separator + error;
                        viewRef.get().setStreamName(windowIndex, 1004, errorMsg);
                    }
                } else if (error == -1) {
                        // For direct cameras error -1 sets the same provider-text caption as the
                        // failure branch, even for statuses outside the failure group.
                        String errorMsg = ProviderFactory.getDMSSMainProvider().
                                getErrorMessage(viewRef.get().getContext2(), error, "") + "-"
                                + deviceInfo.getDeviceNameAlias() + "-" + channel.getChannelName() + PlayConstants.separator + error;
                        viewRef.get().setStreamName(windowIndex, 1001, errorMsg);
                }
            }
        } else if (playChannelInfo.getChannelInfo().cameraParam instanceof FileCamera) {
            // File playback: a played stream swaps the window with code 1000 instead of setting a
            // caption; failures show only the provider text and the code, as there is no device or
            // channel name.
            if (status == PlayStatusType.eStreamPlayed) {
                viewRef.get().swapWindows(windowIndex, 1000);
            } else if (status == PlayStatusType.ePlayFailed || status == PlayStatusType.eBadFile
                    || status == PlayStatusType.eStatusTimeOut) {
                String errorMsg = ProviderFactory.getDMSSMainProvider().
                        getErrorMessage(viewRef.get().getContext2(), error, "") + PlayConstants.separator + error;
                viewRef.get().setStreamName(windowIndex, 1001, errorMsg);
            }
        } else if (playChannelInfo.getChannelInfo().cameraParam instanceof CloudPBCamera) {
            // Cloud playback: a played stream clears the caption with an empty string and code
            // 1000, while other statuses act only on the error code.
            if (status == PlayStatusType.eStreamPlayed) {
                viewRef.get().setStreamName(windowIndex, 1000, "");
            } else {
                // Error 11 shows preview_cloud_pwd_error with code 1004, and 0, 7, 13 or 4 show
                // the provider text with 1001; any other code leaves the caption unchanged.
                if (errorStr.equalsIgnoreCase("11")) {
                    String errorMsg = viewRef.get().getContext2().getResources().getString(PlayStrings.preview_cloud_pwd_error) + PlayConstants.separator + error;
                    viewRef.get().setStreamName(windowIndex, 1004, errorMsg);
                } else if(errorStr.equalsIgnoreCase("0") || errorStr.equalsIgnoreCase("7")
                        || errorStr.equalsIgnoreCase("13") || errorStr.equalsIgnoreCase("4")){
                    String errorMsg = ProviderFactory.getDMSSMainProvider().
                            getErrorMessage(viewRef.get().getContext2(), error, "") + PlayConstants.separator + error;
                    viewRef.get().setStreamName(windowIndex, 1001, errorMsg);
                }
            }
        }
    }
}
