package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.WifiTypeActivity;
import com.mm.android.direct.cctv.devicemanager.WiredTypeActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * First step of adding a camera or recorder: wired or Wi-Fi. The chosen step's result comes back
 * the same way as from the wired and Wi-Fi screens: 101 with the new device's extras (start its
 * preview) is passed on with the extras, RESULT_OK (device added) is passed on, and both close this
 * screen; anything else leaves it open.
 */
public class DeviceTypeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_type_layout);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_add_device);
        findViewById(R.id.device_type_wired).setOnClickListener(this);
        findViewById(R.id.device_type_wifi).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.device_type_wired) {
            startActivityForResult(new Intent(this, WiredTypeActivity.class), 0);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        } else if (id == R.id.device_type_wifi) {
            startActivityForResult(new Intent(this, WifiTypeActivity.class), 0);
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            Intent intent = new Intent();
            if (data != null) {
                intent.putExtras(data);
            }
            setResult(101, intent);
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
