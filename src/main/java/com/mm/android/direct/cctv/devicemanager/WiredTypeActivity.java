/*
 * Screen for choosing how a wired device will be added: four entries each open
 * DeviceDetailActivity with type "add" and a deviceType from 0 to 3. onActivityResult closes this
 * screen and forwards the outcome when the detail screen returns 101 or RESULT_OK.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

public class WiredTypeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_type_wired_layout);
        initViews();
        initListeners();
    }

    private void initViews(){
        ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImageView.setOnClickListener(this);

        ImageView settingImageView = (ImageView) findViewById(R.id.title_right_image);
        // Hidden but still taking its place in the title bar.
        settingImageView.setVisibility(View.INVISIBLE);

        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(getResources().getString(R.string.dev_add_device));
    }

    /**
     * Every entry goes through here, so each launch carries type "add" and uses request code 0 and
     * the same slide transition.
     */
    private void openDeviceDetail(Intent intent) {
        intent.putExtra("type","add");
        intent.setClass(this, DeviceDetailActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_right,R.anim.activity_left);
    }

    private void initListeners(){
        findViewById(R.id.device_type_p2p).setOnClickListener(this);
        findViewById(R.id.device_type_quick_ddns).setOnClickListener(this);

        // This entry, which sends deviceType 2, is hidden when OEMMoudle's getIsOSVersion returns
        // the string "true" and shown otherwise.
        View dahuaDDNSView = findViewById(R.id.device_type_dahua_ddns);
        dahuaDDNSView.setOnClickListener(this);
        if(OEMMoudle.instance().getIsOSVersion().equals("true")){
            dahuaDDNSView.setVisibility(View.GONE);
        }else{
            dahuaDDNSView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.device_type_ip).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 101 is passed up with the detail screen's extras copied into a new Intent, and
        // RESULT_OK is passed up without data; any other result keeps this screen open.
        if (resultCode == 101) {
            Intent intent = new Intent();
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
        // deviceType follows the entries in order: 0 for p2p, 1 for quick DDNS, 2 for the entry
        // whose visibility initListeners sets, and 3 for IP.
        switch (v.getId()) {
            case R.id.device_type_p2p:
                intent.putExtra("deviceType", 0);
                openDeviceDetail(intent);
                break;
            case R.id.device_type_quick_ddns:
                intent.putExtra("deviceType", 1);
                openDeviceDetail(intent);
                break;
            case R.id.device_type_dahua_ddns:
                intent.putExtra("deviceType", 2);
                openDeviceDetail(intent);
                break;
            case R.id.device_type_ip:
                intent.putExtra("deviceType", 3);
                openDeviceDetail(intent);
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }
}
