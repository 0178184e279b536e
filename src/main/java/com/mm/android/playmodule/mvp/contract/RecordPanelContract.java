package com.mm.android.playmodule.mvp.contract;

public class RecordPanelContract
{
	/**
	 * Adds tab, visibility and enable calls to the record presenter, and the view adds nothing.
	 */
	public static abstract interface RecordPanelPresenter extends
			RecordContract.RecordPresenter {
		void setTabIndex(int index);

		void setTabEnabled(int index, boolean enabled);

		void clearPanel();

		void hidePanel();

		void setPanelVisible(boolean visible);

		void setPanelEnabled(boolean enabled);

		void onPanelClosed();

		/** Shows an error (code and text) on a window. */
		void showWindowError(int windowIndex, int errorCode, String message);

		/** Shows the channel number of the selected window. */
		void displayChannelNumber(int channel);

		void showProgressDialog(int resId, boolean cancelable);

		void dismissProgressDialog();

		/** Asks the device for the channel's config (favourite state); isPort tells the layout. */
		void requestChannelConfig(int channelId, boolean isPort);

		/** True while the channel config asked for is still awaited. */
		void setConfigPending(boolean pending);

		/** The windows were filled again from their channels. */
		void onChannelsReloaded();

		/** Offers to restore the preview windows kept from the last session. */
		void showPreviewRecoveryTip();
	}

	public static abstract interface RecordPanelView extends
			RecordContract.RecordView {
	}
}
