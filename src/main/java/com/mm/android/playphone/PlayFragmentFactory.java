/*
 * Supplies the play module's screens to other modules through a provider registered with ARouter.
 * Each getter passes the caller's Bundle unchanged to the matching fragment's newInstance factory
 * and returns the new fragment. The provider keeps no state, so the getters need no set-up and can
 * be called in any order.
 */
package com.mm.android.playphone;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.provider.main.DMSSPlayCompatibleProvider;

/**
 * Desc: 播放模块fragment工厂
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider")
public class PlayFragmentFactory implements DMSSPlayCompatibleProvider {
    /**
     * Nothing to prepare; the getters below depend on no state set here.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment getDoorCallingFragment(Bundle bundle) {
        return DoorCallingFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment getPlaybackPictureFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }
}
