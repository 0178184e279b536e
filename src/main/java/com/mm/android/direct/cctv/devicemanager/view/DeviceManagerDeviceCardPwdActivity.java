/*
 * Lets the user enter an old and a new password, then encodes the device list from the launching
 * intent together with the new password and hands the result to QRCodeActivity. The confirm button
 * in the title bar starts disabled and half transparent. Both text watchers call
 * updateConfirmState, which enables the button once both fields hold non-blank text. A confirm tap
 * first runs validateInput, and only a passing check starts the QR screen for a result. If that
 * screen returns cancelled, this screen closes too.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.QRCodeActivity;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.buss.commonmodule.qrcode.QrCodeEncoder;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;

public class DeviceManagerDeviceCardPwdActivity extends BaseMvpActivity implements View.OnClickListener {
    private PasswordEditTextEasy4Ip oldPasswordEdit;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private TextView confirmButton;
    /**
     * Device list read from the "allDevice" intent extra in initOther and passed unchanged to the
     * QR encoder.
     */
    private ArrayList<DeviceInfo2> devices;

    @Override
    protected void initData() {
        setContentView(R.layout.device_manager_devicecard_pwd);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.title_right_text);
        // Both fields are empty at this point, so the button starts disabled and dimmed;
        // updateConfirmState lifts this once both contain text.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        confirmButton.setOnClickListener(this);
        oldPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);

        // Each field gets a RegexInputFilter built from a single space, followed by a 32-character
        // cap; text typed or pasted past 32 characters is cut at the cap.
        oldPasswordEdit.setFilters(new InputFilter[] {new RegexInputFilter(" "), new  InputFilter.LengthFilter(32)});
        newPasswordEdit.setFilters(new InputFilter[] {new RegexInputFilter(" "), new  InputFilter.LengthFilter(32)});

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is re-evaluated after every edit, so clearing either field disables
                // it again.
                updateConfirmState();

            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();

            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {
        devices = (ArrayList<DeviceInfo2>) getIntent().getSerializableExtra("allDevice");
    }

    /**
     * Compares trimmed lengths, so text made only of spaces counts as empty; for example, a new
     * password of three spaces trims to length 0 and keeps the button disabled at alpha 0.5.
     */
    protected void updateConfirmState() {
        if (oldPasswordEdit.getText().toString().trim().length() > 0 && newPasswordEdit.getText().toString().trim().length() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }
    }

    /**
     * Passes the raw, untrimmed field contents to MessageUtils.checkPassword and maps each of the
     * three listed error codes to its own toast before returning false; any other code counts as
     * valid and returns true.
     */
    protected boolean validateInput(){
        int nErrorID = MessageUtils.checkPassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
        if(nErrorID == 60001){
            showErrorToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
        }else if(nErrorID == 60002){
            showErrorToast(R.string.device_password_rule, 0);
        }else if(nErrorID == 60003){
            showErrorToast(R.string.device_password_rule_length, 0);
        }else {
            return true;
        }

        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so returning cancelled from the QR screen also finishes
        // this screen; other result codes leave it open.
        if (resultCode == 0) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_text:
                if(validateInput()) {
                    // Unlike in validateInput, the new password is trimmed here before it is
                    // encoded with the device list.
                    String deviceCardData = QrCodeEncoder.getInstance().encode(devices, newPasswordEdit.getText().toString().trim());
                    Intent intent = new Intent(this, QRCodeActivity.class);
                    intent.putExtra("encodeResult", deviceCardData);
                    startActivityForResult(intent, 88);
                }
                break;
        }
    }

}
