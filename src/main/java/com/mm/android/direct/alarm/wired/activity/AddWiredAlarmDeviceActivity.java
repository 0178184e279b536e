/*
 * Entry screen for adding a wired alarm device. One tile opens the device detail screen for device
 * type 3, the title scan icon opens a QR capture screen once camera permission is granted, and
 * back closes the screen. Results from both child screens come back through onActivityResult. It
 * closes this screen with RESULT_OK on success, or, for result code 101, launches the alarm view
 * for the returned device id.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddWiredAlarmDeviceActivity extends BaseActivity implements View.OnClickListener
{


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_box_add_wired_device);
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void initViews()
	{
		initTitleBar();
		findViewById(R.id.alarmbox_type_p2p).setOnClickListener(this);

	}

	private void initTitleBar()
	{
		ImageView tvBack = (ImageView) findViewById(R.id.title_left_image);
		tvBack.setBackgroundResource(R.drawable.title_manage_back_btn);
		tvBack.setOnClickListener(this);

		ImageView tvScan = (ImageView) findViewById(R.id.title_right_image);
		tvScan.setVisibility(View.VISIBLE);
		tvScan.setBackgroundResource(R.drawable.devicemanager_scanning_selector);

		tvScan.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.title_center);
		textView.setText(R.string.dev_add_device);

	}

	private void openDeviceDetail(int deviceType)
	{
		Intent intent = new Intent(this, AlarmBoxDetailActivity.class);
		// Request code 8 has no branch of its own in onActivityResult; a RESULT_OK from this
		// screen closes this one through the general check.
		intent.putExtra("type", 0);
		intent.putExtra("action", 1);

		intent.putExtra("deviceType", deviceType);
		startActivityForResult(intent, 8);
	}

	private void startScan()
	{
		// Only onGuarantee acts, so a denied or dismissed camera request leaves this screen as it
		// is.
		HiPermission.create(AddWiredAlarmDeviceActivity.this)
				.checkSinglePermission(
						Manifest.permission.CAMERA, new PermissionCallback()
						{
							@Override
							public void onClose()
							{
							}
							@Override
							public void onDeny(String permissionName, int permissionRequestCode)
							{
							}

							@Override
							public void onFinish()
							{
							}

							// Camera permission available: open the scanner
							@Override
							public void onGuarantee(String permissionName, int permissionRequestCode)
							{
								Intent intent = new Intent();
								intent.setClass(AddWiredAlarmDeviceActivity.this, CaptureActivity.class);
								// Request code 121 is matched in onActivityResult to close this
								// screen after a successful scan.
								intent.putExtra("scanModuleType", 2);
								intent.putExtra("type", "deviceScan");
								startActivityForResult(intent, 121);
							}
						});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A successful scan also matches the next RESULT_OK check, so setResult and finish run a
		// second time with the same code.
		if (requestCode == 121 && resultCode == RESULT_OK)
		{
			setResult(resultCode);
			finish();
		}

		if (resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}

		// Code 101 reads "deviceId" from data (default -1) and passes it as "box_id". data must be
		// non-null here, and this screen stays open in this branch.
		if (resultCode == 101)
		{
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putInt("box_id", data.getIntExtra("deviceId", -1));
			intent.putExtras(bundle);
			intent.setClass(this, AlarmActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.alarmbox_type_p2p:
				// The value 3 goes to the detail screen as the "deviceType" extra.
				openDeviceDetail(3);
				break;
			case R.id.title_right_image:
				//scan 
				startScan();
				break;
			case R.id.title_left_image:
				finish();
				break;

		}
	}

}
