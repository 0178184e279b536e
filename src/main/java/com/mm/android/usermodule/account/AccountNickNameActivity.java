/*
 * Edits the account nickname and returns the saved value to the caller. initData reads a
 * DeviceDetail from the "USER_INFO" extra; initViews sets up the title, installs input filters and
 * a watcher, and prefills the field from getIpAddress. Saving (title id 2) first runs
 * checkNickName, then submitNickName sends the value to the account provider. On success the
 * result intent carries the returned value under "USER_MODULE_NICK_NAME" with RESULT_OK; on
 * failure a toast shows the error and the screen stays open.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.account.DeviceDetail;
import com.mm.android.mobilecommon.error.ErrorTips;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.LengthInputFilter;
import com.mm.android.mobilecommon.utils.PasswordUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.callback.ResultCallback;

public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private ClearEditText nickNameEdit;

    private DeviceDetail userInfo;
    private String nickName;
    /**
     * Maximum nickname length given to LengthInputFilter.
     */
    private final int maxLength = 20;

    @Override
    public void onTitleClick(int id) {
        // Id 0 is the back icon and id 2 is the save icon set up in initTitle.
        switch (id) {
            case 0:
                closeActivity();
                break;
            case 2:
                if (checkNickName()) {
                    submitNickName();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_module_account_modify_nickname);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initData();
        initViews();
    }

    private void initData() {
        // The caller must pass the user info as a Serializable under "USER_INFO"; initViews
        // dereferences it without a null check.
        userInfo = (DeviceDetail) getIntent().getExtras().getSerializable("USER_INFO");
    }

    private void initViews() {
        // initTitle must run before setText below, because setText fires the text watcher, and the
        // watcher touches the title.
        initTitle();
        nickNameEdit = (ClearEditText) findViewById(R.id.acc_modify_nickname_confirm);
        nickNameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new LengthInputFilter(maxLength)});
        nickNameEdit.addTextChangedListener(textWatcher);
        String nickName = userInfo.getIpAddress() != null ? userInfo.getIpAddress().toString() : null;
        if (nickName != null) {
            nickNameEdit.setText(nickName);
            if (userInfo.getIpAddress() != null) {
                // Puts the cursor at the end of the prefilled text.
                nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
            }
        }
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Save (title element 2) is enabled only while the field is non-empty, so clearing all
            // text disables it.
            title.setTitleEnabled(nickNameEdit.getText().toString().length() > 0, 2);
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    };

    private void initTitle() {
        title = (CommonTitle) findViewById(R.id.title);
        title.setupTitle(R.drawable.user_module_title_back, R.drawable.user_module_common_title_save_selector, R.string.user_account_info_modify_nickname);
        title.setOnTitleClickListener(this);
    }

    /**
     * Saves the field text in nickName for submitNickName. The text passes only when
     * PasswordUtils.filterInvalidChars leaves it unchanged; otherwise an update-failed toast is
     * shown and nothing is sent.
     */
    private boolean checkNickName() {

        nickName = nickNameEdit.getText().toString();
        String nickName_en = PasswordUtils.filterInvalidChars(nickName);
        if (nickName.equals(nickName_en)) {
            return true;
        } else {
            showToastById(R.string.user_account_info_update_failed);
            return false;
        }

    }

    private void submitNickName() {
        showLoading(R.layout.user_module_common_progressdialog_layout);
        // msg.what == 1 means success with a DeviceDetail in msg.obj; any other value carries an
        // ErrorCodeException in msg.obj.
        ProviderFactory.getAccountProvider().updateNickName(nickName, new ResultCallback() {
            @Override
            public void onResult(Message msg) {
                // The reply can arrive after the activity is gone, so nothing UI-related runs in
                // that case.
                if (AccountNickNameActivity.this.isActivityDestroyed())
                    return;
                hideLoading();
                if (msg.what == 1) {
                    ProviderFactory.getStatisticsProvider().reportEvent(AccountNickNameActivity.this, "I19_common_update_user_name", "I19_common_update_user_name");
                    showToastById(R.string.user_account_info_update_success);
                    DeviceDetail user = (DeviceDetail) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("USER_MODULE_NICK_NAME", user.getIpAddress());
                    setResult(Activity.RESULT_OK, intent);
                    closeActivity();
                } else {
                    String eString = ErrorTips.getErrorMessage((ErrorCodeException) msg.obj, AccountNickNameActivity.this);
                    showToast(eString);
                }
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog still up from an unfinished request before the window is
        // torn down.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled through closeActivity, the same path as the title back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
