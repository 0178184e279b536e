/*
 * Looks up the three wheels once from the content view. show() registers this panel with the
 * shared EncodeConfigManager and then requests the channel's config. When the config arrives, it
 * and the resolution list are stored, and fillWheels sets each wheel to the current stream's
 * values; switchStream refills the same wheels from the other stream. save() edits the loaded
 * config object in place and sends all of it back. The loading and saving flags decide which
 * listener method a failure is reported to.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.manager.encode.EncodeConfigManager;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.device.DeviceInfo2;
import com.mm.model.EncodeCallback;
import com.mm.model.StreamCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stream settings of one live window: loads the channel's encode config from the device through
 * EncodeConfigManager and fills the resolution, frame rate and bit rate wheels of the given
 * content view for the main (HD) or extra (SD) stream. Picking a frame rate or resolution applies
 * it; save() writes the edited bit rate. Results reach the listener on the main thread: 0 or
 * the device's error code.
 */
public class StreamPanel implements EncodeConfigManager.EncodeListener {

    public interface StreamPanelListener {
        void onSaveConfig(int what);

        void onGetConfig(int errorCode);
    }

    /**
     * Fixed wheel choices. A device value that is not listed selects the nearest entry, as chosen
     * by indexOf.
     */
    static final int[] FRAME_RATES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
    static final int[] BIT_RATES = {128, 256, 512, 768, 1024, 1536, 2048, 3072, 4096, 6144, 8192};

    private final Context context;
    private final DeviceInfo2 deviceInfo;
    private final int channel;
    private boolean mainStream;
    private final View contentView;
    /**
     * Bound to the main looper so that callbacks arriving on other threads are moved there before
     * they touch the wheels or the listener.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreamPanelListener listener;
    private CFG_ENCODE_INFO encodeInfo;
    private List<String> resolutions = new ArrayList<>();
    private boolean loading;
    private boolean saving;

    private WheelView resolutionWheel;
    private WheelView frameRateWheel;
    private WheelView bitRateWheel;

    /**
     * type is the window's current stream: StreamTypePresenter.STREAM_HIGH (0) is the main stream.
     */
    public StreamPanel(Context context, DeviceInfo2 deviceInfo, int channel, int type, View contentView) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.channel = channel;
        // Any type other than 0 is treated as the extra stream.
        this.mainStream = type == 0;
        this.contentView = contentView;
        // With a null content view the wheels stay null, and every wheel step below is skipped.
        if (contentView != null) {
            resolutionWheel = (WheelView) contentView.findViewById(PlayResource.id.wheel_resolution);
            frameRateWheel = (WheelView) contentView.findViewById(PlayResource.id.wheel_fream_rate);
            bitRateWheel = (WheelView) contentView.findViewById(PlayResource.id.wheel_bit_rate);
        }
    }

    public void setListener(StreamPanelListener listener) {
        this.listener = listener;
    }

    /** Asks the device for the channel's encode config; the wheels fill when it arrives. */
    public void show() {
        loading = true;
        // The listener is set before the request is made, so a result cannot come back before this
        // panel is registered.
        EncodeConfigManager.getInstance().setListener(this);
        EncodeConfigManager.getInstance().requestEncodeInfo(deviceInfo, channel);
    }

    public void dismiss() {
        EncodeConfigManager.getInstance().setListener(null);
    }

    /** true shows the extra (SD) stream's values, false the main (HD) stream's. */
    public void switchStream(boolean extra) {
        mainStream = !extra;
        fillWheels();
    }

    public boolean isMainStream() {
        return mainStream;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return encodeInfo;
    }

    /** Applies the wheels' frame rate and resolution and writes the bit rate to the device. */
    public void save() {
        // Nothing can be saved until a config has loaded.
        if (encodeInfo == null) {
            return;
        }
        // Set before the write, so that onEncodeChanged and onEncodeFailed can tell the result
        // belongs to a save.
        saving = true;
        // format points into encodeInfo, so the assignments below change the very object that is
        // sent to the device at the end.
        CFG_VIDEO_FORMAT format = format();
        if (bitRateWheel != null) {
            format.nBitRate = bitRateWheel.getValue();
            EncodeConfigManager.getInstance().setBitRate(mainStream, format.nBitRate);
        }
        if (frameRateWheel != null) {
            format.nFrameRate = frameRateWheel.getValue();
        }
        if (resolutionWheel != null && resolutionWheel.getCurrentText() != null) {
            // Splits on *, x or X, so "1280*720" gives width 1280 and height 720. Any other number
            // of parts leaves the loaded size unchanged.
            String[] size = resolutionWheel.getCurrentText().split("[*xX]");
            if (size.length == 2) {
                try {
                    format.nWidth = Integer.parseInt(size[0].trim());
                    format.nHeight = Integer.parseInt(size[1].trim());
                } catch (NumberFormatException ignored) {
                    // a named resolution (e.g. "D1") keeps the loaded size
                }
            }
        }
        EncodeConfigManager.getInstance().saveEncodeInfo(deviceInfo, channel, encodeInfo);
    }

    private CFG_VIDEO_FORMAT format() {
        // Only the first entry of each stream array is read and edited.
        return mainStream ? encodeInfo.stuMainStream[0].stuVideoFormat : encodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    private static List<String> toItems(int[] values) {
        List<String> items = new ArrayList<>();
        for (int value : values) {
            items.add(String.valueOf(value));
        }
        return items;
    }

    private static int indexOf(int[] values, int value) {
        // Starts at index 0 and moves only on a strictly smaller gap, so a tie keeps the lower
        // entry. For a bit rate of 640, both 512 and 768 are 128 away, and 512 is chosen.
        int best = 0;
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - value) < Math.abs(values[best] - value)) {
                best = i;
            }
        }
        return best;
    }

    private void fillWheels() {
        if (encodeInfo == null) {
            return;
        }
        CFG_VIDEO_FORMAT format = format();
        if (resolutionWheel != null) {
            List<String> items = new ArrayList<>(resolutions);
            // Uses the same "w*h" form that save splits. If the device's current size is not in
            // the list it is inserted first, so the wheel can always select the current value.
            String current = format.nWidth + "*" + format.nHeight;
            if (!items.contains(current)) {
                items.add(0, current);
            }
            resolutionWheel.setItems(items);
            resolutionWheel.setCurrentItem(items.indexOf(current));
        }
        if (frameRateWheel != null) {
            frameRateWheel.setItems(toItems(FRAME_RATES));
            frameRateWheel.setCurrentItem(indexOf(FRAME_RATES, format.nFrameRate));
        }
        if (bitRateWheel != null) {
            bitRateWheel.setItems(toItems(BIT_RATES));
            bitRateWheel.setCurrentItem(indexOf(BIT_RATES, format.nBitRate));
        }
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the runnable runs at once, so its effects are visible before post
            // returns.
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onEncodeChanged(final int channel) {
        // A change reported while no save is pending is ignored. The flag is cleared before
        // posting, so a second notice does not report success twice.
        if (saving) {
            saving = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaveConfig(0);
                    }
                }
            });
        }
    }

    @Override
    public void onEncodeInfoLoaded(int channel, CFG_ENCODE_INFO info, EncodeCallback encodeCallback, StreamCallback streamCallback) {
        onEncodeInfoLoadedWithList(channel, info, encodeCallback, streamCallback, null);
    }

    @Override
    public void onEncodeInfoLoadedWithList(int channel, final CFG_ENCODE_INFO info, EncodeCallback encodeCallback, StreamCallback streamCallback, final ArrayList<String> list) {
        post(new Runnable() {
            @Override
            public void run() {
                encodeInfo = info;
                // Copied so that later changes to the incoming list cannot alter the wheel items.
                // A null list becomes empty, which leaves only the current size on the wheel.
                resolutions = list != null ? new ArrayList<>(list) : new ArrayList<String>();
                loading = false;
                fillWheels();
                if (listener != null) {
                    // A null config is reported as -1. fillWheels returned early for it, so the
                    // wheels keep whatever they showed before.
                    listener.onGetConfig(info != null ? 0 : -1);
                }
            }
        });
    }

    @Override
    public void onEncodeFailed(final int code) {
        // Both flags are captured and cleared before posting, so the runnable reports to the
        // operation that was pending when the failure arrived. Saving is checked first. If neither
        // was pending, the failure is not reported.
        final boolean wasSaving = saving;
        final boolean wasLoading = loading;
        saving = false;
        loading = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (wasSaving) {
                    listener.onSaveConfig(code);
                } else if (wasLoading) {
                    listener.onGetConfig(code);
                }
            }
        });
    }
}
