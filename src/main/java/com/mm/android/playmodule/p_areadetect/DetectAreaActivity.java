/*
 * Hosts the motion-area editor. It fixes the orientation from the compatibility provider's
 * landscape setting, then builds a DetectAreaFragment from the intent extras and places it in the
 * content container.
 */
package com.mm.android.playmodule.p_areadetect;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.app.ProviderFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;

public class DetectAreaActivity extends BaseMvpFragmentActivity {

  @Override
  protected void unregisterReceiver2() {
    // The content view is set in this hook, so the R.id.content container exists before initOther
    // shows the fragment.
    setContentView(R.layout.common_fragment_activity);
  }

  @Override
  protected void initView() {}

  @Override
  protected void initListener() {}

  public void showFragment(Fragment fragment) {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.replace(R.id.content, fragment);
    // Allowing state loss lets the replace commit even after the activity has saved its state.
    transaction.commitAllowingStateLoss();
  }

  @Override
  protected void initOther() {
    if (ProviderFactory.getDMSSCompatibleProvider().isLandscapeMode()) {
      DetectAreaActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      DetectAreaActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    CFG_MOTION_INFO detectInfo= (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
    MotionRegionInfo regionInfo= (MotionRegionInfo) getIntent().getSerializableExtra("regionInfo");
    // A missing channel_id extra becomes -1. Either serializable extra may be null, and the
    // fragment keeps only one of them.
    DetectAreaFragment detectAreaFragment=DetectAreaFragment.newInstance(detectInfo,getIntent().getIntExtra("channel_id",-1),regionInfo);
    showFragment(detectAreaFragment);
  }
}
