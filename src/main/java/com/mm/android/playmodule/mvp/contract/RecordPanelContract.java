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
	}

	public static abstract interface RecordPanelView extends
			RecordContract.RecordView {
	}
}
