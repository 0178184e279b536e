package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * "Not receiving messages?" from the local settings: what keeps pushes away from the phone, with
 * the two checks the phone can answer itself (notifications allowed for the app, a push token
 * present) and a button to the app's notification settings.
 */
public class MsgNotReceiverTipActivity extends BaseActivity implements View.OnClickListener {

    private TextView notificationState;
    private TextView tokenState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_not_receiver_tip);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.local_cfg_push_tag);
        notificationState = (TextView) findViewById(R.id.msg_tip_notification_state);
        tokenState = (TextView) findViewById(R.id.msg_tip_token_state);
        findViewById(R.id.msg_tip_open_settings).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may come back from the system settings with notifications switched on.
        refreshState();
    }

    private void refreshState() {
        boolean allowed = NotificationManagerCompat.from(this).areNotificationsEnabled();
        notificationState.setText(allowed ? R.string.msg_tip_notification_on : R.string.msg_tip_notification_off);
        boolean hasToken = PushManager.getInstance().getToken(this) != null;
        tokenState.setText(hasToken ? R.string.msg_tip_token_ok : R.string.msg_tip_token_none);
    }

    private void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.msg_tip_open_settings) {
            openNotificationSettings();
        }
    }
}
