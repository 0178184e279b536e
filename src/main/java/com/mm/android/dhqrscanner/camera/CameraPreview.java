/*
 * Ties a camera to this view's surface through two flags. startPreview runs only when a camera is
 * set and the surface exists, and previewing prevents a second start. setCamera stops any running
 * preview, configures the new camera through the shared CameraConfigurationManager, then tries to
 * start. The surface callbacks start, restart or stop the preview as the surface is created,
 * changed or destroyed. The flash calls go through the same manager and do nothing without a
 * camera.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The surface the camera preview is drawn on. The preview starts when both the camera is set and
 * the surface exists, and stops when either goes away.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    private boolean surfaceCreated;
    private boolean previewing;
    private final CameraConfigurationManager configurationManager;

    public CameraPreview(Context context) {
        super(context);
        configurationManager = new CameraConfigurationManager(context);
        getHolder().addCallback(this);
    }

    public CameraConfigurationManager getCameraConfigurationManager() {
        return configurationManager;
    }

    public void setCamera(Camera camera) {
        // Stop first so the old camera is not left drawing into this surface. Passing null only
        // stops.
        stopPreview();
        this.camera = camera;
        if (camera != null) {
            configurationManager.initFromCameraParameters(camera);
            startPreview();
        }
    }

    private void startPreview() {
        // Returns quietly when either half is missing. Whichever arrives later calls back in and
        // starts the preview.
        if (camera == null || !surfaceCreated || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            // Draws the landscape sensor's picture turned by 90 degrees.
            camera.setDisplayOrientation(90);
            camera.startPreview();
            // Set only after every step succeeded. On an exception it stays false, so a later
            // callback can try again.
            previewing = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Cleared even with no camera, so the next startPreview is not blocked.
        previewing = false;
    }

    public void turnOnFlash() {
        if (camera != null) {
            configurationManager.setFlash(camera, true);
        }
    }

    public void turnOffFlash() {
        if (camera != null) {
            configurationManager.setFlash(camera, false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceCreated = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // Restarting makes the preview pick up the surface's new size or format.
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceCreated = false;
        stopPreview();
    }
}
