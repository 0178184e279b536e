/*
 * Shows a camera preview and passes single frames to a background decoder until a result is
 * accepted. startCamera opens the back camera and, 500 ms later, arms a one-shot preview callback.
 * onPreviewFrame sends each frame with its preview size to decodeHandler on the "Camera_decode"
 * thread. messageHandler, which DecodeHandler is given, treats what 2 as decoded text: an empty
 * result or a missing listener re-arms the callback for the next frame, and anything else goes to
 * the listener. stopScanning drops pending work and releases the camera but keeps the thread; only
 * quitDecodeThread ends it.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mm.android.dhqrscanner.camera.CameraPreview;

public abstract class BaseScannerView extends RelativeLayout implements Camera.PreviewCallback, DecodeHandler.DecodeCallback {

    /**
     * Null whenever no camera is open; openCameraByFacing opens a camera only while this is null,
     * and releaseCamera sets it back to null.
     */
    Camera camera;
    CameraPreview cameraPreview;
    DecodeHandler decodeHandler;
    HandlerThread decodeThread;
    Handler mainHandler;
    ScanResultListener resultListener;
    ScannerStyleView styleView;
    /**
     * A Handler built without a Looper binds to the thread that constructs the view. Because this
     * is a field initializer, it exists before initView hands it to DecodeHandler.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 2:
                    String result = (String) message.obj;
                    // Re-arming here is what keeps scanning going after a frame yields nothing. On
                    // success no callback is set, so frames stop until startCamera or
                    // resumeScanning runs again.
                    if (TextUtils.isEmpty(result) || resultListener == null) {
                        try {
                            camera.setOneShotPreviewCallback(BaseScannerView.this);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        try {
                            Camera.Size size = camera.getParameters().getPreviewSize();
                            resultListener.onScanResult(result, decodeHandler.getFrameData(), size.width, size.height);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                default:
                    return;
            }
        }
    };
    private Runnable previewCallbackRunnable = new Runnable() {
        @Override
        public void run() {
            // releaseCamera alone does not cancel this post, so the camera may already be gone
            // when the runnable fires.
            if (camera != null) {
                try {
                    camera.setOneShotPreviewCallback(BaseScannerView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public interface ScanResultListener {
        void onCameraError();

        void onScanResult(String result, byte[] frameData, int width, int height);
    }

    public BaseScannerView(Context context) {
        super(context);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void startDecodeThread(Context context) {
        decodeThread = new HandlerThread("Camera_decode");
        decodeThread.start();
        // decodeHandler is built on the new thread's Looper, so messages sent to it are handled
        // off the view's thread.
        decodeHandler = new DecodeHandler(context, decodeThread.getLooper(), messageHandler, this);
    }

    private void openCamera(int id) {
        try {
            camera = Camera.open(id);
            cameraPreview.setCamera(camera);
        } catch (Exception e) {
            if (resultListener != null) {
                resultListener.onCameraError();
            }
        }
    }

    private void initView(Context context) {
        cameraPreview = new CameraPreview(context);
        mainHandler = new Handler();
        addView(cameraPreview);
        startDecodeThread(context);
    }

    public void releaseCamera() {
        try {
            if (camera != null) {
                cameraPreview.stopPreview();
                cameraPreview.setCamera(null);
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    public void openCameraByFacing(int facing) {
        if (camera == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The first camera whose facing matches is opened. If none matches, or a camera is
            // already open, nothing happens and no error is reported.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == facing) {
                    openCamera(i);
                    return;
                }
            }
        }
    }

    public void setFlashEnabled(boolean enabled) {
        if (enabled) {
            cameraPreview.turnOnFlash();
        } else {
            cameraPreview.turnOffFlash();
        }
    }

    public void startCamera() {
        // 0 is Camera.CameraInfo.CAMERA_FACING_BACK. Removing before posting leaves at most one
        // pending runnable, so repeated calls do not queue extra callbacks.
        openCameraByFacing(0);
        mainHandler.removeCallbacks(previewCallbackRunnable);
        mainHandler.postDelayed(previewCallbackRunnable, 500);
    }

    public void resumeScanning() {
        startCamera();
    }

    public void stopScanning() {
        // Queued decode requests and results are cleared before the camera is released, so a
        // queued what 2 cannot re-arm the callback on a released camera.
        if (decodeHandler != null) {
            decodeHandler.removeCallbacksAndMessages(null);
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (camera != null) {
            try {
                camera.setOneShotPreviewCallback(null);
            } catch (Exception e) {
            }
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(previewCallbackRunnable);
        }
        releaseCamera();
    }

    /**
     * The thread is created only in the constructors, so once it quits this view's frames are no
     * longer decoded. Call this only when the view is finished with.
     */
    public void quitDecodeThread() {
        if (decodeThread != null) {
            decodeThread.quit();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int previewWidth = size.width;
        int previewHeight = size.height;
        // arg1 carries the width, arg2 the height, and obj the raw frame bytes.
        decodeHandler.sendMessage(decodeHandler.obtainMessage(1, previewWidth, previewHeight, data));
    }

    /**
     * The listener also receives onCameraError, so set it before startCamera to hear about open
     * failures.
     */
    public void setHandleDecodeResuleListener(ScanResultListener listener) {
        resultListener = listener;
    }
}
