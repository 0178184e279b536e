/*
 * Shows the door call screen: one play window sized to the display, with answer and hang-up
 * buttons in a portrait set and a landscape set. createPresenter wraps the fragment in a
 * CallPresenter, loadArguments hands it the arguments, and loadData opens a 1×1 window and starts
 * preview. Every button click ends in startDownload, which finishes the host activity. Answering
 * first passes presenter.cancelTimeout() to the compatible provider's answerCall and then cancels
 * the call; any other click releases the presenter. The presenter's stored orientation decides the
 * window height, which button set shows and whether the title shows.
 */
package com.mm.android.playphone.preview.door;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.mvp.contract.DownloadContract;
import com.mm.android.playmodule.presenter.CallPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;

import java.util.List;

public class DoorCallingFragment<T extends CallPresenter> extends BasePreviewFragment<T> implements View.OnClickListener, DownloadContract.DownloadPresenter {

	/**
	 * Hidden in landscape and shown in portrait by setTitleVisible after each configuration
	 * change.
	 */
	View titleView;

	TextView doorCallingTitle;

	/**
	 * Portrait button pair; both pairs share onClick, which tells them apart by view id.
	 */
	ImageView callAnswerBtn;
	ImageView callHangupBtn;

	ImageView callAnswerBtnHor;
	ImageView callHangupBtnHor;

	/**
	 * Containers for the two button pairs; switchCallContainer keeps exactly one of them visible.
	 */
	View callContainer;
	View callContainerHor;

	RelativeLayout playWindowContainer;

    /**
     * With null args no arguments are set, so loadArguments later skips presenter.onRestore.
     */
    public static DoorCallingFragment newInstance(Bundle args) {
		DoorCallingFragment fragment = new DoorCallingFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	protected void loadArguments() {
		if (getArguments() != null) {
			presenter.onRestore(getArguments());
		}
	}

	@Override
	protected void createPresenter() {
		// Unchecked cast: the presenter is always a plain CallPresenter, whatever T is declared
		// as.
		presenter = (T) new CallPresenter(this);
	}

	@Override
	public void bindStatus(int windowId, WindowPresenter.ClickAction action) {
		super.bindStatus(windowId, action);
		// Only the refresh action adds work beyond the base class, by asking the presenter to
		// refresh that window.
		if (WindowPresenter.ClickAction.refresh == action) {
			presenter.refreshWindow(windowId);
		}
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);

		bindTitle(rootView);

		callAnswerBtn = (ImageView) rootView.findViewById(PlayResource.id.call_answer_btn);
		callHangupBtn = (ImageView) rootView.findViewById(PlayResource.id.call_hungup_btn);
		callAnswerBtn.setOnClickListener(this);
		callHangupBtn.setOnClickListener(this);

		callAnswerBtnHor = (ImageView) rootView.findViewById(PlayResource.id.call_answer_btn_hor);
		callHangupBtnHor = (ImageView) rootView.findViewById(PlayResource.id.call_hungup_btn_hor);
		callAnswerBtnHor.setOnClickListener(this);
		callHangupBtnHor.setOnClickListener(this);

		callContainer = rootView.findViewById(PlayResource.id.call_container);
		callContainerHor = rootView.findViewById(PlayResource.id.call_container_hor);

		playWindowContainer = (RelativeLayout) rootView.findViewById(PlayResource.id.play_window_container);
		// Must run after playWindowContainer is looked up above, because adjustWindowHeight writes
		// its layout params.
		adjustWindowHeight(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
	}

	private void bindTitle(View rootView) {
		titleView = rootView.findViewById(PlayResource.id.title);

		doorCallingTitle = (TextView) rootView.findViewById(PlayResource.id.door_calling_title);
	}

	private void adjustWindowHeight(boolean portrait) {
		// In portrait the height becomes the width, minus 60 on small displays. For example,
		// 720×1280 gives 720, and 400×700 gives 400 − 60 = 340. In landscape the full display
		// height is kept.
		Display display =  getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
        int height = display.getHeight();
        // in portrait the window is square, a bit lower on small screens
        if (portrait) {
            int proportion = 0;
            // Either axis order counts as small, so 400×700 and 700×400 both match, while 480×800
            // does not.
            if ((width < 480 && height < 800) || (width < 800 && height < 480)) {
                proportion = 60;
            }
            height = width - proportion;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
		layoutParams.height = height;
		playWindowContainer.setLayoutParams(layoutParams);
    }

	private void switchCallContainer(boolean useVertical) {
		if (useVertical) {
			callContainer.setVisibility(View.VISIBLE);
			callContainerHor.setVisibility(View.GONE);
		} else {
			callContainer.setVisibility(View.GONE);
			callContainerHor.setVisibility(View.VISIBLE);
		}
	}

	private void setTitleVisible(boolean visible) {
		if (visible) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onReady() {
	}

	@Override
	protected void loadData(View rootView) {
		// A one-row, one-column window layout on anchorView, with preview started at once.
		presenter.initPlayWindow(1, 1, anchorView);
		presenter.startPreview(true);
	}

	@Override
	public void setWindowList(List<Integer> list, String tag) {
	}

	@Override
	public void setPagingEnabled(boolean enabled) {
	}

	@Override
	public void clearSearch() {
	}

	@Override
	public void startDownload() {
		// Every exit path from this screen closes the host activity here.
		getActivity().finish();
	}

	@Override
	public void setEmptyVisible(boolean visible) {
	}

	@Override
	public void setSearching(boolean searching) {
	}

	@Override
	public void showToolbar() {
	}

	@Override
	public void setSortOrder(int order) {
	}

	@Override
	public void setKeyword(String keyword) {
		// showCallingDevice also routes the device name here, so it becomes the title text.
		doorCallingTitle.setText(keyword);
	}

	@Override
	public void selectTab(int index) {
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// The portrait and landscape answer buttons take the same path.
		if (id == PlayResource.id.call_answer_btn || id == PlayResource.id.call_answer_btn_hor) {
			// The timeout is cancelled and its result handed to answerCall before the call itself
			// is cancelled.
			ProviderFactory.getCompatibleProvider().answerCall((Context)getActivity(), presenter.cancelTimeout());
			presenter.cancelCall();
			startDownload();
		} else {
			presenter.release();
			startDownload();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// For orientations other than landscape or portrait, the previous stored orientation
		// stays, but the layout below is still reapplied from it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			presenter.setOrientation(PlayCameraHelper.Orientation.land);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			presenter.setOrientation(PlayCameraHelper.Orientation.port);
		}
		adjustWindowHeight(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
		switchCallContainer(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
		setTitleVisible(presenter.getOrientation() == PlayCameraHelper.Orientation.port);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(PlayResource.layout.play_door_calling_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		presenter.release();
	}

    // Record calls of the presenter contract, as the door screen answers them.

    @Override
    public void playRecord(com.mm.device.DeviceInfo2 deviceInfo2, int channelNum, int windowIndex) {
        // All arguments are ignored; only the presenter's playback navigation is opened.
        presenter.openPlaybackNav();
    }

    /** The stream settings were saved (false) or opened (true); the wait ends when saved. */
    @Override
    public void setSearchMode(boolean searchMode) {
        if (!searchMode) {
            hideProgress();
        }
    }

    @Override
    public void setRecording(boolean recording) {
        // Acts on the active window's view only. With no view the call has no effect.
        com.mm.android.playmodule.base.BaseCustomView view = presenter.getWindowView(presenter.getActiveWindow());
        if (view != null) {
            if (recording) {
                view.showRecordView();
            } else {
                view.hideRecordView();
            }
        }
    }

    @Override
    public void showChannelList(java.util.ArrayList<Integer> channels, String sn) {
        setWindowList(channels, sn);
    }

    @Override
    public void hideControlBar() {
        hideToolbar();
    }

    /** A recording window is stopped before the call screen goes on. */
    @Override
    public void loadRecords(int windowIndex, int action) {
        // The action argument is ignored; only the window at windowIndex is told to stop
        // recording.
        presenter.stopRecord(windowIndex);
    }

    @Override
    public void showCallingDevice(String deviceName) {
        setKeyword(deviceName);
    }
}
