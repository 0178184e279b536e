/*
 * Gate shown before the main screen. onCreate starts a thread that holds the splash until 2000 ms
 * have passed, then asks for storage permission. When the prompt closes, message 1 brings the flow
 * back to the main thread for the network, password and country checks, and then to the main
 * screen at a remembered position. Request codes tie the steps together: 1 is the password dialog,
 * 2 the wireless settings and 3 country selection, each handled in onActivityResult. The password
 * dialog's answer can also arrive as an IntentEvent.
 */
package com.mm.android.direct.gdmssphone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.event.IntentEvent;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {

	private long startTime = 0;
	private Thread splashThread;
	private boolean needsNetworkCheck = false;


	/**
	 * Built on the main thread with the activity, so messages sent from the permission callbacks
	 * are handled there. Message 1 goes on only when checkNetworkAvailable returns true; otherwise
	 * its dialog takes over.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what  == 1) {
				if (checkNetworkAvailable()) {
					checkPasswordProtection();
				}
			}
		}
	};

	/**
	 * isOpen == 1 starts DialogActivity for request 1 with the stored password and its isAes flag;
	 * any other value goes straight to the country check.
	 */
	private void checkPasswordProtection(){
		SharedPreferences preferences = getSharedPreferences("dss_password", MODE_PRIVATE);
		String password = preferences.getString("password",null);
		boolean isAes = preferences.getBoolean("isAes", false);
		int isOpen = preferences.getInt("isOpen", 0);
		if (isOpen == 1){
			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("password", password);
			intent.putExtra("isAes", isAes);
			intent.setClass(getApplicationContext(), DialogActivity.class);
			startActivityForResult(intent, 1);
		}else {
			checkCountryAndProceed();
		}
	}

	/**
	 * The position travels to the provider in a Bundle under "Position". Calling
	 * overridePendingTransition right after finish applies the zoom animations to this exit.
	 */
	private void openMainActivity(String string) {
		Bundle position = new Bundle();
		position.putString("Position", string);
		ProviderFactory.getDMSSCompatibleProvider().openPosition(this, position);

		LogHelper.d("blue", "finish3", null);
		this.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * An empty stored country, or one that AccountUtils says must change, opens
	 * SplashCountrySelectActivity for request 3, and onActivityResult then calls enterApp; the
	 * checked flag is cleared first in both cases.
	 */
	private void checkCountryAndProceed() {
		if ("".equals(AccountUtils.getCountry(this))) {
			AccountUtils.setCountryChecked(this, false);
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
			startActivityForResult(intent, 3);
		} else if (AccountUtils.isCountryChangeRequired(this)) {
			AccountUtils.setCountryChecked(this, false);
			if (ProviderFactory.getDMSSCompatibleProvider().needsMigration()) {
				enterApp();
			}
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
			startActivityForResult(intent, 3);
		} else {
			enterApp();
		}
	}

	/**
	 * Marks privacy as accepted, which MyApplication resets at each process start. It then opens
	 * the main screen at the position saved in in_memory_position, or "" if none is stored.
	 */
	private void enterApp() {
		AccountUtils.setPrivacyAccepted(getApplicationContext(), true);

		SharedPreferences share = getSharedPreferences("in_memory_position", MODE_PRIVATE);
		String positionString = share.getString("Position", "");
		openMainActivity(positionString);
	}

	/**
	 * Mobile network info can be null, so it is checked before reading its state; CONNECTED or
	 * CONNECTING on either mobile or Wi-Fi counts as available.
	 */
	private boolean checkNetworkAvailable() {
		NetworkInfo.State mobileState = null;
		boolean ret = true;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
			mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (mobileState != null && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {// 手机连接网络
			ret = true;
		} else if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			ret = true;
		} else {
			// With no network, a non-cancelable dialog offers the wireless settings (request 2) or
			// going on without a network. Returning false stops the handler from going on while
			// the dialog is shown.
			new CommonAlertDialog.Builder(this).setMessageRes(R.string.common_msg_no_network).setCancelable2(false)
					.setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 2);
						}
					}).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							dialog.cancel();
							checkPasswordProtection();
						}
					}).show();
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the task is only brought to the front, the splash closes at once instead of
		// rerunning the checks; the thread start and EventBus registration happen only in the
		// other branch.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			LogHelper.d("blue", "finish1", null);
			finish();
		} else {
			setContentView(R.layout.splash);
			ImageView splash_width_bottom = (ImageView)findViewById(R.id.splash_width_bottom);
			ImageView splash_width = (ImageView)findViewById(R.id.splash_width);
			TextView splash_logo = (TextView)findViewById(R.id.splash_logo);

			// Each condition compares two literals; only "Plus".equals("Plus") holds, so the plus
			// drawables are used and the logo text is hidden.
			if ("Lite".equals("Plus")) {
				splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_lite);
				splash_width.setBackgroundResource(R.drawable.splash_width_base_lite);
				splash_logo.setVisibility(View.VISIBLE);
			}else if ("Plus".equals("Plus")) {
				splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_base_plus);
				splash_width.setBackgroundResource(R.drawable.splash_width_base_plus);
				splash_logo.setVisibility(View.GONE);
			}else if ("EasyViewerLite".equals("Plus")) {
				splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_oversea_lite);
				splash_width.setBackgroundResource(R.drawable.splash_width_oversea_lite);
				splash_logo.setVisibility(View.GONE);
			}else if ("EasyViewerPlus".equals("Plus")) {
				splash_width_bottom.setBackgroundResource(R.drawable.splash_width_bottom_oversea_plus);
				splash_width.setBackgroundResource(R.drawable.splash_width_oversea_plus);
				splash_logo.setVisibility(View.GONE);
			}else if ("Pad".equals("Plus")) {
				splash_width_bottom.setBackgroundResource(R.drawable.splash_horizontal_width_bottom);
				splash_width.setBackgroundResource(R.drawable.splash_horizontal_width);
				splash_logo.setVisibility(View.VISIBLE);
			}

			// Read by PermissionCheckThread to keep the splash on screen for 2000 ms in total.
			startTime = System.currentTimeMillis();
			AppUtils.init(this);
			splashThread = new PermissionCheckThread();
			splashThread.start();

			EventBus.getDefault().register(this);
		}
	}



	class PermissionCheckThread extends Thread {
		@Override
		public void run() {
			// 保证Splash显示指定时间后才进入首页界面
			long endtime = System.currentTimeMillis() - startTime;
			// Example: if the thread starts 300 ms after onCreate, it sleeps 2000 - 300 = 1700 ms
			// before the permission prompt.
			if (endtime < 2000) {
				try {
					Thread.sleep(2000 - endtime);
					List<PermissionItem> permissions = new ArrayList<>();
					permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permission_write_stotage), R.drawable.permission_ic_storage));
					// Both onClose and onFinish send message 1, so the flow goes on whether the
					// prompt is dismissed or completed; a single grant or denial does nothing
					// here.
					HiPermission.create(SplashActivity.this)
							.permissions(permissions)
							.checkMutiPermission(new PermissionCallback() {
								@Override
								public void onClose() {
									handler.sendEmptyMessage(1);
								}

								@Override
								public void onDeny(String permissionName, int permissionIndex) {

								}

								@Override
								public void onFinish() {
									handler.sendEmptyMessage(1);
								}

								@Override
								public void onGuarantee(String permissionName, int permissionIndex) {

								}
							});
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the EventBus registration made in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  // 禁用返回键
			// Consuming the key means the user cannot leave the splash during the startup checks.
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Answer from the password dialog: on API 21 and above, RESULT_OK goes on to the country
		// check and any other result closes the splash.
		if(requestCode == 1) {
			LogHelper.d("blue", "requestCode = 1", null);
			if (Build.VERSION.SDK_INT >= 21) {
				if(resultCode == Activity.RESULT_OK){
					checkCountryAndProceed();
				}else {
					LogHelper.d("blue", "finish4", null);
					finish();
				}
			}
		}else if(requestCode == 2) {
			// Back from the wireless settings, the flow resumes at the password check without
			// checking the network again.
			checkPasswordProtection();
		}else if (requestCode == 3) {
			// Country selection leads to enterApp whatever its result code.
			enterApp();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Second route for the password dialog's answer: "pwd_protection_right" goes on to the country
	 * check, "pwd_protection_cancel" closes the splash and other messages are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(StringEvent event) {
    	if (event instanceof IntentEvent) {
    		if ("pwd_protection_right".equals(event.getMessage())){
    			checkCountryAndProceed();
			}else if ("pwd_protection_cancel".equals(event.getMessage())){
				LogHelper.d("blue", "finish5", null);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When needsNetworkCheck is set, message 1 reruns the network and password checks.
		if (needsNetworkCheck) {
			handler.sendEmptyMessage(1);
		}
	}
}
