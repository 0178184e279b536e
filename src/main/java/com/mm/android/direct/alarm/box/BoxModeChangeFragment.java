/*
 * Shows a full-screen dialog with three arming tiles plus a settings button and a cancel button,
 * built from the box's DeviceInfo and CFG_COMMGLOBAL_INFO passed in as arguments. initViews marks
 * the tile of the box's active scene with tag 1 and gives it a disarm image and label;
 * onCreateView then bounces all three tiles into view. A tile click starts a background rebuild of
 * the alarm-in channel lists of the first three scenes in stateInfo, dismisses the dialog and
 * reports a choice to the ModeListener. The settings button opens BoxModeSettingActivity with the
 * same two objects.
 */
package com.mm.android.direct.alarm.box;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.device.AlarmPart;
import com.mm.device.DeviceInfo;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.indonesiaaceLite.R;

public class BoxModeChangeFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Global config of the box; updateSceneChannels rewrites the channel lists of its first three
	 * scenes in place from a worker thread.
	 */
	private CFG_COMMGLOBAL_INFO stateInfo;
	private DeviceInfo boxInfo;
	private SharedPreferences prefs;
	/**
	 * Guards updateSceneChannels against overlapping runs: set on the UI thread before the worker
	 * starts and cleared by the worker when it ends; volatile so the clear is seen by the UI
	 * thread.
	 */
	private volatile boolean updating = false;

	private ImageView customImage;
	private View rootView;
	/**
	 * Set through openModeSetting and may stay null, so every call in onClick is null-checked.
	 */
	private ModeListener listener;

	/**
	 * For each scene, maps its emName code to a scene (2 home, 1 outside, 8 custom, anything else
	 * home), then walks the box's parts and appends a part's channel when its type is 10 or 11 or
	 * when AlarmBoxHelper.isModeEnabled accepts its mode state for that scene. Example: a type-10
	 * part on channel 4 and another part on channel 7 enabled only for home give the home scene
	 * channels [4, 7] with count 2, and [4] with count 1 for the other two scenes.
	 */
	private void updateSceneChannels() {
		if (updating) {
			return;
		}
		updating = true;
		// Runs on a new thread so the click handler returns at once; the result lives only in
		// stateInfo.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only entries 0 to 2 of stuScense are touched, so the array must hold at least
				// three scenes.
				for (int i = 0; i < 3; i++) {
					CFG_SCENE_INFO sceneInfo = stateInfo.stuScense[i];
					AlarmBoxHelper.AlarmScene currentMode = AlarmBoxHelper.AlarmScene.HOME;
					if (sceneInfo.emName == 2) {
						currentMode = AlarmBoxHelper.AlarmScene.HOME;
					} else if (sceneInfo.emName == 1) {
						currentMode = AlarmBoxHelper.AlarmScene.OUTSIDE;
					} else if (sceneInfo.emName == 8) {
						currentMode = AlarmBoxHelper.AlarmScene.CUSTOM;
					}

					LogHelper.d("blue", "Current Mode=" + currentMode, null);
					// index counts the filled slots. Each part takes at most one slot.
					int index = 0;
					for (AlarmPart part : boxInfo.getAlarmParts()) {
						int partModeState = part.getModeState();
						LogHelper.d("blue", "partname=" + part.getName() + "partModeState =" + partModeState, null);
						LogHelper.d("blue", "partname=" + part.getName() + "partType =" + part.getType(), null);

						// 24-hour part types
						if (part.getType() == 11 || part.getType() == 10) {
							LogHelper.d("blue", "partname=" + part.getName() + "partType is 24H type", null);
							sceneInfo.pnAlarmInChannels[index] = part.getChannel();
							index++;
						}

						// Types 10 and 11 are excluded here because the block above has already
						// taken their channel, so each part fills at most one slot.
						if (!(part.getType() == 11 || part.getType() == 10) && AlarmBoxHelper.isModeEnabled(currentMode, partModeState)) {
							LogHelper.d("blue", "partname=" + part.getName() + "isAlarmPartEnableInMode", null);
							sceneInfo.pnAlarmInChannels[index] = part.getChannel();
							index++;
						}
					}
					// Only the first index entries of pnAlarmInChannels count; entries past it
					// keep whatever values they held before.
					sceneInfo.nAlarmInChannelsCount = index;
					stateInfo.stuScense[i] = sceneInfo;
				}

				// Cleared only after all three scenes are rebuilt, so clicks in the meantime do
				// not start a second worker.
				updating = false;
			}
		}).start();

	}

	private void initViews(View view) {
		// Requires arguments holding both serialized objects under these keys.
		boxInfo = (DeviceInfo) getArguments().getSerializable("alarmBoxInfo");
		stateInfo = (CFG_COMMGLOBAL_INFO) getArguments().getSerializable("alarmBoxStateInfo");

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		View view1 = view.findViewById(R.id.box_state_1);
		View view2 = view.findViewById(R.id.box_state_2);
		View view3 = view.findViewById(R.id.box_state_3);

		// Tiles start at 0.6 scale, the first keyframe of animateStates, so the animation begins
		// without a jump.
		view1.setScaleX(0.6f);
		view2.setScaleX(0.6f);
		view3.setScaleX(0.6f);
		view1.setScaleY(0.6f);
		view2.setScaleY(0.6f);
		view3.setScaleY(0.6f);
		view3.setOnClickListener(this);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view.findViewById(R.id.setting).setOnClickListener(this);
		view.findViewById(R.id.cancle).setOnClickListener(this);

		customImage = (ImageView) view.findViewById(R.id.img_3);
		// The custom tile is reset to its normal image here; case 8 below overwrites it with the
		// disarm image.
		customImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.alarmbox_body_model_custom_n));
		ImageView currentState = (ImageView) view.findViewById(R.id.current_state_img);
		TextView currentText = (TextView) view.findViewById(R.id.current_state_text);
		// Codes 2, 1 (or 5) and 8 pick the home, outside and custom tiles, as the box page's state
		// view does. Any other code is shown as home.
		if (stateInfo.bEnable) {
			switch (stateInfo.emCurrentScene) {
			case 2:
				currentState.setImageResource(R.drawable.alarmbox_body_model_home_h);
				currentText.setText(R.string.alarmbox_state_indoor);
				ImageView img1 = (ImageView) view.findViewById(R.id.img_1);
				img1.setImageResource(R.drawable.alarmbox_body_model_disarm_n);
				TextView txt1 = (TextView) view.findViewById(R.id.text_1);
				txt1.setText(R.string.alarmbox_state_disarm);
				// The tag marks the active scene's tile; onClick reports 0 instead of the tile's
				// own number for a tagged tile.
				view.findViewById(R.id.box_state_1).setTag(1);
				break;
			case 5:
			case 1:
				currentState.setImageResource(R.drawable.alarmbox_body_model_goout_h);
				currentText.setText(R.string.alarmbox_state_outdoor);
				ImageView img2 = (ImageView) view.findViewById(R.id.img_2);
				img2.setImageResource(R.drawable.alarmbox_body_model_disarm_n);
				TextView txt2 = (TextView) view.findViewById(R.id.text_2);
				txt2.setText(R.string.alarmbox_state_disarm);
				view.findViewById(R.id.box_state_2).setTag(1);
				break;
			case 8:
				currentState.setImageResource(R.drawable.alarmbox_body_model_custom_h);
				currentText.setText(R.string.alarmbox_state_mystyle);
				ImageView img3 = (ImageView) view.findViewById(R.id.img_3);
				img3.setImageResource(R.drawable.alarmbox_body_model_disarm_n);
				TextView txt3 = (TextView) view.findViewById(R.id.text_3);
				txt3.setText(R.string.alarmbox_state_disarm);
				view.findViewById(R.id.box_state_3).setTag(1);
				break;
			default:
				currentState.setImageResource(R.drawable.alarmbox_body_model_home_h);
				currentText.setText(R.string.alarmbox_state_indoor);
				ImageView img = (ImageView) view.findViewById(R.id.img_1);
				img.setImageResource(R.drawable.alarmbox_body_model_disarm_n);

				TextView txt = (TextView) view.findViewById(R.id.text_1);
				txt.setText(R.string.alarmbox_state_disarm);
				view.findViewById(R.id.box_state_1).setTag(1);
				break;
			}
		} else {
			// When the box is not armed no tile gets a tag, so every tile click reports 1, 2 or 3.
			currentState.setImageResource(R.drawable.alarmbox_body_model_disarm_h);
			currentText.setText(R.string.alarmbox_state_disarm);
		}
	}

	/**
	 * The extras keys match those BoxModeSettingActivity reads in readIntentExtras and onCreate.
	 */
	private void launchModeSetting(AlarmBoxHelper.AlarmScene mode) {
		Intent intent = new Intent(getActivity(), BoxModeSettingActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("alarmBoxStateInfo", stateInfo);
		intent.putExtra("alarmBoxInfo", boxInfo);
		startActivity(intent);
	}

	/**
	 * Each view scales 0.6 to 1.0, back to 0.8, then settles at 0.9 over 800 ms; both holders are
	 * shared by the animators of all views.
	 */
	private void animateStates(View... views) {

		PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1.0f, 0.8f, 0.9f);
		PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1.0f, 0.8f, 0.9f);
		for (View v : views) {
			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, holder1, holder2)
					.setDuration(800);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.start();
		}

	}

	/**
	 * Only stores the listener that onClick reports to; it has to be set before the user taps a
	 * tile.
	 */
	public void openModeSetting(ModeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.box_state_1:
			updateSceneChannels();
			dismiss();
			// The tag is still readable after dismiss because the view object stays in hand.
			Object tag = v.getTag();
			if (tag != null) {
				if (listener != null) {
					listener.onStateChosen(0);
				}
			} else {
				if (listener != null) {
					listener.onStateChosen(1);
				}
			}
			break;
		case R.id.box_state_2:
			updateSceneChannels();
			dismiss();
			tag = v.getTag();
			if (tag != null) {
				if (listener != null) {
					listener.onStateChosen(0);
				}
			} else {
				if (listener != null) {
					listener.onStateChosen(2);
				}
			}
			break;
		case R.id.box_state_3:
			updateSceneChannels();
			dismiss();
			tag = v.getTag();
			if (tag != null) {
				if (listener != null) {
					listener.onStateChosen(0);
				}
			} else {
				if (listener != null) {
					listener.onStateChosen(3);
				}
			}
			break;
		// The settings screen always opens on the home scene, whatever scene is active.
		case R.id.setting:
			dismiss();
			launchModeSetting(AlarmBoxHelper.AlarmScene.HOME);
			break;
		case R.id.cancle:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A black theme without a title bar makes the dialog fill the screen.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 没有背景
		rootView  = inflater.inflate(R.layout.alarm_choose_mode, null);
		View view = rootView;
		initViews(view);
		// The tiles stay at 0.6 scale for 100 ms, then bounce in.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				animateStates(rootView.findViewById(R.id.box_state_1),rootView.findViewById(R.id.box_state_2),rootView.findViewById(R.id.box_state_3));
			}
		}, 100);
		return  rootView;
	}

	// 基于自定义模式选择改变回调
	public interface ModeListener {
		// 0，都不是，1、留守，2、外出，3、自定义
		void onStateChosen(int mode);
	}
}
