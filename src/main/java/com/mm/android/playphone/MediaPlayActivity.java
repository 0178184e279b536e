package com.mm.android.playphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.entity.message.AlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.MediaMessage;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;

/**
 * The media play page the message pages open: with IS_MESSAGE_PLAY_BACK it plays the message's
 * clip in the cloud playback fragment, otherwise it shows the live view of the extras' channel
 * (CHANNEL_UUID) in the preview fragment.
 */
@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseMvpFragmentActivity {

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(PlayResource.id.content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        setContentView(PlayResource.layout.play_file_activity);
    }

    @Override
    protected void initWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        Fragment fragment;
        if (extras.getBoolean("IS_MESSAGE_PLAY_BACK", false)) {
            Bundle args = new Bundle(extras);
            args.putSerializable("record_param", toRecord((MediaMessage) extras.getSerializable("MESSAGE_INFO")));
            CloudPlaybackFragment playback = new CloudPlaybackFragment();
            playback.setArguments(args);
            fragment = playback;
        } else {
            // A channel uuid is "serial$stream$channel": the preview opens the cloud device of that
            // serial.
            Bundle args = new Bundle(extras);
            String uuid = extras.getString("CHANNEL_UUID");
            if (!TextUtils.isEmpty(uuid)) {
                args.putString("previewType", "cloud");
                args.putString("deviceSN", uuid.split("\\$")[0]);
            }
            fragment = PreviewFragment.newInstance(args);
        }
        showFragment(fragment);
    }

    /**
     * The message's clip as the cloud record the playback fragment plays. An alarm linkage item
     * carries the device serial in the media url, the channel id in the thumbnail url and the
     * alarm time in the duration; a video message carries its device and channel, and the media url
     * is the record's path. The clip runs from the message time for the playback span.
     */
    static DeviceEntity2 toRecord(MediaMessage message) {
        DeviceEntity2 record = new DeviceEntity2();
        if (message == null) {
            return record;
        }
        String deviceSn = message.getDeviceId();
        String channelId = message.getChannelId();
        String recordPath = message.getMediaUrl();
        if (message instanceof AlarmMessageInfo && TextUtils.isEmpty(deviceSn)) {
            deviceSn = message.getMediaUrl();
            channelId = message.getThumbnailUrl();
            recordPath = "";
        }
        if (TextUtils.isEmpty(channelId) || !TextUtils.isDigitsOnly(channelId)) {
            channelId = "0";
        }
        record.setLocation(deviceSn == null ? "" : deviceSn);
        record.setOwner(channelId);
        record.setThumbnailUrl(recordPath);
        record.setChannelName(message.getChannelName());
        record.setCreateTime(message.getTime());
        record.setExpireTime(message.getTime() + PlayCameraHelper.getPlaybackSpan() * 1000L);
        return record;
    }
}
