/*
 * Hosts local file playback. It sets the file layout and keeps the screen on while the activity is
 * shown. In initOther it reads the "fileName" intent extra and shows a FilePlayFragment built from
 * that path in the content container.
 */
package com.mm.android.playphone.pfile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.PlayResource;

public class FilePlayActivity extends BaseMvpFragmentActivity {


    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(PlayResource.id.content, fragment);
        // Allowing state loss lets the replace run even after the activity has saved its state,
        // but then the change may be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        setContentView(PlayResource.layout.play_file_activity);
    }

    @Override
    protected void initWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initOther() {
        // A missing extra yields null, which is passed to the fragment unchanged.
        String filePath = getIntent().getStringExtra("fileName");
        FilePlayFragment filePlayFragment = FilePlayFragment.newInstance(filePath);
        showFragment(filePlayFragment);
    }
}
