/*
 * Shows two playback switches, auto playback and memory playback, and saves each toggle through
 * ConfigAccessor. onCreate inflates the layout, then initViews sets up the title bar and copies
 * the stored flags into each switch's selected state. The activity itself is the click listener
 * for the back button and both switches, and onClick routes each click by view id.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.data.prefs.ConfigAccessor;
import com.mm.android.direct.gdmssphone.ResourceIds;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.HashMap;

public final class UniGeneralSettingActivity extends Activity implements View.OnClickListener {
    private final void initViews() {
        setupTitleBar();
        setupPlaybackOptions();
    }

    private final void setupTitleBar() {
        ((ImageView) findView(ResourceIds.ViewIds.title_left_image)).setBackgroundResource(R.drawable.title_btn_back);
        ((ImageView) findView(ResourceIds.ViewIds.title_left_image)).setOnClickListener((View.OnClickListener) this);
        ((TextView) findView(ResourceIds.ViewIds.title_center)).setText(R.string.fun_general_setting);
    }

    /**
     * The selected state mirrors the stored flag, so each switch shows the saved setting when the
     * screen opens.
     */
    private final void setupPlaybackOptions() {
        ((ImageView) findView(ResourceIds.ViewIds.auto_playback)).setSelected(ConfigAccessor.getInstance((Context) this).isAutoPlayback());
        ((ImageView) findView(ResourceIds.ViewIds.memory_playback)).setSelected(ConfigAccessor.getInstance((Context) this).isMemoryPlayback());
        ((ImageView) findView(ResourceIds.ViewIds.auto_playback)).setOnClickListener((View.OnClickListener) this);
        ((ImageView) findView(ResourceIds.ViewIds.memory_playback)).setOnClickListener((View.OnClickListener) this);
    }

    /**
     * finish comes first, then the back-slide animation pair replaces the default exit transition.
     */
    private final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private final void toggleAutoPlayback(View view) {
        // The view is flipped first and its new state is then written, so the saved value matches
        // what the switch shows: a selected switch becomes unselected and false is stored.
        view.setSelected(view.isSelected() ^ true);
        ConfigAccessor.getInstance((Context) this).setAutoPlayback(view.isSelected());
    }

    private final void toggleMemoryPlayback(View view) {
        view.setSelected(view.isSelected() ^ true);
        ConfigAccessor.getInstance((Context) this).setMemoryPlayback(view.isSelected());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_general_setting);
        initViews();
    }

    private HashMap viewCache;

    /**
     * Caches views by id so the repeated lookups in the setup methods skip findViewById; ids that
     * resolve to null are searched again on each call.
     */
    public View findView(int id) {
        if (viewCache == null)
            viewCache = new HashMap();
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which areEqual matches against none of the ids, so the
        // click is ignored.
        Integer id = v != null ? Integer.valueOf(v.getId()) : null;
        if (Intrinsics.areEqual(id, Integer.valueOf(R.id.title_left_image))) {
            closeActivity();
        } else if (Intrinsics.areEqual(id, Integer.valueOf(R.id.auto_playback))) {
            toggleAutoPlayback(v);
        } else if (Intrinsics.areEqual(id, Integer.valueOf(R.id.memory_playback))) {
            toggleMemoryPlayback(v);
        }
    }
}
