/*
 * Shows the used and free space of a device's storage card and offers two actions: refresh the
 * figures and format the card. The device is looked up by the "DeviceId" extra, and the starting
 * figures come from the "UsedSpace" and "UnuseSpace" extras. HardDiskStateTask and DiskControlTask
 * are started with this activity as callback. Each shows a wait dialog first, and an onResult
 * overload dismisses it; the three-argument one also stores new figures and redraws the text.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.device.peripheral.DiskControlTask;
import com.mm.buss.device.peripheral.HardDiskStateTask;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.Locale;

public class SDCardStateActivity extends BaseActivity implements View.OnClickListener, DiskControlTask.ResultCallback,HardDiskStateTask.ResultCallback {

    private ImageView backImage;
    private TextView titleView;

    private View saveStateView,formatView;

    private TextView usedText,unusedText;

    /**
     * May be null when no device has deviceId, including the -1 default; the format confirm checks
     * for null before starting its task.
     */
    private DeviceInfo2 device;

    private int deviceId;

    /**
     * Space figures in MB, taken from the intent at first and then from task results.
     */
    private int usedSpace,unuseSpace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_sdcard_state);
        readIntentExtras();
        initViews();
    }

    private void initViews(){
        initTitleBar();
        saveStateView = findViewById(R.id.device_sdcard_save_state);
        usedText = (TextView)findViewById(R.id.device_sdcard_used_text);
        unusedText = (TextView)findViewById(R.id.device_sdcard_unuse_text);
        formatView = findViewById(R.id.device_sdcard_format);
        saveStateView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        refreshSpaceText();
    }

    private void initTitleBar(){
        backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.title_center);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.dev_sdcard_state);
    }

    // Space values are in MB; shown as GB.
    private void refreshSpaceText(){

        // Locale.US forces a dot decimal separator; for example, 3072 MB gives "3.00 GB", 1536
        // gives "1.50 GB" and the default 0 gives "0.00 GB".
        String usedSpaceStr = String.format(Locale.US,"%.2f",usedSpace/1024f)+" "+"GB";
        String unuseSpaceStr = String.format(Locale.US,"%.2f",unuseSpace/1024f)+" "+"GB";
        usedText.setText(usedSpaceStr);
        unusedText.setText(unuseSpaceStr);
    }

    private void readIntentExtras(){
        deviceId = getIntent().getIntExtra("DeviceId",-1);
        device = DeviceDao2.getInstance().getDeviceById(deviceId);
        usedSpace = getIntent().getIntExtra("UsedSpace",0);
        unuseSpace = getIntent().getIntExtra("UnuseSpace",0);
    }

    private void startSaveState(){
        showProgressDialog(R.string.common_msg_wait,false);
        // The wait dialog shown here is dismissed by whichever onResult the task calls back.
        HardDiskStateTask saveStateTask = new HardDiskStateTask(device,SDCardStateActivity.this);
        saveStateTask.execute();
    }

    private void showFormatConfirm(){
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.dev_sdcard_format_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // With no device, no task starts and no wait dialog is shown.
                        if (device != null) {
                            showProgressDialog(R.string.common_msg_wait,false);
                            DiskControlTask formatTask = new DiskControlTask(device,SDCardStateActivity.this);
                            formatTask.execute();
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onResult(int errorId) {
        dismissProgressDialog();
        if(errorId != 0){

            showToastText(ErrorMessageUtils.getErrorMessage(errorId,this),0);
        }else{
            showToast(R.string.dev_sdcard_format_success,20000);
        }

    }

    @Override
    public void onResult(int errorId, int usedSpace, int unuseSpace) {
        dismissProgressDialog();
        // -1 and 0 both end here with a toast and keep the old figures; only other values store
        // the new space and redraw.
        if(errorId==-1){
            showToast(R.string.dev_sdcard_get_faile,0);
            return;
        }else if(errorId==0){
            showToast(R.string.dev_sdcard_nocard,0);
            return;
        }
        this.usedSpace = usedSpace;
        this.unuseSpace = unuseSpace;
        refreshSpaceText();
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three views registered with this listener: back, refresh and format.
        switch (view.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.device_sdcard_save_state:
                startSaveState();
                break;
            case R.id.device_sdcard_format:
                showFormatConfirm();
                break;
        }
    }
}
