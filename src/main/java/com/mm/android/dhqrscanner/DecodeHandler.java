package com.mm.android.dhqrscanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the decode thread. Message 1 carries a preview frame (arg1 width, arg2 height, obj the
 * NV21 bytes); the frame is decoded through the callback, first as it is and then turned a quarter
 * (a phone held upright sees the code sideways), and the text, or null, goes back to the result
 * handler as message 2.
 */
public class DecodeHandler extends Handler {

    public static final int MSG_DECODE = 1;
    public static final int MSG_RESULT = 2;

    public interface DecodeCallback {
        String decodeFrame(byte[] source, int previewWidth, int previewHeight, boolean rotate);
    }

    private final Context context;
    private final Handler resultHandler;
    private final DecodeCallback callback;
    private volatile byte[] frameData;

    public DecodeHandler(Context context, Looper looper, Handler resultHandler, DecodeCallback callback) {
        super(looper);
        this.context = context;
        this.resultHandler = resultHandler;
        this.callback = callback;
    }

    /** The frame the last result was decoded from. */
    public byte[] getFrameData() {
        return frameData;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_DECODE || !(msg.obj instanceof byte[])) {
            return;
        }
        byte[] data = (byte[]) msg.obj;
        int width = msg.arg1;
        int height = msg.arg2;
        frameData = data;
        String text = callback.decodeFrame(data, width, height, false);
        if (text == null && width > 0 && height > 0 && data.length >= width * height) {
            byte[] rotated = rotateLuminance(data, width, height);
            text = callback.decodeFrame(rotated, height, width, true);
            if (text != null) {
                frameData = rotated;
            }
        }
        resultHandler.obtainMessage(MSG_RESULT, text).sendToTarget();
    }

    /** Turns the luminance plane of a frame 90 degrees clockwise. */
    static byte[] rotateLuminance(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }
}
