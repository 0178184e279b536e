/*
 * PGM tab of a wired alarm panel. Each time the tab resumes, a worker thread logs in to the
 * device, hands the login to the shared WiredAlarmManager and reads the output states. loadHandler
 * then builds the rows on the main thread from WiredAlarmManager.outputStates and the stored
 * names. Sirens come first, then plain outputs, and a failed login or read shows the offline text
 * with an empty list.
 */
package com.mm.android.direct.alarm.wired.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.alarm.wired.WiredAlarmManager;
import com.mm.android.direct.alarm.wired.activity.ModifyPGMConfigActivity;
import com.mm.android.direct.alarm.wired.model.PGMDataBean;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * PGM tab of a wired alarm panel ("device" argument): its sirens and plain outputs with their
 * on/off state, read from the panel each time the tab shows. A tap opens
 * ModifyPGMConfigActivity to rename the output or switch it. Names live in the preferences
 * "WIRED_ALARM_DEVICE_PGM_" + user name, under "SIREN_OUTPUT_"/"OUTPUT_" + channel.
 */
public class PGMFragment extends BaseFragment {

    /**
     * Sent by the loading thread to loadHandler: MSG_LOADED after a successful read, MSG_FAILED
     * otherwise.
     */
    private static final int MSG_LOADED = 1;
    private static final int MSG_FAILED = 2;

    private DeviceInfo2 device;
    /**
     * Beans behind the rows, in row order, so a tapped position picks its bean; showOutputs
     * rebuilds them together with the adapter.
     */
    private final List<PGMDataBean> outputs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView offlineText;

    @SuppressLint("HandlerLeak")
    private final Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message can arrive after the fragment has left its activity; then nothing is
            // touched, since showOutputs needs the activity for preferences and strings.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == MSG_LOADED) {
                offlineText.setVisibility(View.GONE);
                showOutputs();
            } else {
                offlineText.setVisibility(View.VISIBLE);
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            device = (DeviceInfo2) getArguments().getSerializable("device");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pgm_layout, container, false);
        offlineText = (TextView) view.findViewById(R.id.pgm_offline_tv);
        ListView list = (ListView) view.findViewById(R.id.pgm_list);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.alarm_device_list_item, R.id.alarm_device_name, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ModifyPGMConfigActivity.class);
                Bundle bundle = new Bundle();
                // The bean carries the name, state, channel index and siren flag the edit page
                // needs; the device goes along as "alarmBoxInfo".
                bundle.putParcelable("pgmdata", outputs.get(position));
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows names and states changed in ModifyPGMConfigActivity once
        // the user comes back from it.
        loadOutputs();
    }

    /**
     * Without a device argument nothing is loaded and the list stays empty.
     */
    private void loadOutputs() {
        if (device == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = DeviceLoginManager.getInstance().loginDevice(device);
                // A null handle or a zero handle value counts as a failed login, and the state
                // read is skipped.
                boolean ok = handle != null && handle.handle != 0;
                if (ok) {
                    WiredAlarmManager.getInstance().setLoginHandle(handle);
                    // refreshState replaces WiredAlarmManager.outputStates only when the panel
                    // answered, and its result decides which message is sent.
                    ok = WiredAlarmManager.getInstance().refreshState();
                }
                loadHandler.sendEmptyMessage(ok ? MSG_LOADED : MSG_FAILED);
            }
        }).start();
    }

    private void showOutputs() {
        // Names are keyed by the device user name and then by output kind and zero-based channel.
        SharedPreferences names = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + device.getUsername(), 0);
        String on = getString(R.string.pgm_config_state_open);
        String off = getString(R.string.pgm_config_state_close);
        outputs.clear();
        for (int i = 0; i < WiredAlarmManager.outputStates.nSirenRet; i++) {
            // Without a stored name, siren i shows the siren label followed by i + 1, e.g. channel
            // 0 shows the label and 1; plain outputs below follow the same rule with their own
            // label.
            String name = names.getString("SIREN_OUTPUT_" + i, getString(R.string.wired_pgm_siren) + (i + 1));
            outputs.add(new PGMDataBean(name, WiredAlarmManager.outputStates.bSirenState[i] ? on : off, i, true));
        }
        for (int i = 0; i < WiredAlarmManager.outputStates.nOutputRet; i++) {
            String name = names.getString("OUTPUT_" + i, getString(R.string.wired_pgm_output) + (i + 1));
            outputs.add(new PGMDataBean(name, WiredAlarmManager.outputStates.bOutputState[i] ? on : off, i, false));
        }
        adapter.clear();
        for (PGMDataBean bean : outputs) {
            adapter.add(bean.getName() + "  " + bean.getState());
        }
        adapter.notifyDataSetChanged();
    }
}
