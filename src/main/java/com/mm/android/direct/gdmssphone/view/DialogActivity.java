package com.mm.android.direct.gdmssphone.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.contract.DialogContract;
import com.mm.android.direct.gdmssphone.presenter.DialogPresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.logic.utility.CipherUtils;

/**
 * One input dialog screen for several jobs, chosen by the "type" extra:
 * <ul>
 * <li>1: app lock. Extras "password" (as stored in "dss_password"), "isAes" (stored encrypted) and
 * "flag" (true when started on the way back from the background) and "verify" (true when the settings
 * only check the password before changing the lock). A wrong password shows the error and stays;
 * the right one goes on, cancel leaves.</li>
 * <li>2: names an alarm output. Extras "deviceId" and "channel_id".</li>
 * <li>5: creates a channel group; 6: renames the group given in "groupName".</li>
 * </ul>
 * Success finishes with RESULT_OK, cancel with RESULT_CANCELED.
 */
public class DialogActivity<T extends DialogContract.Presenter> extends BaseMvpActivity<T> implements DialogContract.View2, View.OnClickListener {

    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_ALARM_OUT_NAME = 2;
    public static final int TYPE_GROUP_NEW = 5;
    public static final int TYPE_GROUP_RENAME = 6;

    /**
     * Events SplashActivity listens to.
     */
    public static final String EVENT_PWD_RIGHT = "pwd_protection_right";
    public static final String EVENT_PWD_CANCEL = "pwd_protection_cancel";

    private static final int NAME_MAX_LENGTH = 32;

    /**
     * Key of the stored app-lock password (the one PasswordSettingPresenterImpl encrypts with).
     */
    private static final String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";

    protected DialogContract.Presenter presenter;

    private View dialogLayout;
    private TextView titleText;
    private TextView errorText;
    private EditText inputEdit;
    private Button confirmButton;
    private Button cancelButton;

    private int type;
    private String password;
    private boolean isAes;
    private boolean fromBackground;
    private boolean verifyOnly;
    private String groupName;
    private int deviceId;
    private int channelId;
    private boolean finished;

    @Override
    protected void initData() {
        setContentView(R.layout.dialog_input_activity);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", TYPE_PASSWORD);
        password = intent.getStringExtra("password");
        isAes = intent.getBooleanExtra("isAes", false);
        fromBackground = intent.getBooleanExtra("flag", false);
        verifyOnly = intent.getBooleanExtra("verify", false);
        groupName = intent.getStringExtra("groupName");
        deviceId = intent.getIntExtra("deviceId", -1);
        channelId = intent.getIntExtra("channel_id", -1);
    }

    @Override
    protected void initView() {
        dialogLayout = findViewById(R.id.dialog_layout);
        titleText = (TextView) findViewById(R.id.dialog_title);
        errorText = (TextView) findViewById(R.id.dialog_error);
        inputEdit = (EditText) findViewById(R.id.dialog_edit);
        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);

        errorText.setVisibility(View.GONE);
        // Hidden until the presenter shows it.
        dialogLayout.setVisibility(View.INVISIBLE);

        switch (type) {
            case TYPE_PASSWORD:
                titleText.setText(R.string.dialog_pwd_protect_title);
                inputEdit.setHint(R.string.RC_account_enter_password);
                inputEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TYPE_ALARM_OUT_NAME:
                titleText.setText(R.string.dialog_alarm_out_name_title);
                inputEdit.setHint(R.string.dialog_name_hint);
                break;
            case TYPE_GROUP_RENAME:
                titleText.setText(R.string.dialog_group_rename_title);
                inputEdit.setHint(R.string.dialog_name_hint);
                if (groupName != null) {
                    inputEdit.setText(groupName);
                    inputEdit.setSelection(groupName.length());
                }
                break;
            case TYPE_GROUP_NEW:
            default:
                titleText.setText(R.string.dialog_group_new_title);
                inputEdit.setHint(R.string.dialog_name_hint);
                break;
        }
    }

    @Override
    protected void initListener() {
        presenter = new DialogPresenter<>(this);
        presenter.onIntent(getIntent());
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        MyApplication app = MyApplication.getInstance();
        // A lock that comes back from the background while another lock is still up stays out of
        // the way: the one already shown keeps guarding the app.
        if (type == TYPE_PASSWORD && fromBackground && app != null && app.dialogActivity != null
                && app.dialogActivity != this && !app.dialogActivity.isFinishing()) {
            finished = true;
            finish();
            return;
        }
        // Only a lock that guards the app counts; a check of the password asked by the settings
        // does not, so the app is locked again over it when it comes back from the background.
        if (type == TYPE_PASSWORD && !verifyOnly && app != null) {
            app.dialogActivity = this;
        }
        presenter.show();
    }

    @Override
    protected void onDestroy() {
        MyApplication app = MyApplication.getInstance();
        if (app != null && app.dialogActivity == this) {
            app.dialogActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void showDialog() {
        if (isFinishing()) {
            return;
        }
        dialogLayout.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
    }

    @Override
    public void closeDialog() {
        dialogLayout.setVisibility(View.INVISIBLE);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_confirm) {
            onConfirm();
        } else if (id == R.id.dialog_cancel) {
            onCancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is the same as cancel, so the lock cannot be passed by.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onConfirm() {
        if (finished) {
            return;
        }
        String input = inputEdit.getText().toString();
        switch (type) {
            case TYPE_PASSWORD:
                checkPassword(input);
                break;
            case TYPE_ALARM_OUT_NAME:
                saveAlarmOutName(input.trim());
                break;
            case TYPE_GROUP_RENAME:
                renameGroup(input.trim());
                break;
            case TYPE_GROUP_NEW:
            default:
                createGroup(input.trim());
                break;
        }
    }

    private void checkPassword(String input) {
        if (input.length() == 0) {
            showError(R.string.RC_account_enter_password);
            return;
        }
        boolean right;
        if (isAes) {
            right = matchesEncrypted(input);
        } else {
            right = input.equals(password);
        }
        if (right) {
            passwordRight();
        } else {
            inputEdit.setText("");
            showError(R.string.dialog_pwd_error);
        }
    }

    /**
     * The stored password was encrypted by PasswordSettingPresenterImpl with CIPHER_KEY. A cipher
     * that gives the same text each time is matched by encrypting the input the same way; one with
     * a random start gives a new text each time, so the stored one is decrypted and compared.
     */
    private boolean matchesEncrypted(String input) {
        if (password == null) {
            return false;
        }
        try {
            String encrypted = presenter.fetchValue(input);
            if (password.equals(encrypted)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return input.equals(CipherUtils.decrypt(CIPHER_KEY, password));
        } catch (Exception e) {
            // Not a value of this key: no input can match it.
            return false;
        }
    }

    private void passwordRight() {
        finished = true;
        hideKeyboard();
        if (!fromBackground) {
            // SplashActivity reads the result from API 21 on and the event below that, so the event
            // is sent only there and the start goes on once.
            setResult(Activity.RESULT_OK);
            if (Build.VERSION.SDK_INT < 21 && !verifyOnly) {
                new IntentEvent(EVENT_PWD_RIGHT).post();
            }
        }
        presenter.dismiss();
    }

    private void onCancel() {
        if (finished) {
            return;
        }
        finished = true;
        hideKeyboard();
        setResult(Activity.RESULT_CANCELED);
        if (type == TYPE_PASSWORD && !verifyOnly) {
            new IntentEvent(EVENT_PWD_CANCEL).post();
            if (fromBackground) {
                // Leaving the lock leaves the app: every screen of the task closes with it.
                finishAffinity();
                return;
            }
        }
        presenter.dismiss();
    }

    /**
     * Shared checks of a name: not empty, not too long, only allowed characters.
     */
    private boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            showError(R.string.dialog_name_empty);
            return false;
        }
        if (name.length() > NAME_MAX_LENGTH) {
            showError(R.string.dialog_name_too_long);
            return false;
        }
        if (!presenter.isValid(name) || !name.equals(presenter.getValue(name))) {
            showError(R.string.dialog_name_invalid);
            return false;
        }
        return true;
    }

    private void createGroup(String name) {
        if (!checkName(name)) {
            return;
        }
        // contains() is true while no group carries the name.
        if (!presenter.contains(name)) {
            showError(R.string.dialog_group_name_exist);
            return;
        }
        presenter.putInt(name, -1);
        succeed();
    }

    private void renameGroup(String name) {
        if (!checkName(name)) {
            return;
        }
        if (name.equals(groupName)) {
            // Nothing changes.
            succeed();
            return;
        }
        if (!presenter.contains(name)) {
            showError(R.string.dialog_group_name_exist);
            return;
        }
        presenter.putString(groupName, name);
        succeed();
    }

    private void saveAlarmOutName(String name) {
        if (!checkName(name)) {
            return;
        }
        String account = ProviderFactory.getUserProvider().getUsername(3);
        if (presenter.checkValue(deviceId, account)) {
            presenter.putIntPair(name, deviceId, channelId);
            succeed();
        } else {
            showError(R.string.dialog_alarm_out_missing);
        }
    }

    private void succeed() {
        finished = true;
        hideKeyboard();
        setResult(Activity.RESULT_OK);
        presenter.dismiss();
    }

    private void showError(int resId) {
        errorText.setText(resId);
        errorText.setVisibility(View.VISIBLE);
    }
}
