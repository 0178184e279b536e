/*
 * Lets the user rename one area of a wired alarm box and change its arming mode. onCreate reads
 * the area config and device info from the intent extras. initViews then wires the title, the name
 * field and four mode buttons. A button press calls armArea, which sends a set-alarm-mode request
 * on a worker thread, calls queryArmMode and posts a message to the handler. The handler refreshes
 * the buttons on the main thread from WiredAlarmManager.armModeInfo. Leaving saves a valid name to
 * shared preferences keyed by device user name and area number.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.direct.alarm.wired.WiredAlarmManager;
import com.mm.android.direct.alarm.wired.model.WiredAlarmConfig;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

public class ModifyAreaConfigActivity extends Activity implements View.OnClickListener {
	private WiredAlarmConfig areaData;
	private TextView armingStateText;
	private EditText nameEdit;
	private Button totalButton;
	private Button p1Button;
	private Button p2Button;
	private Button disarmButton;
	/**
	 * Message code the handler treats as "arm modes were re-read, refresh the buttons"; failedMsg
	 * (333) selects the failure toast instead.
	 */
	private final int refreshMsg = 222;
	private final int failedMsg = 333;
	private DeviceInfo2 alarmBoxInfo;
	
	private ImageView backButton;
	/**
	 * Maps a numeric arming state to its label: 1 and 5 both read as total, 2 and 3 as P1 and P2,
	 * 4 as P, 6 as disarm, and any other value yields an empty string.
	 */
	private String getArmingStateName(int stateValue) {
		String name = "";
		switch (stateValue) {
		case 1:
			name = getResources().getString(R.string.arming_total);
			break;
		case 2:
			name = getResources().getString(R.string.arming_P1);
			break;
		case 3:
			name = getResources().getString(R.string.arming_P2);
			break;
		case 4:
			name = getResources().getString(R.string.arming_P);
			break;
		case 5:
			name = getResources().getString(R.string.arming_total);
			break;
		case 6:
			name = getResources().getString(R.string.arming_disarm);
			break;
		default:
			break;
		}
		return name;
	}

	/**
	 * Only a non-blank name that passes AppUtils.isNameValid is stored, after which the activity
	 * returns RESULT_OK and finishes; a blank or invalid name only shows a toast.
	 */
	private void saveName()
	{
		if(!nameEdit.getText().toString().trim().equals("")) {
			if(!AppUtils.isNameValid(nameEdit.getText().toString().trim())) {
				showToast(R.string.common_name_invalid);
				nameEdit.requestFocus();
			}else{
				// The preferences file is per device user name and opened in mode 0 (private);
				// commit writes synchronously before finish runs.
				SharedPreferences.Editor sp = ModifyAreaConfigActivity.this.getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + alarmBoxInfo.getUsername(), 0).edit();
				// The key uses the 1-based area number: an area with type 0 is stored under
				// "WIRED_ALARM_DEVICE_AREA_1", the same number armArea sends to the device.
				sp.putString("WIRED_ALARM_DEVICE_AREA_" + String.valueOf(areaData.getType()+1), nameEdit.getText().toString());
				sp.commit();
				ModifyAreaConfigActivity.this.setResult(Activity.RESULT_OK);
				ModifyAreaConfigActivity.this.finish();
			}
		}
		else
		{
			Toast.makeText(ModifyAreaConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
		}
		return;
	}

	public void initTitle() {
		backButton = (ImageView) findViewById(R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				saveName();

			}
		});
		
		findViewById(R.id.title_right_image).setVisibility(View.INVISIBLE);
		
		TextView title = (TextView) findViewById(R.id.title_center);
		// Without area data or a name, the title keeps whatever text the layout gives it.
		if (areaData!=null&&areaData.getName()!=null) {
			title.setText(areaData.getName());
		}
		return;
	}

	private void showToast(int res) {
		Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
		return;
	}

	public void initViews() {
		initTitle();

		nameEdit = (EditText) findViewById(R.id.area_name_et);
		armingStateText = (TextView) findViewById(R.id.arming_state_tv);
		totalButton = (Button) findViewById(R.id.total_btn);
		p1Button = (Button) findViewById(R.id.p1_btn);
		p2Button = (Button) findViewById(R.id.p2_btn);
		disarmButton = (Button) findViewById(R.id.disarm_btn);
		if(areaData!=null) {
			nameEdit.setText(areaData.getName());
			// The label first comes from getCount, then updateArmingState overwrites it and sets
			// the buttons from the state held in WiredAlarmManager for this area.
			armingStateText.setText(getArmingStateName(areaData.getCount()));
			updateArmingState();
		}
		// The limit is 64 UTF-8 bytes, and the watcher keeps text strictly below it, so a name
		// holds at most 63 bytes.
		nameEdit.addTextChangedListener(new MaxBytesWatcher(nameEdit, null, 64));
		totalButton.setOnClickListener(this);
		p1Button.setOnClickListener(this);
		p2Button.setOnClickListener(this);
		disarmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A request is sent only when the pressed button is not already selected; the buttons map
		// to arm types total 1, P1 2, P2 3, disarm 4.
		switch (v.getId()) {
		case R.id.total_btn:
			if (!totalButton.isSelected()) {
				armArea(1);
			} 
			break;
		case R.id.p1_btn:
			// While total is selected, P1 and P2 are refused with the alarm_disalarm_tip toast and
			// nothing is sent.
			if (totalButton.isSelected()) {
				Toast.makeText(this, R.string.alarm_disalarm_tip, Toast.LENGTH_SHORT).show();
			} else if (!p1Button.isSelected()) {
				armArea(2);
			}
		
			break;
		case R.id.p2_btn:
			if (totalButton.isSelected()) {
				Toast.makeText(this, R.string.alarm_disalarm_tip, Toast.LENGTH_SHORT).show();
			} else if (!p2Button.isSelected()) {
				armArea(3);
			}
			break;

		case R.id.disarm_btn:
			if (!disarmButton.isSelected()) {
				armArea(4);
			} 
		
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_modify_area_config);
		if(getIntent().getExtras()!=null) {
			// Without extras both fields stay null, and initViews then skips filling the name and
			// state.
			areaData = (WiredAlarmConfig) getIntent().getExtras().getSerializable("dataBean");
			alarmBoxInfo=(DeviceInfo2)getIntent().getExtras().getSerializable("alarmBoxInfo");
		}
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		// saveName runs before super finishes the activity, so a valid name is returned as
		// RESULT_OK; an empty or invalid name is not saved and back still leaves.
		saveName();
		super.onBackPressed();
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case refreshMsg:
				updateArmingState();
				break;
			case failedMsg:
				Toast.makeText(ModifyAreaConfigActivity.this, R.string.setareaconfig_failed, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	private void notifySuccess() {
		Message msg =handler.obtainMessage();
		msg.what =refreshMsg;
		handler.sendMessage(msg);
	}
	
	private void notifyFailure() {
		Message msg =handler.obtainMessage();
		msg.what =failedMsg;
		handler.sendMessage(msg);
	}

	private void updateArmingState(){
		
		// Reads the arm state for this area by its type index, so armModeInfo must already be
		// filled and areaData must be non-null. State 4 selects both P1 and P2, 1 and 5 both
		// select total, and unknown values leave the views as they are.
		int state = WiredAlarmManager.armModeInfo.stuArmMode[areaData.getType()].emArmState;
		switch (state) {
		case 1:
			armingStateText.setText(R.string.arming_total);
			totalButton.setSelected(true);
			p1Button.setSelected(false);
			p2Button.setSelected(false);
			disarmButton.setSelected(false);
			break;
		case 2:
			armingStateText.setText(R.string.arming_P1);
			totalButton.setSelected(false);
			p1Button.setSelected(true);
			p2Button.setSelected(false);
			disarmButton.setSelected(false);
			break;
		case 3:
			armingStateText.setText(R.string.arming_P2);
			totalButton.setSelected(false);
			p1Button.setSelected(false);
			p2Button.setSelected(true);
			disarmButton.setSelected(false);
			break;
		case 4:
			armingStateText.setText(R.string.arming_P);
			totalButton.setSelected(false);
			p1Button.setSelected(true);
			p2Button.setSelected(true);
			disarmButton.setSelected(false);
			break;
		case 5:
			armingStateText.setText(R.string.arming_total);
			totalButton.setSelected(true);
			p1Button.setSelected(false);
			p2Button.setSelected(false);
			disarmButton.setSelected(false);
			break;
		case 6:
			armingStateText.setText(R.string.arming_disarm);
			totalButton.setSelected(false);
			p1Button.setSelected(false);
			p2Button.setSelected(false);
			disarmButton.setSelected(true);
			break;
		default:
			break;
		}
	}
	
	private void armArea(final int armType) {
		
		  // Device calls run on a new thread; their results reach the UI only through
		  // notifySuccess or notifyFailure.
		  new Thread(new Runnable() {
			  @Override
			  public void run() {
				  NET_IN_SET_ALARMMODE setAlarm = new NET_IN_SET_ALARMMODE();
				  setAlarm.nAreaNum=1;
				  setAlarm.emArmType=armType;
				  String strPwd = DeviceDao2.getInstance().getPasswordById(alarmBoxInfo.getId());
				  byte[] pwd = strPwd.getBytes();
				  // Copies the password's bytes, in the default charset, into the request's
				  // password buffer.
				  System.arraycopy(pwd, 0, setAlarm.szPwd, 0, pwd.length);
				  setAlarm.arrAreas[0] =areaData.getType()+1;

				  // After a successful set the arm modes are queried again so updateArmingState
				  // reads fresh data; if that query fails, no message is posted and the buttons
				  // keep their old state.
				  if(WiredAlarmManager.getInstance().setAlarmMode(setAlarm)){
					  if(WiredAlarmManager.getInstance().queryArmMode())
						  notifySuccess();
				  }else{
					  notifyFailure();
				  }
			  }
		  }).start();
	}
	
	// Cuts back newly inserted text so the UTF-8 length stays below maxBytes.
	public class MaxBytesWatcher implements TextWatcher {

		private EditText editText;
		private TextWatcher watcher;
		private int maxBytes;


		public MaxBytesWatcher(EditText editText, TextWatcher watcher, int maxBytes) {
			this.editText = editText;
			this.watcher = watcher;
			// A zero or negative limit is stored as 0, which turns off trimming in onTextChanged.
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
			// Example with maxBytes 64: pasting "abc" after 62 ASCII bytes gives start 62 and
			// count 3. The loop tries i = 3 (65 bytes), then 2 (64), then 1 (63 < 64) and stops,
			// so only "a" is kept and the cursor goes to 63.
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
						if (!mid.equals(s.toString())) {
							// setText fires this method again for the whole new text, but that
							// text is already below the limit, so mid equals it and no further
							// change is made.
							editText.setText(mid);
							editText.setSelection(i + start);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if (watcher != null) {
				CharSequence str = TextUtils.isEmpty(s) ? "" : s;
				watcher.onTextChanged(str, start, before, count);
			}
		}

	}
}
