/*
 * Lists the smart-lock entries of one key type and lets the user pick one to rename. The register
 * info passed in as "outGetParam" is filtered by the "pwdType" extra into a list of name/id pairs,
 * and an adapter shows that list as rows. A tapped row is sent on to KeyDisplayDetailActivity.
 * Renames that come back in "changedPwdDetailList" are copied over the matching entries by id. The
 * activity also keeps the returned intent as its own, so the accumulated list goes back to the
 * caller when the title back button is pressed.
 */
package com.mm.android.direct.alarm.part;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.commonmodule.utility.MessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

public class KeyDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView leftImage;
    private ImageView rightImage;
    private ListView keyListView;
    private KeyDisplayAdapter adapter;
    private String partSn;
    private DeviceInfo2 device;
    private int pwdType;
    /**
     * Entries of the selected type, in the order they appear in the register info; the adapter
     * holds this same list object, so row positions index straight into it.
     */
    private List<PwdDetail> pwdDetails;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_key_display);
        // loadIntentData must run before initViews: the adapter is built on pwdDetails, and the
        // merge in initViews calls into the adapter, so the reverse order would meet null fields.
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            device = (DeviceInfo2) intent.getSerializableExtra("device");
            partSn = (String) intent.getSerializableExtra("partSN");
            // -1 when the extra is absent; setTitleByType then leaves the title empty.
            pwdType = intent.getIntExtra("pwdType", -1);
            registerInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) intent.getSerializableExtra("outGetParam");
            pwdDetails = new ArrayList<PwdDetail>();
            // Keeps only entries whose emType equals pwdType; with types [1, 2, 1] and pwdType 1,
            // the first and third entries are added, in that order. The "outGetParam" extra is
            // required, since its array is read without a null check.
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                if (registerInfo.stuRegisterInfo[i].emType == pwdType) {
                    // Names and user ids arrive as byte arrays and are turned into strings by
                    // MessageUtils before they are logged and stored.
                    String pwdName = MessageUtils.bytesToString(registerInfo.stuRegisterInfo[i].szName);
                    String pwdId = MessageUtils.bytesToString(registerInfo.stuRegisterInfo[i].szUserID);
                    LogHelper.i("nxw_lock_name", pwdName, null);
                    LogHelper.i("nxw_lock_id", pwdId, null);
                    pwdDetails.add(new PwdDetail(pwdName, pwdId));
                }
            }
        }
    }
    
    // Copies the new names of changed entries onto the entries with the same id
    private void mergeChangedDetails(ArrayList<PwdDetail> changedPwdDetailList) {
        if (changedPwdDetailList != null) {
            // Each change is checked against every entry, so an id present twice is renamed in
            // both places. With several changes for one id the last one wins: changes [(A, "x"),
            // (A, "y")] leave entry A named "y". Change ids with no matching entry are ignored.
            for (int i = 0; i < changedPwdDetailList.size(); i++) {
                for (int j = 0; j < pwdDetails.size(); j++) {
                    if (changedPwdDetailList.get(i).getId().equals(pwdDetails.get(j).getId())) {
                        pwdDetails.get(j).setName(changedPwdDetailList.get(i).getName());
                    }
                }
            }
            // updateItems points the adapter at pwdDetails, the list it already holds, and
            // notifyDataSetChanged redraws the rows with the new names; this needs the adapter, so
            // it cannot run before initViews creates it.
            adapter.updateItems(pwdDetails);
            adapter.notifyDataSetChanged();
        }
    }
    
    private void initViews() {
        initTitleBar();
        keyListView = (ListView) findViewById(R.id.alarm_key_display_list);
        adapter = new KeyDisplayAdapter(this, R.layout.device_item, pwdDetails);
        keyListView.setAdapter(adapter);
        keyListView.setOnItemClickListener(this);
        setTitleByType();
        Intent intent = getIntent();
        if (intent != null) {
            // Present at start-up only when the caller passes back an intent it received from this
            // screen earlier; renames from that visit are then laid over the names read from the
            // register info, which is not reloaded.
            ArrayList<PwdDetail> changedPwdDetailList = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
            mergeChangedDetails(changedPwdDetailList);
        }
    }

    private void initTitleBar() {
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        leftImage.setOnClickListener(this);
        rightImage.setVisibility(View.INVISIBLE);
    }

    private void setTitleByType() {
        String title = "";
        switch (pwdType) {
        // Types 1, 2 and 3 select the card, code and fingerprint titles; any other value leaves
        // the title empty.
        case 1:
            title = getString(R.string.part_detail_key_manager_card);
            break;
        case 2:
            title = getString(R.string.part_detail_key_manager_code);
            break;
        case 3:
            title = getString(R.string.part_detail_key_manager_finger);
            break;
        default:
            break;
        }
        ((TextView) findViewById(R.id.title_center)).setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            // Returns the activity's current intent, which after onActivityResult is the detail
            // screen's reply carrying the accumulated "changedPwdDetailList", so the caller can
            // reuse it.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reusing the current intent sends the device, part serial, type and change-list extras
        // along with the chosen entry; position indexes pwdDetails directly because the adapter
        // shows that list without reordering.
        Intent intent = getIntent();
        intent.setClass(this, KeyDisplayDetailActivity.class);
        intent.putExtra("pwdDetail", pwdDetails.get(position));
        // Request code 88 is not checked in onActivityResult; any RESULT_OK reply that has data is
        // merged.
        startActivityForResult(intent, 88);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen's back button finishes without setResult, which yields
        // RESULT_CANCELED, so that reply is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<PwdDetail> changedPwdDetailList = (ArrayList<PwdDetail>) data.getSerializableExtra("changedPwdDetailList");
            mergeChangedDetails(changedPwdDetailList);
            // The reply becomes this activity's intent, keeping the full change list for the next
            // row tap and for the result sent back on exit; the detail screen appends to that list
            // rather than replacing it.
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    static class ViewHolder {
        ImageView iconView;
        TextView descView;
        ImageView arrowView;
        View lineView;
    }
    
    /**
     * Adapter over PwdDetail rows that uses the item layout with its icon hidden and the name
     * drawn in white; the item id is just the position.
     */
    private static class KeyDisplayAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int layoutRes;
        private List<PwdDetail> items;

        public KeyDisplayAdapter(Context context, int layoutRes, List<PwdDetail> objects) {
            inflater = LayoutInflater.from(context);
            this.layoutRes = layoutRes;
            items = objects;
        }
        
        public void updateItems(List<PwdDetail> items) {
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                convertView.setBackgroundResource(R.color.colour_title_background_n);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
                viewHolder.descView = (TextView) convertView.findViewById(R.id.device_item_desc);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
                viewHolder.lineView = (View) convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Recycled rows keep their old state, so the divider is set in both cases: with 3
            // items only position 2 hides its line.
            if (position == getCount() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            } else {
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }
            viewHolder.arrowView.setBackgroundResource(R.drawable.devicemanager_arrow_select);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.descView.setText(items.get(position).getName());
            viewHolder.descView.setTextColor(Color.WHITE);
            return convertView;
        }
    }
}
