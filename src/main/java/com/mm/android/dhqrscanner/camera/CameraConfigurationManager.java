/*
 * Holds the screen size and the preview size chosen for a camera, for other classes to read once
 * configuration has run. The constructor reads the screen once. initFromCameraParameters reads it
 * again before choosing, so a rotation since construction is taken into account. previewSize stays
 * null until that method has run and found a size. setFlash is independent of the rest and needs
 * only an open camera.
 */
package com.mm.android.dhqrscanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Reads the screen size and picks the camera preview size closest to it (landscape sensor
 * orientation, so the screen's long side is matched with the preview width).
 */
public class CameraConfigurationManager {

    private final Context context;
    private int screenWidth;
    private int screenHeight;
    /**
     * Width and height as the camera reports them. Null until initFromCameraParameters finds a
     * size.
     */
    private Point previewSize;

    public CameraConfigurationManager(Context context) {
        this.context = context;
        readScreenSize();
    }

    private void readScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public Point getPreviewSize() {
        return previewSize;
    }

    /** Chooses the preview size and applies it with continuous focus where the camera offers it. */
    public void initFromCameraParameters(Camera camera) {
        // Read again because the display size or orientation may have changed since the
        // constructor ran.
        readScreenSize();
        Camera.Parameters parameters = camera.getParameters();
        // The preview width is matched against the long side. On a 1080x1920 portrait screen,
        // longSide is 1920 and shortSide is 1080.
        int longSide = Math.max(screenWidth, screenHeight);
        int shortSide = Math.min(screenWidth, screenHeight);
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The score is the sum of both absolute gaps in pixels. With 1920 and 1080, a
                // 1920x1080 size scores 0 and 1280x720 scores 640 + 360 = 1000. The strict
                // less-than keeps the first of equal scores.
                long diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            previewSize = new Point(best.width, best.height);
        } else {
            // With no supported list, the camera keeps its current size and previewSize mirrors
            // it. If that is null too, previewSize keeps its earlier value.
            Camera.Size current = parameters.getPreviewSize();
            if (current != null) {
                previewSize = new Point(current.width, current.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // A rejected parameter set is only logged, so previewSize already holds the chosen size
        // even if the camera did not take it.
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Turns the torch on or off if the camera has one. */
    public void setFlash(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // Only a mode the camera lists is applied. With no flash modes, or a null list, nothing
        // changes.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
