/*
 * Shows the list of alarm parts for one scene, taking the scene and the box's DeviceInfo from the
 * arguments "mode" and "alarmBoxInfo". initViews first binds the adapter to the parts from the
 * arguments, then reloads the parts from AlarmPartStore by box id and, through initMode and
 * refreshList, gives each part the mode state kept by the hosting BoxModeSettingActivity. getItems
 * hands the adapter's list back to that activity, which reads the user's toggles from it.
 */
package com.mm.android.direct.alarm.box;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.device.AlarmPart;
import com.mm.device.AlarmPartStore;
import com.mm.device.DeviceInfo;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BoxModeFragment extends BaseFragment {
    BoxModeChildAdapter adapter;
    ListView            listView;
    TextView            noInfoText;
    DeviceInfo          boxInfo;

    public BoxModeFragment() {

    }

    /**
     * Must run after noInfoText is found; sets the label to the scene's plain name.
     */
    private void initMode(Bundle args) {
        AlarmBoxHelper.AlarmScene mode = (AlarmBoxHelper.AlarmScene) args.getSerializable("mode");
        refreshList(boxInfo.getAlarmParts(), mode);
        switch (mode) {
            case HOME:
                noInfoText.setText("home");
                break;
            case OUTSIDE:
                noInfoText.setText("outside");
                break;
            case CUSTOM:
                noInfoText.setText("custom");
                break;
        }
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.child_device_list);
        adapter = new BoxModeChildAdapter(getActivity());
        Bundle args = getArguments();
        boxInfo = (DeviceInfo) args.getSerializable("alarmBoxInfo");
        AlarmBoxHelper.AlarmScene mode = (AlarmBoxHelper.AlarmScene) args.getSerializable("mode");
        // Temporary binding; refreshList at the end of initViews rebinds the adapter to the
        // reloaded parts.
        adapter.setItems(boxInfo.getAlarmParts(), mode);
        listView.setAdapter(adapter);
        noInfoText = (TextView) view.findViewById(R.id.child_no_info);
        // Replaces the box's part list with a fresh load from the store, so the adapter ends up
        // editing these new objects, not the ones from the arguments.
        ArrayList<AlarmPart> deviceList = (ArrayList<AlarmPart>) AlarmPartStore.getInstance().loadParts(boxInfo.getId());
        boxInfo.setAlarmParts(deviceList);
        initMode(args);
    }

    public ArrayList<AlarmPart> getItems() {
        return adapter.getItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarmbox_mode_content, null);
        initViews(view);
        return view;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Works on boxInfo's own part list; the parts argument is not read. Each part takes the mode
     * state stored under its key in the activity's shared map, so a toggle made on one tab shows
     * up when another tab builds its fragment.
     */
    public void refreshList(ArrayList<AlarmPart> parts, AlarmBoxHelper.AlarmScene mode) {
        FragmentActivity activity = getActivity();
        // Outside BoxModeSettingActivity the parts keep the mode states they were loaded with.
        if (activity instanceof BoxModeSettingActivity) {
            HashMap<String, Integer> stateMap = ((BoxModeSettingActivity) activity).getPartStates(mode);
            if (boxInfo.getAlarmParts() != null) {
                for (AlarmPart part : boxInfo.getAlarmParts()) {
                    part.setModeState(stateMap.get(part.getKey()));
                }
            }
        }
        adapter.setItems(boxInfo.getAlarmParts(), mode);
    }
}
