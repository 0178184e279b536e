package com.mm.android.direct.cctv.push;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Opened from a camera alarm message ("msg" = "channelId::deviceName::channelName::type::time"):
 * two tabs, the cloud records of that channel (tab 0, shown first) and the channel's alarm
 * messages of that day (tab 1). The record page registers itself here, comes back to the message
 * list through switchTab, and a record query opened over this screen hides the tabs.
 */
@Route(path = "/MainModule/activity/PushEventsTabActivity")
public class PushEventsTabActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int TAB_RECORD = 0;
    public static final int TAB_EVENTS = 1;

    private RadioGroup tabs;
    private Fragment recordFragment;
    private String channelIndex = "0";
    private String deviceSn = "";
    private String channelName = "";
    private Date alarmTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_events_tab);
        readMessage(getIntent().getStringExtra("msg"));
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(channelName);
        tabs = (RadioGroup) findViewById(R.id.push_events_tabs);
        tabs.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            showRecords();
        }
    }

    private void readMessage(String msg) {
        if (msg == null) {
            return;
        }
        String[] fields = msg.split("::");
        if (fields.length > 0) {
            channelIndex = fields[0];
        }
        if (fields.length > 1) {
            List<DeviceInfo2> devices = DeviceDao2.getInstance().getDevicesByNameAndType(fields[1], 0);
            if (devices != null && !devices.isEmpty()) {
                deviceSn = devices.get(0).getUid();
            } else {
                // A cloud device: the account's device of that name.
                for (DeviceEntity entity : DeviceDao.getInstance(this, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getALLDeviceList()) {
                    if (fields[1].equals(entity.getDeviceName())) {
                        deviceSn = entity.getSN();
                    }
                }
            }
        }
        if (fields.length > 2) {
            channelName = fields[2];
        }
        if (fields.length > 4) {
            alarmTime = parseTime(fields[4]);
        }
    }

    /** The message time: milliseconds, or "yyyy-MM-dd HH:mm:ss"; null when neither. */
    private static Date parseTime(String time) {
        try {
            return new Date(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time.trim());
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.push_events_tab_list) {
            showEvents();
        } else if (checkedId == R.id.push_events_tab_record) {
            showRecords();
        }
    }

    private void showRecords() {
        Fragment fragment = ProviderFactory.getDMSSCompatibleProvider().getRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_INDEX", channelIndex);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
        fragment.setArguments(bundle);
        show(fragment);
    }

    private void showEvents() {
        show(AlarmMessageFragment.newInstance(alarmTime, channelIndex, deviceSn, null, channelName));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment)
                .commitAllowingStateLoss();
    }

    /** The record page of this screen, as it registers itself on creation. */
    public void registerFragment(Fragment fragment) {
        this.recordFragment = fragment;
    }

    public Fragment getRecordFragment() {
        return recordFragment;
    }

    /** Shows or hides the tab bar, e.g. while a record query covers the screen. */
    public void setTabsVisible(boolean visible) {
        tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Selects the tab of the first index of tabPath (TAB_RECORD or TAB_EVENTS) and shows the tabs. */
    public void switchTab(int[] tabPath) {
        if (tabPath == null || tabPath.length == 0) {
            return;
        }
        setTabsVisible(true);
        int checkedId = tabPath[0] == TAB_EVENTS ? R.id.push_events_tab_list : R.id.push_events_tab_record;
        if (tabs.getCheckedRadioButtonId() != checkedId) {
            tabs.check(checkedId);
        } else if (checkedId == R.id.push_events_tab_list) {
            showEvents();
        } else {
            showRecords();
        }
    }
}
