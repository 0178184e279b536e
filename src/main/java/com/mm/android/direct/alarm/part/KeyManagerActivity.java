/*
 * Shows a button for each smart-lock key type found in the register info and opens the list screen
 * for the chosen type. The register info arrives as "outGetParam", and its entry types decide
 * which of the code, card and fingerprint buttons are visible. A click reuses this activity's
 * intent, with "pwdType" set to 2, 1 or 3, to start KeyDisplayActivity. The intent that screen
 * sends back replaces this activity's intent, so later openings carry its change list.
 */
package com.mm.android.direct.alarm.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;

public class KeyManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leftImage;
    private ImageView rightImage;
    private View codeButton;
    private View cardButton;
    private View fingerButton;
    private View bluetoothButton;
    /**
     * Entry type of each registered entry, one per entry with duplicates kept; only membership is
     * tested.
     */
    private List<Integer> registeredTypes;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_key_manager);
        loadRegisterInfo();
        initViews();
    }

    private void loadRegisterInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            // Required; the loop below reads its array without a null check.
            registerInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) intent.getSerializableExtra("outGetParam");
            registeredTypes = new ArrayList<Integer>();
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                registeredTypes.add(registerInfo.stuRegisterInfo[i].emType);
            }
        }
    }

    private void initViews() {
        initTitleBar();
        codeButton = (View) findViewById(R.id.alarm_key_manager_code);
        cardButton = (View) findViewById(R.id.alarm_key_manager_card);
        fingerButton = (View) findViewById(R.id.alarm_key_manager_finger);
        bluetoothButton = (View) findViewById(R.id.alarm_key_manager_bluetooth);
        codeButton.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        fingerButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        // The bluetooth button is given a listener but stays hidden here, and onClick has no case
        // for it.
        bluetoothButton.setVisibility(View.GONE);
        // Runs after the buttons are looked up, since it sets their visibility.
        updateButtonVisibility();
    }

    private void openKeyDisplay(int pwdType) {
        Intent intent = getIntent();
        intent.setClass(this, KeyDisplayActivity.class);
        // Replaces any pwdType left from an earlier opening; the other extras, including
        // "changedPwdDetailList", are passed on unchanged.
        intent.putExtra("pwdType", pwdType);
        startActivityForResult(intent, 88);
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.part_detail_key_manager_title);
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        leftImage.setOnClickListener(this);
    }

    // Shows only the key types the lock has registered entries for
    private void updateButtonVisibility() {
        // The checks do not depend on i, so each pass gives the same result; with no registered
        // entries the body never runs and the buttons keep their layout visibility. Types [1, 3]
        // show card and fingerprint and hide code.
        for (int i = 0; i < registeredTypes.size(); i++) {
            if (registeredTypes.contains(2)) {
                codeButton.setVisibility(View.VISIBLE);
            } else {
                codeButton.setVisibility(View.GONE);
            }
            
            if (registeredTypes.contains(1)) {
                cardButton.setVisibility(View.VISIBLE);
            } else {
                cardButton.setVisibility(View.GONE);
            }
            
            if (registeredTypes.contains(3)) {
                fingerButton.setVisibility(View.VISIBLE);
            } else {
                fingerButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Taken regardless of resultCode, so any returned data, with its accumulated renames,
        // becomes the intent for the next openKeyDisplay.
        if (data != null) {
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            finish();
            break;
        case R.id.alarm_key_manager_card:
            openKeyDisplay(1);
            break;
        case R.id.alarm_key_manager_code:
            openKeyDisplay(2);
            break;
        case R.id.alarm_key_manager_finger:
            openKeyDisplay(3);
            break;
        }
    }

}
