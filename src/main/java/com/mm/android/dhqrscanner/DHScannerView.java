/*
 * Decodes one camera frame with a ZXing MultiFormatReader set up with DecodeHints.HINTS and
 * returns the text or null. It crops the luminance source to the ScannerStyleView's framing rect
 * when that rect fits inside the preview, and uses the whole frame otherwise.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.dhqrscanner.decode.DecodeHints;

public class DHScannerView extends BaseScannerView {
    private MultiFormatReader multiFormatReader;

    public DHScannerView(Context context) {
        super(context);
        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initReader();
    }

    private void initReader() {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(DecodeHints.HINTS);
    }

    @Override
    public String decodeFrame(byte[] source, int previewWidth, int previewHeight, boolean rotate) {
        Result rawResult;
        try {
            // The view is looked up once by id and cached. If the layout lacks it, the lookup
            // repeats for every frame and the whole frame is decoded.
            if (styleView == null) {
                styleView = (ScannerStyleView) findViewById(R.id.dh_scannerstyle_view);
            }
            Rect framingRect = null;
            if (styleView != null) {
                framingRect = styleView.getFramingRect(cameraPreview.getCameraConfigurationManager().getScreenWidth(), cameraPreview.getCameraConfigurationManager().getScreenHeight());
            }

            PlanarYUVLuminanceSource source2;
            if (framingRect != null) {
                // The rect is sized from screen dimensions but checked against preview dimensions.
                // With a 640x480 preview, a rect at left 100 and width 600 ends at 700, which is
                // past 640, so the full frame is used.
                if (framingRect.left + framingRect.width() <= previewWidth && framingRect.top + framingRect.height() <= previewHeight) {
                    source2 = new PlanarYUVLuminanceSource(source, previewWidth, previewHeight, framingRect.left, framingRect.top, framingRect.width(), framingRect.height(), false);
                } else {
                    source2 = new PlanarYUVLuminanceSource(source, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
                }
            } else {
                source2 = new PlanarYUVLuminanceSource(source, previewWidth, previewHeight, 0, 0, previewWidth, previewHeight, false);
            }
            // decodeWithState reuses the hints already set rather than setting them per call. When
            // no code is found ZXing throws, and the catch turns that into null.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source2)));
            if (rawResult != null) {
                return rawResult.getText();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            rawResult = null;
            if (rawResult != null) {
                return rawResult.getText();
            }
            return null;
        } finally {
            // reset clears the reader's per-decode state after every frame, whether decoding
            // succeeded or failed.
            multiFormatReader.reset();
        }
    }
}
