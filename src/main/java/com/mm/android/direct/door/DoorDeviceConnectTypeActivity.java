package com.mm.android.direct.door;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.door.devicemanager.DoorDeviceDetailActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * 添加门口机: picks how the door station is reached, by IP/domain or by its serial number (P2P),
 * and opens DoorDeviceDetailActivity to fill it in. Whatever the detail page returns (1000 to
 * preview the new station, RESULT_OK to go back to the list) is handed on to the caller.
 */
public class DoorDeviceConnectTypeActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_DETAIL = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_device_connect_type);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_add_device);
        findViewById(R.id.door_connect_ip).setOnClickListener(this);
        findViewById(R.id.door_connect_p2p).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.door_connect_ip:
                openDetail(DoorDeviceDetailActivity.CONNECT_IP);
                break;
            case R.id.door_connect_p2p:
                openDetail(DoorDeviceDetailActivity.CONNECT_P2P);
                break;
            default:
                break;
        }
    }

    private void openDetail(int connectType) {
        Intent intent = new Intent(this, DoorDeviceDetailActivity.class);
        intent.putExtra("type", "add");
        intent.putExtra("connectType", connectType);
        startActivityForResult(intent, REQUEST_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && (resultCode == 1000 || resultCode == RESULT_OK)) {
            setResult(resultCode, data);
            finish();
        }
    }
}
