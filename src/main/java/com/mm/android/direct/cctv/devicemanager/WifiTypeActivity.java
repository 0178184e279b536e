/*
 * Screen offering two ways to add a device. Entering details by hand opens DeviceDetailActivity
 * with type "add", deviceType 0 and flag true. Scanning opens SmartCaptureActivity after a camera
 * permission check. Both are started for a result, and onActivityResult closes this screen when a
 * child returns 101 or RESULT_OK; on 101 it passes the child's extras along so the caller sees the
 * same outcome.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.smartconfig.SmartCaptureActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WifiTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_type_wifi_layout);
        initViews();
        initListeners();
    }

    private void initViews(){
        ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImageView.setOnClickListener(this);

        ImageView settingImageView = (ImageView) findViewById(R.id.title_right_image);
        // The right title image is INVISIBLE rather than GONE, so it still holds its place in the
        // title bar.
        settingImageView.setVisibility(View.INVISIBLE);

        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(getResources().getString(R.string.dev_add_device));
    }

    private void openDeviceDetail(Intent intent) {
        intent.putExtra("type","add");
        intent.setClass(this, DeviceDetailActivity.class);
        startActivityForResult(intent, 0);
        // Plays the slide animation instead of the default transition; it must follow
        // startActivityForResult to apply to that launch.
        overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
    }

    private void initListeners(){
        findViewById(R.id.wifi_config).setOnClickListener(this);
        findViewById(R.id.add_device).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so results from the detail screen (request 0) and the
        // capture screen (request 1) are handled alike; any other result code leaves this screen
        // open.
        if (resultCode == 101) {
            Intent intent = new Intent();
            // Copies the child's extras into a new Intent so they reach this screen's caller with
            // the same 101 code.
            intent.putExtras(data);
            setResult(101, intent);
            finish();
        }else if(resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.add_device:
                intent.putExtra("deviceType", 0);
                intent.putExtra("flag",true);
                openDeviceDetail(intent);
                break;
            case R.id.wifi_config:
                // The capture screen opens whether the camera permission is granted or denied;
                // onClose and onFinish do nothing.
                HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {

                    @Override
                    public void onDeny(String permission, int position) {
                        Intent intent = new Intent(WifiTypeActivity.this, SmartCaptureActivity.class);
                        intent.putExtra("from","cctv");
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Intent intent = new Intent(WifiTypeActivity.this, SmartCaptureActivity.class);
                        intent.putExtra("from","cctv");
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }
                });
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
