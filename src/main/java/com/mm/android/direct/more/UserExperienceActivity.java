/*
 * Lets the user switch the "flurryEnable" flag in the "dss_config" preferences through one
 * checkbox image. onCreate reads the current flag into flurryEnabled before building the checkbox,
 * so the image starts in the stored state. A click clears the flag at once, or sets it only after
 * a confirming dialog. saveFlurryEnabled writes the preference and updates both the image and the
 * field, keeping them in step, and the title back image and the Back key both leave through
 * exitActivity.
 */
package com.mm.android.direct.more;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class UserExperienceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView checkbox;
	/**
	 * Mirrors the stored flag; onClick reads it to choose between clearing at once and asking
	 * first.
	 */
	private boolean flurryEnabled = false;

	private void exitActivity() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	/**
	 * Must only run after initCheckbox, since it updates checkbox; commit writes synchronously
	 * before the image and field change.
	 */
	private void saveFlurryEnabled(boolean flag) {
		SharedPreferences settings = getSharedPreferences("dss_config", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("flurryEnable", flag);
		editor.commit();
		checkbox.setSelected(flag);
		flurryEnabled = flag;
	}

	private void loadFlurryEnabled() {
		flurryEnabled = AccountUtils.isFlurryEnabled(this);
	}

	private void initTitleBar() {
		ImageView leftView = ((ImageView) findViewById(R.id.title_left_image));
		leftView.setBackgroundResource(R.drawable.title_btn_back);
		leftView.setVisibility(View.VISIBLE);
		leftView.setOnClickListener(this);

		TextView centerText = ((TextView) findViewById(R.id.title_center));
		centerText.setText(R.string.user_experience);
	}

	private void initCheckbox() {
		checkbox = (ImageView) findViewById(R.id.user_experience_checkbox);
		checkbox.setOnClickListener(this);
		checkbox.setSelected(flurryEnabled);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			exitActivity();
			break;
		case R.id.user_experience_checkbox:
			// Turning the flag off needs no confirmation; turning it on happens only from the
			// dialog's confirm button, while cancel has no listener and leaves everything
			// unchanged.
			if (flurryEnabled) {
				saveFlurryEnabled(!flurryEnabled);
			} else {
				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
				builder.setMessageRes(R.string.user_experience_alert).setCancelButtonRes(R.string.common_cancel, null).setConfirmButtonRes(R.string.common_confirm,
						new CommonAlertDialog.ClickListener() {
							public void onClick(CommonAlertDialog dialog, int btnMode) {
								saveFlurryEnabled(!flurryEnabled);
							}
						});
				builder.show();
			}

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_experience_layout);

		// Loading comes first because initCheckbox sets the image's selected state from
		// flurryEnabled.
		loadFlurryEnabled();
		initTitleBar();
		initCheckbox();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
