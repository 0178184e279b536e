/*
 * Shows a cloud device's firmware versions and upgrade progress. onCreate fills the screen once
 * from the launching intent's extras through show. The refresh button looks the device up by
 * serial number and asks UpGradeModule for its status, with this activity as listener. The answer
 * comes back in onQueryDeviceStatueResult, which closes the wait dialog and then either redraws
 * through the same show method or reports a failure.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.upgrade.QueryDeviceStatusTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.params.DeviceVersion;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * Firmware upgrade state of a cloud device ("devSN"): the running and the offered version with
 * its description ("deviecVersion"), and the cloud's upgrade state and percentage
 * ("upgradeStatus", "upgradePercent"), read again from the cloud on refresh.
 */
public class CloudUpgradeActivity extends BaseActivity implements View.OnClickListener,
        QueryDeviceStatusTask.QueryDeviceStatueListener {

    /**
     * Serial number from the "devSN" extra; refresh uses it to find the device entity in the
     * account's device table.
     */
    private String deviceSn;
    private TextView currentText;
    private TextView newText;
    private TextView descriptionText;
    private TextView stateText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_upgrade);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.cloud_upgrade_title);
        currentText = (TextView) findViewById(R.id.upgrade_current_version);
        newText = (TextView) findViewById(R.id.upgrade_new_version);
        descriptionText = (TextView) findViewById(R.id.upgrade_description);
        stateText = (TextView) findViewById(R.id.upgrade_state);
        progressBar = (ProgressBar) findViewById(R.id.upgrade_progress);
        findViewById(R.id.upgrade_refresh).setOnClickListener(this);

        deviceSn = getIntent().getStringExtra("devSN");
        show(getIntent().getStringExtra("upgradeStatus"), getIntent().getStringExtra("upgradePercent"),
                (DeviceVersion) getIntent().getSerializableExtra("deviecVersion"));
    }

    /**
     * Draws one status snapshot; a null version leaves the three version texts as they were, so a
     * status-only answer keeps the versions already shown.
     */
    private void show(String status, String percent, DeviceVersion version) {
        if (version != null) {
            currentText.setText(version.getSoftBuild());
            newText.setText(version.getUpgradeBuild());
            descriptionText.setText(version.getDescription());
        }
        int value = 0;
        try {
            // A missing or unparsable percent counts as 0 and surrounding spaces are trimmed, so "
            // 42 " gives 42 and "abc" gives 0.
            value = percent == null ? 0 : Integer.parseInt(percent.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Clamping applies to the bar only: "150" fills the bar to 100 while the state text still
        // shows 150, and a null status shows as "idle".
        progressBar.setProgress(Math.max(0, Math.min(100, value)));
        stateText.setText(getString(R.string.cloud_upgrade_state, status == null ? "idle" : status, value));
    }

    private void refresh() {
        DeviceEntity device = DeviceDao.getInstance(this,
                ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSn);
        // The wait dialog opens before the query and is dismissed first thing in the result
        // callback, whatever the outcome.
        showProgressDialog(R.string.common_msg_wait, false);
        UpGradeModule.instance().queryDeviceStatue(device, this);
    }

    @Override
    public void onQueryDeviceStatueResult(int flag, String statue, String percent, DeviceVersion version) {
        dismissProgressDialog();
        // Only a RESULT_OK answer replaces the shown state; any other flag keeps the old values
        // and shows a toast.
        if (flag == DeviceListTask.RESULT_OK) {
            show(statue, percent, version);
        } else {
            showToast(R.string.common_msg_get_cfg_failed);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.upgrade_refresh) {
            refresh();
        }
    }
}
