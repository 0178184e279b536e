/*
 * Shows a full-screen dialog that passes stored devices, one at a time on a background thread, to
 * the SaaS provider's syncDevice and shows progress as a percentage. onCreate builds the device
 * list and resets the counters, onCreateView binds the views, and onViewCreated starts the worker,
 * so the thread starts with the list already loaded. The worker and the UI thread share the list,
 * the success and failure counts, and the pause and stop flags. The stop button pauses the worker
 * and asks whether to continue or stop; a finished loop shows a summary instead. Both stopping and
 * confirming the summary post an empty ResultEvent on the default EventBus and close the dialog.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DeviceConnectInfo;
import com.mm.android.mobilecommon.eventbus.event.ResultEvent;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.device.DeviceSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerSynchronizeFragment extends DialogFragment implements View.OnClickListener {

    private View syncRootLayout;
    private TextView progressText;

    /**
     * Devices to sync. loadUnsyncedDevices fills this list; afterwards the worker and the dialog
     * texts only read it.
     */
    private List<DeviceInfo2> devices;
    /**
     * SyncThread increments both counters and the UI thread reads them to build the stop and
     * summary messages; their sum is the number of devices tried so far.
     */
    private int successCount;
    private int failureCount;
    private SyncThread syncThread;

    /**
     * Collects, in type order 0, 1, 2, the devices from DeviceDao2 whose getDelay() is 0, and
     * resets both counters so each load starts counting from zero.
     */
    private void loadUnsyncedDevices() {
        successCount = 0;
        failureCount = 0;
        devices = new ArrayList<DeviceInfo2>();
        List<DeviceInfo2> Olddevices0 = DeviceDao2.getInstance().getDevicesByType(0);
        for (DeviceInfo2 deviceInfo2 : Olddevices0) {
            if (deviceInfo2.getDelay() == 0) {
                devices.add(deviceInfo2);
            }
        }
        List<DeviceInfo2> Olddevices1 = DeviceDao2.getInstance().getDevicesByType(1);
        for (DeviceInfo2 deviceInfo2 : Olddevices1) {
            if (deviceInfo2.getDelay() == 0) {
                devices.add(deviceInfo2);
            }
        }
        List<DeviceInfo2> Olddevices2 = DeviceDao2.getInstance().getDevicesByType(2);
        for (DeviceInfo2 deviceInfo2 : Olddevices2) {
            if (deviceInfo2.getDelay() == 0) {
                devices.add(deviceInfo2);
            }
        }
    }

    private void initViews(View rootView) {
        syncRootLayout = rootView.findViewById(R.id.synchronize_root_layout);
        View stopBtn = rootView.findViewById(R.id.stop_synchronize_btn);
        stopBtn.setOnClickListener(this);
        progressText = (TextView) rootView.findViewById(R.id.import_progress);
    }

    /**
     * Builds either the stop confirmation or the summary on the UI thread, because the worker
     * thread also calls this when its loop ends.
     */
    private void showResultDialog(final boolean isStopped){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress layout is hidden while the dialog is up; choosing to continue shows
                // it again.
                syncRootLayout.setVisibility(View.GONE);
                if(isStopped){
                    // The two numbers are devices already tried and devices still waiting; with 10
                    // devices, 3 successes and 1 failure the message receives 4 and 6.
                    String confirmString = String.format(Locale.US,
                            getString(R.string.device_manager_confirm_stop_synchronize),
                            successCount + failureCount,
                            devices.size() - successCount - failureCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(confirmString)
                            .setPositiveButton(R.string.device_manager_continue_synchronize, new CommonAlertDialog.ClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    syncRootLayout.setVisibility(View.VISIBLE);
                                    // Clearing the pause flag lets the worker leave its wait loop
                                    // and go on to the next device.
                                    syncThread.resumeSync();
                                }
                            })
                            .setNegativeButton(R.string.device_manager_stop_synchronize, new CommonAlertDialog.ClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // stopSync sets the stop flag and clears pause, so a worker
                                    // held in its wait loop leaves it, sees the stop flag and
                                    // returns before the next device.
                                    syncThread.stopSync();
                                    EventBus.getDefault().post(new ResultEvent(""));
                                    dialog.dismiss();
                                    dismiss();
                                }
                            })
                            .show();
                }else {
                    // Shown after every device has been tried, filled with the success count and
                    // then the failure count.
                    String result = String.format(Locale.US,
                            getString(R.string.device_manager_synchronize_result),
                            successCount,
                            failureCount
                    );
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(result)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.ClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    EventBus.getDefault().post(new ResultEvent(""));
                                    dialog.dismiss();
                                    dismiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    private void startSyncThread() {
        syncThread = new SyncThread();
        syncThread.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onActivityCreated gives the dialog
        // its content view, because requesting a window feature after content is added throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background and a match-parent window make the dialog fill the screen, with
        // only the inflated layout drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_synchronize_btn:
                // The worker is paused before the dialog opens, so it halts after its current
                // device while the user decides.
                syncThread.pause();
                showResultDialog(true);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The list is loaded here, before any view exists, so it is already in place when
        // onViewCreated starts the worker.
        loadUnsyncedDevices();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Touching outside the dialog does not close it while the worker runs.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.device_manager_synchronize_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The worker starts only after onCreateView has bound the progress views it updates.
        startSyncThread();
    }

    /**
     * Syncs the devices in list order. The pause and stop flags are checked only between devices,
     * so a syncDevice call in progress always completes before either takes effect.
     */
    private class SyncThread extends Thread{
        private final Object lock = new Object();
        /**
         * Both flags are volatile because the UI thread writes them and the worker reads them in
         * its loop.
         */
        private volatile boolean paused = false;
        private volatile boolean stopped = false;

        public void stopSync() {
            stopped = true;
            paused = false;
        }

        public void pause(){
            paused = true;
        }

        public void resumeSync() {
            paused = false;
        }

        /**
         * Body of the wait loop; it returns at once, so the worker keeps rechecking the pause flag
         * without sleeping.
         */
        void waitIdle() {

        }

        @Override
        public void run() {
            super.run();
            String username = ProviderFactory.getAccountProvider().getUsername();
            // Without a signed-in username the worker returns at once, without showing a summary
            // or dismissing the dialog.
            if (TextUtils.isEmpty(username)) {
                return;
            }
            if(devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    // Builds the connection record from the device's stored fields; the last three
                    // arguments are fixed at 0, an empty string and an empty string.
                    DeviceConnectInfo info = new DeviceConnectInfo(
                            ProviderFactory.getAccountProvider().getAccount(),
                            devices.get(i).getStatus(),
                            devices.get(i).getNetState(),
                            devices.get(i).getUsername(),
                            devices.get(i).getSerialNumber(),
                            devices.get(i).getPassword(),
                            devices.get(i).getDeviceName(),
                            devices.get(i).getDeviceNameAlias(),
                            devices.get(i).getUserId(), devices.get(i).getPort(),
                            devices.get(i).getChannelCount(), 0, "", ""
                    );
                    // Only devices with net state 1 that are also DeviceSettings get these extra
                    // fields: enabled is "false" for level 0 and "true" for any other level, and
                    // the server name and alias come from getDeviceSN and getDeviceName2.
                    if(devices.get(i).getNetState() == 1 && devices.get(i) instanceof DeviceSettings) {
                        info.setEnabled(((DeviceSettings)(devices.get(i))).getLevel() == 0 ? "false" : "true");
                        info.setServerName(((DeviceSettings)(devices.get(i))).getDeviceSN());
                        info.setAlias(((DeviceSettings)(devices.get(i))).getDeviceName2());
                    }
                    try {
                        // Blocking call, passed 15000 as its second argument. A true result counts
                        // as a success; false or an ErrorCodeException counts as a failure.
                        boolean result = ProviderFactory.getSaasProvider().syncDevice(info, 15000);
                        LogHelper.d("blue" , "device i = " + i + "result = " + result, null);
                        if (result) {
                            successCount++;
                            DeviceInfo2 onedevice = devices.get(i);
                            // The device is marked with cloudLocal 1 and written back through
                            // DeviceDao2, so the stored record reflects the successful sync.
                            onedevice.setCloudLocal(1);
                            DeviceDao2.getInstance().updateDevice(onedevice);
                        } else {
                            failureCount++;
                        }
                        // Integer percentage of devices tried so far; with 7 devices, the third
                        // device (i = 2) gives 300 / 7 = 42.
                        final int progress = (i + 1) * 100 / devices.size();
                        // getActivity() is null once the fragment has been detached, and in that
                        // case the progress update is skipped.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressText.setText(activity.getString(R.string.device_manager_synchronize_progress) + progress + "%...");
                                }
                            });
                        }
                    } catch (ErrorCodeException e) {
                        e.printStackTrace();
                        // A failed call still counts toward the tried total, but no progress text
                        // is posted for this device.
                        failureCount++;
                    }
                    // Spin while the user has paused the synchronization
                    while (paused){
                        waitIdle();
                    }
                    if (stopped) {
                        return;
                    }
                }
                // Reached only after every device has been tried without a stop.
                showResultDialog(false);
            } else {
                LogHelper.d("blue", "no device", null);
                // With an empty list there is nothing to sync, so the dialog closes without a
                // summary or a ResultEvent.
                dismiss();
            }
        }
    }
}
