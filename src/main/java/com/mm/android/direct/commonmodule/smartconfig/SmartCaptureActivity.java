package com.mm.android.direct.commonmodule.smartconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Scans the QR code on a Wi-Fi device to start its network set-up. A code that yields a serial
 * number returns RESULT_OK with "sn" (and the raw text in "result", the "from" extra passed on);
 * a camera failure shows a message and returns RESULT_CANCELED.
 */
public class SmartCaptureActivity extends Activity implements BaseScannerView.ScanResultListener {
    private DHScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_capture_activity);
        scannerView = (DHScannerView) findViewById(R.id.smart_capture_scanner);
        scannerView.setHandleDecodeResuleListener(this);
        findViewById(R.id.smart_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.startCamera();
        scannerView.resumeScanning();
    }

    @Override
    protected void onPause() {
        scannerView.stopScanning();
        scannerView.releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    public void onCameraError() {
        Toast.makeText(this, R.string.smart_capture_camera_error, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onScanResult(String result, byte[] frameData, int width, int height) {
        String sn = parseSerialNumber(result);
        if (TextUtils.isEmpty(sn)) {
            Toast.makeText(this, R.string.smart_capture_invalid_code, Toast.LENGTH_SHORT).show();
            scannerView.resumeScanning();
            return;
        }
        Intent data = new Intent();
        data.putExtra("sn", sn);
        data.putExtra("result", result);
        data.putExtra("from", getIntent().getStringExtra("from"));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Device codes are either the bare serial number or "key:value" fields separated by commas,
     * semicolons or line breaks, one of them "SN:<serial>".
     */
    static String parseSerialNumber(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        for (String field : trimmed.split("[,;\\r\\n]+")) {
            int colon = field.indexOf(':');
            if (colon > 0 && field.substring(0, colon).trim().equalsIgnoreCase("SN")) {
                return field.substring(colon + 1).trim();
            }
        }
        return trimmed.matches("[A-Za-z0-9]{6,}") ? trimmed : null;
    }
}
