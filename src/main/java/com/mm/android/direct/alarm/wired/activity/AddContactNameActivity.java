/*
 * Collects a phone-style entry, packs it into a fixed 32-byte array and sends it on a background
 * thread to the alarm box passed in the launching intent. The outcome comes back through a Handler
 * on the main thread, which shows a toast and, on success, closes the screen with RESULT_OK. An
 * inner TextWatcher trims newly inserted text so the whole field stays under a UTF-8 byte limit,
 * and it forwards every callback to an optional wrapped watcher.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo;
import com.mm.device.DeviceInfo2;

import java.io.UnsupportedEncodingException;

public class AddContactNameActivity extends Activity implements View.OnClickListener {

	private EditText nameEdit;
	private DeviceInfo2 alarmBoxInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_device_name);
		// Must run before any click, because the worker thread started in onClick reads
		// alarmBoxInfo.
		loadAlarmBoxInfo();
		initViews();
	}
	

	private void initTitleBar() {
		ImageView tvBack = (ImageView) findViewById(R.id.title_left_image);
		tvBack.setBackgroundResource(R.drawable.title_manage_back_btn);
		tvBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView tvNext = (TextView) findViewById(R.id.title_right_text);
		tvNext.setOnClickListener(this);
		tvNext.setVisibility(View.VISIBLE);
		tvNext.setText(R.string.smartconfig_step3);

		TextView textView = (TextView) findViewById(R.id.title_center);
		textView.setText(R.string.add_phone_number);

	}

	public void loadAlarmBoxInfo() {
		// Precondition: the intent must carry extras holding a DeviceInfo under "alarmBoxInfo",
		// since getExtras() is dereferenced directly.
		alarmBoxInfo = (DeviceInfo) getIntent().getExtras().getSerializable("alarmBoxInfo");
	}

	public void initViews() {
		initTitleBar();
		nameEdit = (EditText) findViewById(R.id.name_text);
		nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// A limit of 33 works with the watcher's "size >= maxBytes" check, so the field keeps at
		// most 32 UTF-8 bytes, matching the 32-byte array built in onClick.
		nameEdit.addTextChangedListener(new LengthLimitWatcher(nameEdit, null, 33));
		nameEdit.setFocusable(true);
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(nameEdit, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.title_right_text:
				String name = nameEdit.getText().toString().trim();
				// Unused trailing bytes stay zero, so the entry is zero-padded; for example
				// "12345" fills 5 bytes followed by 27 zeros.
				final byte[] bytes = new byte[32];
				byte[] buffer = name.getBytes();
				System.arraycopy(buffer, 0, bytes, 0, buffer.length);
				// Login and sending block, so they run off the UI thread; results return through
				// handler because toasts and finish() belong on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						DeviceLoginManager message = DeviceLoginManager.getInstance();
						// The session from loginDevice goes straight to addMmsReceiver, and its
						// boolean result picks the success or failure message.
						if (AlarmBoxHelper.addMmsReceiver(message.loginDevice(alarmBoxInfo), bytes)){
							Message msg = handler.obtainMessage();
							// obj carries a string resource id, which handleMessage casts back to
							// Integer for the toast.
							msg.obj = R.string.setcontactlist_success;
							msg.what = successWhat;
							handler.sendMessage(msg);
						}else {
							Message msg = handler.obtainMessage();
							msg.obj = R.string.setcontactlist_failed;
							msg.what = failWhat;
							handler.sendMessage(msg);
						}
						
					}
				}).start();

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
				break;
		}
	}

	/**
	 * Compile-time constant ints, so they can serve as case labels in handleMessage.
	 */
	private final int successWhat = 234343;
	private final int failWhat = 2234343;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case successWhat:
					Integer successResource = (Integer) msg.obj;
					Toast.makeText(AddContactNameActivity.this, successResource, Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the calling screen that the number was stored before this
					// one closes.
					setResult(RESULT_OK);
					finish();
					break;
				case failWhat:
					Integer FailResource = (Integer) msg.obj;
					Toast.makeText(AddContactNameActivity.this, FailResource, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	public class LengthLimitWatcher implements TextWatcher {
		private int maxBytes = 0;
		private TextWatcher watcher;
		private EditText target;

		public LengthLimitWatcher(EditText target, TextWatcher watcher, int maxBytes) {
			// A non-positive limit is stored as 0, which turns trimming off because onTextChanged
			// requires maxBytes > 0.
			this.maxBytes = maxBytes <= 0 ? 0 : maxBytes;
			this.watcher = watcher;
			this.target = target;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (watcher != null) {
				watcher.beforeTextChanged(s, start, count, after);
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if ((s != null)) {
				int inputSize = s.toString().length();
				if (count > 0) {
					if (maxBytes > 0) {
						try {
							// Shorten the inserted text until the whole text is below maxBytes UTF-8 bytes
							int leng = count;
							while (true) {
								// Keeps the first leng inserted characters and drops the rest.
								// Example: limit 33, 30 ASCII chars, 5 pasted at start=30 gives
								// 35, 34, 33 bytes, then leng=2 gives 32, so the field becomes 32
								// chars with the cursor at 32.
								String s1 = s.toString().substring(0, start + leng) + s.toString().substring(start + count);
								int size = s1.getBytes("utf-8").length;
								if (size >= maxBytes) {
									leng--;
									if (leng >= 0) {
										continue;
									}
								}
								// setText re-enters this watcher, but the new text is under the
								// limit, so s1 equals s and no further setText follows.
								if (!s1.equals(s.toString())) {
									target.setText(s1);
									target.setSelection(start + leng);
								}
								break;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

			}

			if (watcher != null) {
				// A null or empty sequence is forwarded as "".
				watcher.onTextChanged(TextUtils.isEmpty(s) ? "" : s, start, before, count);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (watcher != null) {
				watcher.afterTextChanged(s);
			}

		}
	}
}
