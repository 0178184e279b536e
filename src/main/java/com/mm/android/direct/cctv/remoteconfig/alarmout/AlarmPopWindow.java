/*
 * Shows a dropdown popup that lists a device's alarm outputs and lets the user change them on the
 * device. loadDevice resolves the device, and showPopWindow builds the window and asks
 * AlarmControlManager for the trigger modes. The constructor registers this object as the
 * manager's callback, so results come back through the callback methods below. A trigger-mode
 * result fills rows with an auto, manual and off selector. One error code instead starts a query
 * for alarm controls, whose rows carry an on/off switch. Each change sends a whole pending array,
 * and the matching set callback either commits it into the confirmed array or rolls it back.
 */
package com.mm.android.direct.cctv.remoteconfig.alarmout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.commonmodule.utility.AlarmControlUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessageUtils;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.alarm2.AlarmControlManager;
import com.mm.buss.alarm2.AlarmOutputInfo;
import com.mm.device.AlarmOutItem;
import com.mm.device.ChannelManager;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.net.AlarmLightChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the query and set callbacks for alarm controls and trigger modes do any work.
 */
public class AlarmPopWindow implements AlarmControlManager.AlarmCallback {

    /**
     * Used for inflating views, reading resources and showing toasts and dialogs; showPopWindow
     * returns false while it is null.
     */
    private Context context;
    /**
     * Null until showPopWindow runs; the set callbacks act only while it is showing.
     */
    private PopupWindow popWindow;
    private View contentView;

    private AlarmPopWindowListener listener;
    /**
     * Rows are appended here in index order, and the set callbacks treat child i as the row for
     * array element i.
     */
    private LinearLayout alarmLayout;
    /**
     * Confirmed trigger modes, as last received from the device or accepted by it.
     */
    private TRIGGER_MODE_CONTROL[] triggerControls;
    /**
     * Pending trigger modes, built from copies of the confirmed ones and sent on each change.
     */
    private TRIGGER_MODE_CONTROL[] triggerStates;
    /**
     * Confirmed alarm-output states; the on/off icons are redrawn from these.
     */
    private ALARM_CONTROL[] alarmControls;
    /**
     * Pending alarm-output states; these are the array actually sent by toggleAlarmState.
     */
    private ALARM_CONTROL[] alaramStates;

    private boolean lightTheme;
    private ImageView switchIcon;

    private DeviceInfo2 device;
    /**
     * Key under which ChannelManager stores and returns this device's output list.
     */
    private int deviceId;

    public AlarmPopWindow(Context context) {
        this.context = context;
        AlarmControlManager.getInstance().setCallback(this);
    }

    /**
     * Not used by this popup; the interface requires it.
     */
    @Override
    public void onExAlarmBoxesQueried(int result, ArrayList<AlarmOutputInfo> boxes) {

    }

    @Override
    public void onWirelessSensorsQueried(int error, ArrayList<AlarmLightChannel> sensors) {

    }

    /**
     * Handles the fallback query; the listener is told to refresh on every result, before the
     * error check.
     */
    @Override
    public void onAlarmControlsQueried(int error, ALARM_CONTROL[] mAlarmControls) {
        if (listener != null) {
            listener.onRefresh();
        }
        if (error == 0) {
            // An empty result closes the popup and shows a toast instead of an empty list.
            if (mAlarmControls.length > 0) {

                List<AlarmOutItem> datas = new ArrayList<AlarmOutItem>();
                alarmControls = mAlarmControls;

                // Pending states start as copies, so later edits to them leave the confirmed array
                // unchanged until the device accepts a change.
                alaramStates = new ALARM_CONTROL[alarmControls.length];
                for (int i = 0; i < alarmControls.length; i++) {
                    alaramStates[i] = AlarmControlUtils.copy(alarmControls[i]);

                    AlarmOutItem item = new AlarmOutItem();
                    item.setIndex(alarmControls[i].index);
                    item.setState(alarmControls[i].state);
                    datas.add(item);
                }
                // The list goes through ChannelManager and is read back, and the rows are built
                // from what it returns; the row number comes from getNum. A null list adds no
                // rows.
                ChannelManager.getInstance().setAlarmOutList(deviceId, datas, context.getString(R.string.remote_alarm_out));
                final List<AlarmOutItem> lists = ChannelManager.getInstance().getAlarmOutList(deviceId);

                if (lists != null) {
                    for (int i = 0; i < lists.size(); i++) {
                        final RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.alarm_item, null);

                        TextView alaramName = (TextView) view.findViewById(R.id.device_alarm_name);
                        alaramName.setText(context.getResources().getString(R.string.alarm_out));
                        if (lightTheme) {
                            alaramName.setTextColor(context.getResources().getColor(R.color.black));
                        } else {
                            alaramName.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        TextView alaramNum = (TextView) view.findViewById(R.id.device_alarm_num);
                        alaramNum.setText(lists.get(i).getNum() + "");
                        ImageView alaramIcon = (ImageView) view.findViewById(R.id.device_push_icon);
                        alaramIcon.setVisibility(View.VISIBLE);
                        // State 1 shows the on icon and any other value shows off; the tag records
                        // which drawable is shown.
                        if (lists.get(i).getState() == 1) {
                            alaramIcon.setTag(R.drawable.common_body_switchon_n);
                            alaramIcon.setImageResource(R.drawable.common_body_switchon_n);

                        } else {
                            alaramIcon.setTag(R.drawable.common_body_switchoff_n);
                            alaramIcon.setImageResource(R.drawable.common_body_switchoff_n);
                        }

                        // Both the icon and the whole row call toggleAlarmState with this captured
                        // position, so tapping either sends the same single request.
                        final int position = i;
                        alaramIcon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final ImageView icon = (ImageView) v;
                                toggleAlarmState(icon, position);
                            }
                        });
                        final View item = view;
                        item.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                final ImageView icon = (ImageView) item.findViewById(R.id.device_push_icon);
                                toggleAlarmState(icon, position);
                            }
                        });
                        // Rows are added only when showPopWindow has created the layout.
                        if (alarmLayout != null) {
                            alarmLayout.addView(view);
                        }
                    }
                }
            } else {
                popWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            }
        } else if (error == -2147483623) {
            String message = ErrorMessageUtils.getErrorMessage(error, context);
            showAlertDialog(message, true);
        } else {
            showAlertDialog(ErrorMessageUtils.getErrorMessage(20003, context), true);
        }
    }

    /**
     * Handles the first query, which showPopWindow starts.
     */
    @Override
    public void onTriggerModesQueried(int error, TRIGGER_MODE_CONTROL[] mTirggerControls) {
        // This return skips onRefresh, so the listener is refreshed once, when the fallback result
        // arrives.
        if (error == -2147483569) {
            // fall back to querying the alarm controls
            AlarmControlManager.getInstance().queryAlarmControls(device);
            return;
        }
        if (listener != null) {
            listener.onRefresh();
        }
        if (error == 0) {

            if (mTirggerControls.length > 0) {

                List<AlarmOutItem> datas = new ArrayList<AlarmOutItem>();
                triggerControls = mTirggerControls;

                triggerStates = new TRIGGER_MODE_CONTROL[triggerControls.length];
                for (int i = 0; i < triggerControls.length; i++) {
                    triggerStates[i] = AlarmControlUtils.copy(triggerControls[i]);

                    AlarmOutItem item = new AlarmOutItem();
                    item.setIndex(triggerControls[i].index);
                    item.setState(triggerControls[i].mode);
                    datas.add(item);
                }
                ChannelManager.getInstance().setAlarmOutList(deviceId, datas, context.getString(R.string.remote_alarm_out));
                final List<AlarmOutItem> lists = ChannelManager.getInstance().getAlarmOutList(deviceId);

                if (lists != null) {
                    for (int i = 0; i < lists.size(); i++) {
                        final View view = View.inflate(context, R.layout.alarm_item, null);

                        TextView alaramName = (TextView) view.findViewById(R.id.device_alarm_name);
                        alaramName.setText(context.getResources().getString(R.string.alarm_out));
                        if (lightTheme) {
                            alaramName.setTextColor(context.getResources().getColor(R.color.black));
                        } else {
                            alaramName.setTextColor(context.getResources().getColor(R.color.white));
                        }
                        TextView alaramNum = (TextView) view.findViewById(R.id.device_alarm_num);
                        alaramNum.setText(lists.get(i).getNum() + "");

                        final TextView tirggerAuto = (TextView) view.findViewById(R.id.device_alarm_trigger_auto);
                        final TextView tirggerManual = (TextView) view.findViewById(R.id.device_alarm_trigger_manual);
                        final TextView tirggerOff = (TextView) view.findViewById(R.id.device_alarm_trigger_off);
                        tirggerAuto.setVisibility(View.VISIBLE);
                        tirggerManual.setVisibility(View.VISIBLE);
                        tirggerOff.setVisibility(View.VISIBLE);

                        // Mode 2 selects auto, 1 manual and 0 off; any other value leaves all
                        // three unselected.
                        if (lists.get(i).getState() == 2) {
                            tirggerAuto.setSelected(true);
                            tirggerManual.setSelected(false);
                            tirggerOff.setSelected(false);
                        } else if (lists.get(i).getState() == 1) {
                            tirggerAuto.setSelected(false);
                            tirggerManual.setSelected(true);
                            tirggerOff.setSelected(false);
                        } else if (lists.get(i).getState() == 0) {
                            tirggerAuto.setSelected(false);
                            tirggerManual.setSelected(false);
                            tirggerOff.setSelected(true);
                        }
                        final int position = i;

                        // The selection changes at once, before the device replies; on failure
                        // onTriggerModesSet reselects every row from the confirmed modes.
                        tirggerAuto.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tirggerAuto.setSelected(true);
                                tirggerManual.setSelected(false);
                                tirggerOff.setSelected(false);
                                updateTriggerMode(position, 2);
                            }
                        });
                        tirggerManual.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tirggerAuto.setSelected(false);
                                tirggerManual.setSelected(true);
                                tirggerOff.setSelected(false);
                                updateTriggerMode(position, 1);
                            }
                        });

                        tirggerOff.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tirggerAuto.setSelected(false);
                                tirggerManual.setSelected(false);
                                tirggerOff.setSelected(true);

                                updateTriggerMode(position, 0);
                            }
                        });
                        if (alarmLayout != null) {
                            alarmLayout.addView(view);
                        }
                    }
                }
            } else {
                popWindow.dismiss();
                Toast.makeText(context, R.string.remote_no_alarm_out, Toast.LENGTH_SHORT).show();
            }
        } else if (error == -2147483623) {
            String message = ErrorMessageUtils.getErrorMessage(error, context);
            showAlertDialog(message, true);
        } else {
            showAlertDialog(ErrorMessageUtils.getErrorMessage(20003, context), true);
        }

    }

    /**
     * The controls argument is ignored. Failure resets pending to confirmed, and the icons need no
     * redraw because they never changed. Success commits pending into confirmed and redraws.
     */
    @Override
    public void onAlarmControlsSet(int result, ALARM_CONTROL[] controls) {
        if (popWindow != null && popWindow.isShowing()) {
            if (result != 0) {
                Toast.makeText(context, ErrorMessageUtils.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();
                // Both arrays were created together with the same length, so one index walks both.
                for (int i = 0; i < alarmControls.length; i++) {
                    alaramStates[i] = AlarmControlUtils.copy(alarmControls[i]);
                }
            } else {
                for (int i = 0; i < alaramStates.length; i++) {
                    alarmControls[i] = AlarmControlUtils.copy(alaramStates[i]);
                }
                // Every icon is redrawn from the confirmed states, so an icon changes only after
                // the device accepts the change.
                showAlarmStates();
            }
        }
        // Cleared even when the popup has closed, so the next toggle starts again from the
        // confirmed states.
        switchIcon = null;
    }

    /**
     * Draws row i from alarmControls[i]. It stops at the shorter of the row count and the array
     * length.
     */
    private void showAlarmStates() {
        if (alarmLayout == null) {
            return;
        }
        for (int i = 0; i < alarmLayout.getChildCount() && i < alarmControls.length; i++) {
            ImageView icon = (ImageView) alarmLayout.getChildAt(i).findViewById(R.id.device_push_icon);
            int res = alarmControls[i].state == 1 ? R.drawable.common_body_switchon_n : R.drawable.common_body_switchoff_n;
            icon.setTag(res);
            icon.setImageResource(res);
        }
    }

    /**
     * On success the rows already show the new mode from the click, so only the confirmed array is
     * updated.
     */
    @Override
    public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] controls) {
        if (popWindow != null && popWindow.isShowing()) {
            if (result != 0) {
                Toast.makeText(context, ErrorMessageUtils.getErrorMessage(20004, context), Toast.LENGTH_SHORT).show();

                // On failure the pending array is reloaded from the confirmed one, since the
                // controls passed to this callback are the rejected ones that were sent.
                for (int i = 0; i < triggerControls.length; i++) {
                    triggerStates[i] = AlarmControlUtils.copy(triggerControls[i]);
                    if (alarmLayout != null && i < alarmLayout.getChildCount()) {
                        final View row = alarmLayout.getChildAt(i);
                        row.findViewById(R.id.device_alarm_trigger_auto).setSelected(triggerControls[i].mode == 2);
                        row.findViewById(R.id.device_alarm_trigger_manual).setSelected(triggerControls[i].mode == 1);
                        row.findViewById(R.id.device_alarm_trigger_off).setSelected(triggerControls[i].mode == 0);
                    }
                }
            } else {
                for (int i = 0; i < triggerStates.length; i++) {
                    triggerControls[i] = AlarmControlUtils.copy(triggerStates[i]);
                }
            }
        }
    }

    /**
     * Each call rebuilds pending from confirmed, so it sends every confirmed mode with just this
     * position changed. For example, confirmed modes 2,0 and a click on manual in row 1 send 2,1.
     */
    private void updateTriggerMode(int positon, int mode) {
        for (int i = 0; i < triggerStates.length; i++) {
            triggerStates[i] = AlarmControlUtils.copy(triggerControls[i]);
        }
        triggerStates[positon].mode = (short) mode;
        AlarmControlManager.getInstance().setTriggerModes(device, triggerStates);
    }

    /**
     * The state is read before the pending array is rebuilt from the confirmed one, which happens
     * only when no earlier request is awaiting its reply. Every output
     * is then sent, with only this position flipped between 0 and 1. A state other than 0 or 1 is
     * sent unchanged.
     */
    private void toggleAlarmState(ImageView icon, int position) {
        // switchIcon is non-null while a request is awaiting its reply; onAlarmControlsSet clears it.
        final short state = alaramStates[position].state;
        // Example with confirmed states 1,0: clicking row 1 with nothing pending reads 0, rebuilds
        // pending and sends 1,1. If row 0 is clicked before the reply, no rebuild happens, it
        // reads 1 and sends 0,1, which still carries the earlier unconfirmed change.
        if (switchIcon == null) {
            for (int i = 0; i < alaramStates.length; i++) {
                alaramStates[i] = AlarmControlUtils.copy(alarmControls[i]);
            }
        }
        switchIcon = icon;

        switch (state) {
            case 0:
                alaramStates[position].state = 1;
                break;
            case 1:
                alaramStates[position].state = 0;
                break;
        }
        AlarmControlManager.getInstance().setAlarmControls(device, alaramStates);
    }

    /**
     * The dialog cannot be cancelled, so only its confirm button closes it, and that button also
     * closes the popup.
     */
    private void showAlertDialog(String result, boolean dismiss) {
        new CommonAlertDialog.Builder(context).setMessage(result).setCancelable2(false)
                .setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AlarmPopWindow.this.dismiss();
                    }
                }).show();
    }

    /**
     * Does nothing if the popup was never shown or has already closed.
     */
    public void dismiss() {
        if ((popWindow != null) && (popWindow.isShowing())) {
            popWindow.dismiss();
        }
    }

    /**
     * Must run before showPopWindow, which needs the device to start its query.
     */
    public void loadDevice(int deviceId) {
        this.deviceId = deviceId;
        // ids from 1000000 up refer to devices kept in the cloud database
        if (this.deviceId >= 1000000) {
            final DeviceDao dao = DeviceDao.getInstance(context, ProviderFactory.getUserProvider().getUsername(3));
            // The cloud database id is the given id minus the offset, so 1000005 reads entry 5.
            final DeviceEntity deviceEntity = dao.getDeviceById(this.deviceId - 1000000);
            // If no entry is found, device keeps whatever value it already had, which may be null.
            if (deviceEntity != null) {
                final Easy4IpComponentApi api = Easy4IpComponentApi.instance();
                final String secredKey = ProviderFactory.getKeyProvider().getAesKey();
                // The stored password is decrypted with the AES key from the key provider and set
                // on the device for the later requests.
                final String decrypPwd = api.AesDecrypt256(secredKey, deviceEntity.getPassWord());
                device = deviceEntity.toDevice();
                device.setPassword(decrypPwd);
            }
        } else {
            device = DeviceDao2.getInstance().getDeviceById(this.deviceId);
        }
    }

    public void setListener(AlarmPopWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Each call inflates a new layout and a new window, replacing the earlier fields. It returns
     * false without showing anything if context is null. If device is null it shows an empty
     * window and returns false. Otherwise it starts the trigger-mode query and returns true.
     */
    public boolean showPopWindow(View parent, int dropW, int dropH, int offsetX, int offsetY) {

        if (context == null) {
            return false;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.alarm_list, null);
        alarmLayout = (LinearLayout) contentView.findViewById(R.id.alarm_layout);
        ScrollView alarmScrollView = (ScrollView) contentView.findViewById(R.id.alarm_out_contain);
        TextView title = (TextView) contentView.findViewById(R.id.alarm_out_title);
        // The theme is read here and again as rows are built, so setLightTheme must be called
        // before this.
        if (lightTheme) {
            alarmScrollView.setBackgroundColor(context.getResources().getColor(R.color.white));
            title.setTextColor(Color.parseColor("#637080"));
            title.setBackgroundColor(context.getResources().getColor(R.color.play_module_lc_bg_color));
        } else {
            alarmScrollView.setBackgroundColor(context.getResources().getColor(R.color.color_half_transparent));
            title.setTextColor(context.getResources().getColor(R.color.white));
            title.setBackgroundColor(context.getResources().getColor(R.color.color_half_transparent));
        }
        popWindow = new PopupWindow(contentView, dropW, dropH);
        // With a background drawable set, the focusable PopupWindow closes on touches outside it
        // and on the back key.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.update();
        popWindow.showAsDropDown(parent, offsetX, offsetY);
        // Fires for every dismissal, including those caused by an empty result or an error dialog.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        if (device == null) {
            return false;
        }

        AlarmControlManager.getInstance().queryTriggerModes(device);
        return true;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

    /**
     * onRefresh is called when a query result arrives, except for the error that starts the
     * fallback; onDismissed is called when the window closes.
     */
    public interface AlarmPopWindowListener {

        void onRefresh();

        void onDismissed();
    }
}
