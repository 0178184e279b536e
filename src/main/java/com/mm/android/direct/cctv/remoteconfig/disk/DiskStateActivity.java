/*
 * Lists a recorder's hard disks and lets the user format them. onCreate looks up the device by its
 * id and takes the disk state from the intent, and DiskAdapter reads each row from that shared
 * diskState. The format button opens confirmFormat's dialog. Confirming shows a progress dialog
 * and runs DiskControlTask with this activity as its callback. onResult then closes the progress
 * dialog and shows either the error message or the success toast.
 */
package com.mm.android.direct.cctv.remoteconfig.disk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.device.peripheral.DiskControlTask;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.Locale;

/**
 * The hard disks of a recorder ("deviceId", "disk_info" with the state read by the device page):
 * each disk's capacity, free space and state, and formatting the disks.
 */
public class DiskStateActivity extends BaseActivity implements View.OnClickListener, DiskControlTask.ResultCallback {

    private DeviceInfo2 device;
    private SDK_HARDDISK_STATE diskState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_disk_state);
        // getDeviceById may find no device for the id (-1 when the extra is missing), so device
        // can be null; confirmFormat checks for that before starting the task.
        device = DeviceDao2.getInstance().getDeviceById(getIntent().getIntExtra("deviceId", -1));
        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
        // A missing extra is replaced by an empty state object, so the adapter never reads through
        // a null diskState.
        if (diskState == null) {
            diskState = new SDK_HARDDISK_STATE();
        }
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.disk_state_title);
        ((ListView) findViewById(R.id.disk_state_list)).setAdapter(new DiskAdapter());
        findViewById(R.id.disk_state_format).setOnClickListener(this);
    }

    /** Capacity in MB shown in GB with two decimals, e.g. 1536 MB as "1.50 GB". */
    static String toGb(int mb) {
        // Float division keeps the fraction, and Locale.US always gives a dot as the separator;
        // e.g. 500 becomes 0.488… and prints as "0.49 GB".
        return String.format(Locale.US, "%.2f", mb / 1024f) + " GB";
    }

    /** The state byte's low nibble: 0 sleeping, 1 working, 2 faulty; others unknown. */
    static int stateText(byte status) {
        // The mask also drops the sign extension of the byte: (byte) 0x81 widens to -127, and -127
        // & 0x0F is 1, which reads as working.
        switch (status & 0x0F) {
            case 0:
                return R.string.disk_state_sleep;
            case 1:
                return R.string.disk_state_normal;
            case 2:
                return R.string.disk_state_error;
            default:
                return R.string.disk_state_unknown;
        }
    }

    private void confirmFormat() {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.dev_sdcard_format_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // With no device, confirming starts no task and shows no progress dialog.
                        if (device != null) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            new DiskControlTask(device, DiskStateActivity.this).execute();
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onResult(int errorId) {
        dismissProgressDialog();
        // Zero is the success code; any other id is turned into a readable message by
        // ErrorMessageUtils.
        if (errorId != 0) {
            showToastText(ErrorMessageUtils.getErrorMessage(errorId, this), 0);
        } else {
            showToast(R.string.dev_sdcard_format_success, 20000);
            // Reports RESULT_OK to an activity that started this one for a result; the shown list
            // itself is not reloaded here.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Going back leaves the result unset, so a caller sees no success unless a format has
        // already succeeded.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.disk_state_format) {
            confirmFormat();
        }
    }

    private class DiskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the rows at the array size so getView never indexes past stDisks; e.g. a count
            // of 5 with 4 slots lists 4.
            return Math.min(diskState.dwDiskNum, diskState.stDisks.length);
        }

        @Override
        public NET_DEV_DISKSTATE getItem(int position) {
            return diskState.stDisks[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when the ListView has none to reuse, and attaching is
                // left to the ListView (false), so every field below must be set on each call.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_disk_state_item, parent, false);
            }
            // Reads the same element getItem returns; the row title counts from 1, so position 0
            // shows as disk 1.
            NET_DEV_DISKSTATE disk = diskState.stDisks[position];
            ((TextView) convertView.findViewById(R.id.disk_item_name))
                    .setText(getString(R.string.disk_state_disk, position + 1));
            ((TextView) convertView.findViewById(R.id.disk_item_space))
                    .setText(getString(R.string.disk_state_space, toGb(disk.dwFreeSpace), toGb(disk.dwVolume)));
            ((TextView) convertView.findViewById(R.id.disk_item_state)).setText(stateText(disk.dwStatus));
            return convertView;
        }
    }
}
