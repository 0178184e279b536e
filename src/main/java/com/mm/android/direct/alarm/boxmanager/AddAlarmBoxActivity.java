/*
 * Entry page for adding an alarm box. The back button closes it, and the serial-number row starts
 * the box detail page for a result. When that page reports a save, the box id it returned is
 * handed back to the caller before this page closes.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * 添加报警主机 from the box list: the P2P (serial number) way opens AlarmBoxDetailActivity in add
 * mode for an alarm box (device type 2). A box saved there (result 101) closes this page with
 * RESULT_OK and the new "box_id".
 */
public class AddAlarmBoxActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties onActivityResult to the detail page started from the P2P row; results
     * for any other request code are ignored.
     */
    private static final int REQUEST_DETAIL = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_alarm_box);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.dev_add_device);
        findViewById(R.id.alarmbox_type_p2p).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.alarmbox_type_p2p:
                // The three extras pick the detail page's add flow, and that page answers through
                // onActivityResult with REQUEST_DETAIL.
                Intent intent = new Intent(this, AlarmBoxDetailActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("action", 1);
                intent.putExtra("deviceType", 2);
                startActivityForResult(intent, REQUEST_DETAIL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The custom code 101 and RESULT_OK both count as a save; a cancel or any other code
        // leaves this page open so the user can pick again.
        if (requestCode == REQUEST_DETAIL && (resultCode == 101 || resultCode == RESULT_OK)) {
            Intent result = new Intent();
            // With no result data no "box_id" is put at all; with data but no id, -1 is forwarded.
            if (data != null) {
                result.putExtra("box_id", data.getIntExtra("box_id", -1));
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
