/*
 * Shows the stored alarm messages for one current device of type 2 and lets the user open, delete
 * or clear them. Each MessageRecord is paired with its alarm part name in an EventItem, and the
 * adapter receives both lists. onCreate picks the first device, builds the adapter and registers
 * for push changes. onCreateView binds the list and then handles push arguments, and onDestroy
 * unregisters. Deletes, device switches, push data changes and opened push events all end in
 * refreshMessages, which reloads from AlarmMessageDao. Opening a message marks it checked and
 * starts EventsTabActivity, with extras that depend on the device's net state.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.commonmodule.c2dm.AlarmBoxDataCenter;
import com.mm.android.direct.commonmodule.c2dm.PushListener;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.task.ClearAlarmTask;
import com.mm.device.AlarmMessageDao;
import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;
import com.mm.device.MessageRecord;

import java.util.ArrayList;
import java.util.List;

public class EventMessageFragment extends BaseFragment implements View.OnClickListener, EventDeleteListener, PushListener, ClearAlarmTask.ClearAlarmCallback {

    private View rootView;
    /**
     * Kept parallel to messages: items.get(i) wraps messages.get(i), and list positions index both
     * lists.
     */
    private List<EventItem> items = new ArrayList<EventItem>();

    private EventMessageAdapter messageAdapter;
    private List<MessageRecord> messages;
    private List<DeviceInfo2> devices;

    private ListView messagesList;
    /**
     * Stays null when there are no devices, and messageAdapter stays null with it.
     */
    private DeviceInfo2 currentDevice;

    /**
     * Set by a long click and read by the confirm dialog and by onDelete.
     */
    private MessageRecord selectedMessage;
    private boolean isPushEvent;
    private View cancelButton;

    private void initDevices() {
        // Registered before loading so that onDataChanged can trigger refreshes; onDestroy clears
        // it.
        AlarmBoxDataCenter.getInstance().setPushListener(this);
        devices = DeviceDao2.getInstance().getDevicesByType(2);
        // With no devices, currentDevice, messages and messageAdapter all stay null. The list then
        // gets a null adapter and the cancel button is disabled.
        if (devices.size() > 0) {
            currentDevice = devices.get(0);
            messages = AlarmMessageDao.getInstance().getMessagesBySn(currentDevice.getUsername());
            items.clear();
            for (int i = 0; i < messages.size(); i++) {
                MessageRecord record = messages.get(i);
                AlarmPart part = AlarmPartStore.getInstance().getPart(record.getDeviceSN(), record.getChannelNum());
                EventItem item = new EventItem();
                item.setMessage(record);
                // The name is null when AlarmPartStore has no part for that SN and channel.
                item.setName(part == null ? null : part.getName());
                items.add(item);
            }
            messageAdapter = new EventMessageAdapter(getActivity(), items, messages, currentDevice.getDeviceNameAlias(),
                    "");
        }
    }

    private void initList() {

        cancelButton = rootView.findViewById(R.id.alarm_cancel_alarm);
        
        cancelButton.setOnClickListener(this);
        // Clearing alarms is only enabled when there are messages; alpha 0.3 dims the button when
        // it is disabled.
        if (messages != null && messages.size() > 0) {
            cancelButton.setEnabled(true);
            cancelButton.setAlpha(1.0f);
        } else {
            cancelButton.setEnabled(false);
            cancelButton.setAlpha(0.3f);
        }

        rootView.findViewById(R.id.alarm_subscribe).setOnClickListener(this);

        messagesList = (ListView) rootView.findViewById(R.id.messages_list);

        messagesList.setAdapter(messageAdapter);

        messagesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessage(position);
            }
        });
        messagesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight into messages because both lists share indexes.
                selectedMessage = messages.get(position);
                new CommonAlertDialog.Builder(getActivity()).setMessageRes(R.string.common_msg_del_confirm)
                        .setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                AlarmMessageDao.getInstance().deleteMessageById(selectedMessage.getId());
                                refreshMessages();
                            }
                        }).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_subscribe:
                Intent intent = new Intent();
                intent.setClass(getActivity(), AlarmDevicePushActivity.class);
                startActivity(intent);
                break;
            case R.id.alarm_cancel_alarm:
                showProgressDialog(R.string.common_msg_wait, false);
                if (currentDevice != null) {
                    // ClearAlarmTask reports back through onClearAlarmResult, which dismisses the
                    // progress dialog.
                    new ClearAlarmTask(currentDevice, EventMessageFragment.this).execute();
                }
                break;
        }

    }

    @Override
    public void onClearAlarmResult(int result) {
        dismissProgressDialog();
        // Only a result of 0 counts as success; any other value shows the failure toast.
        if (result == 0) {
            showToast(R.string.alarmbox_message_cancel_alarm_success, 20000);
        } else {
            showToast(R.string.alarmbox_message_cancel_alarm_failed, 0);
        }
    }
    
    /**
     * Shows a toast when the device has no stored messages; otherwise it asks before deleting all
     * messages for that device's username. The refresh afterwards reloads currentDevice, which may
     * not be the device that was cleared.
     */
    private void confirmDeleteDevice(final DeviceInfo2 device) {
        int count = AlarmMessageDao.getInstance().getMessageCountBySn(device.getUsername());
        if (count <= 0) {
           showToast(R.string.push_no_data, 0);
        } else {
            new CommonAlertDialog.Builder(getActivity()).setMessageRes(R.string.common_msg_del_allpush_confirm)
                    .setConfirmButtonRes(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            AlarmMessageDao.getInstance().deleteMessagesBySn(device.getUsername());
                            refreshMessages();
                        }
                    }).setCancelButtonRes(R.string.common_cancel, new CommonAlertDialog.ClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * Requires currentDevice, cancelButton and messageAdapter to be set, which means initDevices
     * found a device and initList has run. It rebuilds items the same way initDevices does and
     * updates the cancel button.
     */
    private void refreshMessages() {
        messages = AlarmMessageDao.getInstance().getMessagesBySn(currentDevice.getUsername());
        items.clear();
        for (int i = 0; i < messages.size(); i++) {
            MessageRecord record = messages.get(i);
            AlarmPart part = AlarmPartStore.getInstance().getPart(record.getDeviceSN(), record.getChannelNum());
            EventItem item = new EventItem();
            item.setMessage(record);
            item.setName(part == null ? null : part.getName());
            items.add(item);
        }

        if (messages != null && messages.size() > 0) {
            cancelButton.setEnabled(true);
            cancelButton.setAlpha(1.0f);
        } else {
            cancelButton.setEnabled(false);
            cancelButton.setAlpha(0.3f);
        }

        // The adapter gets the new lists before being told to redraw.
        messageAdapter.refresh(items, messages, currentDevice.getDeviceNameAlias(), "");
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the message checked, stores that, and redraws so the row's state changes. It then
     * finds the part by SN and channel, and the device by the part's channel id. If either is
     * missing, or the channel lookup fails, nothing opens.
     */
    private void openMessage(int position) {
        MessageRecord message = messages.get(position);
        message.setChecked(true);
        AlarmMessageDao.getInstance().updateChecked(message);
        messageAdapter.refresh(items, messages, currentDevice.getDeviceNameAlias(), "");
        messageAdapter.notifyDataSetChanged();
        AlarmPart part = AlarmPartStore.getInstance().getPart(message.getDeviceSN(), message.getChannelNum());
        DeviceInfo2 device = part == null ? null : DeviceDao2.getInstance().getDeviceByChannelId(part.getChannelId());
        if (device != null) {
            if (device.getNetState() == 0) {
                // A net state of 0 opens by channel with DeviceType 0. Any other state opens by
                // device id with DeviceType 1.
                Channel channel = ChannelDao2.getInstance().getChannelById(part.getChannelId());
                if (channel != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Message", message);
                    bundle.putInt("ChannelID", channel.getId());
                    bundle.putInt("DeviceType", 0);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), EventsTabActivity.class);
                    startActivity(intent);
                }
            } else {
                // This branch assumes the device object is a DeviceSettings.
                DeviceSettings device2 = (DeviceSettings) device;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Message", message);
                bundle.putInt("DeviceType", 1);
                bundle.putInt("DeviceID", device2.getId());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), EventsTabActivity.class);
                startActivity(intent);
            }
        }
    }

    private void loadSampleData() {
        // Deletes messages for one fixed serial and channel 1, then reloads; only reached through
        // handleMessage code 102.
        AlarmMessageDao.getInstance().deleteMessageByChannel("DAHUATECH000935", 1);
        refreshMessages();
    }

    @Override
    public void onDataChanged() {
        // Skips the refresh when the fragment is detached, the activity is finishing, or no
        // adapter exists. The refresh is posted to the UI thread because it touches views.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (messageAdapter != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj carries an Integer device id for codes 100 and 101. Code 100 switches the shown
        // device, 101 asks to delete a device's messages, and 102 logs the total count and runs
        // loadSampleData.
        switch (msg.what) {
            case 100:
                int deviceId = (Integer) msg.obj;
                DeviceInfo2 switchDevice = DeviceDao2.getInstance().getDeviceById(deviceId);
                // The adapter check keeps refreshMessages from running when initDevices found no
                // device.
                if (switchDevice != null && messageAdapter != null) {
                    currentDevice = switchDevice;
                    System.out.println("currentdevice" + currentDevice.getDeviceNameAlias());
                    refreshMessages();
                }
                break;
            case 101:
                int deleteDeviceId = (Integer) msg.obj;
                DeviceInfo2 deleteDevice= DeviceDao2.getInstance().getDeviceById(deleteDeviceId);
                if(deleteDevice!=null){
                    System.out.println("deletedevice" + deleteDevice.getDeviceNameAlias());
                    confirmDeleteDevice(deleteDevice);
                }
                break;
            case 102:
                int count = AlarmMessageDao.getInstance().getMessageCount();
                System.out.println(count);
                loadSampleData();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_eventmessge, null);
        initList();
        // Runs after initList so that cancelButton and the list exist before openPushEvent
        // refreshes them.
        handleArguments();
        return rootView;
    }

    /**
     * msg is split on "::" and must have at least six fields. Index 0 is the device name, 1 the
     * SN, 2 the channel number, 4 the time and 5 the message id; index 3 is not read. For example
     * "N::S1::3::x::T::42" marks message 42 checked, shows device S1, and opens the part on
     * channel 3. Non-numeric values at index 2 or 5 throw NumberFormatException.
     */
    private void handleArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        isPushEvent = args.getBoolean("isPushEvent", false);
        if (isPushEvent) {
            String msg = args.getString("msg");
            String[] datas = msg.split("::");
            String deviceName = datas[0];
            String sn = datas[1];
            String time = datas[4];
            String count = datas[5];
            // The list is switched to the pushed device before any navigation starts.
            openPushEvent(count, sn);
            DeviceInfo2 releventDevice = DeviceDao2.getInstance().getDeviceByUid(sn);
            if (releventDevice == null) {
                showToast(R.string.alarmbox_message_open_failed, 0);
            } else {
                // The device's username is used as the SN for the part lookup.
                AlarmPart part = AlarmPartStore.getInstance().getPart(releventDevice.getUsername(), Integer.valueOf(datas[2]).intValue());
                DeviceInfo2 device = part == null ? null : DeviceDao2.getInstance().getDeviceByChannelId(part.getChannelId());
                if (device != null) {
                    if (device.getNetState() == 0) {

                        Channel channel2 = ChannelDao2.getInstance().getChannelById(part.getChannelId());
                        if (channel2 != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // This record carries only the device name and alarm time taken from
                            // the push text.
                            MessageRecord record = new MessageRecord();
                            record.setDeviceName(deviceName);
                            record.setAlarmTime(time);
                            bundle.putSerializable("Message", record);
                            bundle.putInt("ChannelID", channel2.getId());
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        DeviceSettings device2 = (DeviceSettings) device;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DeviceType", 1);
                        bundle.putInt("DeviceID", device2.getId());
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), EventsTabActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Marks the message with this id checked if it exists. If a device matches the SN it becomes
     * the current device and the list reloads; otherwise the current device is kept.
     */
    private void openPushEvent(String idString, String sn) {
        int id = Integer.valueOf(idString);
        MessageRecord currentPushMessage = AlarmMessageDao.getInstance().getMessageById(id);
        if (currentPushMessage != null) {
            currentPushMessage.setChecked(true);
            AlarmMessageDao.getInstance().updateChecked(currentPushMessage);
        }
        DeviceInfo2 relevantDevice = DeviceDao2.getInstance().getDeviceByUid(sn);
        if (relevantDevice != null) {
            currentDevice = relevantDevice;
            refreshMessages();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDelete() {
        // Uses the message chosen by the last long click.
        AlarmMessageDao.getInstance().deleteMessageById(selectedMessage.getId());
        refreshMessages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so messageAdapter already exists when initList attaches it.
        initDevices();
    }

    @Override
    public void onDestroy() {
        // Clears the listener so that onDataChanged is not called after the fragment is destroyed.
        AlarmBoxDataCenter.getInstance().setPushListener(null);
        super.onDestroy();
    }
}
