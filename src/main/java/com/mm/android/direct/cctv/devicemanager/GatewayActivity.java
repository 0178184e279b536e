/*
 * Shows a read-only summary of one device taken from the intent: a serialized DeviceInfo2 under
 * "dev" plus two boolean extras, "usbCap" and "cameraCap". Each shown value has a fallback, an
 * empty string, "offline" or "not supported", for when its source is missing. The title's back
 * image is the only control, and it finishes the screen.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;

/**
 * Gateway (hub) information of a cloud device ("dev"): name, serial number, firmware version,
 * online state, and whether the gateway takes USB storage ("usbCap") and cameras ("cameraCap"),
 * as the device page read them.
 */
public class GatewayActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_gateway_info);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.gateway_info_title);

        // The extra may be absent, so device can be null, and every value derived below guards
        // against it.
        DeviceInfo2 device = (DeviceInfo2) getIntent().getSerializableExtra("dev");
        DeviceEntity entity = device == null ? null : device.getEntity();
        String name = device == null ? "" : device.getDeviceNameAlias();
        // The serial prefers the entity's SN and falls back to the device's own getSN(), then to
        // "". For example, an entity whose SN is null uses device.getSN().
        String serial = entity != null && entity.getSN() != null ? entity.getSN() : device == null ? "" : device.getSN();
        String version = entity == null || entity.getDevVer() == null ? "" : entity.getDevVer();
        // The state counts as online for "online" in any letter case or for "1"; anything else, a
        // null state or a missing entity shows offline. Calling equals on the constant keeps a
        // null state from throwing.
        boolean online = entity != null && ("online".equalsIgnoreCase(entity.getIsOnline()) || "1".equals(entity.getIsOnline()));

        ((TextView) findViewById(R.id.gateway_name)).setText(name);
        ((TextView) findViewById(R.id.gateway_sn)).setText(serial);
        ((TextView) findViewById(R.id.gateway_version)).setText(version);
        ((TextView) findViewById(R.id.gateway_online)).setText(online ? R.string.gateway_online : R.string.gateway_offline);
        ((TextView) findViewById(R.id.gateway_usb)).setText(
                getIntent().getBooleanExtra("usbCap", false) ? R.string.gateway_supported : R.string.gateway_not_supported);
        ((TextView) findViewById(R.id.gateway_camera)).setText(
                getIntent().getBooleanExtra("cameraCap", false) ? R.string.gateway_supported : R.string.gateway_not_supported);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is wired to this listener, and any other id is ignored.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
