package com.mm.android.playphone.preview.door;

import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.PlayResource;

/**
 * Full-screen page of an incoming door-station call (opened from the door push with the call's
 * "msg" and "source"): it shows the calling screen, which rings, answers or hangs up. The path is
 * the one the push handler builds.
 */
@Route(path = "/DMSSPlayModule/activity/DoorCallingActivity")
public class DoorCallingActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initView() {
        setContentView(PlayResource.layout.play_file_activity);
    }

    /** The call shows over the lock screen and keeps the screen on. */
    @Override
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void initListener() {
    }

    /** The call's extras go to the calling screen unchanged. */
    @Override
    protected void initOther() {
        DoorCallingFragment fragment = DoorCallingFragment.newInstance(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(PlayResource.id.content, fragment);
        transaction.commitAllowingStateLoss();
    }
}
