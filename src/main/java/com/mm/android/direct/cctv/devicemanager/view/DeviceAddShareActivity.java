package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.cctv.devicemanager.contract.ShareContract;
import com.mm.android.direct.cctv.devicemanager.presenter.SharePresenter;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Shares the cloud device "deviceSN" with another account. The accounts it is already shared with
 * come as "shareUsers"; SharePresenter checks the account against them and the limit, asks for
 * confirmation and closes this page when the share is made.
 */
public class DeviceAddShareActivity<T extends ShareContract.ShareActions> extends BaseMvpActivity<T>
        implements View.OnClickListener, ShareContract.ShareView {

    private EditText accountEdit;

    @Override
    protected void initData() {
        setContentView(R.layout.device_function_add_share);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_add_share);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.add_share_account);
        findViewById(R.id.add_share_confirm).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        this.presenter = (T) new SharePresenter<>(this);
    }

    @Override
    protected void initOther() {
        presenter.onIntent(getIntent());
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.add_share_confirm) {
            presenter.confirmShare(accountEdit.getText().toString().trim(), this);
        }
    }
}
