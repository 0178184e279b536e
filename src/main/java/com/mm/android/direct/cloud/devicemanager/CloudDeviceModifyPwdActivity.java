/*
 * Changes a device's password. The user enters the old and new password, the new one is checked
 * locally, and it is then sent through one of two background tasks chosen by the device platform,
 * which report back through one of two listener callbacks. On success the returned password is
 * encrypted with the account key, saved on the entity and in the local device database, and the
 * device's login is dropped and registered again. A progress dialog stays up from submission until
 * a callback arrives. The back arrow, the back key and a successful change all leave through
 * exitActivity, which dismisses that dialog.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.commonmodule.widget.PwdStrengthBar;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceModifyPwdActivity extends BaseActivity implements
        ModifyDevPwdTask.OnModifyPwdResultListener,ModifyPwdTask.ModifyPwdListener  {
    private PasswordEditTextEasy4Ip newPwdText;
    
    private PasswordEditTextEasy4Ip oldPwdText;
    
    private PwdStrengthBar strengthBar;
    
    /**
     * Entity from the "device" intent extra. Its platform picks the task, and its password field
     * is overwritten after a successful change.
     */
    private DeviceEntity device;
    
    private ImageView saveButton;
    
    private void loadDevice() {
        
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }
    
    private void dismissLoading() {
        dismissProgressDialog();
    }
    
    /**
     * Dismisses the dialog before finishing and plays the back-slide animation pair, so leaving by
     * the arrow, the back key or after success looks the same.
     */
    private void exitActivity() {
        
        dismissLoading();
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }
    
    private void initViews() {
        TextView mTitleCenter = (TextView) findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.remote_type_account_pwd_modify);
        
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                exitActivity();
            }
        });
        
        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // Starts disabled and half transparent; updateSaveButton enables it once both fields hold
        // non-blank text.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                submitPassword();
            }
        });
        
        oldPwdText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        // The old password field gets only the space-pattern filter, not the character-set and
        // length filters applied to the new password.
        oldPwdText.setFilters(new InputFilter[] { new RegexInputFilter(" ") });
        oldPwdText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                updateSaveButton();
            }
        });
        
        newPwdText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // The second filter is built from a pattern matching characters outside letters, digits
        // and the listed punctuation, and LengthFilter caps the new password at 32 characters.
        newPwdText.setFilters(new InputFilter[] {
                new RegexInputFilter(" "),
                new RegexInputFilter(
                        "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32) });
        strengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        
        newPwdText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                // Strength is recomputed from the full text on every edit, so the bar follows
                // deletions as well as additions.
                strengthBar.setStrengthLevel(MessageUtils.getPasswordStrength(s.toString()));
                updateSaveButton();
            }
        });
        // The strength bar is visible only while the new password field has focus; it starts
        // hidden at the end of initViews.
        newPwdText.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                
                if (hasFocus) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        strengthBar.setVisibility(View.GONE);
    }
    
    private void submitPassword() {
        
        // Result codes 60001, 60002 and 60003 each show a different message and stop the
        // submission; any other value lets the request go out.
        int checkResult = MessageUtils.checkPassword(newPwdText.getText().toString().trim(), newPwdText.getText().toString().trim());
        if (checkResult == 60001) {
            showToastText(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
        } else if (checkResult == 60002) {
            showToastText(getResources().getString(R.string.device_password_rule), 0);
        } else if (checkResult == 60003) {
            showToastText(getResources().getString(R.string.device_password_rule_length), 0);
        } else {
            // The dialog is not cancellable and stays up until one of the result callbacks
            // dismisses it.
            showProgressDialog(R.string.common_msg_wait, false);
            // Platform 2 sends the serial number, the account user name and both trimmed
            // passwords. Every other platform sends the whole entity, both passwords and the
            // account encryption key.
            if (device.getDevPlatform() == 2) {
                new ModifyPwdTask(this.device.getSN(), this.device.getUserName(), oldPwdText
                        .getEditableText().toString().trim(), newPwdText.getEditableText()
                        .toString().trim(), this).execute("");
            } else{
            String pwd = ProviderFactory.getAccountProvider().getEncryptKey();
            new ModifyDevPwdTask(device, oldPwdText.getEditableText().toString().trim(), newPwdText.getEditableText()
                    .toString().trim(), pwd, this).execute("");}
        }
    }
    
    /**
     * Text is trimmed before measuring, so a field holding only spaces counts as empty.
     */
    protected void updateSaveButton() {
        if (oldPwdText.getText().toString().trim().length() > 0
            && newPwdText.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        loadDevice();
        setContentView(R.layout.cloud_device_modify_password);
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        
        // Dismisses the dialog in case the activity is torn down while a request is still pending.
        dismissLoading();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean result;
        switch (keyCode) {
            // Back goes through exitActivity and returns true, so the default back handling does
            // not also run.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                result = true;
                break;
            
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Only code 20000 counts as success here; 40035 shows the password error message and any other
     * code the generic failure message, with the screen left open.
     */
    @Override
    public void onModifyPwdResult(final int result, String pwd) {
        dismissProgressDialog();
        if (result == 20000) {
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            // The DAO instance is looked up for the account user name from the provider, so the
            // update goes to that account's device records.
            DeviceDao dao = DeviceDao.getInstance(
                    this,
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            String key = ProviderFactory.getAccountProvider().getEncryptKey();
            // The password handed back by the task is stored only as the AES-256 output under the
            // account encryption key.
            pwd = Easy4IpComponentApi.instance().AesEncrypt256(key, pwd);
            device.setPassWord(pwd);  
            dao.updateDevice(device);
            // The device's current login is discarded, and the re-add below builds its P2P login
            // parameters from the entity, which already carries the newly encrypted password.
            DeviceLoginManager.getInstance().removeDevice(device.toDevice().getId());
            List<DeviceEntity> devices = new ArrayList<>();
            devices.add(device);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices,ProviderFactory.getAccountProvider().getEncryptKey()));
            exitActivity();
        } else if (result == 40035) {
            showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToast(R.string.common_msg_pwd_modify_faild, 0);
        }
    }

    /**
     * Follows the same success path as onModifyPwdResult, but success is code 0 here, and three
     * specific negative codes show the password error message.
     */
    @Override
    public void onModifyPwdResult2(int result, String pwd) {
        dismissProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            DeviceDao dao = DeviceDao.getInstance(
                    this,
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3));
            String key = ProviderFactory.getAccountProvider().getEncryptKey();
            pwd = Easy4IpComponentApi.instance().AesEncrypt256(key, pwd);
            device.setPassWord(pwd);
            dao.updateDevice(device);
            DeviceLoginManager.getInstance().removeDevice(device.toDevice().getId());
            List<DeviceEntity> devices = new ArrayList<>();
            devices.add(device);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices,ProviderFactory.getAccountProvider().getEncryptKey()));
            exitActivity();
        } else if (result == -2147483531 || result == -2147483498 || result == -2147483548) {
            showToast(R.string.common_msg_pwd_modify_pwd_error, 0);
        }else {
            showToast(R.string.common_msg_pwd_modify_faild, 0);
        }
    }
}
