/*
 * Presenter that drives pan/tilt/zoom (PTZ) for a play window and checks whether PTZ may be
 * opened. The inner PtzListener, registered on the config model, turns gestures on the selected
 * window into controlPtz and moveDirection calls. These send stop/start stream commands through
 * the data source and track the direction currently being driven in currentDirection.
 * checkPtzPermission asks the record data source to query the device. A handler then reads the
 * result code and, on success, enables PTZ for the window, switches the extra function to PTZ and
 * sets the window layout.
 */
package com.mm.android.playmodule.control2;

import android.os.Message;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.company.NetSDK.INetSDK;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.PlayResource.PlayStrings;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.mvp.contract.RecordContract.RecordPresenter;
import com.mm.android.playmodule.control3.RecordDataSource;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;

import java.lang.ref.WeakReference;

public class PtzControlPresenter<T extends RecordPresenter, F extends RecordDataSource> extends BasePresenter<T, F> {

    /**
     * Direction now being driven; unknow means none. It is read and replaced only in controlPtz.
     */
    private PtzDirection currentDirection = PtzDirection.unknow;
    private boolean zooming = false;
    /**
     * Reset to 1 when a pinch zoom ends.
     */
    private float zoomRatio = 1;
    private PtzListener ptzListener = new PtzListener();

    public PtzControlPresenter(WeakReference<T> reference, F model, PlayWindowController windowController, PresenterSwitch presenterSwitch, BasePlayPresenter playPresenter) {
        super(reference, model, windowController, presenterSwitch, playPresenter);
        // Routes PTZ gestures from the play windows to the inner PtzListener.
        this.configModel.setPTZListener(this.ptzListener);
        playStateManager = playPresenter;
    }

    private Direction toDirection(PtzDirection ptzDirection) {
        // Only the eight move directions map to a window Direction. stop, unknow, the zooms,
        // aperture and focus all give Unkown_Value.
        Direction direction = Direction.Unkown_Value;
        switch (ptzDirection) {
            case up:
                direction = Direction.Up;
                break;
            case down:
                direction = Direction.Down;
                break;
            case left:
                direction = Direction.Left;
                break;
            case right:
                direction = Direction.Right;
                break;
            case leftUp:
                direction = Direction.Left_up;
                break;
            case leftDown:
                direction = Direction.Left_down;
                break;
            case rightUp:
                direction = Direction.Right_up;
                break;
            case rightDown:
                direction = Direction.Right_down;
                break;
        }
        return direction;
    }

    private PtzDirection fromOperation(PtzOperation operation) {
        // Maps the eight moves and the two zooms. Any other operation gives unknow.
        PtzDirection ptzDirection = PtzDirection.unknow;
        switch (operation) {
            case up:
                ptzDirection = PtzDirection.up;
                break;
            case down:
                ptzDirection = PtzDirection.down;
                break;
            case left:
                ptzDirection = PtzDirection.left;
                break;
            case right:
                ptzDirection = PtzDirection.right;
                break;
            case leftUp:
                ptzDirection = PtzDirection.leftUp;
                break;
            case leftDown:
                ptzDirection = PtzDirection.leftDown;
                break;
            case rightUp:
                ptzDirection = PtzDirection.rightUp;
                break;
            case rightDown:
                ptzDirection = PtzDirection.rightDown;
                break;
            case zoomin:
                ptzDirection = PtzDirection.zoomin;
                break;
            case zoomout:
                ptzDirection = PtzDirection.zoomout;
                break;
        }
        return ptzDirection;
    }

    public void sendCommand(int windowIndex, int command, byte param1, byte param2) {
        WindowChannelInfo windowChannelInfo = configModel.getWindowChannelInfo(windowIndex);
        // Converts the window's channel info into a play entry, so the command reaches that
        // window's device channel.
        PlayChannelInfo playEntry = PlayCameraHelper.toPlayEntry(windowChannelInfo);
        ((RecordDataSource) model).setRecordFlags(command, param1, param2, playEntry);
    }

    public void controlPtz(int windowIndex, PtzDirection direction, boolean easy4IpCamera, int action, boolean continuous) {
        // Action 1 is a release: the direction in progress is sent with stop set to
        // !easy4IpCamera, and tracking goes back to unknow.
        if (action == 1) {
            dataSource.playStream(windowIndex, currentDirection, !easy4IpCamera, continuous);
            currentDirection = PtzDirection.unknow;
        } else if (direction != currentDirection) {
            configModel.notifyPTZEvent(windowIndex, toDirection(direction));
            dataSource.playStream(windowIndex, currentDirection, !easy4IpCamera, continuous);
            currentDirection = direction;
            // Only non-easy4Ip cameras get a start command for the new direction. Example: moving
            // up, then left, on such a camera stops up and starts left.
            if (!easy4IpCamera) {
                dataSource.playStream(windowIndex, currentDirection, false, continuous);
            }
        }

    }

    public void moveDirection(int windowIndex, PtzDirection direction, boolean stop, boolean continuous) {
        // Sends one command as given; stop set to false starts the motion and true stops it.
        dataSource.playStream(windowIndex, direction, stop, continuous);
    }

    public void checkPtzPermission(int windowIndex, boolean refreshDevice, Camera camera) {
        WindowChannelInfo windowChannelInfo = configModel.getWindowChannelInfo(windowIndex);
        PlayChannelInfo playEntry = PlayCameraHelper.toPlayEntry(windowChannelInfo);
        if (refreshDevice) {
            ((RecordDataSource) model).setCurrentDeviceSn(playEntry.getDeviceSn());
        }

        // The query runs only when a refresh is asked for or the window is not direct-realtime
        // online, and only when the window's stream has been played.
        if (refreshDevice || !PlayCameraHelper.isDirectRealtimeOnline(windowChannelInfo)) {
            if (configModel.isStreamPlayed(windowIndex)) {
                viewRef.get().showProgress(PlayStrings.common_msg_get_cfg, false);
                PresenterHandler handler = new PresenterHandler(viewRef) {
                    @Override
                    protected void onHandleMessage(Message message) {
                        viewRef.get().hideProgress();
                        // Only message 1 carries a result. 3003 shows the SDK's last error, 3002
                        // shows a no-permission toast, and 3004 shows nothing. Every other code
                        // opens PTZ.
                        if (message.what == 1) {
                            int result = (Integer) message.obj;
                            if (result == 3003) {
                                viewRef.get().showToast(ProviderFactory.getMainProvider().getErrorMessage(viewRef.get().getContext2(), INetSDK.GetLastError(), ""), 0);
                            } else if (result == 3002) {
                                viewRef.get().showErrorToast(PlayStrings.common_msg_no_permission, 0);
                            } else if (result != 3004) {
                                configModel.setIdentity(windowIndex);
                                configModel.setPTZEnable(windowIndex, true);
                                playStateManager.switchExtraFunction(PlayCameraHelper.ExtraFunction.ptz);
                                // In display mode 1 the presenter is told it is in single-window
                                // mode. In every other mode this window is maximised.
                                if (configModel.getDisplayMode() != 1) {
                                    playStateManager.setSingleWindow(false);
                                    configModel.maximizeWindow(windowIndex);
                                } else {
                                    playStateManager.setSingleWindow(true);
                                }
                                // Broadcasts the PTZ-open event after the window layout is set.
                                PlayCameraHelper.postControlEvent(PlayControlEvent.ptzOpenAction);
                            }
                        }

                    }
                };
                ((RecordDataSource) model).queryRecordsByFlag(playEntry, refreshDevice, handler);
            }
        }

    }

    public enum PtzDirection {
        up,
        down,
        left,
        right,
        leftUp,
        rightUp,
        leftDown,
        rightDown,
        stop,
        unknow,
        zoomin,
        zoomout,
        aperture_add,
        aperture_dec,
        focus_add,
        focus_dec;

    }

    /**
     * Gesture callbacks ignore winIndex and act on the window currently selected in the config
     * model, and only when PTZ is enabled for it.
     */
    public class PtzListener extends IPTZListener {

        @Override
        public void onPTZControl(int winIndex, PtzOperation operation, boolean isStop, boolean isLongPress) {
            int selectedIndex = configModel.getSelectedWindowIndex();
            if (playStateManager.isPtzEnabled(selectedIndex)) {
                WindowChannelInfo windowChannelInfo = configModel.getWindowChannelInfo(selectedIndex);
                final boolean easy4IpCamera = PlayCameraHelper.isEasy4IpCamera(windowChannelInfo.cameraParam, viewRef.get().getContext2());
                // A stop gesture becomes action 1 (release); any other becomes action 0 (move).
                // Continuous is always false here.
                controlPtz(selectedIndex, fromOperation(operation), easy4IpCamera, isStop ? 1 : 0, false);
            }

        }

        @Override
        public void onPTZZooming(int winIndex, float scale, PtzOperation operation, PtzZoomState state) {
            // Only the end of a pinch is handled. The direction defaults to zoom out and is
            // changed only when the operation is zoom in.
            PtzDirection direction = PtzDirection.zoomout;
            int selectedIndex = configModel.getSelectedWindowIndex();
            if (state == PtzZoomState.zoomEnd) {
                zooming = false;
                if (operation == PtzOperation.zoomout) {
                    direction = PtzDirection.zoomout;
                } else if (operation == PtzOperation.zoomin) {
                    direction = PtzDirection.zoomin;
                }

                boolean continuous = playStateManager.isZoomContinuous(selectedIndex);
                // Starts the zoom. If zoom is not continuous for the window, a stop follows at
                // once, so each pinch gives one short zoom step.
                moveDirection(selectedIndex, direction, false, false);
                if (!continuous) {
                    moveDirection(selectedIndex, direction, true, false);
                }

                zoomRatio = 1.0F;
            }

        }
    }
}
