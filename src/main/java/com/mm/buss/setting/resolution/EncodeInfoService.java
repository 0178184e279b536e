package com.mm.buss.setting.resolution;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.LoginDeviceTask;
import com.mm.buss.resolution.EncodeModule;
import com.mm.buss.resolution.SetEncodeTask;
import com.mm.device.DeviceInfo2;
import com.mm.model.EncodeCallback;
import com.mm.model.StreamCallback;

import java.util.ArrayList;

/**
 * Loads and writes a channel's encode settings (resolution, frame rate, bit rate of the main and
 * extra streams) on a device, each request on its own login task. Results reach the one listener
 * on the main thread.
 * <p>
 * The first argument of onEncodeInfoLoaded / onEncodeInfoLoadedWithList tells a fresh read from
 * the device ({@link #LOADED}) from settings that were just applied ({@link #APPLIED}).
 */
public class EncodeInfoService {
    /** The settings were read from the device. */
    public static final int LOADED = 0;
    /** The settings given to applyEncodeInfo were accepted by the device. */
    public static final int APPLIED = 1;

    /** Sizes offered for a stream, largest first; only those up to the main stream's size are listed. */
    private static final int[][] SIZES = {
            {3840, 2160}, {3072, 2048}, {2688, 1520}, {2592, 1944}, {2560, 1440}, {2304, 1296},
            {2048, 1536}, {1920, 1080}, {1280, 960}, {1280, 720}, {960, 576}, {960, 480},
            {704, 576}, {704, 480}, {640, 480}, {640, 360}, {352, 288}, {352, 240}, {320, 240},
            {176, 144}, {176, 120},
    };

    private static EncodeInfoService instance;

    private Listener listener;

    public static synchronized EncodeInfoService getInstance() {
        if (instance == null) {
            instance = new EncodeInfoService();
        }
        return instance;
    }

    private EncodeInfoService() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Reads the channel's encode settings. The listener gets onEncodeInfoLoadedWithList(LOADED,
     * ...) with the sizes the channel may use, or onEncodeFailed with the login or SDK error.
     */
    public void requestEncodeInfo(DeviceInfo2 device, int channel) {
        new LoadTask(device, channel).execute();
    }

    /**
     * Writes the settings. The listener gets onEncodeChanged(channel) on success, otherwise
     * onEncodeFailed with the error.
     */
    public void saveEncodeInfo(DeviceInfo2 device, final int channel, CFG_ENCODE_INFO info) {
        new SetEncodeTask(device, channel, info, new SetEncodeTask.EncodeCallback() {
            @Override
            public void onResult(int error) {
                notifySaved(channel, error);
            }
        }).execute();
    }

    /**
     * Writes one edited value (frame rate or resolution) straight away. On success the listener
     * gets onEncodeInfoLoaded(APPLIED, info, ...) with the settings now in force, otherwise
     * onEncodeFailed.
     */
    public void applyEncodeInfo(DeviceInfo2 device, final int channel, final CFG_ENCODE_INFO info) {
        new SetEncodeTask(device, channel, info, new SetEncodeTask.EncodeCallback() {
            @Override
            public void onResult(int error) {
                Listener l = listener;
                if (l == null) {
                    return;
                }
                if (error == 0) {
                    l.onEncodeInfoLoaded(APPLIED, info, callbackFor(channel), streamOf(info));
                } else {
                    l.onEncodeFailed(error);
                }
            }
        }).execute();
    }

    private void notifySaved(int channel, int error) {
        Listener l = listener;
        if (l == null) {
            return;
        }
        if (error == 0) {
            l.onEncodeChanged(channel);
        } else {
            l.onEncodeFailed(error);
        }
    }

    /** A callback a listener may keep to report the outcome of its own write of this channel. */
    private EncodeCallback callbackFor(final int channel) {
        return new EncodeCallback() {
            @Override
            public void onResult(int error) {
                notifySaved(channel, error);
            }
        };
    }

    /**
     * The video standard of the settings: NTSC (1) when the main stream's height is an NTSC
     * height (480, 240, 120), PAL (0) otherwise.
     */
    static StreamCallback streamOf(CFG_ENCODE_INFO info) {
        StreamCallback stream = new StreamCallback();
        CFG_VIDEO_FORMAT main = info.stuMainStream[0].stuVideoFormat;
        int h = main.nHeight;
        stream.streamType = (h == 480 || h == 240 || h == 120) ? 1 : 0;
        return stream;
    }

    /**
     * "W*H" sizes of the same video standard up to the main stream's size, largest first. The
     * main and extra streams' current sizes are always in the list.
     */
    static ArrayList<String> sizesFor(CFG_ENCODE_INFO info, StreamCallback stream) {
        CFG_VIDEO_FORMAT main = info.stuMainStream[0].stuVideoFormat;
        CFG_VIDEO_FORMAT extra = info.stuExtraStream[0].stuVideoFormat;
        ArrayList<String> list = new ArrayList<String>();
        long maxArea = (long) main.nWidth * main.nHeight;
        for (int[] size : SIZES) {
            boolean ntscHeight = size[1] == 480 || size[1] == 240 || size[1] == 120;
            boolean palHeight = size[1] == 576 || size[1] == 288 || size[1] == 144;
            if (stream.streamType == 0 && ntscHeight || stream.streamType == 1 && palHeight) {
                continue;
            }
            if ((long) size[0] * size[1] <= maxArea) {
                list.add(size[0] + "*" + size[1]);
            }
        }
        String mainSize = main.nWidth + "*" + main.nHeight;
        if (main.nWidth > 0 && main.nHeight > 0 && !list.contains(mainSize)) {
            list.add(0, mainSize);
        }
        String extraSize = extra.nWidth + "*" + extra.nHeight;
        if (extra.nWidth > 0 && extra.nHeight > 0 && !list.contains(extraSize)) {
            list.add(extraSize);
        }
        return list;
    }

    /** Reads the encode settings of one channel on its own login. */
    private class LoadTask extends LoginDeviceTask<Integer> {
        private final int channel;
        private final CFG_ENCODE_INFO info = new CFG_ENCODE_INFO();

        LoadTask(DeviceInfo2 device, int channel) {
            this.mLoginDevice = device;
            this.channel = channel;
        }

        @Override
        protected Integer doTask(LoginHandle handle, String... params) {
            return EncodeModule.getInstance().getEncodeConfig(handle.handle, channel, info);
        }

        @Override
        protected void onPostExecute(Integer result) {
            Listener l = listener;
            if (l == null) {
                return;
            }
            if (result != null && result == 0) {
                StreamCallback stream = streamOf(info);
                l.onEncodeInfoLoadedWithList(LOADED, info, callbackFor(channel), stream, sizesFor(info, stream));
            } else {
                l.onEncodeFailed(result == null ? -1 : result);
            }
        }
    }

    /**
     * What the service reports. state is LOADED or APPLIED; error codes are the login's or the
     * SDK's.
     */
    public interface Listener {
        void onEncodeChanged(int channel);

        void onEncodeInfoLoaded(int state, CFG_ENCODE_INFO info, EncodeCallback encodeCallback, StreamCallback streamCallback);

        void onEncodeInfoLoadedWithList(int state, CFG_ENCODE_INFO info, EncodeCallback encodeCallback, StreamCallback streamCallback, ArrayList<String> resolutions);

        void onEncodeFailed(int code);
    }
}
