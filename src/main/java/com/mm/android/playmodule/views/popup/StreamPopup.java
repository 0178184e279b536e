/*
 * Stream-quality popup: two image buttons switch the presenter's stream at once and dismiss, while
 * the config button opens a StreamPanel where the two text toggles choose a stream locally.
 * currentStream holds that pending choice; setStreamConfigVisible(false) hides the panel, resyncs
 * the highlight and commits the choice to the presenter if it differs. The sd option always pairs
 * with STREAM_HIGH and hd with STREAM_LOW.
 */
package com.mm.android.playmodule.views.popup;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.StreamTypePresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.views.StreamPanel;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.android.app.ProviderFactory;
import com.mm.device.DeviceInfo2;

public class StreamPopup extends BasePopupWindow implements View.OnClickListener {
	/**
	 * presenter must be set before setupContent or any click, since both read it; deviceInfo and
	 * channel are only passed on to createStreamPanel.
	 */
	PlayPresenter presenter;
	View rootView;
	View streamConfigView;
	ImageView sdImage;
	ImageView hdImage;
	ImageView configImage;
	TextView sdText;
	TextView hdText;
	DeviceInfo2 deviceInfo;
	int channel;
	/**
	 * The stream chosen in this popup, which can run ahead of the presenter's while the config
	 * panel is open.
	 */
	int currentStream;
	int selectedColor;
	int unselectedColor;
	StreamPanel streamPanel;

	protected StreamPopup(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	/**
	 * Reloads currentStream from the presenter, dropping any pending text-toggle choice, and
	 * colours the matching text: STREAM_HIGH marks sdText, anything else hdText.
	 */
	public void refreshQualityColors() {
		this.currentStream = this.presenter.getStreamType();
		if (this.currentStream == StreamTypePresenter.STREAM_HIGH) {
			this.sdText.setTextColor(this.selectedColor);
			this.hdText.setTextColor(this.unselectedColor);
		} else {
			this.sdText.setTextColor(this.unselectedColor);
			this.hdText.setTextColor(this.selectedColor);
		}
	}

	@Override
	public void setupContent(Activity activity) {
		View contentView = this.getContentView();

		this.rootView = contentView.findViewById(PlayResource.id.root);

		this.rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StreamPopup.this.dismiss();
			}
		});
		this.sdImage = ((ImageView) contentView.findViewById(PlayResource.id.sd_img));
		this.hdImage = ((ImageView) contentView.findViewById(PlayResource.id.hd_img));
		this.configImage = ((ImageView) contentView.findViewById(PlayResource.id.config_img));
		this.streamConfigView = contentView.findViewById(PlayResource.id.stream_config);
		this.sdText = ((TextView) contentView.findViewById(PlayResource.id.sd_txt));
		this.hdText = ((TextView) contentView.findViewById(PlayResource.id.hd_txt));
		this.sdText.setOnClickListener(this);
		this.hdText.setOnClickListener(this);

		WheelView resolutionPicker = (WheelView) contentView.findViewById(PlayResource.id.wheel_resolution);
		WheelView frameRatePicker = (WheelView) contentView.findViewById(PlayResource.id.wheel_fream_rate);
		WheelView bitRatePicker = (WheelView) contentView.findViewById(PlayResource.id.wheel_bit_rate);

		resolutionPicker.setVisibleItems(5);
		frameRatePicker.setVisibleItems(5);
		bitRatePicker.setVisibleItems(5);

		int pickerColor = activity.getResources().getColor(PlayResource.color.common_blue_bg);
		resolutionPicker.setValuePaintColor(pickerColor);
		frameRatePicker.setValuePaintColor(pickerColor);
		bitRatePicker.setValuePaintColor(pickerColor);

		this.sdImage.setOnClickListener(this);
		this.hdImage.setOnClickListener(this);
		this.configImage.setOnClickListener(this);

		this.selectedColor = activity.getResources().getColor(PlayResource.color.common_blue_bg);
		this.unselectedColor = activity.getResources().getColor(PlayResource.color.white);
		this.currentStream = this.presenter.getStreamType();
		// STREAM_HIGH lights the sd image, any other value the hd image.
		highlightOption(this.currentStream == StreamTypePresenter.STREAM_HIGH ? StreamOption.sd : StreamOption.hd);
	}

	public void highlightOption(StreamOption option) {
		// All three are cleared first so only the chosen option stays selected.
		this.hdImage.setSelected(false);
		this.sdImage.setSelected(false);
		this.configImage.setSelected(false);

		switch (option) {
		case hd:
			this.hdImage.setSelected(true);
			break;
		case sd:
			this.sdImage.setSelected(true);
			break;
		case config:
			this.configImage.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Hiding the panel also resyncs the image highlight and pushes a changed pending stream to the
	 * presenter; showing it only changes visibility.
	 */
	public void setStreamConfigVisible(boolean visible) {
		this.streamConfigView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (!visible) {
			highlightOption(this.currentStream == StreamTypePresenter.STREAM_HIGH ? StreamOption.sd : StreamOption.hd);
			if (this.currentStream != this.presenter.getStreamType())
				this.presenter.setStreamType(this.currentStream);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (PlayResource.id.sd_img == id) {
			// Tapping the already active stream does nothing and keeps the popup open.
			if (this.currentStream != StreamTypePresenter.STREAM_HIGH) {
				this.presenter.setStreamType(StreamTypePresenter.STREAM_HIGH);
				dismiss();
			}
		} else if (PlayResource.id.hd_img == id) {
			if (this.currentStream != StreamTypePresenter.STREAM_LOW) {
				this.presenter.setStreamType(StreamTypePresenter.STREAM_LOW);
				dismiss();
			}
		} else if (PlayResource.id.config_img == id) {
			// A selected config image means the panel is already built, so a second tap does not
			// recreate it.
			if (!v.isSelected()) {
				highlightOption(StreamOption.config);

				// Resets the pending choice to the presenter's stream before the panel is built
				// from it.
				refreshQualityColors();

				this.streamPanel = this.presenter.createStreamPanel(ProviderFactory.getAppProvider().getAppContext(),
						this.deviceInfo, this.channel, this.currentStream, getContentView());
			}
		} else if (PlayResource.id.sd_txt == id) {
			// Only the pending choice and the panel change here; the presenter is updated when
			// setStreamConfigVisible(false) runs.
			if (this.currentStream != StreamTypePresenter.STREAM_HIGH) {
				this.currentStream = StreamTypePresenter.STREAM_HIGH;
				this.sdText.setTextColor(this.selectedColor);
				this.hdText.setTextColor(this.unselectedColor);
				// switchStream gets false for STREAM_HIGH and true for STREAM_LOW; the panel may
				// still be null if config was never opened.
				if (this.streamPanel != null)
					this.streamPanel.switchStream(false);
			}
		} else if ((PlayResource.id.hd_txt == id) &&
				(this.currentStream != StreamTypePresenter.STREAM_LOW)) {
			this.currentStream = StreamTypePresenter.STREAM_LOW;
			this.sdText.setTextColor(this.unselectedColor);
			this.hdText.setTextColor(this.selectedColor);
			if (this.streamPanel != null)
				this.streamPanel.switchStream(true);
		}
	}

	static enum StreamOption {
		hd, sd, config;
	}
}
