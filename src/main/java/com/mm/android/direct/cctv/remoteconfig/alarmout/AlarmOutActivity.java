/*
 * Shows and edits a device's alarm outputs as one list: an optional local section of output
 * channels, then optional alarm box and alarm light sections, each led by a header row whose index
 * is -1. loadIntentData builds listItems and the baseline control arrays from the launching
 * Intent. AlarmOutAdapter draws each row and routes taps by row type to toggleAlarmState,
 * setTriggerMode, setBoxOutputMode or setLightOutputMode. Local changes are sent as whole edited
 * copies of the baseline arrays through AlarmControlManager, whose callbacks rebuild the list on
 * success or reset the copies on failure; box and light changes are applied to the rows first and
 * undone by their task callbacks on failure. Row positions become array indexes by subtracting the
 * header and section sizes before them, so the list order built here must match every such
 * calculation.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.direct.commonmodule.utility.AlarmControlUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.gdmssphone.baseclass.BaseListActivity;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.alarm2.AlarmControlManager;
import com.mm.buss.alarm2.AlarmOutputInfo;
import com.mm.buss.alarm2.SetExAlarmOutputTask;
import com.mm.buss.wireless.AlarmBellModeTask;
import com.mm.device.AlarmOutItem;
import com.mm.device.ChannelManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.net.AlarmLightChannel;

import java.util.ArrayList;
import java.util.List;

public class AlarmOutActivity extends BaseListActivity implements AlarmControlManager.AlarmCallback, SetExAlarmOutputTask.SetExAlarmOutputCallback, AlarmBellModeTask.ResultListener {

    /**
     * Baseline local output states as last confirmed, one per local channel row in list order with
     * the header excluded, indexed by the offset toggleAlarmState computes.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Working array sent to the device: toggleAlarmState refills it with copies of alarmControls
     * before editing one entry, and a failed set refills it again.
     */
    private ALARM_CONTROL[] alarmControlsCopy;

    /**
     * Baseline trigger modes for the local rows, used the same way as alarmControls when the list
     * is in "alarmmode".
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControls;
    /**
     * Working trigger-mode array edited and sent by setTriggerMode; reset from triggerModeControls
     * on failure.
     */
    private TRIGGER_MODE_CONTROL[] triggerModeControlsCopy;

    /**
     * Alarm box outputs from the Intent; their AlarmOutputInfo objects are edited in place when a
     * box mode is chosen, and box rows are rebuilt from them.
     */
    private ArrayList<AlarmOutputInfo> alarmBoxChannels;

    /**
     * Alarm light channels from the Intent; light rows follow this list's order, so
     * setLightOutputMode can index it from a row position.
     */
    private ArrayList<AlarmLightChannel> alarmLightChannels;
    /**
     * boxIndex, outputMode and previousOutputMode hold the alarmBoxChannels index, the requested
     * mode and the prior mode from the latest setBoxOutputMode, for use by onExAlarmOutputSet and
     * refreshBoxItems.
     */
    private int boxIndex;
    private int outputMode;
    private int previousOutputMode;
    /**
     * Row changed by the latest setLightOutputMode and its mode before the change, so onResult can
     * restore it; stays null until a light without "USB" in its name is changed.
     */
    private AlarmOutItem pendingLightItem;
    private int previousLightMode;
    private AlarmOutAdapter adapter;
    private int deviceId;
    private DeviceInfo2 deviceInfo;
    /**
     * Value of the "alarmstate" extra: "alarmstate" makes local rows on/off switches backed by
     * alarmControls, "alarmmode" makes them trigger buttons backed by triggerModeControls.
     */
    private String alarmType;
    /**
     * The box and light sections are loaded only when these extras equal "alarmboxmode" and
     * "alarmlightmode".
     */
    private String alarmBoxMode;
    private String alarmLightMode;
    private List<AlarmOutItem> alarmOutChannels;
    /**
     * Set when DialogActivity starts and cleared in onActivityResult, so repeated name taps open a
     * single dialog.
     */
    private boolean            dialogShowing   = false;
    /**
     * Rows shown by the adapter; cleared and refilled in place rather than replaced, because the
     * adapter reads this field directly.
     */
    private List<AlarmOutItem> listItems       = new ArrayList<AlarmOutItem>();

    /**
     * The list passed to the constructor is not kept; getCount and getView read the activity's
     * listItems, and with getItem returning null and ids of 0, rows are identified only by
     * position.
     */
    private class AlarmOutAdapter extends BaseAdapter {
        /**
         * Child views of one row, stored as the row view's tag so a recycled row skips the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView  nameView;
            TextView  autoView;
            TextView  manualView;
            TextView  offView;
            ImageView pushIcon;
            View      triggerLayout;
        }

        private LayoutInflater inflater;
        private int            layoutRes;

        public AlarmOutAdapter(Context context, int resource, List<AlarmOutItem> list) {
            inflater = LayoutInflater.from(context);
            layoutRes = resource;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.device_alarm_name);
                viewHolder.autoView = (TextView) convertView.findViewById(R.id.device_alarm_trigger_auto);
                viewHolder.manualView = (TextView) convertView.findViewById(R.id.device_alarm_trigger_manual);
                viewHolder.offView = (TextView) convertView.findViewById(R.id.device_alarm_trigger_off);
                viewHolder.pushIcon = (ImageView) convertView.findViewById(R.id.device_push_icon);
                viewHolder.triggerLayout = (View) convertView.findViewById(R.id.alarm_out_trigger_mode_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The index goes into the hint, which TextView shows only when the name text is empty.
            viewHolder.nameView.setText(listItems.get(position).getName());
            viewHolder.nameView.setHint(String.valueOf(listItems.get(position).getIndex()));
            // The switch starts invisible on every row and only the alarmstate branch can show it,
            // so trigger-mode lists never display it.
            viewHolder.pushIcon.setVisibility(View.INVISIBLE);
            // In alarmstate mode output rows show the on/off switch and hide the trigger buttons;
            // box and light rows show the trigger buttons instead, and header rows show neither.
            if ("alarmstate".equals(alarmType)) {
                boolean boxOrLight = "alarmboxmode".equals(listItems.get(position).getType())
                        || "alarmlightmode".equals(listItems.get(position).getType());
                viewHolder.triggerLayout.setVisibility(boxOrLight ? View.VISIBLE : View.GONE);
                // State 1 draws the switch on and any other state off; the "on"/"off" tag records
                // what was drawn.
                if (listItems.get(position).getState() == 1) {
                    viewHolder.pushIcon.setTag("on");
                    viewHolder.pushIcon.setImageResource(R.drawable.common_body_switchon_n);
                } else {
                    viewHolder.pushIcon.setTag("off");
                    viewHolder.pushIcon.setImageResource(R.drawable.common_body_switchoff_n);
                }
                viewHolder.pushIcon.setVisibility(View.VISIBLE);

                if (listItems.get(position).getIndex() == -1 || boxOrLight) {
                    viewHolder.pushIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.pushIcon.setVisibility(View.VISIBLE);
                }

                // The tap only sends a request; the image changes when onAlarmControlsSet succeeds
                // and the rows are rebuilt from the returned states.
                viewHolder.pushIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleAlarmState((ImageView) view, position);
                    }
                });
            } else {
                // In trigger mode only header rows hide the three buttons.
                if (listItems.get(position).getIndex() == -1) {
                    viewHolder.triggerLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.triggerLayout.setVisibility(View.VISIBLE);
                    viewHolder.autoView.setVisibility(View.VISIBLE);
                    viewHolder.manualView.setVisibility(View.VISIBLE);
                    viewHolder.offView.setVisibility(View.VISIBLE);
                }

            }
            // Box and light rows store 0 auto, 1 manual, 2 off, while local rows use the reverse,
            // 2 auto, 1 manual, 0 off; a state outside 0 to 2 leaves the recycled view's previous
            // selection in place.
            if ("alarmboxmode".equals(listItems.get(position).getType())) {
                if (listItems.get(position).getState() == 0) {// auto
                    viewHolder.autoView.setSelected(true);
                    viewHolder.manualView.setSelected(false);
                    viewHolder.offView.setSelected(false);
                } else if (listItems.get(position).getState() == 1) {// manual
                    viewHolder.autoView.setSelected(false);
                    viewHolder.manualView.setSelected(true);
                    viewHolder.offView.setSelected(false);
                } else if (listItems.get(position).getState() == 2) {// off
                    viewHolder.autoView.setSelected(false);
                    viewHolder.manualView.setSelected(false);
                    viewHolder.offView.setSelected(true);
                }
            } else if ("alarmlightmode".equals(listItems.get(position).getType())) {
                if (listItems.get(position).getState() == 0) {// auto
                    viewHolder.autoView.setSelected(true);
                    viewHolder.manualView.setSelected(false);
                    viewHolder.offView.setSelected(false);
                } else if (listItems.get(position).getState() == 1) {// manual
                    viewHolder.autoView.setSelected(false);
                    viewHolder.manualView.setSelected(true);
                    viewHolder.offView.setSelected(false);
                } else if (listItems.get(position).getState() == 2) {// off
                    viewHolder.autoView.setSelected(false);
                    viewHolder.manualView.setSelected(false);
                    viewHolder.offView.setSelected(true);
                }
            } else {
                if (listItems.get(position).getState() == 2) {// auto
                    viewHolder.autoView.setSelected(true);
                    viewHolder.manualView.setSelected(false);
                    viewHolder.offView.setSelected(false);
                } else if (listItems.get(position).getState() == 1) {// manual
                    viewHolder.autoView.setSelected(false);
                    viewHolder.manualView.setSelected(true);
                    viewHolder.offView.setSelected(false);
                } else if (listItems.get(position).getState() == 0) {// off
                    viewHolder.autoView.setSelected(false);
                    viewHolder.manualView.setSelected(false);
                    viewHolder.offView.setSelected(true);
                }
            }

            // Only local output rows open the channel dialog; position - 1 removes the local
            // header row, so row 1 is sent as channel 0.
            viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"alarmboxmode".equals(listItems.get(position).getType())
                            && !"alarmlightmode".equals(listItems.get(position).getType())
                            && listItems.get(position).getIndex() != -1) {
                        openDialog(position - 1);
                    }
                }
            });

            final ViewHolder holderView = viewHolder;
            // The button is highlighted before any reply; failure callbacks redraw from stored
            // states to undo it. Auto sends 0 for box and light rows but 2 for local rows.
            viewHolder.autoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderView.autoView.setSelected(true);
                    holderView.manualView.setSelected(false);
                    holderView.offView.setSelected(false);
                    if ("alarmboxmode".equals(listItems.get(position).getType())) {
                        setBoxOutputMode(position, 0);
                    } else if ("alarmlightmode".equals(listItems.get(position).getType())) {
                        setLightOutputMode(position, 0);
                    } else {
                        setTriggerMode(position, 2);
                    }

                }
            });

            // Manual is 1 for every row type.
            viewHolder.manualView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderView.autoView.setSelected(false);
                    holderView.manualView.setSelected(true);
                    holderView.offView.setSelected(false);
                    if ("alarmboxmode".equals(listItems.get(position).getType())) {
                        setBoxOutputMode(position, 1);
                    } else if ("alarmlightmode".equals(listItems.get(position).getType())) {
                        setLightOutputMode(position, 1);
                    } else {
                        setTriggerMode(position, 1);
                    }

                }
            });

            // Off sends 2 for box and light rows but 0 for local rows.
            viewHolder.offView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderView.autoView.setSelected(false);
                    holderView.manualView.setSelected(false);
                    holderView.offView.setSelected(true);
                    if ("alarmboxmode".equals(listItems.get(position).getType())) {
                        setBoxOutputMode(position, 2);
                    } else if ("alarmlightmode".equals(listItems.get(position).getType())) {
                        setLightOutputMode(position, 2);
                    } else {
                        setTriggerMode(position, 0);
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Turns a row position into an alarmBoxChannels index by subtracting the local section (header
     * plus channels) and the box header. Example: three local channels give 4, the box header
     * makes 5, so row 6 is box 1.
     */
    private void setBoxOutputMode(int position, int outputMode) {
        int localPosition = 0;
        /**
         * 如果有设报警状态或者触发方式
         */
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            localPosition = alarmOutChannels.size() + 1;
        }

        /**
         * 如果有盒子设备
         */
        localPosition = (alarmBoxChannels == null || alarmBoxChannels.size() <= 0) ? localPosition : (localPosition + 1);
        position = position - localPosition;
        this.boxIndex = position;
        this.outputMode = outputMode;
        // The prior mode is saved before the AlarmOutputInfo is changed in place; the same object
        // is what the task sends.
        if (alarmBoxChannels != null) {
            previousOutputMode = alarmBoxChannels.get(position).getOutputInfo().nOutputMode;
            alarmBoxChannels.get(position).getOutputInfo().nOutputMode = outputMode;
            // Every box row with the same channel gets the new state, so later redraws keep the
            // new selection.
            for (int i = 0; i < listItems.size(); i++) {
                if ("alarmboxmode".equals(listItems.get(i).getType())) {
                    if (listItems.get(i).getIndex() == alarmBoxChannels.get(position).getChannel()) {
                        listItems.get(i).setState(outputMode);
                    }
                }
            }

            // The outcome arrives in onExAlarmOutputSet.
            new SetExAlarmOutputTask(deviceInfo, alarmBoxChannels.get(position).getChannel(), alarmBoxChannels.get(position).getOutputInfo(), this).execute(new String[0]);
        }

    }

    /**
     * Maps the row to an alarmControls index by dropping the local header row, so row 2 becomes
     * control 1.
     */
    private void toggleAlarmState(ImageView pushIcon, int index) {
        int position = index;
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            position = index - 1;
        }

        int state = alarmControls[position].state;

        // Every copy entry is refreshed from the baseline first, so only the tapped channel
        // differs in the array sent.
        for (int i = 0; i < alarmControlsCopy.length; i++) {
            alarmControlsCopy[i] = AlarmControlUtils.copyAlarmControl(alarmControls[i]);
        }

        // Only states 0 and 1 flip; any other state is sent unchanged.
        switch (state) {
        case 0://off-->on
            alarmControlsCopy[position].state = 1;
            break;
        case 1://on-->off
            alarmControlsCopy[position].state = 0;
            break;
        default:
            break;
        }
        //设备回消息通过回调拿到
        AlarmControlManager.getInstance().setAlarmControls(deviceInfo, alarmControlsCopy);
    }

    /**
     * Called with the device's confirmed array after a successful set, or with the current
     * baseline after the dialog returns OK. It saves each index and state through ChannelManager
     * under the alarm-out label, then rebuilds listItems in the same section order loadIntentData
     * uses.
     */
    private void applyAlarmControls(ALARM_CONTROL[] alarmControls) {

        List<AlarmOutItem> realitys = new ArrayList<AlarmOutItem>();
        for (int i = 0; i < alarmControls.length; i++) {
            AlarmOutItem item = new AlarmOutItem();
            item.setIndex(alarmControls[i].index);
            item.setState(alarmControls[i].state);
            realitys.add(item);
        }
        ChannelManager.getInstance().saveChannels(this.deviceId, realitys, this.getString(R.string.remote_alarm_out));

        // The baseline now refers to the passed array, so the copy loop at the end writes into
        // that array.
        this.alarmControls = alarmControls;
        listItems.clear();
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.remote_type_alarm_local));
            item.setIndex(-1);
            listItems.add(item);
        }
        // Local rows are read back from ChannelManager rather than from the array, so their count
        // and order are whatever getChannels returns for this device.
        List<AlarmOutItem> items = ChannelManager.getInstance().getChannels(this.deviceId);
        listItems.addAll(items);
        // Box rows are rebuilt from the current modes in alarmBoxChannels, keeping any box change
        // already applied.
        if (alarmBoxChannels != null && alarmBoxChannels.size() > 0) {
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.fun_alarm_box));
            item.setIndex(-1);
            listItems.add(item);
            for (AlarmOutputInfo str : alarmBoxChannels) {
                AlarmOutItem item2 = new AlarmOutItem();
                item2.setName(getString(R.string.remote_alarm_out) + (str.getChannel() + 1));
                item2.setState(str.getOutputInfo().nOutputMode);
                item2.setIndex(str.getChannel());
                item2.setType("alarmboxmode");
                listItems.add(item2);
            }
        }
        if(alarmLightChannels != null && alarmLightChannels.size() >0){
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.alarm_out_horn));
            item.setIndex(-1);
            listItems.add(item);
            for(AlarmLightChannel alc : alarmLightChannels){
                AlarmOutItem item2 = new AlarmOutItem();
                item2.setName(alc.getName());
                item2.setState(alc.getMode());
                item2.setIndex(alc.getChannel());
                item2.setType("alarmlightmode");
                listItems.add(item2);
            }
        }
        adapter.notifyDataSetInvalidated();
        // Each baseline entry becomes a copy of the matching alarmControlsCopy entry, which after
        // a successful set holds the states just sent; the loop runs over alarmControlsCopy's
        // length.
        for (int i = 0; i < alarmControlsCopy.length; i++) {
            this.alarmControls[i] = AlarmControlUtils.copyAlarmControl(alarmControlsCopy[i]);
        }
    }

    /**
     * Same rebuild as applyAlarmControls for trigger modes.
     */
    private void applyTriggerModeControls(TRIGGER_MODE_CONTROL[] triggerModeControls) {
        // Each trigger mode is saved as the item's state, so in trigger mode the local rows carry
        // the mode in their state field.
        List<AlarmOutItem> realitys = new ArrayList<AlarmOutItem>();
        for (int i = 0; i < triggerModeControls.length; i++) {
            AlarmOutItem item = new AlarmOutItem();
            item.setIndex(triggerModeControls[i].index);
            item.setState(triggerModeControls[i].mode);
            realitys.add(item);
        }
        ChannelManager.getInstance().saveChannels(this.deviceId, realitys, this.getString(R.string.remote_alarm_out));
        // As in applyAlarmControls, the baseline now refers to the passed array, which the final
        // loop overwrites.
        this.triggerModeControls = triggerModeControls;
        listItems.clear();
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.remote_type_alarm_local));
            item.setIndex(-1);
            listItems.add(item);
        }
        List<AlarmOutItem> items = ChannelManager.getInstance().getChannels(this.deviceId);
        listItems.addAll(items);
        
        if (alarmBoxChannels != null && alarmBoxChannels.size() > 0) {
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.fun_alarm_box));
            item.setIndex(-1);
            listItems.add(item);
            for (AlarmOutputInfo str : alarmBoxChannels) {
                AlarmOutItem item2 = new AlarmOutItem();
                item2.setName(getString(R.string.remote_alarm_out) + (str.getChannel() + 1));
                item2.setState(str.getOutputInfo().nOutputMode);
                item2.setIndex(str.getChannel());
                item2.setType("alarmboxmode");
                listItems.add(item2);
            }
        }
        
        if(alarmLightChannels != null && alarmLightChannels.size() >0){
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.alarm_out_horn));
            item.setIndex(-1);
            listItems.add(item);
            for(AlarmLightChannel alc : alarmLightChannels){
                AlarmOutItem item2 = new AlarmOutItem();
                item2.setName(alc.getName());
                item2.setState(alc.getMode());
                item2.setIndex(alc.getChannel());
                item2.setType("alarmlightmode");
                listItems.add(item2);
            }
        }
        
        adapter.notifyDataSetInvalidated();
        // The baseline entries are replaced with copies of triggerModeControlsCopy, matching the
        // end of applyAlarmControls.
        for (int i = 0; i < triggerModeControlsCopy.length; i++) {
            this.triggerModeControls[i] = AlarmControlUtils.copyTriggerModeControl(triggerModeControlsCopy[i]);
        }
    }

    /**
     * Starts DialogActivity for one channel with type 2 and request code 102, the code
     * onActivityResult checks.
     */
    private void openDialog(int position) {
        if (!dialogShowing) {
            Intent intent = new Intent();
            intent.putExtra("type", 2);
            intent.putExtra("deviceId", deviceId);
            intent.putExtra("channel_id", position);
            intent.setClass(getApplicationContext(), DialogActivity.class);
            startActivityForResult(intent, 102);
            dialogShowing = true;
        }

    }

    /**
     * Turns a row position into an alarmLightChannels index by subtracting the local section, the
     * box section (header plus boxes) and the light header. Example: three local channels (4 rows)
     * and two boxes (3 rows) give 7, so row 8 gives 8 - 7 - 1 = 0.
     */
    private void setLightOutputMode(int position, int mode) {
        int localPosition = 0;
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            localPosition = alarmOutChannels.size() + 1;
        }

        if (alarmBoxChannels != null && alarmBoxChannels.size() > 0) {
            localPosition = localPosition + 1;
            localPosition = localPosition + alarmBoxChannels.size();
        }
        localPosition = position - localPosition - 1;
        AlarmLightChannel alarmLightChannel = alarmLightChannels.get(localPosition);
        // A light whose name contains "USB" gets no request and no stored state change.
        if(!alarmLightChannel.getName().contains("USB")){
            // The matching row is remembered with its prior mode before taking the new one, so
            // onResult can roll it back.
            for (int i = 0; i < listItems.size(); i++) {
                if ("alarmlightmode".equals(listItems.get(i).getType())) {
                    if (listItems.get(i).getIndex() == alarmLightChannels.get(localPosition).getChannel()) {
                        pendingLightItem = listItems.get(i);
                        previousLightMode = pendingLightItem.getState();
                        listItems.get(i).setState(mode);
                    }
                }
            }
            // The outcome arrives in onResult.
            new AlarmBellModeTask(deviceInfo, alarmLightChannel.getChannel(), mode, this).execute(new String[0]);
        }
        
    }

    /**
     * Drops the local header row from position to reach the triggerModeControls index.
     */
    private void setTriggerMode(int position, int mode) {
        /**
         * 如果有报警输出
         */
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            position = position - 1;
        }

        // Copies are refreshed from the baseline so only the chosen channel differs; listItems is
        // not touched, so rows keep their old mode until onTriggerModesSet rebuilds them.
        for (int i = 0; i < triggerModeControlsCopy.length; i++) {
            triggerModeControlsCopy[i] = AlarmControlUtils.copyTriggerModeControl(triggerModeControls[i]);
        }
        // 0: off, 1: manual, 2: auto
        triggerModeControlsCopy[position].mode = (short) mode;
        AlarmControlManager.getInstance().setTriggerModes(deviceInfo, triggerModeControlsCopy);
    }

    /**
     * Reads the device and the three mode extras, then appends rows in a fixed order: local
     * header, local channels, box header and boxes, light header and lights. It runs once from
     * onCreate while listItems is still empty.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", -1);
        deviceInfo = DeviceDao2.getInstance().getDeviceById(deviceId);
        alarmType = intent.getStringExtra("alarmstate");
        alarmBoxMode = intent.getStringExtra("alarmstate_and");
        alarmLightMode = intent.getStringExtra("alarmstate_light");
        alarmOutChannels = (List<AlarmOutItem>) getIntent().getExtras().getSerializable("alarmout_channel");

        // The header is added only when the channel list is non-empty and the type is "alarmstate"
        // or "alarmmode", the same test every position calculation uses before subtracting it.
        if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.remote_type_alarm_local));
            item.setIndex(-1);
            listItems.add(item);
        }

        if ("alarmstate".equals(alarmType)) {
            if (alarmOutChannels != null) {
                listItems.addAll(alarmOutChannels);
            }

            // This test matches the one above, so it holds exactly when the header row exists; the
            // arrays then skip it, sized size - 1 and read from i + 1. Example: header plus 4
            // channels gives 4 controls, control 0 taken from row 1.
            if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
                alarmControls = new ALARM_CONTROL[listItems.size() - 1];
                alarmControlsCopy = new ALARM_CONTROL[listItems.size() - 1];
                for (int i = 0; i < listItems.size() - 1; i++) {
                    ALARM_CONTROL temp = new ALARM_CONTROL();
                    temp.index = (short) (listItems.get(i + 1).getIndex());
                    temp.state = (short) (listItems.get(i + 1).getState());
                    alarmControls[i] = temp;
                    // Both arrays hold the same objects here; toggleAlarmState replaces copy
                    // entries with fresh copies before editing, so an edit does not change the
                    // baseline.
                    alarmControlsCopy[i] = temp;
                }
            } else {
                // Without the header no rows were added before this point, so both arrays come out
                // empty.
                alarmControls = new ALARM_CONTROL[listItems.size()];
                alarmControlsCopy = new ALARM_CONTROL[listItems.size()];
                for (int i = 0; i < listItems.size(); i++) {
                    ALARM_CONTROL temp = new ALARM_CONTROL();
                    temp.index = (short) (listItems.get(i).getIndex());
                    temp.state = (short) (listItems.get(i).getState());
                    alarmControls[i] = temp;
                    alarmControlsCopy[i] = temp;
                }
            }
        } else if ("alarmmode".equals(alarmType)) {
            if (alarmOutChannels != null) {
                listItems.addAll(alarmOutChannels);
            }
            if (alarmOutChannels != null && alarmOutChannels.size() > 0 && ("alarmstate".equals(alarmType) || "alarmmode".equals(alarmType))) {
                triggerModeControls = new TRIGGER_MODE_CONTROL[listItems.size() - 1];
                triggerModeControlsCopy = new TRIGGER_MODE_CONTROL[listItems.size() - 1];
                for (int i = 0; i < listItems.size() - 1; i++) {
                    TRIGGER_MODE_CONTROL temp = new TRIGGER_MODE_CONTROL();
                    temp.index = (short) (listItems.get(i + 1).getIndex());
                    // Each row's state becomes its trigger mode.
                    temp.mode = (short) (listItems.get(i + 1).getState());
                    triggerModeControls[i] = temp;
                    triggerModeControlsCopy[i] = temp;
                }
            } else {
                // As in the alarmstate branch, no rows exist here, so both arrays are empty.
                triggerModeControls = new TRIGGER_MODE_CONTROL[listItems.size()];
                triggerModeControlsCopy = new TRIGGER_MODE_CONTROL[listItems.size()];
                for (int i = 0; i < listItems.size(); i++) {
                    TRIGGER_MODE_CONTROL temp = new TRIGGER_MODE_CONTROL();
                    temp.index = (short) (listItems.get(i).getIndex());
                    temp.mode = (short) (listItems.get(i).getState());
                    triggerModeControls[i] = temp;
                    triggerModeControlsCopy[i] = temp;
                }
            }
        }

        if ("alarmboxmode".equals(alarmBoxMode)) {
            // The box header is added only for a non-empty list, while box rows follow in list
            // order named by channel + 1, so channel 0 shows the label followed by 1.
            alarmBoxChannels = (ArrayList<AlarmOutputInfo>) getIntent().getExtras().getSerializable("alarmboxalarmout_channel");
            if (alarmBoxChannels != null && alarmBoxChannels.size() > 0) {
                AlarmOutItem item = new AlarmOutItem();
                item.setName(getString(R.string.fun_alarm_box));
                item.setIndex(-1);
                listItems.add(item);
            }
            for (AlarmOutputInfo str : alarmBoxChannels) {
                AlarmOutItem item = new AlarmOutItem();
                item.setName(getString(R.string.remote_alarm_out) + (str.getChannel() + 1));
                item.setState(str.getOutputInfo().nOutputMode);
                item.setIndex(str.getChannel());
                item.setType("alarmboxmode");
                listItems.add(item);
            }
        }
        
        if("alarmlightmode".equals(alarmLightMode)) {
            // Light rows take their name, mode and channel from each AlarmLightChannel, after a
            // header added only for a non-empty list.
            alarmLightChannels = (ArrayList<AlarmLightChannel>) getIntent().getExtras().getSerializable("alarmlightout_channel");
            if (alarmLightChannels != null && alarmLightChannels.size() > 0) {
                AlarmOutItem item = new AlarmOutItem();
                item.setName(getString(R.string.alarm_out_horn));
                item.setIndex(-1);
                listItems.add(item);
            }
            for(AlarmLightChannel alc : alarmLightChannels){
                AlarmOutItem item = new AlarmOutItem();
                item.setName(alc.getName());
                item.setState(alc.getMode());
                item.setIndex(alc.getChannel());
                item.setType("alarmlightmode");
                listItems.add(item);
            }
        }
    }

    /**
     * The back button finishes the activity; the adapter is bound to listItems, which
     * loadIntentData has already filled.
     */
    private void initViews() {
        ImageView mHeadLeftBtn = (ImageView) findViewById(R.id.title_left_image);
        mHeadLeftBtn.setBackgroundResource(R.drawable.title_btn_back);
        mHeadLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mCenterTv = (TextView) findViewById(R.id.title_center);
        mCenterTv.setText(R.string.fun_alarm_out);
        adapter = new AlarmOutAdapter(this, R.layout.alarm_activity_item, listItems);
        setListAdapter(adapter);
    }

    /**
     * Reapplies the last requested mode to the box at boxIndex, then appends a row for every box
     * channel to listItems and redraws.
     */
    private void refreshBoxItems() {
        alarmBoxChannels.get(boxIndex).getOutputInfo().nOutputMode = outputMode;
        for (AlarmOutputInfo str : alarmBoxChannels) {
            AlarmOutItem item = new AlarmOutItem();
            item.setName(getString(R.string.remote_alarm_out) + (str.getChannel() + 1));
            item.setState(str.getOutputInfo().nOutputMode);
            item.setIndex(str.getChannel());
            item.setType("alarmboxmode");
            listItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAlarmControlsQueried(int ret, ALARM_CONTROL[] control) {

    }

    /**
     * Result of setAlarmControls; ignored once the activity is finishing, so no toast or rebuild
     * reaches a closing screen.
     */
    @Override
    public void onAlarmControlsSet(int ret, ALARM_CONTROL[] control) {
        if (isFinishing()) {
            return;
        }

        // On failure the copies are reset from the baseline; no redraw is needed, because the tap
        // changed no row.
        if (ret != 0) {
            Toast.makeText(this, ErrorMessageUtils.getErrorMessage(20004, this), Toast.LENGTH_SHORT).show();
            for (int i = 0; i < alarmControls.length; i++) {
                alarmControlsCopy[i] = AlarmControlUtils.copyAlarmControl(alarmControls[i]);
            }
        } else {
            applyAlarmControls(control);
        }

    }

    @Override
    public void onTriggerModesQueried(int ret, TRIGGER_MODE_CONTROL[] control) {

    }

    /**
     * On failure the copies are reset and the list is redrawn, which reapplies each row's stored
     * mode and clears the highlight the tap set; success rebuilds from the returned array.
     */
    @Override
    public void onTriggerModesSet(int ret, TRIGGER_MODE_CONTROL[] control) {
        if (isFinishing()) {
            return;
        }
        if (ret != 0) {
            Toast.makeText(this, ErrorMessageUtils.getErrorMessage(20004, this), Toast.LENGTH_SHORT).show();
            for (int i = 0; i < triggerModeControls.length; i++) {
                triggerModeControlsCopy[i] = AlarmControlUtils.copyTriggerModeControl(triggerModeControls[i]);
            }
            adapter.notifyDataSetChanged();
        } else {
            applyTriggerModeControls(control);
        }
    }

    /**
     * The flag is cleared for any result, so a cancelled dialog can still be opened again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dialogShowing = false;

        // On OK the list is rebuilt from the current baseline array, which is saved again and the
        // channel rows re-read through ChannelManager; any type other than "alarmstate" takes the
        // trigger path.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if ("alarmstate".equals(alarmType)) {
                applyAlarmControls(alarmControls);
            } else {
                applyTriggerModeControls(triggerModeControls);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * AppUtils.beforeCreate runs before super.onCreate, and loadIntentData must run before
     * initViews so the rows and arrays exist when the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmout_listtree);
        loadIntentData();
        initViews();
    }

    /**
     * Registers this activity with the shared AlarmControlManager on every resume; set results
     * reach onAlarmControlsSet and onTriggerModesSet this way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AlarmControlManager.getInstance().setCallback(this);
    }

    /**
     * Only a failure redraws the rows, after the box's previous mode is restored.
     */
    @Override
    public void onExAlarmOutputSet(int ret) {
        // The restore uses boxIndex and previousOutputMode from the latest setBoxOutputMode, so
        // only the most recent request can be rolled back.
        if (ret != 0) {
            outputMode = previousOutputMode;
            alarmBoxChannels.get(boxIndex).getOutputInfo().nOutputMode = previousOutputMode;
            for (AlarmOutItem item : listItems) {
                if ("alarmboxmode".equals(item.getType()) && item.getIndex() == alarmBoxChannels.get(boxIndex).getChannel()) {
                    item.setState(previousOutputMode);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On failure the error is shown and box rows are drawn again through refreshBoxItems; success
     * does nothing here.
     */
    @Override
    public void onExAlarmBoxesQueried(int ret, ArrayList<AlarmOutputInfo> channels) {
        if (ret != 0) {
            showToast(ErrorMessageUtils.getErrorMessage(20004, this));
            refreshBoxItems();
        }
    }

    /**
     * Result of the AlarmBellModeTask started by setLightOutputMode; on success the state already
     * set on the row is kept.
     */
    @Override
    public void onResult(int ret, int cmd, int seq) {
        if (ret != 0) {
            // The light's previous mode is restored before the redraw.
            if (pendingLightItem != null) {
                pendingLightItem.setState(previousLightMode);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWirelessSensorsQueried(int ret, ArrayList<com.mm.net.AlarmLightChannel> WirelessChannels) {
        
        
    }
}
