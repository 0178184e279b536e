/*
 * Shows a device's serial number and name, and opens sub-screens that edit its time zone,
 * password, name and motion (PIR) settings, each given the device passed in through the launching
 * intent. onCreate sets the layout, then loadDevice reads the "device" extra, then initViews binds
 * views and listeners. initViews dereferences the device, so the extra must be present and loaded
 * first. The name screen is the only one started for a result: when it returns RESULT_OK,
 * onActivityResult replaces the held entity and refreshes the name shown.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

public class CloudDeviceEditActivity extends BaseActivity {
    
    private TextView snText;
    
    private TextView nameText;
    
    /**
     * Entity read from the "device" intent extra, then replaced by the renamed copy the name
     * screen returns, so sub-screens opened afterwards receive the updated name.
     */
    private DeviceEntity device;
    
    private TextView titleCenter;
    
    private ImageView titleLeft;
    
    private ImageView titleRight;
    
    private View startButton;
    
    private View pirArea;
    
    private void loadDevice() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }
    
    private void initViews() {
        titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_function_edit);
        
        titleRight = (ImageView) findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.INVISIBLE);
        
        snText = (TextView) findViewById(R.id.sn_text);
        nameText = (TextView) findViewById(R.id.name_text);
        
        // The time zone screen takes the entity under a different key, "deviceEntity", plus a type
        // flag of 1.
        findViewById(R.id.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent();
                intent.putExtra("deviceEntity", device);
                intent.putExtra("type", 1);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
                startActivity(intent);
            }
        });
        
        findViewById(R.id.modify_pwd).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
                startActivity(intent);
            }
        });
        
        snText.setText(device.getSN());
        nameText.setText(device.getDeviceName());
        
        findViewById(R.id.name_text_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
                // Request code 111 is the one onActivityResult checks for to pick up the renamed
                // device.
                startActivityForResult(intent, 111);
            }
        });
        
        // The start button only closes the screen, like the back arrow.
        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
        
        pirArea = findViewById(R.id.pir_area);
        pirArea.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The motion screen gets only the serial number, not the whole entity.
                Intent intent = new Intent();
                intent.putExtra("sn", device.getSN());
                intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
                startActivity(intent);
            }
        });

        // Platform 0 hides both the time zone row and the motion row, and platform 2 hides the
        // motion row unless the device type is 5. Any other platform keeps both rows visible; for
        // example, platform 2 with type 5 shows both.
        if (device.getDevPlatform() == 0) {
            findViewById(R.id.cloud_device_timearea_setting).setVisibility(View.GONE);
            pirArea.setVisibility(View.GONE);
        } else if (device.getDevPlatform() == 2
                   && device.getDeviceType() != 5) {
            pirArea.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rename leaves the held entity untouched; a successful one also replaces the
        // screen title with the new name.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            device = (DeviceEntity) data.getSerializableExtra("device");
            nameText.setText(device.getDeviceName());
            titleCenter.setText(device.getDeviceName());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_edit);
        loadDevice();
        initViews();
    }
}
