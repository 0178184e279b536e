/*
 * The app-lock settings screen. A checkbox the user can't tap and a row for changing the password
 * show the state read from the presenter. Taps start screens that return a result. When the lock
 * is on, the switch row sends the user to DialogActivity to check the current password, then turns
 * the lock off. When it is off, the switch row opens PasswordConfirmActivity. The change row
 * checks the password first and then opens PasswordConfirmActivity. Every result refreshes the
 * display, and leaving reports whether anything changed.
 */
package com.mm.android.direct.more.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.model.PasswordSettingModel;
import com.mm.android.direct.more.presenter.PasswordSettingPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * First step of the app lock setting: the on/off switch and the change of the password.
 * Turning it on, or changing the password, goes to PasswordConfirmActivity for the new password;
 * turning it off and changing it first ask for the current password in DialogActivity.
 */
public class PasswordSettingActivity<T extends PasswordSettingContract.PasswordSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, PasswordSettingContract.PasswordSettingView {

    /**
     * These codes tell onActivityResult which step came back; a successful
     * REQUEST_VERIFY_TO_MODIFY leads on to REQUEST_NEW_PASSWORD.
     */
    private static final int REQUEST_NEW_PASSWORD = 1;
    private static final int REQUEST_VERIFY_TO_CLOSE = 2;
    private static final int REQUEST_VERIFY_TO_MODIFY = 3;

    /**
     * Set only in initListener; refreshState, the click handlers and verifyPassword all read
     * through it, so they need initListener to have run first.
     */
    protected PasswordSettingContract.PasswordSettingPresenter presenter;
    private View switchLayout;
    private CheckBox switchBox;
    private View modifyLayout;
    private TextView stateText;
    /**
     * Set after a new password is saved or the lock is turned off; close() reports RESULT_OK only
     * when it is true, otherwise RESULT_CANCELED.
     */
    private boolean changed;

    @Override
    protected void initData() {
        setContentView(R.layout.pwd_setting_step1);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.local_cfg_pwd_protect);

        switchLayout = findViewById(R.id.pwd_protect_switch_layout);
        switchBox = (CheckBox) findViewById(R.id.pwd_protect_switch);
        modifyLayout = findViewById(R.id.pwd_protect_modify_layout);
        stateText = (TextView) findViewById(R.id.pwd_protect_state);
        // The box only shows the state; taps on the row decide what happens.
        switchBox.setClickable(false);
        switchLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        presenter = new PasswordSettingPresenterImpl<>(this);
    }

    @Override
    protected void initOther() {
        refreshState();
    }

    /**
     * Reads the presenter afresh each time, so after a cancelled step the checkbox and the change
     * row go back to the stored state; the change row is shown only while the lock is on.
     */
    private void refreshState() {
        boolean enabled = presenter.isEnabled();
        switchBox.setChecked(enabled);
        modifyLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        stateText.setText(enabled ? R.string.pwd_protect_state_on : R.string.pwd_protect_state_off);
    }

    /**
     * A RESULT_OK from this screen comes back as REQUEST_NEW_PASSWORD, which sets changed.
     */
    private void openNewPassword() {
        Intent intent = new Intent(this, PasswordConfirmActivity.class);
        startActivityForResult(intent, REQUEST_NEW_PASSWORD);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Asks for the current password the way the start does.
     */
    private void verifyPassword(int requestCode) {
        // Reads "isAes" from the same preferences PasswordSettingModel writes, so DialogActivity
        // is told whether the password handed over is in the encrypted form; this holds only while
        // PREFS_NAME and KEY_IS_AES match that model.
        SharedPreferences preferences = getSharedPreferences(PasswordSettingModel.PREFS_NAME, MODE_PRIVATE);
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("type", DialogActivity.TYPE_PASSWORD);
        intent.putExtra("password", presenter.getPassword());
        intent.putExtra("isAes", preferences.getBoolean(PasswordSettingModel.KEY_IS_AES, false));
        intent.putExtra("verify", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a check that was backed out of or a new-password screen that
        // was left, changes nothing, but the state is still redrawn from the presenter.
        if (resultCode != Activity.RESULT_OK) {
            refreshState();
            return;
        }
        switch (requestCode) {
            case REQUEST_NEW_PASSWORD:
                changed = true;
                showToast(getString(R.string.pwd_protect_saved), 20000);
                break;
            case REQUEST_VERIFY_TO_CLOSE:
                // The lock is turned off only after DialogActivity returned RESULT_OK for the
                // password check.
                presenter.setEnabled(false);
                changed = true;
                break;
            case REQUEST_VERIFY_TO_MODIFY:
                // Changing the password takes two steps: this check succeeding opens the
                // new-password screen, and changed is set only when that screen returns RESULT_OK.
                openNewPassword();
                break;
            default:
                break;
        }
        refreshState();
    }

    private void close() {
        setResult(changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            close();
        } else if (id == R.id.pwd_protect_switch_layout) {
            // Decides from the stored state, not from the checkbox, because the checkbox takes no
            // taps.
            if (presenter.isEnabled()) {
                verifyPassword(REQUEST_VERIFY_TO_CLOSE);
            } else {
                openNewPassword();
            }
        } else if (id == R.id.pwd_protect_modify_layout) {
            verifyPassword(REQUEST_VERIFY_TO_MODIFY);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key leaves through close() too, so it sets the same result as the
        // title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
