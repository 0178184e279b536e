/*
 * Runs a two-way audio talk session for a playback or record view through an SDK talk object.
 * startTalk and startTalkOnChannel check ability, show progress and request the microphone
 * permission. Once granted, a talker built by the camera helper is serialized to JSON and passed
 * to the SDK. The SDK reports back through TalkResultListener, which posts message 1001, 1002 or
 * 1003 to the handler. handleTalkMessage then marks the session as talking and starts sound and
 * sampling on 1001, or shows an error and stops on the others. stopTalk tears down the SDK session
 * and resets the talking, window, channel and sampling fields; the public helpers at the end wrap
 * these calls.
 */
package com.mm.android.playmodule.control2;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.DeviceEntity;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.d.json.GsonProvider;
import com.mm.android.mobilecommon.d.permission.PermissionHelper;
import com.mm.android.mobilecommon.d.permission.PermissionListener;
import com.mm.android.playmodule.PlayResources.PlayStrings;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.presenter2.PlayWindowController;
import com.mm.android.playmodule.presenter2.PresenterSwitch;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.TalkTarget;
import com.mm.android.playmodule.playcamera.PlayCameraHelper.TalkType;
import com.mm.android.playmodule.playcamera.PlayChannelInfo;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.presenter.BasePlayPresenter;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.control3.PtzAccessController;
import com.mm.android.playmodule.mvp.contract.CloudRecordContract.CloudRecordPresenter;
import com.mm.android.playmodule.mvp.contract.RecordContract.RecordPresenter;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.app.ProviderFactory;

import java.lang.ref.WeakReference;

public class TalkPresenter<T extends RecordPresenter, F extends PlaybackDataSource> extends BasePresenter<T, F> {

    /**
     * One SDK talk object for the presenter's lifetime; its listener is set before each start and
     * cleared by stopTalk.
     */
    private LCOpenSDK_Talk talkSdk;
    private boolean talking;//是否在对讲
    private int talkWindow = -1;//正在对讲的窗口
    /**
     * Holds the window index given to startTalk, or the parsed device id after startTalkerSession,
     * and -1 when idle; getTalkChannelId returns it.
     */
    private int talkChannel = -1;
    /**
     * Whether microphone sampling is on; toggleSampleAudio uses it to choose between pause and
     * resume.
     */
    private boolean sampleAudioOn = true;
    /**
     * Bound to the creating thread's Looper; codes 1001 to 1003 go to handleTalkMessage and others
     * are ignored, so SDK results are handled on that thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                case 1002:
                case 1003:
                    handleTalkMessage(msg.what);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Listener instance handed to the SDK before each start.
     */
    private TalkResultListener talkerListener = new TalkResultListener();
    public class TalkResultListener extends LCOpenSDK_TalkerListener {

        /**
         * Result "4" with 0, or "0" with 3, posts 1001; "7" with 0 posts 1003; every other pair
         * posts 1002, and handleTalkMessage treats 1002 and 1003 the same.
         */
        @Override
        public void onTalkResult(String s, int i) {
            if (TextUtils.equals(s, "4") && i == 0 ||
                    TextUtils.equals(s, "0") && i == 3 ){
                handler.obtainMessage(1001).sendToTarget();
            } else if(TextUtils.equals(s, "7")&& i == 0) {
                handler.obtainMessage(1003).sendToTarget();
            } else {
                handler.obtainMessage(1002).sendToTarget();
            }
        }
    }

    public TalkPresenter(WeakReference<T> viewRef, F model, PlayWindowController configModel, PresenterSwitch presenterSwitch, BasePlayPresenter playStateManager) {
        super(viewRef, model, configModel, presenterSwitch, playStateManager);
        talkSdk = new LCOpenSDK_Talk();
    }

    /**
     * Progress is hidden for any result; on 1001 the session becomes active, device sound plays,
     * sampling starts and other audio is stopped through stopAudio with noIndex, while any other
     * code shows the talk-failed toast and runs stopTalk.
     */
    private void handleTalkMessage(int behaviorType) {
        viewRef.get().hideProgress();

        switch (behaviorType) {
            case 1001:
                talking = true;
                sampleAudioOn = true;
                talkSdk.playSound();
                talkSdk.startSampleAudio();
                playStateManager.stopAudio(PlayConstants.noIndex);
                viewRef.get().setPagingEnabled(true);
                break;
            default:
                viewRef.get().showErrorToast(PlayStrings.preview_talk_failed, Toast.LENGTH_SHORT);
                stopTalk();
                viewRef.get().setPagingEnabled(false);
                break;
        }

    }

    /**
     * Flips sampling; for a CloudRecordPresenter view the empty view is shown while sampling is
     * off, judged by the flag after the flip.
     */
    public void toggleSampleAudio() {
        if (sampleAudioOn) {
            pauseSampleAudio();
        } else {
            resumeSampleAudio();
        }

        if (viewRef.get() instanceof CloudRecordPresenter) {
            ((CloudRecordPresenter) viewRef.get()).setEmptyVisible(!sampleAudioOn);
        }
    }

    /**
     * Talks to the device behind the given index; when idle the channel must have the AudioTalk
     * ability, a running session is stopped first, and the new one starts only after the
     * permission is granted.
     */
    public void startTalk(final int channelIndex) {
        final TalkTarget target = TalkTarget.device;
        final TalkType type = TalkType.talk;
        if (!talking && !PlayCameraHelper.hasAbility(channelIndex, DeviceEntity.Ability.AudioTalk.name(), model)) {
            return;
        }
        if (talking) {
            stopTalk();
        }
        viewRef.get().showProgress(PlayStrings.common_msg_connecting, false);
        PermissionHelper.getInstance().request(viewRef.get().getContext2(), Manifest.permission.RECORD_AUDIO, new PermissionListener() {
            @Override
            public void onGranted(String permission, int requestCode) {
                BaseTalker talker = PlayCameraHelper.createTalker(channelIndex, target, type, model);
                if (talker != null) {
                    talkSdk.setListener(talkerListener);
                    // This local talkChannel shadows the field: it is the talk channel count minus
                    // 1, passed to setSEnhanceMode, while the field below records channelIndex.
                    int talkChannel = ProviderFactory.getDMSSLocalDataProvider().getTalkChannelCount() - 1;
                    configModel.setSEnhanceMode(0, talkChannel);

                    // The talker goes to the SDK in its Gson JSON form; the outcome arrives later
                    // in TalkResultListener.
                    String talkStr = GsonProvider.getGson().toJson(talker);
                    talkSdk.playTalkWithJsonString(talkStr);
                    TalkPresenter.this.talkChannel = channelIndex;
                }
            }
        });
    }

    /**
     * Talks on the selected window. If a session is running and the selected window is the talk
     * window or a channel id is set, the call only stops it; otherwise it stops the old session
     * and goes on. A true mSelectWindowRecord skips the check that the window's stream has played.
     */
    public void startTalkOnChannel(final TalkTarget target, final TalkType type, boolean mSelectWindowRecord) {
        final int selectWindow = configModel.getSelectedWindowIndex();
        // 正在对讲
        if (talking) {
            // 停止对讲
            if (selectWindow == talkWindow ||
                    (talkChannel != -1)) {
                stopTalk();
                return;
            }
            stopTalk();
        }

        final PlayChannelInfo channelInfo = PlayCameraHelper.toPlayEntry(configModel.getWindowChannelInfo(selectWindow));
            if (channelInfo != null) {
                final Camera camera = channelInfo.getChannelInfo().cameraParam;
                boolean streamReady = !mSelectWindowRecord ? configModel.isStreamPlayed(selectWindow) : true;

                // talking is false here after any stop above, so the stream-ready and AudioTalk
                // ability checks decide whether to continue.
                if (!talking && !(streamReady && PlayCameraHelper.checkAbility(viewRef.get().getContext2(), camera, DeviceEntity.Ability.AudioTalk.name())))
                    return;

                viewRef.get().showProgress(PlayStrings.common_msg_connecting, false);
                PermissionHelper.getInstance().request(viewRef.get().getContext2(), Manifest.permission.RECORD_AUDIO, new PermissionListener() {
                    @Override
                    public void onGranted(String permission, int requestCode) {
                        // For a channel target the model is asked about talk transfer, with a flag
                        // saying whether the camera is RTSP; only reply message 1 carrying true
                        // keeps the channel target, and any other reply falls back to a device
                        // target.
                        if (TalkTarget.channel.equals(target)) {
                            PresenterHandler presenterHandler = new PresenterHandler(viewRef) {
                            @Override
                            protected void onHandleMessage(Message msg) {
                                boolean supported = false;
                                if (msg.what == 1) {
                                    supported = (boolean) msg.obj;
                                }
                                TalkTarget talkTarget = supported ? target : TalkTarget.device;
                                startTalkerSession(selectWindow, channelInfo, talkTarget, type);
                            }
                        };

                            if (camera instanceof RTSPRTCamera) {
                                ((PtzAccessController) model).queryTalkTransfer(channelInfo, true, presenterHandler);
                            } else {
                                ((PtzAccessController) model).queryTalkTransfer(channelInfo, false, presenterHandler);
                            }
                        } else {
                            startTalkerSession(selectWindow, channelInfo, target, type);
                        }
                    }
                });
            }
    }

    /**
     * 启动对讲会话
     *
     * @param widowIndex 窗口
     * @param playEntry  播放实体
     */
    private void startTalkerSession(int widowIndex, PlayChannelInfo playEntry, TalkTarget target, TalkType type) {
        // A null talker means no session starts and talkWindow and talkChannel keep their previous
        // values.
        BaseTalker talker = PlayCameraHelper.createCameraTalker(viewRef.get().getContext2(), playEntry, target, type);
        if (talker != null) {
            talkSdk.setListener(talkerListener);
            final int talkChannel = ProviderFactory.getDMSSLocalDataProvider().getTalkChannelCount() - 1;
            configModel.setSEnhanceMode(0, talkChannel);

            String talkStr = GsonProvider.getGson().toJson(talker);
            talkSdk.playTalkWithJsonString(talkStr);
            talkWindow = widowIndex;
            // The device id is stored as the talk channel, so getTalkChannelId holds a device id
            // here but a window index after startTalk; parseInt throws on a non-numeric id.
            this.talkChannel = Integer.parseInt(playEntry.getDeviceId());
        }
    }

    public void resumeSampleAudio() {
        talkSdk.startSampleAudio();
        sampleAudioOn = true;
    }

    public void pauseSampleAudio() {
        talkSdk.stopSampleAudio();
        sampleAudioOn = false;
    }

    /**
     * Stops sound, sampling and the session, detaches the listener and resets every session field;
     * disabling paging is posted to the handler so it runs on the handler's thread.
     */
    public void stopTalk() {
        viewRef.get().hideProgress();

        talkSdk.stopSound();
        talkSdk.stopSampleAudio();
        talkSdk.stopTalk();
        talkSdk.setListener(null);
        talkWindow = -1;
        talkChannel = -1;
        talking = false;
        sampleAudioOn = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewRef.get().setPagingEnabled(false);
            }
        });
    }

    public boolean isTalking() {
        return talking;
    }

    public int getTalkChannelId() {
        return talkChannel;
    }

    /**
     * Starts a talk session to the target (same as startTalkOnChannel); a running session on the
     * selected window is stopped instead.
     */
    public void talk(TalkTarget target, TalkType type, boolean selectWindowRecord) {
        startTalkOnChannel(target, type, selectWindowRecord);
    }

    /** Mutes the talk sound coming from the device; the session keeps running. */
    public void stopSound() {
        talkSdk.stopSound();
    }

    /** True while a talk session is open. */
    public boolean isRunning() {
        return talking;
    }

    /** The window the session was opened on, or -1 (idle, or opened on a channel). */
    public int getWindowIndex() {
        return talkWindow;
    }

    /**
     * Same as stopTalk.
     */
    public void stop() {
        stopTalk();
    }
}
