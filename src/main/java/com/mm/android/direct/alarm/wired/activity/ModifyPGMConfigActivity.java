/*
 * Lets the user rename one PGM or siren output of a wired alarm box and switch it on or off.
 * onCreate reads the PGMDataBean and device info from the extras and builds the views. loadState
 * then sets the name and switch from the bean. Toggling the switch calls setOutputState, which
 * sends the request on a worker thread and posts results to the handler; on failure it posts a
 * toast and a message that puts the switch back. The back arrow and system back both validate the
 * name and save it to shared preferences keyed by device user name, output kind and channel.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.direct.alarm.wired.WiredAlarmManager;
import com.mm.android.direct.alarm.wired.model.PGMDataBean;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.widget.SwitchButton;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

public class ModifyPGMConfigActivity extends Activity{
	
	
	private EditText nameEdit;
	private SwitchButton stateSwitch;
	private PGMDataBean pgmData;
	private final int refreshMsg =222;
	/**
	 * Failure messages carry a string resource id in obj, while refreshMsg messages carry the
	 * Boolean switch position.
	 */
	private final int failedMsg = 12334;
	private DeviceInfo2 alarmBoxInfo;
	private ImageView backButton;
	private void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
		return;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_modify_pgm_config);
		if(getIntent()!=null) {
			pgmData =(PGMDataBean) getIntent().getExtras().getParcelable("pgmdata");
			alarmBoxInfo=(DeviceInfo2)getIntent().getExtras().getSerializable("alarmBoxInfo");
		}
		initViews();
		// loadState must follow initViews because it writes to nameEdit and stateSwitch, which
		// initViews looks up.
		loadState();
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case refreshMsg:
				// The switch is set to the Boolean in obj: the requested position after success,
				// or its negation to undo the toggle after failure.
				if((Boolean) msg.obj) {
					stateSwitch.setOpened(true);
				}else {
					stateSwitch.setOpened(false);
				}
				break;
			case failedMsg:
				int res= (Integer) msg.obj;
				Toast.makeText(ModifyPGMConfigActivity.this,res,Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Runs off the main thread. On failure a toast is posted and the switch is reset to its previous position.
	 */
	private void setOutputState(final boolean action) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// On failure both messages go to the same handler in order, so the toast is
				// handled before the switch is reverted.
				if(WiredAlarmManager.getInstance().setOutputState(buildOutputState(action))) {
					Message msg = handler.obtainMessage();
					msg.what =refreshMsg;
					msg.obj = action;
					handler.sendMessage(msg);
				}else {
					Message msg = handler.obtainMessage();
					msg.obj=R.string.setpgmconfig_failed;
					msg.what=failedMsg;
					handler.sendMessage(msg);
					Message revert = handler.obtainMessage();
					revert.what = refreshMsg;
					revert.obj = !action;
					handler.sendMessage(revert);
				}
				
			}
		}).start();

	}
	/**
	 * Builds the request from the switch position and the output: channel from pgmData, emType 1
	 * for a siren output and 2 for any other.
	 */
	private NET_IN_SET_OUTPUT_STATE buildOutputState(boolean action) {
		NET_IN_SET_OUTPUT_STATE outputState=new NET_IN_SET_OUTPUT_STATE();
		if(action) {
			outputState.action=true;
		}else {
			outputState.action=false;
		}
		outputState.nChannel=pgmData.getChannel();
		if(pgmData.isSiren()) {
			outputState.emType=1;
		}else {
			outputState.emType=2;
		}
		return outputState;
	}
	private void initTitle()
	{
		backButton =  (ImageView)findViewById(R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// Blank names and names failing AppUtils.isNameValid show a toast and keep the
				// activity open; only a valid name is saved and returned with RESULT_OK.
				if(!nameEdit.getText().toString().trim().equals("")) {
					if(!AppUtils.isNameValid(nameEdit.getText().toString().trim())) {
						ModifyPGMConfigActivity.this.showToast(R.string.common_name_invalid);
						nameEdit.requestFocus();
					}else{
						saveName();
						ModifyPGMConfigActivity.this.setResult(Activity.RESULT_OK);
						ModifyPGMConfigActivity.this.finish();
					}
				}else {
					Toast.makeText(ModifyPGMConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
				}

			}
		});	
		
		findViewById(R.id.title_right_image).setVisibility(View.INVISIBLE);
		
		TextView title = (TextView) findViewById(R.id.title_center);
		if (pgmData!=null&&pgmData.getName()!=null) {
			title.setText(pgmData.getName());
		}
		return;
	}
	private void loadState() {
		if(pgmData!=null) {
			nameEdit.setText(pgmData.getName());
			// The state is matched against the localized open and close strings; any other text
			// leaves the switch as the layout set it.
			if(pgmData.getState().equals(getResources().getString(R.string.pgm_config_state_open))) {
				stateSwitch.setOpened(true);
			}else if(pgmData.getState().equals(getResources().getString(R.string.pgm_config_state_close))){
				stateSwitch.setOpened(false);
			}
		}
	}

	/**
	 * The key combines output kind and channel: a siren on channel 3 is stored as "SIREN_OUTPUT_3"
	 * and any other output on channel 3 as "OUTPUT_3", in a file per device user name.
	 */
	private void saveName()
	{
		if(nameEdit.getText()==null||nameEdit.getText().toString().trim().equals("")){
			Toast.makeText(ModifyPGMConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
		}else{
			String outputName ="";
			if(pgmData.isSiren()) {
				outputName ="SIREN_OUTPUT_";
			}else {
				outputName="OUTPUT_";
			}
			SharedPreferences.Editor sp = ModifyPGMConfigActivity.this.getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + alarmBoxInfo.getUsername(), 0).edit();
			sp.putString(outputName+ String.valueOf(pgmData.getChannel()), nameEdit.getText().toString());
			sp.commit();
		}
		return;
	}

	public void initViews() {
		initTitle();
		nameEdit = (EditText) findViewById(R.id.siren_output_name_et);
		stateSwitch =(SwitchButton) findViewById(R.id.switch_btn);
		
		// Names are kept below 64 UTF-8 bytes, so at most 63 bytes.
		nameEdit.addTextChangedListener(new MaxBytesWatcher(nameEdit, null, 64));
		stateSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
			@Override
			public void toggleToOff(SwitchButton button) {
				setOutputState(false);
			}

			@Override
			public void toggleToOn(SwitchButton button) {
				setOutputState(true);
			}
		});
	
	}
	
	@Override
	public void onBackPressed() {
		// Runs the same checks, save and result as the back arrow.
		backButton.performClick();
	}
	
	// Cuts back newly inserted text so the UTF-8 length stays below maxBytes.
	public class MaxBytesWatcher implements TextWatcher {

		private EditText editText;
		private TextWatcher watcher;
		private int maxBytes;


		public MaxBytesWatcher(EditText editText, TextWatcher watcher, int maxBytes) {
			this.editText = editText;
			this.watcher = watcher;
			// Non-positive limits become 0, and onTextChanged skips trimming when the limit is 0.
			this.maxBytes = maxBytes <= 0 ? 0 : maxBytes;
		}

		@Override
		public void afterTextChanged(Editable editable) {

			if (watcher != null) {
				watcher.afterTextChanged(editable);
			}
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			if (watcher != null) {
				watcher.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only insertions (count > 0) are checked; the loop removes inserted characters from
			// the end, one at a time, until the whole text is under maxBytes.
			if (s != null && count > 0) {
				try {
					if (maxBytes > 0) {
						int i = count;
						String mid;
						while (true) {
							mid = s.toString().substring(0, start + i) + s.toString().substring(start + count);
							if (mid.getBytes("utf-8").length < maxBytes) {
								break;
							}
							if (i-- <= 0) {
								break;
							}
						}
						// Writing back re-enters this watcher with text already within the limit,
						// so it makes no second change; the cursor lands right after the kept part
						// of the insert.
						if (!mid.equals(s.toString())) {
							editText.setText(mid);
							editText.setSelection(i + start);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (watcher != null) {
				// A chained watcher receives "" in place of an empty or null sequence.
				CharSequence str = TextUtils.isEmpty(s) ? "" : s;
				watcher.onTextChanged(str, start, before, count);
			}
		}

	}
}
