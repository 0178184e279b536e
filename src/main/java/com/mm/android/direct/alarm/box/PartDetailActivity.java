package com.mm.android.direct.alarm.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.direct.indonesiaaceLite.R;

/**
 * 部件详情: hosts PartEditFragment for the part passed as "alarmPartInfo", and swaps in a live
 * preview of the part's linked channel. Coming back from the preview, the edit page is rebuilt
 * from the bundle the edit page left with setPartBundle, so unsaved edits survive.
 */
public class PartDetailActivity extends BaseFragmentActivity {

    /** Name of the linked channel picked in LinkDeviceListActivity (kept across page swaps). */
    public String channelName = "";

    private Bundle partBundle;

    /** Net state of the device whose preview is shown, -1 while the edit page is shown. */
    private int previewNetState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_detail_activity);
        if (getIntent() != null && getIntent().getExtras() != null) {
            partBundle = new Bundle(getIntent().getExtras());
        }
        if (savedInstanceState == null) {
            replaceFragment(new PartEditFragment(), -1);
        } else {
            previewNetState = savedInstanceState.getInt("previewNetState", -1);
            Bundle savedPart = savedInstanceState.getBundle("partBundle");
            if (savedPart != null) {
                partBundle = savedPart;
            }
        }
    }

    public void setPartBundle(Bundle bundle) {
        this.partBundle = bundle;
    }

    public Bundle getPartBundle() {
        return partBundle;
    }

    /**
     * Shows fragment in the page. A fragment without arguments gets the part bundle, which is how
     * the edit page comes back after a preview. netState -1 means the edit page.
     */
    public void replaceFragment(Fragment fragment, int netState) {
        if (fragment.getArguments() == null && partBundle != null) {
            fragment.setArguments(new Bundle(partBundle));
        }
        previewNetState = netState;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.part_detail_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    /** Shows the live preview of the linked channel (net state 0) or device (net state 1). */
    public void showPreview(Fragment previewFragment, int netState) {
        if (previewFragment == null) {
            return;
        }
        replaceFragment(previewFragment, netState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("previewNetState", previewNetState);
        outState.putBundle("partBundle", partBundle);
    }

    @Override
    public void onBackPressed() {
        // Back from a preview returns to the edit page of the same part.
        if (previewNetState != -1) {
            replaceFragment(new PartEditFragment(), -1);
            return;
        }
        super.onBackPressed();
    }
}
