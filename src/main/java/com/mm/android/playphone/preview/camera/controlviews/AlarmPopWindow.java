package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.view.View;

/**
 * The alarm-output drop-down of the live preview: the device's alarm outputs (and trigger modes)
 * over the play window. It is the device-config alarm output popup, driven by the preview's calls:
 * setType names the device, setPortrait picks the portrait (light) or landscape (dark) look, show
 * opens it, and the listener hears when the outputs were refreshed (onConfirm) or the popup closed
 * (onCancel).
 */
public class AlarmPopWindow extends com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow {

    public interface OnItemClickListener {
        /** The device answered; the outputs shown are its current ones. */
        void onConfirm();

        /** The popup was closed. */
        void onCancel();
    }

    public AlarmPopWindow(Context context) {
        super(context);
    }

    public void setListener(final OnItemClickListener listener) {
        setListener(new AlarmPopWindowListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onDismissed() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** The device (by id; cloud devices from 1000000 up) whose outputs are shown. */
    public void setType(int deviceId) {
        loadDevice(deviceId);
    }

    public void setPortrait(boolean portrait) {
        setLightTheme(portrait);
    }

    /** Opens the popup below parent with the given size and offset and queries the device. */
    public boolean show(View parent, int width, int height, int x, int y) {
        return showPopWindow(parent, width, height, x, y);
    }
}
