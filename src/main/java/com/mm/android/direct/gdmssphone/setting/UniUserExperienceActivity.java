/*
 * Shows one toggle for a flag stored as "flurryEnable" in the "dss_config" shared preferences.
 * onCreate loads the current state through AccountUtils, then sets up the title bar and the
 * checkbox icon. The activity itself is the click listener for both the back image and the
 * checkbox, and it tells them apart by view id. Each checkbox tap flips the flag, writes it, and
 * updates the icon's selected state.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.gdmssphone.ResourceIds;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.HashMap;

public final class UniUserExperienceActivity extends BaseActivity implements View.OnClickListener {
    private HashMap viewCache;
    /**
     * Mirrors the checkbox's selected state. It is seeded in onCreate and changed only through
     * setChecked.
     */
    private boolean checked;

    // Looks up a view by id and caches it.
    public View getCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cacheView = (View) this.viewCache.get(Integer.valueOf(resId));
        if (cacheView != null) {
            return cacheView;
        }
        // Unlike the fragment's version, there is no null-view guard, because findViewById works
        // once setContentView has run. A null result is cached but looked up again on the next
        // call.
        cacheView = findViewById(resId);
        this.viewCache.put(Integer.valueOf(resId), cacheView);
        return cacheView;
    }

    private final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, which matches neither branch, so nothing happens.
        Integer valueOf;
        if (v != null) {
            valueOf = Integer.valueOf(v.getId());
        } else {
            valueOf = null;
        }
        if (Intrinsics.areEqual(valueOf, Integer.valueOf(R.id.title_left_image))) {
            closeActivity();
        } else if (Intrinsics.areEqual(valueOf, Integer.valueOf(R.id.user_experience_checkbox))) {
            setChecked(!this.checked);
        }
    }

    private final void setChecked(boolean newChecked) {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the new value is stored
        // before the icon and the field change.
        SharedPreferences.Editor editor = getSharedPreferences("dss_config", 0).edit();
        editor.putBoolean("flurryEnable", newChecked);
        editor.commit();
        ImageView imageView = (ImageView) getCachedView(ResourceIds.ViewIds.user_experience_checkbox);
        if (imageView != null) {
            imageView.setSelected(newChecked);
        }
        this.checked = newChecked;
    }

    private final void loadCheckedState() {
        this.checked = AccountUtils.isExperienceEnabled((Context) this);
    }

    private final void initTitleBar() {
        ImageView imageView = (ImageView) getCachedView(ResourceIds.ViewIds.title_left_image);
        if (imageView != null) {
            imageView.setBackgroundResource(R.drawable.title_btn_back);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener((View.OnClickListener) this);
        }
        TextView textView = (TextView) getCachedView(ResourceIds.ViewIds.title_center);
        if (textView != null) {
            textView.setText(R.string.user_experience);
        }
    }

    private final void initCheckbox() {
        ImageView imageView = (ImageView) getCachedView(ResourceIds.ViewIds.user_experience_checkbox);
        if (imageView != null) {
            imageView.setOnClickListener((View.OnClickListener) this);
            imageView.setSelected(this.checked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_experience_layout);
        // Must run before initCheckbox, which sets the icon's selected state from checked.
        loadCheckedState();
        initTitleBar();
        initCheckbox();
    }
}
