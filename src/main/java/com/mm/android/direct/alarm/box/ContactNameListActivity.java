/*
 * Reads the numbers off the main thread. loadContacts shows a wait dialog, then starts a new
 * thread that logs in to the box and reads its MMS configuration. The thread posts either the
 * numbers or a failure to the handler, which closes the dialog and updates the list on the main
 * thread. The box arrives in the intent's "alarmBoxInfo" extra and is passed on as is to the add
 * screen. The list is loaded in onCreate and again when the add screen returns RESULT_OK.
 */
package com.mm.android.direct.alarm.box;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.alarm.wired.activity.AddContactNameActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表: the phone numbers the alarm box sends its alarm messages (MMS) to, read from the
 * box; the add button opens AddContactNameActivity and the list is read again when it succeeds.
 */
public class ContactNameListActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_ADD = 1;
    /**
     * MSG_LOADED carries the list of numbers as obj; MSG_FAILED carries nothing.
     */
    private static final int MSG_LOADED = 1;
    private static final int MSG_FAILED = 2;

    /**
     * Null when the extra is missing; loadContacts then returns at once and the list stays empty.
     */
    private DeviceInfo2 alarmBoxInfo;
    private ArrayAdapter<String> adapter;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread for both outcomes and closes the dialog that loadContacts
            // opened.
            dismissProgressDialog();
            if (msg.what == MSG_LOADED) {
                // Replaces the whole list, so a reload after an add shows no duplicates.
                adapter.clear();
                adapter.addAll((List<String>) msg.obj);
                adapter.notifyDataSetChanged();
            } else {
                // A failed login and a failed read give the same toast, and the list keeps its
                // earlier rows.
                showToast(R.string.common_connect_failed);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_name_list);
        alarmBoxInfo = (DeviceInfo2) getIntent().getSerializableExtra("alarmBoxInfo");
        findViewById(R.id.title_left_image).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.contact_list_title);
        ImageView add = (ImageView) findViewById(R.id.title_right_image);
        add.setImageResource(R.drawable.alarmbox_add_img_n);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.contact_list);
        adapter = new ArrayAdapter<>(this, R.layout.alarm_device_list_item, R.id.alarm_device_name, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.contact_list_empty));
        loadContacts();
    }

    private void loadContacts() {
        if (alarmBoxInfo == null) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The login blocks, which is why it runs on this worker thread.
                LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(alarmBoxInfo);
                // A null handle, or a handle value of 0, counts as a failed login. queryMmsConfig
                // must succeed before mmsConfigs is read.
                if (handle != null && handle.handle != 0 && AlarmBoxHelper.queryMmsConfig(handle)) {
                    // Only the first entry of AlarmBoxHelper's shared array is read.
                    SDKDEV_MMS_CFG cfg = AlarmBoxHelper.mmsConfigs[0];
                    List<String> numbers = new ArrayList<>();
                    // dwReceiverNum gives the number of filled slots, capped by the array length.
                    // For example, a count of 5 with 3 slots reads 3.
                    for (int i = 0; i < cfg.dwReceiverNum && i < cfg.SZReceiver.length; i++) {
                        // Each slot is a byte buffer decoded with the platform charset. trim
                        // removes surrounding characters up to U+0020, which covers NUL padding,
                        // and empty slots are then skipped.
                        String number = new String(cfg.SZReceiver[i]).trim();
                        if (number.length() > 0) {
                            numbers.add(number);
                        }
                    }
                    handler.obtainMessage(MSG_LOADED, numbers).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add leaves the list as it is.
        if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
            loadContacts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                // Hands the same box on under the same key, inside a Bundle.
                Intent intent = new Intent(this, AddContactNameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", alarmBoxInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ADD);
                break;
            default:
                break;
        }
    }
}
