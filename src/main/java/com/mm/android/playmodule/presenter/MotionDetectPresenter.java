/*
 * Plays one live channel while exposing a motion-detection region grid for editing. onRestore
 * reads a mode flag. Mode zero loads a CFG_MOTION_INFO and copies its grid into regionMask. Any
 * other mode loads a MotionRegionInfo and uses its areas array directly. onRestore then schedules
 * playChannel after lastTime. getSnapshots and getSnapshotSizes hand the grid to the view, and
 * buildShareIntent packs the edited grid back into an Intent. These three getters dereference
 * fields set only by onRestore, so it must run first.
 */
package com.mm.android.playmodule.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.app.ProviderFactory;
import com.mm.android.playmodule.PlayResource;
import com.mm.android.playmodule.p_areadetect.MotionRegionInfo;
import com.mm.android.playmodule.mvp.contract.SnapshotContract;
import com.mm.android.playmodule.control3.PlaybackDataSource;
import com.mm.android.playmodule.control3.PlaybackRepository;
import com.mm.android.playmodule.playcamera.CameraWindowInfo;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.playmodule.playcamera.PlayConstants;

import java.util.ArrayList;
import java.util.List;

public class MotionDetectPresenter<T extends SnapshotContract.SnapshotPresenter,M extends PlaybackDataSource> extends BasePlayPresenter<T,M> implements SnapshotContract.SnapshotView{

    public MotionDetectPresenter(T basePresenter) {
        super(basePresenter);
        model = (M) new PlaybackRepository();
    }

    /**
     * Set only on the mode-zero path of onRestore.
     */
    private CFG_MOTION_INFO motionInfo;

    /**
     * Row-major grid of region bytes. In the non-zero mode it is the same array object as
     * regionInfo.areas.
     */
    private byte[][] regionMask;

    private MotionRegionInfo regionInfo;

    // Selects whether the region comes from a CFG_MOTION_INFO or a MotionRegionInfo
    int mode = PlayConstants.zeroValue;

    @Override
    public Intent buildShareIntent(byte[][] snapshotArray) {
        Intent intent = new Intent();
        if (mode == PlayConstants.zeroValue) {
            // The edited grid goes to the main provider together with a bundle holding motionInfo.
            // The intent then carries motionInfo under "motionDetect".
            regionMask = snapshotArray;
            Bundle bundle = new Bundle();
            bundle.putSerializable("seria_param", motionInfo);
            ProviderFactory.getMainProvider().setMotionDetectRegion(bundle, regionMask);
            intent.putExtra("motionDetect", motionInfo);
        } else {
            // Assigning the grid to regionInfo.areas makes the returned MotionRegionInfo carry the
            // edits.
            regionMask = snapshotArray;
            regionInfo.areas = regionMask;
            intent.putExtra("regionInfo", regionInfo);
        }
        return intent;
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        // Bundle.getInt yields 0 when the key is absent.
        mode = bundle.getInt("integer_param");
        if (mode == PlayConstants.zeroValue) {
            motionInfo = (CFG_MOTION_INFO) bundle.getSerializable("motionDetect");
            if (motionInfo.abDetectRegion) {
                // When abDetectRegion is set, only the first entry of stuRegion is used. Its
                // nMotionRow × nMotionCol bytes are copied, so a 18×22 grid copies 396 values and
                // edits leave motionInfo untouched until buildShareIntent.
                regionMask = new byte[motionInfo.stuRegion[0].nMotionRow][motionInfo.stuRegion[0].nMotionCol];
                for (int i = 0; i < regionMask.length; i++) {
                    for (int j = 0; j < regionMask[i].length; j ++) {
                        regionMask[i][j] = motionInfo.stuRegion[0].byRegion[i][j];
                    }
                }
            } else {
                // Without region entries, the top-level row and column counts and byRegion are
                // used instead.
                regionMask = new byte[motionInfo.nMotionRow][motionInfo.nMotionCol];
                for (int i = 0; i < regionMask.length; i++) {
                    for (int j = 0; j < regionMask[i].length; j ++) {
                        regionMask[i][j] = motionInfo.byRegion[i][j];
                    }
                }
            }
        } else {
            regionInfo = (MotionRegionInfo) bundle.getSerializable("regionInfo");
            regionMask = regionInfo.areas;
        }
        // This is -1 when the bundle has no channel id.
        channelId = bundle.getInt("channel_id", -1);
        // The delay of lastTime defers playback after the restore.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playChannel();
            }
        },lastTime);
    }

    int channelId;

    @Override
    protected void onRecordStatus(int status) {

    }

    @Override
    protected void onWindowClosed(int mode) {

    }

    @Override
    protected void onPageChanged() {

    }

    @Override
    public byte[][] getSnapshots() {
        return regionMask;
    }

    @Override
    public int[] getSnapshotSizes() {
        int[] regionsSize = new int[2];
        if (mode == PlayConstants.zeroValue) {
            // Mode zero takes sizes from the copied grid, so rows is its length and columns the
            // first row's length. The other mode uses the counts stored in regionInfo.
            regionsSize[0] = regionMask.length;
            regionsSize[1] = regionMask[0].length;
        } else {
            regionsSize[0] = regionInfo.rows;
            regionsSize[1] = regionInfo.columns;
        }
        return regionsSize;
    }

    private boolean autoPlay = true;

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void resumeWork() {
        // Playback resumes only when autoPlay is set.
        if (autoPlay) {
            playChannel();
        }
    }

    @Override
    public void release() {
        releaseWindows();
    }

    public void playChannel() {
        // Without a player at channelId, the view shows an error toast and nothing is played.
        if (model.getPlayerByIndex(channelId) == null) {
            viewRef.get().showErrorToast(PlayResource.PlayStrings.push_chn_not_exist, 0);
            return;
        }

        // A one-element channel list builds real-play parameters starting at window 0.
        List<Integer> channels = new ArrayList<>();
        channels.add(channelId);
        CameraWindowInfo data = PlayCameraHelper.buildRealPlayParams(viewRef.get().getContext2(),
            0, playWindowManager, channels);
        // Play data is applied only when the helper returns parameters.
        if (data != null)
            applyPlayData(data);
    }
}
