/*
 * Base for the fingerprint prompt fragments. onCreateView inflates the shared layout, then
 * initViews fills the message with the subclass's getContentText and wires the cancel button.
 * Pressing that button posts a CANCEL_IDENTIFY FingerprintEvent on the default EventBus and
 * finishes the hosting activity. The host calls shakeContent to jiggle the message.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.usermodule.Resources2;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFingerprintIdentifyFragment extends BaseFragment {

	private TextView button;
	private TextView contentView;

	private void initViews(View view) {
		button = (TextView) view.findViewById(Resources2.Ids.fp_btn);
		contentView = (TextView) view.findViewById(Resources2.Ids.fp_content);
		contentView.setText(getContentText());
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EventBus.getDefault().post(
						new FingerprintEvent(FingerprintEvent.CANCEL_IDENTIFY));
				BaseFingerprintIdentifyFragment.this.getActivity().finish();
			}
		});
    }

	/**
	 * Called from initViews during onCreateView, so implementations run while the fragment is
	 * attached and can read resources.
	 */
	abstract String getContentText();
        
	public void shakeContent() {
    	// Slides the message along x from +10 to -10 pixels. Two REVERSE repeats of 100 ms make
    	// three legs, about 300 ms, and the view snaps back afterwards because no fill-after is
    	// set.
    	TranslateAnimation mTranslateAnimation = new TranslateAnimation(10.0f, -10.0f, 0.0f, 0.0f);
    	mTranslateAnimation.setInterpolator(new OvershootInterpolator());
    	mTranslateAnimation.setDuration((long) 100);
      	mTranslateAnimation.setRepeatCount(2);
      	mTranslateAnimation.setRepeatMode(Animation.REVERSE);
      	contentView.startAnimation(mTranslateAnimation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(Resources2.Layouts.user_module_fragment_fingerprint_identify, container, false);
		initViews(view);
		return view;
	}
}
