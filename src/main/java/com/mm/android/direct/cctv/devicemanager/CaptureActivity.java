/*
 * Turns a scanned code into a result for the caller. The scanner view hands decoded text to
 * onScanResult, and handleText picks the path. A device card runs through the optional password
 * dialog into importCard, whose static importDevices writes the new devices and their channel
 * rows. The camera is held only between onResume and onPause, and the decode thread is ended in
 * onDestroy. Each path that keeps the screen open calls resumeScanning so the next code can be
 * read; each other path sets a result and finishes.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.qrcode.QrCodeEncoder;
import com.mm.device.ChannelDao2;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.List;

/**
 * QR scanner. With the "type" extra "deviceScan" it reads a device card (see QrCodeEncoder), asks
 * for the card password when the card is protected, adds the devices that are not in the list yet
 * and returns RESULT_OK with "DeviceScan" true and "DeviceScanNum" (the number added); an optional
 * "scanModuleType" extra limits the import to that kind of device. Any other type (or none) returns
 * the scanned text as "result" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements BaseScannerView.ScanResultListener, View.OnClickListener {

    /**
     * Value of the "type" extra that switches handleText to the device card import; it also picks
     * the title shown in onCreate.
     */
    public static final String TYPE_DEVICE_SCAN = "deviceScan";
    /**
     * Base name handed to createNamedChannels for the channel rows of imported devices.
     */
    static final String CHANNEL_PREFIX = "Channel";

    private DHScannerView scannerView;
    private ImageView flashButton;
    /**
     * Flash state as the button shows it; it is reset in onPause because the camera is released
     * there.
     */
    private boolean flashOn;
    private String type;
    /**
     * Kind of device to import; -1 when the extra is absent, which importDevices reads as every
     * kind.
     */
    private int scanModuleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        type = getIntent().getStringExtra("type");
        scanModuleType = getIntent().getIntExtra("scanModuleType", -1);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(TYPE_DEVICE_SCAN.equals(type) ? R.string.capture_title_device_card : R.string.capture_title);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        flashButton = (ImageView) findViewById(R.id.capture_flash);
        flashButton.setOnClickListener(this);
        scannerView = (DHScannerView) findViewById(R.id.capture_scanner);
        scannerView.setHandleDecodeResuleListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened here rather than in onCreate, so it is held only while the screen
        // is in front; scanning resumes once it is open.
        scannerView.startCamera();
        scannerView.resumeScanning();
    }

    @Override
    protected void onPause() {
        scannerView.stopScanning();
        scannerView.releaseCamera();
        // Releasing the camera ends the flash, so the flag and the button are reset to match and
        // the next tap turns it on again.
        flashOn = false;
        flashButton.setSelected(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The decoder's thread is ended only here; onPause just stops scanning and releases the
        // camera.
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.capture_flash) {
            flashOn = !flashOn;
            scannerView.setFlashEnabled(flashOn);
            flashButton.setSelected(flashOn);
        }
    }

    @Override
    public void onCameraError() {
        // Without a camera nothing can be scanned, so after the message the screen ends as
        // cancelled.
        Toast.makeText(this, R.string.capture_camera_error, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onScanResult(String result, byte[] frameData, int width, int height) {
        handleText(result);
    }

    /** Acts on scanned text; also the entry for a code read from a picture. */
    public void handleText(String result) {
        // Empty text is ignored and the scanner reads on.
        if (TextUtils.isEmpty(result)) {
            scannerView.resumeScanning();
            return;
        }
        // Plain scan: the trimmed text goes back with the caller's type echoed, e.g. "  abc "
        // returns "abc".
        if (!TYPE_DEVICE_SCAN.equals(type)) {
            Intent data = new Intent();
            data.putExtra("result", result.trim());
            data.putExtra("type", type);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        QrCodeEncoder card = QrCodeEncoder.getInstance();
        // A code that is not a device card keeps the screen open for another try.
        if (!card.isDeviceCard(result)) {
            Toast.makeText(this, R.string.capture_not_device_card, Toast.LENGTH_SHORT).show();
            scannerView.resumeScanning();
            return;
        }
        if (card.isLocked(result)) {
            askCardPassword(result);
        } else {
            // An unprotected card is decoded with an empty password.
            importCard(result, "");
        }
    }

    private void askCardPassword(final String cardText) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.capture_card_password_hint);
        // The dialog cannot be cancelled, so it ends only through a button: confirm imports the
        // card, cancel resumes scanning.
        new AlertDialog.Builder(this)
                .setTitle(R.string.capture_card_password)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The password is trimmed before decoding; a wrong one makes decode in
                        // importCard return null.
                        importCard(cardText, input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scannerView.resumeScanning();
                    }
                })
                .show();
    }

    private void importCard(String cardText, String cardPassword) {
        List<DeviceInfo2> devices = QrCodeEncoder.getInstance().decode(cardText, cardPassword);
        // A null list means the card could not be read with this password; the user is told and
        // may scan again.
        if (devices == null) {
            Toast.makeText(this, R.string.capture_card_password_wrong, Toast.LENGTH_SHORT).show();
            scannerView.resumeScanning();
            return;
        }
        // The count goes back even when it is 0, e.g. a card whose devices are all listed already
        // still ends with RESULT_OK and DeviceScanNum 0.
        int added = importDevices(devices, scanModuleType);
        Intent data = new Intent();
        data.putExtra("DeviceScan", true);
        data.putExtra("DeviceScanNum", added);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Adds the card's devices of the wanted kind (all kinds for a negative kind) that are not
     * listed yet (same address, port and kind). A name already used gets a numbered one.
     */
    static int importDevices(List<DeviceInfo2> devices, int kind) {
        DeviceDao2 dao = DeviceDao2.getInstance();
        int added = 0;
        for (DeviceInfo2 device : devices) {
            // The kind is read from the net state field, e.g. with kind 0 a device whose net state
            // is 1 is skipped.
            int deviceType = device.getNetState();
            if (kind >= 0 && deviceType != kind) {
                continue;
            }
            // Duplicates are matched on address, the serial number field (which holds the port, as
            // DeviceDetailActivity stores it) and kind.
            if (dao.existsByIpPortType(device.getIp(), device.getSerialNumber(), deviceType)) {
                continue;
            }
            String name = device.getDeviceNameAlias();
            if (TextUtils.isEmpty(name) || dao.existsByNameAndType(name, deviceType)) {
                // With no name the device's address is the base, so an unnamed device is named
                // after its IP and made unique among its kind.
                device.setDeviceName(dao.generateUniqueName(TextUtils.isEmpty(name) ? device.getIp() : name, deviceType));
            }
            if (dao.insertDevice(device)) {
                // The card carries the channel count; the channel rows are made as when the
                // device is added by hand.
                int deviceId = DatabaseHelper2.getInstance().getSequence("devices");
                // The user id field carries the channel count; a card with no count gets no
                // channel rows, yet the device still counts as added.
                if (deviceId != -1 && device.getUserId() > 0) {
                    ChannelDao2.getInstance().createNamedChannels(deviceId, device.getUserId(), CHANNEL_PREFIX);
                }
                // Only a successful insert counts; a failed one is passed over without a message.
                added++;
            }
        }
        return added;
    }
}
