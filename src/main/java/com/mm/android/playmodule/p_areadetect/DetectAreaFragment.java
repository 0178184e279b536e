/*
 * Edits motion-detection areas drawn over a single live window. newInstance packs either a
 * CFG_MOTION_INFO or a MotionRegionInfo into the arguments, with integer_param telling which.
 * onLayoutReady hands them to the MotionDetectPresenter created in isLoadingReady and loads its
 * grid size and areas into the MotionAreaView. Three buttons switch that view between drawing,
 * erasing and scrolling, and the back button returns the edited areas as the activity result. The
 * start, stop and destroy hooks replay, stop and finally release playback.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.control2.WindowPresenter.ClickAction;
import com.mm.android.playmodule.mvp.contract.SnapshotContract.SnapshotPresenter;
import com.mm.android.playmodule.mvp.contract.SnapshotContract.SnapshotView;
import com.mm.android.playmodule.presenter.MotionDetectPresenter;
import com.mm.android.playmodule.playcamera.PlayConstants;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;

import java.util.List;

public class DetectAreaFragment<T extends SnapshotView> extends BasePlayFragment<T> implements SnapshotPresenter {


  private FrameLayout windowParent;

  private MotionAreaView areaView;
  private ImageView editButton;
  private ImageView deleteButton;
  private ImageView dragButton;

  private CustomScrollView vScroll;
  private CustomHScrollView hScroll;
  private Handler handler3;

  public static DetectAreaFragment newInstance(CFG_MOTION_INFO data, int channel_id, MotionRegionInfo regionInfo) {
    Bundle args = new Bundle();
    args.putInt("channel_id", channel_id);
    // Only one source is stored: when motion data is present, regionInfo is dropped. integer_param
    // records zeroValue or oneValue for the branch taken.
    if(data!=null){
      args.putSerializable("motionDetect", data);
      args.putSerializable("integer_param", PlayConstants.zeroValue);
    }else {
      args.putSerializable("regionInfo", regionInfo);
      args.putSerializable("integer_param", PlayConstants.oneValue);
    }
    DetectAreaFragment fragment = new DetectAreaFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private int screenWidth;
  private int areaHeight;
  @Override
  protected void onResumeWork() {
    ((SnapshotView)presenter).resumeWork();
  }

  /**
   * Leaving the screen marks the channel to play again when work resumes.
   */
  @Override
  protected void onPauseWork() {
    ((SnapshotView) presenter).setAutoPlay(true);
  }

  private boolean firstStart=true;
  @Override
  public void onStart() {
	  // The first start only clears the flag, because playback begins through bindViews'
	  // auto-play. Later starts, after onStop stopped the page, post showWindow(0) on handler3 so
	  // the window plays again.
	  if(firstStart){
      firstStart=false;
	  }else {
        handler3.post(new Runnable() {
          @Override
          public void run() {
            ((SnapshotView)presenter).showWindow(0);
          }
        });
	  }
	 super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
	  // The current page is stopped here; the next onStart posts showWindow(0) to play it again.
	  playWindow.stopCurPageAsync();
  }

  /**
   * Releases the presenter; it is called only from onDestroy.
   */
  private void setupWindowSize() {
    ((SnapshotView) presenter).release();
  }

  @Override
  protected void isLoadingReady() {
    // Every presenter call in this fragment goes through the SnapshotView interface, so
    // MotionDetectPresenter has to implement it.
    presenter = (T) new MotionDetectPresenter(this);
  }

  @Override
  public void bindStatus(int windowIndex, ClickAction action) {
    super.bindStatus(windowIndex, action);
    // A refresh tap plays window 0 again, the only window on this screen.
    if (action == ClickAction.refresh) {
      ((SnapshotView) presenter).showWindow(0);
    }
  }

  @Override
  protected void initView(View form) {
    super.initView(form);
    handler3 = new Handler();
    ((TextView) form.findViewById(R.id.title_center)).setText(R.string.remote_region);
    ImageView v = (ImageView) form.findViewById(R.id.title_left_image);
    v.setBackgroundResource(R.drawable.title_btn_back);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The areas are read from the view when back is pressed, so the result holds every edit
        // made so far.
        byte[][] areas = areaView.getAreas();
        Intent intent = ((SnapshotView) presenter).buildShareIntent(areas);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
      }
    });

    vScroll = (CustomScrollView) form.findViewById(R.id.motion_vScroll);
    hScroll = (CustomHScrollView) form.findViewById(R.id.motion_hScroll);
    windowParent = (FrameLayout) form.findViewById(R.id.motion_window_parent);
    areaView = (MotionAreaView) form.findViewById(R.id.motion_areaView);
    areaView.bindScrollViews(vScroll, hScroll);
    areaView.setPlayView(playWindow);

    editButton = (ImageView) form.findViewById(R.id.motion_edit);
    // Draw mode starts selected, and each button below selects itself and deselects the other two.
    editButton.setSelected(true);
    editButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // mode 0: draw areas
        areaView.setMode(0);
        deleteButton.setSelected(false);
        editButton.setSelected(true);
        dragButton.setSelected(false);
        // Scrolling is off while drawing or erasing, so finger moves reach areaView instead of the
        // scroll views; only drag mode turns it on.
        vScroll.setScrollEnable(false);
        hScroll.setScrollEnable(false);
      }
    });
    deleteButton = (ImageView) form.findViewById(R.id.motion_delete);
    deleteButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // mode 1: erase areas
        areaView.setMode(1);
        deleteButton.setSelected(true);
        editButton.setSelected(false);
        dragButton.setSelected(false);
        vScroll.setScrollEnable(false);
        hScroll.setScrollEnable(false);
      }
    });
    dragButton = (ImageView) form.findViewById(R.id.motion_drag);
    dragButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // mode 2: scroll the view
        areaView.setMode(2);
        deleteButton.setSelected(false);
        editButton.setSelected(false);
        dragButton.setSelected(true);
        vScroll.setScrollEnable(true);
        hScroll.setScrollEnable(true);
      }
    });


    screenWidth= getActivity().getWindowManager().getDefaultDisplay().getWidth();
    // The area is four fifths of the screen width high: a 1080 px wide screen gives 864 px. All
    // five layers get the same size so the grid lines up with the video.
    areaHeight=screenWidth*4/5;
    vScroll.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,areaHeight));
    hScroll.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,areaHeight));
    windowParent.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,areaHeight));
    playWindow.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,areaHeight));
    areaView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,areaHeight));
  }

  @Override
  public void setWindowList(List<Integer> gIds, String deviceSN) {
  }

  /**
   * The play window is bound to the presenter with auto-play on, so nothing else is needed to
   * start it on the first start.
   */
  @Override
  protected void bindViews(View form) {
    ((SnapshotView)presenter).bindWindow(1, 1, playWindow);
    ((SnapshotView)presenter).setAutoPlay(true);
  }

  @Override
  public void swapWindows(int oriPos, int dstPos) {
    super.swapWindows(oriPos, dstPos);
  }

  @Override
  protected void onLayoutReady() {
    ((SnapshotView)presenter).onRestore(getArguments());
    // Grid size and areas are read only after onRestore has passed the arguments to the presenter.
    // The first two size values set the grid dimensions.
    areaView.setGridSize(((SnapshotView)presenter).getSnapshotSizes()[0],((SnapshotView)presenter).getSnapshotSizes()[1]);
    areaView.setAreas(((SnapshotView)presenter).getSnapshots());

  }

  @Override
  public void showToolbar() {
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.detect_area_view, container,false);
  }

  @Override
  public void onDestroy() {
    // The presenter is released before the base class is destroyed.
    setupWindowSize();
    super.onDestroy();
  }
}
