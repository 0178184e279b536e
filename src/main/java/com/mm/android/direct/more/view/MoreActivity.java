/*
 * Shows the More menu and starts the screen behind each entry: password protection, help, about,
 * feedback, country change and a device password reset. The reset path runs through a camera
 * permission check and a scan in CaptureActivity under request code 124. From there it goes
 * through onActivityResult and handleScanResult, which hands the scanned text to the presenter.
 * The activity passes itself to the presenter's saveDeviceConfig and also implements
 * ResetPasswordTask.DeviceInfo. onResetPasswordResult reports the reset outcome as a toast.
 */
package com.mm.android.direct.more.view;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.widget.tableItem.TableItem;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.direct.more.CommonWebViewActivity;
import com.mm.android.direct.more.contract.DeviceConfigContract;
import com.mm.android.direct.more.presenter.DeviceConfigPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.commonmodule.task.ResetPasswordTask;

import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class MoreActivity<T extends DeviceConfigContract.DeviceConfigPresenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, DeviceConfigContract.DeviceConfigView, ResetPasswordTask.DeviceInfo {
    /**
     * Built in initListener; handleScanResult relies on it being set.
     */
    protected DeviceConfigContract.DeviceConfigPresenter presenter;

    @Override
    protected void initData() {
        setContentView(R.layout.cctv_more_layout);
    }

    @Override
    public void onResetPasswordResult(int retCode, String msg) {
        // Hides the progress first. retCode 1 counts as success; any other code shows the failure
        // text with msg in brackets, so msg "busy" gives the failure text followed by "(busy)".
        hideProgress();
        if (retCode == 1) {
            showErrorToast(R.string.more_reset_request_success, 20000);
        } else {
            String text = getString(R.string.more_reset_request_failed) + "(" + msg + ")";
            showToast(text, 0);
        }
    }

    protected void handleScanResult(Intent data) {
        // The scan screen returns its text under the result extra; it is logged, then sent on with
        // the product type Plus.
        String strResult = data.getStringExtra("result");
        LogHelper.i("nxw_scan_result", strResult, null);
        presenter.saveDeviceConfig(this, strResult.toString(), "Plus");
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.fun_more);
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setOnClickListener(this);
        // Each menu row gets its icon, its title and this activity as click listener; onClick
        // tells the rows apart by id.
        TableItem item_reset_pwd = (TableItem) findViewById(R.id.more_reset_pwd);
        TableItem item_pwd_config = (TableItem) findViewById(R.id.more_password_config);
        TableItem item_help = (TableItem) findViewById(R.id.more_help);
        TableItem item_about = (TableItem) findViewById(R.id.more_about);
        TableItem item_feedback = (TableItem) findViewById(R.id.more_feedback);
        TableItem item_clear_country = (TableItem) findViewById(R.id.more_clear_country);
        item_reset_pwd.setIconBackgroundRes(R.drawable.more_body_password_reset_n);
        item_pwd_config.setIconBackgroundRes(R.drawable.more_body_password_select);
        item_help.setIconBackgroundRes(R.drawable.more_body_help_select);
        item_about.setIconBackgroundRes(R.drawable.more_body_about_select);
        item_feedback.setIconBackgroundRes(R.drawable.more_body_suggestion_select);
        item_clear_country.setIconBackgroundRes(R.drawable.more_body_clear_n);
        item_reset_pwd.setTitleText(R.string.more_reset_pwd);
        item_pwd_config.setTitleText(R.string.local_cfg_pwd_protect);
        item_help.setTitleText(R.string.fun_help);
        item_about.setTitleText(R.string.help_title_about);
        item_feedback.setTitleText(R.string.fun_feedback);
        item_clear_country.setTitleText(R.string.splash_country_select_change);
        item_reset_pwd.setOnClickListener(this);
        item_pwd_config.setOnClickListener(this);
        item_help.setOnClickListener(this);
        item_about.setOnClickListener(this);
        item_feedback.setOnClickListener(this);
        item_clear_country.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        presenter = new DeviceConfigPresenterImpl<>(this);
    }

    @Override
    protected void initOther() {
    }

    /**
     * Finishes without the reverse slide that the other screens in this package use when closing.
     */
    protected void closeActivity() {
        finish();
    }


    protected void checkCameraPermission() {  // 检查相机权限是否开启
        // Only onGuarantee acts, opening the scanner with type resetPwd under request code 124; a
        // denial or closing the dialog does nothing.
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onDeny(String s, int i) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onGuarantee(String permissionName, int permissionValue) {
                Intent intent = new Intent();
                intent.setClass(MoreActivity.this, CaptureActivity.class);
                intent.putExtra("type", "resetPwd");
                startActivityForResult(intent, 124);
            }
        });
    }

    /**
     * Request codes 1, 2 and 3 for password setting, help and about are not checked in
     * onActivityResult, so those results are ignored.
     */
    protected void openPasswordSetting() {
        Intent intent = new Intent();
        intent.setClass(this, PasswordSettingActivity.class);
        this.startActivityForResult(intent, 1);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void openHelp() {
        Intent intent = new Intent();
        intent.setClass(this, HelpListActivity.class);
        this.startActivityForResult(intent, 2);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void openAbout() {
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        this.startActivityForResult(intent, 3);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void openFeedback() {
        // A CN default locale adds lang=cn to the feedback address; the page opens in
        // CommonWebViewActivity with no transition.
        String FeedbackURL = "https://mobile.service.example/feedback/feedback.jsp";
        Locale currentLocale = Locale.getDefault();
        if (currentLocale.getCountry().equals("CN")) {
            FeedbackURL = "https://mobile.service.example/feedback/feedback.jsp?lang=cn";
        }

        Intent intent = new Intent();
        intent.putExtra("URL", FeedbackURL);
        intent.putExtra("title_center", R.string.fun_feedback);
        intent.setClass(this, CommonWebViewActivity.class);
        this.startActivityForResult(intent, 1);
    }

    protected void openCountrySelect() {
        // Starts the country selection with type Change and expects no result.
        Intent intent = new Intent(this, SplashCountrySelectActivity.class);
        intent.putExtra("type", "Change");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request is handled, and only when data is present; resultCode is not
        // checked, so any returned data goes to handleScanResult.
        if (requestCode == 124) {
            if (data != null) {
                handleScanResult(data);
            }
        }
        // Runs for every request, so the base class still sees all results.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                closeActivity();
                break;
            case R.id.more_password_config:
                openPasswordSetting();
                break;
            case R.id.more_reset_pwd:
                // The reset entry does not open a screen directly; it first goes through the
                // camera permission check.
                checkCameraPermission();
                break;
            case R.id.more_help:
                openHelp();
                break;
            case R.id.more_about:
                openAbout();
                break;
            case R.id.more_feedback:
                openFeedback();
                break;
            case R.id.more_clear_country:
                openCountrySelect();
                break;
            default:
                break;
        }
    }
}
