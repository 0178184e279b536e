/*
 * Edits a device's name: the current name is prefilled, the typed name is validated on save, and a
 * rename task chosen by device platform sends it. When a task reports success, the entity takes
 * the new name and is saved to the local device database. It is then returned to the caller with
 * RESULT_OK under the "device" extra, which CloudDeviceEditActivity reads for request code 111.
 * Failures show a toast and keep the screen open for another try.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener {
    
    private ImageView titleLeft;
    
    private TextView titleText;
    
    private ClearPasswordEditText nameEdit;
    
    /**
     * Entity from the "device" extra; when it is null the name field starts empty.
     */
    private DeviceEntity device;
    
    private void loadDevice() {
        
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }
    
    private void initViews() {
        
        titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(getResources().getString(R.string.cloud_device_name));
        
        ImageView titleRight = (ImageView) findViewById(R.id.title_right_image);
        titleRight.setBackgroundResource(R.drawable.title_save_btn);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                saveName();
            }
        });
        
        nameEdit = (ClearPasswordEditText) findViewById(R.id.name_text);
        nameEdit.setNeedEye(false);
        nameEdit.setFilters(new InputFilter[] { 
                new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), 
                new InputFilter.LengthFilter(63) });
        if (device != null) {
            nameEdit.setText(device.getDeviceName());
            // Puts the cursor after the prefilled name so typing appends to it.
            nameEdit.setSelection(nameEdit.getText().toString().length());
        }
    }
    
    private void saveName() {
        // Checks run in order: blank, rejected by AppUtils.isValidName, longer than 80 characters
        // after trimming, then unchanged, and the first that matches decides. An unchanged name
        // closes the screen without sending anything or setting a result, so the caller keeps its
        // current entity.
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null, 0);
        } else if (!AppUtils.isValidName(nameEdit.getText().toString().trim())) {
            showToastText(getString(R.string.common_name_invalid), 0);
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            showToastText(getString(R.string.remote_chn_chn_name_too_long), 0);
        } else if ((device != null)
                   && device.getDeviceName().equals(nameEdit.getEditableText().toString().trim())) {
            finish();
        } else {
            hideSoftKeyboard();
            showProgressDialog(R.string.common_msg_wait, false);
            // Platform 2 uses SetDevNameTask and every other platform ModifyDevNameTask; both get
            // the serial number and the trimmed name and report back to this activity.
            if (device.getDevPlatform() == 2) {
                new SetDevNameTask(this.device.getSN(), nameEdit.getEditableText().toString().trim(), this)
                        .execute("");
            } else {
                new ModifyDevNameTask(this.device.getSN(), nameEdit.getEditableText().toString().trim(), this)
                        .execute("");
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_name);
        loadDevice();
        initViews();
    }

    @Override
    public void onModifyDevNameResult(int result, String deviceName) {
        dismissProgressDialog();
        // The name stored is the one the task returns, not read again from the field.
        if (result == 20000) {
            showToast(R.string.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(deviceName);
            DeviceDao.getInstance(
                    this,
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3)).updateDevice(device);
            Intent data = new Intent();
            data.putExtra("device", device);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToast(R.string.cloud_device_modify_dev_name_fail, 0);
        }
    }

    /**
     * Handled the same way as onModifyDevNameResult, with 20000 also the success code.
     */
    @Override
    public void onModifyDevNameResult2(int result, String deviceName) {
        dismissProgressDialog();
        if (result == 20000) {
            showToast(R.string.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(deviceName);
            DeviceDao.getInstance(
                    this,
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3)).updateDevice(device);
            Intent data = new Intent();
            data.putExtra("device", device);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showToast(R.string.cloud_device_modify_dev_name_fail, 0);
        }
    }
}
