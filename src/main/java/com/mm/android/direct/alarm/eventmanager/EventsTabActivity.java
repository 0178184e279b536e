/*
 * Detail page of one alarm event. The event's type, time and device name fill the text fields. A
 * preview fragment built by the compatible provider is placed in the preview area, and
 * buildPreview picks a channel or device preview from the extras.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.MessageRecord;

/**
 * One alarm box event ("Message") with the live picture of the camera linked to its part:
 * "DeviceType" 0 shows the linked channel ("ChannelID"), 1 the linked device ("DeviceID").
 */
public class EventsTabActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_events_tab);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        // A missing extras bundle becomes an empty one, so the lookups below return null or
        // defaults instead of failing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        MessageRecord message = (MessageRecord) extras.getSerializable("Message");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.fun_event_list);
        if (message != null) {
            ((TextView) findViewById(R.id.alarm_event_detail_type)).setText(message.getAlarmType());
            ((TextView) findViewById(R.id.alarm_event_detail_time)).setText(message.getAlarmTime());
            ((TextView) findViewById(R.id.alarm_event_detail_device)).setText(message.getDeviceName());
        }
        // Only on first creation; after recreation the fragment manager restores the preview
        // already placed, so no second one is built.
        if (savedInstanceState == null) {
            Fragment preview = buildPreview(extras);
            if (preview != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.alarm_event_preview, preview)
                        .commitAllowingStateLoss();
            }
        }
    }

    private Fragment buildPreview(Bundle extras) {
        Bundle args = new Bundle();
        args.putBoolean("isPushAlarmBox", true);
        args.putBoolean("bool_param", true);
        // The id key must be present too; DeviceType 0 without ChannelID, 1 without DeviceID, any
        // other type, or no type at all (default -1) gives no preview and the area stays empty.
        if (extras.getInt("DeviceType", -1) == 0 && extras.containsKey("ChannelID")) {
            args.putInt("channel_id", extras.getInt("ChannelID"));
            return ProviderFactory.getDMSSCompatibleProvider().buildChannelPreview(args);
        } else if (extras.getInt("DeviceType", -1) == 1 && extras.containsKey("DeviceID")) {
            args.putInt("deviceId", extras.getInt("DeviceID"));
            return ProviderFactory.getDMSSCompatibleProvider().buildDevicePreview(args);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
