/*
 * Lets the user type a new password twice and confirm it from the title bar text. Two text
 * watchers keep that confirm text enabled only while both fields hold non-blank text.
 * submitPassword checks the fields, encrypts the matching password through the presenter, stores
 * it and enables protection. The screen finishes with RESULT_OK after a match and with
 * RESULT_CANCELED on the back image or the back key. All views are wired in initOther, while
 * initListener creates the presenter.
 */
package com.mm.android.direct.more.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.contract.PasswordSettingContract;
import com.mm.android.direct.more.presenter.PasswordSettingPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.RegexInputFilter;

public class PasswordConfirmActivity<T extends PasswordSettingContract.PasswordSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, PasswordSettingContract.PasswordSettingView {

    /**
     * Created in initListener; submitPassword uses it to encrypt and store the password.
     */
    protected PasswordSettingContract.PasswordSettingPresenter presenter;
    private Button confirmButton;
    private TextView confirmText;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PasswordEditTextEasy4Ip confirmPasswordEdit;

    private void submitPassword() {


        // The blank checks use trimmed text, so a field holding only spaces counts as empty and
        // gets focus with the enter-password toast.
        if (newPasswordEdit.getText().toString().trim().length() <= 0) {
            showErrorToast(R.string.RC_account_enter_password, 0);
            newPasswordEdit.requestFocus();
            return;
        } else if (confirmPasswordEdit.getText().toString().trim().length() <= 0) {
            showErrorToast(R.string.RC_account_enter_password, 0);
            confirmPasswordEdit.requestFocus();
            return;
        }

        // The match compares the untrimmed text, so any difference, even in surrounding spaces,
        // counts as a mismatch.
        if (newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            String psw = null;
            psw = presenter.encryptPassword(confirmPasswordEdit.getText().toString());
            // A null from encryptPassword skips both saving and enabling.
            if (psw != null) {
                presenter.setPassword(psw);
                presenter.setEnabled(true);
            }
            PasswordConfirmActivity.this.setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
        } else {
            // On a mismatch the screen stays open with focus on the confirm field.
            confirmPasswordEdit.requestFocus();
            showErrorToast(R.string.common_msg_pwd_modify_dif_pwd, 0);
        }
    }

    private void cancelPasswordSetting() {
        // Reports RESULT_CANCELED without calling the presenter.
        PasswordConfirmActivity.this.setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.pwd_setting_step2);
    }

    /**
     * Left empty; the views are looked up and wired in initOther instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        presenter = new PasswordSettingPresenterImpl<>(this);
    }

    @Override
    protected void initOther() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_back_btn_s);
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.local_cfg_pwd_protect);

        confirmText = (TextView) findViewById(R.id.title_right_text);
        confirmText.setText(R.string.common_confirm);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.password_confirm);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.new_password_edit);
        confirmPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_confirm_edit);
        // Both fields get the same RegexInputFilter, which replaces any filters they had before.
        newPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter(" ")});
        confirmPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter(" ")});
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit of either field.
                updateConfirmState();
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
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
        // The button shares the submit path but is hidden, so the title text is the visible
        // confirm control.
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.GONE);
    }

    /**
     * Enabled only when both trimmed fields are non-empty, and shown at half opacity when
     * disabled. It first runs on the first edit, so until then confirmText keeps its layout state.
     */
    protected void updateConfirmState() {
        if (newPasswordEdit.getText().toString().trim().length() > 0 && confirmPasswordEdit.getText().toString().trim().length() > 0) {

            confirmText.setEnabled(true);
            confirmText.setAlpha(1.0f);
        } else {
            confirmText.setEnabled(false);
            confirmText.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                cancelPasswordSetting();
                break;
            case R.id.title_right_text:
            // The title text and the hidden button both submit.
            case R.id.password_confirm:
                submitPassword();
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels and returns true, so the default back handling does not run after it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelPasswordSetting();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
