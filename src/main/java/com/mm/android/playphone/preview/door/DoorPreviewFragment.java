/*
 * Runs the door preview screen: a 1×1 play window, a title bar and two bottom control bars
 * (portrait and landscape), all wired to a DoorPreviewPresenter. Title clicks, window click
 * actions and a confirm dialog turn into door-open requests on the presenter. The menu, the device
 * list and a lock dialog are opened through ProviderFactory providers or DoorLockDialogFragment.
 * Play-window state codes arrive through swapWindows and are handled on windowHandler. In
 * landscape the horizontal bar hides itself 5 seconds after being shown, and results with request
 * code 120 choose a channel, device or cloud device to show.
 */
package com.mm.android.playphone.preview.door;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.control2.WindowPresenter;
import com.mm.android.playmodule.mvp.contract.CloudRecordContract;
import com.mm.android.playmodule.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.device.DeviceDao2;

import java.util.List;

public class DoorPreviewFragment<T extends DoorPreviewPresenter> extends BasePreviewFragment<T> implements CommonTitle.TitleClickListener, CloudRecordContract.CloudRecordPresenter {

	/**
	 * Set up in bindTitle, then shown or hidden by updateTitleVisibility and applyPushArguments.
	 */
	CommonTitle titleBar;

	View bottomContainer;
	PlayBottomControlView bottomControl;
	View bottomContainerHor;
	PlayBottomControlViewHor bottomControlHor;

	RelativeLayout playWindowContainer;

	/**
	 * Created on the first clearSearch and reused after that, so its listener is set only once.
	 */
	DoorLockDialogFragment lockDialog;

	public static DoorPreviewFragment newInstance(Bundle args) {
		DoorPreviewFragment fragment = new DoorPreviewFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	@Override
	protected void loadArguments() {
		// The arguments are passed on as they are, even when null.
		presenter.onRestore(getArguments());
	}

	@Override
	protected void createPresenter() {
		presenter = (T) new DoorPreviewPresenter(this);
	}

	/**
	 * Receives title click ids: 0 opens the menu through showToolbar, 2 asks the presenter to open
	 * the door, and any other id does nothing.
	 */
	public void onDoorAction(int windowId) {
		switch (windowId) {
			case 0:
				showToolbar();
				break;
			case 2:
				presenter.requestOpenDoor("singleopen_door");
				break;
		}
	}

    @Override
    public void zoomWindow(int windowId, float xPercent, float yPercent) {
        super.zoomWindow(windowId, xPercent, yPercent);
        // highlight the popup while the dragged point is above its bottom edge
        if (popupWindow != null && popupWindow.isShowing()) {
            int[] position = new int[2];
            anchorView.getLocationOnScreen(position);
            if (yPercent <= position[1] + popupWindow.getContentView().getHeight()) {
                popupWindow.getContentView().setSelected(true);
            } else {
                popupWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public boolean checkZoom(int windowId, float xPercent, float yPercent) {
        // While the activity is finishing, the call reports true and leaves the popup untouched.
        if (getActivity().isFinishing()) {
            return true;
        }
        // A selected popup means the drag ended over it. The window is closed, the header hidden
        // and the popup dismissed, and true is returned without running the base check.
        if (popupWindow != null && popupWindow.getContentView().isSelected()) {
            presenter.closeWindow(windowId);
            showPortHeader(false);
            popupWindow.dismiss();
			setKeyword(getString(PlayResource.PlayStrings.mian_menu_door));
            return true;
        }
        // In all other cases the popup is closed and the base class decides.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        return super.checkZoom(windowId, xPercent, yPercent);
    }

	@Override
	public void bindStatus(int windowId, WindowPresenter.ClickAction action) {
		super.bindStatus(windowId, action);
		// The open action asks for a door open and refresh reloads the window; other actions get
		// only the base handling.
		if (WindowPresenter.ClickAction.open == action) {
			presenter.requestOpenDoor("singleopen_door");
		} else if (WindowPresenter.ClickAction.refresh == action) {
			presenter.refreshWindow(windowId);
		}
	}

	@Override
	public void loadRecords(int type, int start) {
	}

	private void bindTitle(View rootView) {
		titleBar = (CommonTitle) rootView.findViewById(PlayResource.id.title);
		// The right title button is shown for every record type except alarmbox.
		boolean isVisible = presenter.getRecordType() != PlayCameraHelper.PushType.alarmbox;
		titleBar.initTitle(PlayResource.drawable.common_nav_menu_n, PlayResource.drawable.title_dev_list_btn, PlayResource.PlayStrings.mian_menu_door);
		titleBar.setVisibleRight(isVisible ? View.VISIBLE : View.GONE);
		titleBar.setOnTitleClickListener(this);
	}

	private void bindBottomControls(View rootView) {
		bottomContainer = rootView.findViewById(PlayResource.id.bottom_container);
		bottomControl = (PlayBottomControlView) rootView.findViewById(PlayResource.id.bottom_control_view);
		// Both bars report to the presenter and start in common mode. Later mode changes go
		// through setSearching.
		bottomControl.setListener(presenter);
		bottomControl.setMode(PlayBottomControlView.Mode.common);

		bottomContainerHor = rootView.findViewById(PlayResource.id.bottom_container_hor);
		bottomControlHor = (PlayBottomControlViewHor) rootView.findViewById(PlayResource.id.bottom_control_view_hor);
		bottomControlHor.setListener(presenter);
		bottomControlHor.setMode(PlayBottomControlViewHor.Mode.common);

		playWindowContainer = (RelativeLayout) rootView.findViewById(PlayResource.id.play_window_container);
		// Runs only once playWindowContainer is bound on the line above.
		adjustWindowHeight(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
	}

	/**
	 * Same sizing as the call screen. For example, 1080×1920 in portrait gives 1080, 400×700 gives
	 * 340, and landscape keeps the display height.
	 */
	private void adjustWindowHeight(boolean portrait) {
		Display display =  getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
        int height = display.getHeight();
        // in portrait the window is square, a bit lower on small screens
        if (portrait) {
            int proportion = 0;
            if ((width < 480 && height < 800) || (width < 800 && height < 480)) {
                proportion = 60;
            }
            height = width - proportion;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
		layoutParams.height = height;
		playWindowContainer.setLayoutParams(layoutParams);
    }

	private void switchBottomContainer(boolean useVertical) {
		if (useVertical) {
			bottomContainer.setVisibility(View.VISIBLE);
			bottomContainerHor.setVisibility(View.GONE);
		} else {
			bottomContainer.setVisibility(View.GONE);
			bottomContainerHor.setVisibility(View.VISIBLE);
		}
	}

	private void updateTitleVisibility(boolean portrait) {
		// Push record types hide the title whatever the orientation, but only when arguments
		// exist; otherwise it shows only in portrait.
		if (getArguments() != null && (presenter.getRecordType() == PlayCameraHelper.PushType.alarmbox_push || presenter.getRecordType() == PlayCameraHelper.PushType.common_push)) {
			titleBar.setVisibility(View.GONE);
		} else if (portrait) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	private void updateBottomCallMode(boolean useVertical) {
		if (useVertical) {
			// Only the bar for the current orientation is updated, with the clear flag set exactly
			// when the stream type is 2.
			bottomControl.setStreamClear(presenter.getStreamType() == 2);
		} else {
			bottomControlHor.setStreamClear(presenter.getStreamType() == 2);
		}
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		bindTitle(rootView);
		bindBottomControls(rootView);
	}

	@Override
	public void setWindowList(List<Integer> deviceInfoList, String type) {
		// The type string is passed on to the main provider's device list unchanged.
		ProviderFactory.getMainProvider().openDeviceList(this, deviceInfoList, type);
	}

	@Override
	public void setPagingEnabled(boolean enabled) {
		// Enabling also returns both bars to common mode. Talk selection and mute enabling then
		// follow the flag on both bars.
		if (enabled) {
			setSearching(false);
		}
		bottomControl.setTalkSelected(enabled);
		bottomControl.setMuteEnabled((enabled));
		bottomControlHor.setTalkSelected(enabled);
		bottomControlHor.setMuteEnabled((enabled));
	}

	@Override
	public void setSortOrder(final int channelId) {
		// The dialog cannot be cancelled by touching outside it. Confirm opens the door for the
		// captured channelId, and cancel only dismisses.
		new CommonAlertDialog.Builder(getActivity()).setMessageRes(PlayResource.PlayStrings.door_open_makesure).setCancelable2(false).setConfirmButtonRes(PlayResource.PlayStrings.common_confirm, new CommonAlertDialog.ClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				presenter.openDoor(channelId);
			}
		}).setCancelButtonRes(PlayResource.PlayStrings.common_cancel, new CommonAlertDialog.ClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onReady() {
	}

	@Override
	protected void loadData(View rootView) {
		// Only sets up the 1×1 window on anchorView; this fragment never starts preview itself.
		presenter.initPlayWindow(1, 1, anchorView);
	}

	@Override
	public void clearSearch() {
		if (lockDialog == null) {
			lockDialog = new DoorLockDialogFragment();
			lockDialog.setListener(presenter);
		}
		// The same dialog instance is shown again, under an empty tag, on each call.
		lockDialog.show(getFragmentManager(), "");
	}

	@Override
	public void setEmptyVisible(boolean visible) {
		// Both bars get the same mute-button selected state so that rotating keeps them in step.
		bottomControl.setMuteBtnSelected(visible);
		bottomControlHor.setMuteBtnSelected(visible);
	}

	@Override
	public void setSearching(boolean searching) {
		// Searching switches both bars to call mode, and false switches them back to common mode.
		bottomControl.setMode(searching ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
		bottomControlHor.setMode(searching ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
	}

	@Override
	public void showToolbar() {
		// alarmbox opens the menu page without a result; other types open it for a result, which
		// can come back through onActivityResult.
		if (presenter.getRecordType() == PlayCameraHelper.PushType.alarmbox) {
			ProviderFactory.getMainProvider().openMenuPage(getActivity(), null);
		} else {
			ProviderFactory.getMainProvider().openMenuForResult(this);
		}
	}

	@Override
	public void setKeyword(String keyword) {
	}

	@Override
	public void selectTab(int index) {
	}

	@Override
	public void swapWindows(final int currentIndex, final int targetIndex) {
		// targetIndex carries a state code here, not a window index. Handling is posted to
		// windowHandler, so it runs after this call returns, and each case checks that the window
		// still exists. Codes not listed do nothing.
		super.swapWindows(currentIndex, targetIndex);
		// react to the state code reported for the play window
		windowHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (targetIndex) {
					case -2147483269:
						if (presenter.getPlayWindow(currentIndex) != null) {
							presenter.getPlayWindow(currentIndex).setLoadingHidden(true);
						}
						break;
					case 1001:
						if (presenter.getPlayWindow(currentIndex) != null) {
							presenter.getPlayWindow(currentIndex).setLoadingHidden(true);
						}
						presenter.updateWindowState(currentIndex);
						break;
					case 1003:
						presenter.updateWindowState(currentIndex);
						break;
					case 1004:
						presenter.updateWindowState(currentIndex);
						if (presenter.getPlayWindow(currentIndex) != null) {
							presenter.getPlayWindow(currentIndex).setPlaying(true);
						}
						break;
					case 1006:
						if (presenter.getPlayWindow(currentIndex) != null) {
							presenter.getPlayWindow(currentIndex).setLoadingHidden(true);
						}
						break;
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape also shows the horizontal bar and restarts its 5-second hide timer. Other
		// orientation values keep the stored orientation, and the layout is reapplied from it.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			presenter.setOrientation(PlayCameraHelper.Orientation.land);
			rescheduleHideBottom();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			presenter.setOrientation(PlayCameraHelper.Orientation.port);
		}
		adjustWindowHeight(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
		switchBottomContainer(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
		updateTitleVisibility(presenter.getOrientation() == PlayCameraHelper.Orientation.port);
		updateBottomCallMode(presenter.getOrientation() == PlayCameraHelper.Orientation.port);

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lookup order: channel id first, then a device id known to DeviceDao2, then a cloud
        // device by serial number. The first that the presenter accepts ends the search.
        if (requestCode == 120 && data != null) {
            int channelId = data.getExtras().getInt("channelId");
            if (presenter.showChannel(channelId)) {
                return;
            }
            int devId = data.getExtras().getInt("gIds");
            // showDevice is tried only for ids that DeviceDao2 knows; if it returns false the
            // cloud check still runs.
            if (DeviceDao2.getInstance().getDeviceById(devId) != null) {
                if (presenter.showDevice(devId)) {
                    return;
                }
            }
            String previewType = data.getStringExtra("previewType");
            // The serial number is looked up in the current account's DeviceDao, and the matching
            // entity's device id is shown.
            if (previewType != null && previewType.equals("cloud")) {
                String sn = data.getStringExtra("deviceSN");
                String username = ProviderFactory.getApiAccountCustomProvider().getUsername(3);
                DeviceEntity mCloudDevice = DeviceDao.getInstance(getActivity(), username).getDeviceBySN(sn);
                if (mCloudDevice != null) {
                    presenter.showDevice(mCloudDevice.toDevice().getId());
                }
            }
        }
    }

	/**
	 * Used only for the delayed hiding of the horizontal bar through hideBottomTask.
	 */
	Handler handler = new Handler();

	Runnable hideBottomTask = new Runnable() {
		@Override
		public void run() {
			bottomContainerHor.setVisibility(View.GONE);
		}
	};

	private void showBottomBar() {
		bottomContainerHor.setVisibility(View.VISIBLE);
		// Posts the hide 5000 ms later without removing any hide already pending.
		handler.postDelayed(hideBottomTask, 5 * 1000);
	}

	private void cancelHideBottom() {
		handler.removeCallbacks(hideBottomTask);
	}

	private void rescheduleHideBottom() {
		bottomContainerHor.setVisibility(View.VISIBLE);
		// Removing before posting leaves one pending hide and restarts the full 5 seconds.
		handler.removeCallbacks(hideBottomTask);
		handler.postDelayed(hideBottomTask, 5 * 1000);
	}

	@Override
	public void stopWindow(int windowId) {
        super.stopWindow(windowId);

		// In landscape this toggles the horizontal bar: a visible bar is hidden and its timer
		// cancelled, and a hidden bar is shown with a hide scheduled. In portrait nothing extra
		// happens.
		if (presenter.getOrientation() != PlayCameraHelper.Orientation.port) {
			if (bottomContainerHor.getVisibility() == View.VISIBLE) {
				bottomContainerHor.setVisibility(View.GONE);
				cancelHideBottom();
			} else {
				showBottomBar();
			}
		}
	}

	@Override
	public void selectStream(int newType) {
        super.selectStream(newType);
        // The popup appears only for non-push, non-alarmbox record types whose extra function is
        // common.
        if (presenter.getRecordType() != PlayCameraHelper.PushType.alarmbox_push && presenter.getRecordType() != PlayCameraHelper.PushType.alarmbox && presenter.getRecordType() != PlayCameraHelper.PushType.common_push) {
            if (presenter.getExtraFunction() == PlayCameraHelper.ExtraFunction.common) {
				showDeletePopup();
            }
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(PlayResource.layout.play_door_fragment, container, false);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen locks the activity to portrait. onStart turns sensor rotation
		// back on.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onStop, so sensor rotation is on again each time the fragment becomes
		// visible.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Also set here so that rotation works as soon as the view exists, before onStart.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	protected void applyPushArguments() {

		Bundle extras = getArguments();
		if (extras != null) {
			// A missing key reads as false in each case, since Bundle.getBoolean defaults to
			// false.
			boolean isPushAlarmBox = extras.getBoolean("isPushAlarmBox", false);
			boolean isAlarmBoxPushEvent = extras.getBoolean("isAlarmBoxPushEvent", false);
			boolean isMsgIntentPush = extras.getBoolean("isMsgIntentPush");
			// opened from a push: hide the title or turn it into a back-only bar
			if (isPushAlarmBox || isAlarmBoxPushEvent || isMsgIntentPush) {
				// Alarm-box events and message pushes hide the title. A plain alarm-box push keeps
				// it, with a back icon and no right button.
				if (isAlarmBoxPushEvent || isMsgIntentPush) {
					titleBar.setVisibility(View.GONE);
				} else {
					titleBar.setVisibleRight(View.GONE);
					titleBar.setIconLeft(PlayResource.drawable.common_nav_back_n);
				}
			}
			// The base push handling runs only when arguments exist.
			super.applyPushArguments();
		}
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
        // The serial number becomes the type passed to the device list that setWindowList opens.
        setWindowList(channels, sn);
    }

    @Override
    public void hideControlBar() {
        hideToolbar();
    }

    /** Title bar clicks (CommonTitle.ID_LEFT / ID_RIGHT). */
    @Override
    public void onTitleClick(int id) {
        // Title ids go straight to onDoorAction, which handles only 0 and 2.
        onDoorAction(id);
    }
}
