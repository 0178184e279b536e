/*
 * Edits the name of one smart-lock entry and saves it through SmartLockUsernameTask. The entry,
 * device, part serial and type arrive as intent extras. The title save button starts the task with
 * the edited text and the entry id, and the task's callback either returns the new name and id to
 * the caller or shows a failure toast. On success the pair is appended to the
 * "changedPwdDetailList" extra in the activity's own intent, so changes from earlier edits are
 * kept.
 */
package com.mm.android.direct.alarm.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.task.SmartLockUsernameTask;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;

public class KeyDisplayDetailActivity extends BaseActivity implements View.OnClickListener, SmartLockUsernameTask.SmartLockUsernameCallback {
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView closeButton;
    private EditText pwdEditText;
    private String partSn;
    private DeviceInfo2 device;
    private PwdDetail pwdDetail;
    private int pwdType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_key_display_detail);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            device = (DeviceInfo2) intent.getSerializableExtra("device");
            partSn = (String) intent.getSerializableExtra("partSN");
            // The "pwdDetail" extra is required: showPwdDetail and savePwd read it without a null
            // check.
            pwdDetail = (PwdDetail) intent.getSerializableExtra("pwdDetail");
            pwdType = intent.getIntExtra("pwdType", -1);
        }
    }

    private void initViews() {
        initTitleBar();
        closeButton = (ImageView) findViewById(R.id.alarm_key_display_detail_close);
        closeButton.setOnClickListener(this);
        pwdEditText = (EditText) findViewById(R.id.alarm_key_display_detail_edit);
        setTitleByType();
        showPwdDetail();
    }

    private void initTitleBar() {
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    private void setTitleByType() {
        String title = "";
        switch (pwdType) {
        case 1:
            title = getString(R.string.part_detail_key_manager_card);
            break;
        case 2:
            title = getString(R.string.part_detail_key_manager_code);
            break;
        case 3:
            title = getString(R.string.part_detail_key_manager_finger);
            break;
        default:
            break;
        }
        ((TextView) findViewById(R.id.title_center)).setText(title);
    }

    private void showPwdDetail() {
        pwdEditText.setText(pwdDetail.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            // Finishing without setResult gives the caller RESULT_CANCELED, so nothing is merged
            // there.
            finish();
            break;
        case R.id.title_right_image:
            savePwd();
            break;
        case R.id.alarm_key_display_detail_close:
            // Only clears the field; nothing is saved until the save button is pressed.
            pwdEditText.setText("");
            break;
        }
    }
    
    private void savePwd() {
        // The dialog is dismissed at the start of onResult, whatever the outcome.
        showProgressDialog(R.string.common_msg_connecting, false);
        // The text is sent as typed, including an empty string; the entry id ties the new name to
        // that entry.
        SmartLockUsernameTask task = new SmartLockUsernameTask(device, this, partSn, pwdEditText.getText().toString(), pwdDetail.getId());
        task.execute();
    }

    @Override
    public void onResult(final int result, final String username, final String id, String usernameOld) {
        dismissProgressDialog();
        // The reply and the toast are built inside runOnUiThread, so the callback does not need to
        // arrive on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 1 is the only result treated as success; the name and id stored are the ones the
                // task reports back, not the field contents.
                if (result == 1) {
                    Intent intent = getIntent();
                    ArrayList<PwdDetail> changedPwdDetailList = (ArrayList<PwdDetail>) intent
                            .getSerializableExtra("changedPwdDetailList");
                    // The list starts empty on the first save; later saves in the same flow append
                    // to the list inherited from the caller's intent, so earlier renames are not
                    // lost.
                    if (changedPwdDetailList == null) {
                        changedPwdDetailList = new ArrayList<PwdDetail>();
                    }
                    changedPwdDetailList.add(new PwdDetail(username, id));
                    intent.putExtra("changedPwdDetailList", changedPwdDetailList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(R.string.common_msg_save_cfg_failed, 0);
                }
            }
        });
    }

}
