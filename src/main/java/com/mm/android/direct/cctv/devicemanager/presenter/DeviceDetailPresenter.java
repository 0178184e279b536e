/*
 * Drives a device detail screen: each query starts here, and its result reaches one of the
 * callback methods, which forwards it to the view. Simple queries hide the wait dialog and pass
 * their result on. Alarm-output loading gathers several asynchronous callbacks into one shared
 * AlarmStatus and uses a four-party CyclicBarrier, so a display thread shows the status only after
 * the other parties report. A cloud upgrade check sets upgradeChecking and opens a one-shot latch
 * when its result arrives, and startUpgradeActivity waits on that latch. The device comes from the
 * intent or restored bundle and must be set before any query.
 */
package com.mm.android.direct.cctv.devicemanager.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.buss.upgrade.QueryDeviceStatusTask;
import com.cloud.buss.upgrade.UpGradeModule;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.devicemanager.cloud.LoadCallback;
import com.mm.android.direct.cctv.devicemanager.cloud.SharedAccountPresenterImpl;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceDetailContract;
import com.mm.android.direct.cctv.push.PushManager;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.rx.SubscriptionManager;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.buss.alarm2.AlarmControlManager;
import com.mm.buss.alarm2.AlarmOutputInfo;
import com.mm.buss.alarm2.AlarmStatus;
import com.mm.buss.module.light.LightAlarmManager;
import com.mm.buss.wireless.WirelessCapsTask;
import com.mm.buss.task.AlarmSoundSetTask;
import com.mm.buss.task.AlarmSoundTask;
import com.mm.buss.task.ArmScheduleTask;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.net.AlarmLightChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

import rx.Observable;

public class DeviceDetailPresenter<T extends DeviceDetailContract.DetailView> extends BasePresenter<T>
        implements QueryDeviceStatusTask.QueryDeviceStatueListener,
        DeviceDetailContract.DetailActions,
        LoadCallback<List<SharedAccountEntity>>,
        ArmScheduleTask.ArmScheduleCallback,
        AlarmSoundTask.AlarmSoundCallback,
        AlarmSoundSetTask.AlarmSoundSetCallback,
        AlarmControlManager.AlarmCallback,
        LightAlarmManager.LightAlarmListener,
        WirelessCapsTask.CapsListener {


    private PushManager pushManager = new PushManager(false);
    private DeviceInfo2 device;
    private DeviceVersion version;
    private String upgradeStatus;
    private String upgradePercent;
    /**
     * One-shot gate opened by onQueryDeviceStatueResult. It is never reset, so after the first
     * upgrade status arrives, any later wait in startUpgradeActivity returns at once.
     */
    CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Trips only when four threads have called await: the display thread in loadAlarmOutInfo plus
     * three callback threads. Each party blocks until all four arrive.
     */
    private CyclicBarrier syncBarrier = new CyclicBarrier(4);
    /**
     * Filled in piece by piece by the callback threads and read by the display thread after the
     * barrier trips. loadAlarmOutInfo replaces it with a fresh object each round.
     */
    private AlarmStatus alarmOutInfo = new AlarmStatus();
    private SharedAccountPresenterImpl alarmTask;
    /**
     * True from the moment checkCloudUpgrade starts a status query until its result arrives. It
     * decides whether startUpgradeActivity must wait for that result.
     */
    private boolean upgradeChecking = false;

    public DeviceDetailPresenter(T view) {
        super(view);
    }

    @Override
    public DeviceInfo2 getDevice() {
        return device;
    }

    /**
     * Each onResult overload is a task callback: it clears the wait dialog shown when the task
     * started and forwards the result to the view unchanged.
     */
    @Override
    public void onResult(int result) {
        viewRef.get().hideLoading();
        viewRef.get().showResult(result);
    }

    @Override
    public void onResult(int result, int xmResult) {
        viewRef.get().hideLoading();
        viewRef.get().showResult(result, xmResult);
    }

    @Override
    public void onResult(int result, NET_CFG_ARMSCHEDULE_INFO schedule) {
        viewRef.get().hideLoading();
        viewRef.get().showResult(result, schedule);
    }

    @Override
    public void onHddStateResult(int result, SDK_HARDDISK_STATE state) {
        viewRef.get().showHddState(result, state);
    }

    /**
     * Runs on a new thread because it blocks on the barrier. Alarm boxes are marked supported only
     * for result 0 and a non-empty list. The result code is stored in every case before the thread
     * waits for the other parties.
     */
    @Override
    public void onExAlarmBoxesQueried(final int result, final ArrayList<AlarmOutputInfo> boxes) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (result == 0&& boxes != null) {
                    if (boxes.size() > 0) {
                        alarmOutInfo.setSupported(true);
                        alarmOutInfo.setAlarmOutputs(boxes);
                    }
                }
                alarmOutInfo.setInputCount(result);
                try {
                    LogHelper.d("blue",
                            "onGetAlarmboxAlarmOutResult await", null);
                    // An interrupt or a broken barrier is only printed, and the thread then ends.
                    syncBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only this callback checks that the view is still attached before forwarding the result.
     */
    @Override
    public void onCaps(int result, boolean has433Gateway, boolean hasCoaxialAlarm) {
        if (viewRef.get() != null) {
            viewRef.get().showCaps(result, has433Gateway, hasCoaxialAlarm);
        }
    }

    @Override
    public void onAlarmControlsQueried(final int result, final ALARM_CONTROL[] controls) {
        // In compatible mode the controls go straight to the view and the barrier is not joined.
        // Otherwise a thread records them in alarmOutInfo and waits at the barrier like the other
        // alarm-out callbacks.
        if (ProviderFactory.getDMSSCompatibleProvider().isCompatible()) {
            viewRef.get().showAlarmControls(result, controls);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0 && controls != null) {
                        if (controls.length > 0) {
                            alarmOutInfo.setQueried(true);
                            alarmOutInfo.setAlarmControls(controls);
                        }
                    }
                    alarmOutInfo.setChannel(result);
                    try {
                        LogHelper.d("blue",
                                "onQueryStates await", null);
                        syncBarrier.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (BrokenBarrierException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    @Override
    public void onAlarmControlsSet(int result, ALARM_CONTROL[] controls) {

    }

    @Override
    public void onTriggerModesQueried(final int result, final TRIGGER_MODE_CONTROL[] modes) {
        // For this one result code the trigger modes are dropped and alarm controls are queried
        // for the same device instead, so this callback does not join the barrier.
        if (result == -2147483569) {
            AlarmControlManager.getInstance().queryAlarmControls(device);
        } else {
            if (ProviderFactory.getDMSSCompatibleProvider().isCompatible()) {
                viewRef.get().showTriggerModes(result, modes);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Trigger modes are marked applied only for result 0 and a non-empty
                        // array. The result code is recorded either way.
                        if (result == 0 && modes != null) {
                            if (modes.length > 0) {
                                alarmOutInfo.setApplied(true);
                                alarmOutInfo.setTriggerModes(modes);
                            }
                        }
                        alarmOutInfo.setOutputCount(result);
                        try {
                            LogHelper.d("blue",
                                    "onQueryAlarmTriggerMode await", null);
                            syncBarrier.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] modes) {

    }

    /**
     * Opens the upgrade screen only when a version is known and its soft build sorts before the
     * upgrade build. The builds are compared as strings with compareTo, so softBuild "1.0" against
     * upgradeBuild "1.1" gives a negative value and the screen opens, while equal builds do
     * nothing. The serial, status, percent and version travel as extras.
     */
    @Override
    public void startUpgradeActivity(final Intent intent, final Context context) {

        // While a status query is in flight, the decision moves to a background thread that waits
        // for readyLatch, so it uses the version that the query delivers.
        if (upgradeChecking) {
            viewRef.get().showLoading(R.string.common_msg_wait, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt is only printed, and the thread then goes on with whatever
                        // version is already stored.
                        readyLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    viewRef.get().hideLoading();
                    if (version != null) {
                        if (version.getSoftBuild().compareTo(version.getUpgradeBuild()) < 0) {
                            intent.putExtra("devSN", device.getEntity().getSN());
                            intent.putExtra("upgradeStatus", upgradeStatus);
                            intent.putExtra("upgradePercent", upgradePercent);
                            intent.putExtra("deviecVersion", version);
                            context.startActivity(intent);
                        }
                    }
                }
            }).start();

        } else {
            // No query is pending, so the last stored version is used at once. If no check has
            // ever run, version is null and nothing happens.
            if (version != null) {
                if (version.getSoftBuild().compareTo(version.getUpgradeBuild()) < 0) {
                    intent.putExtra("devSN", device.getEntity().getSN());
                    intent.putExtra("upgradeStatus", upgradeStatus);
                    intent.putExtra("upgradePercent", upgradePercent);
                    intent.putExtra("deviecVersion", version);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onIntent(Intent intent) {
        super.onIntent(intent);
        if (intent != null){
            // The device must arrive as a serializable extra named "device"; onRestore reads the
            // same key from the bundle.
            device = (DeviceInfo2) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        super.onRestore(bundle);
        if (bundle != null){
            device = (DeviceInfo2) bundle.getSerializable("device");
        }
    }

    @Override
    public void onLoaded(List<SharedAccountEntity> result) {
        viewRef.get().showSharedAccounts(result);
    }

    @Override
    public void onFailed(String msg) {
    }

    /**
     * Runs on a pool thread. The device is logged in first, and a handle of 0 reports -1. The
     * configuration is read before bEnable is changed, so every other field is written back as it
     * was read. Both calls use the fixed code 9300, channel -1 and a 5000 ms timeout, and the view
     * gets 0 only when both the get and the set succeed.
     */
    @Override
    public void setDisableLinkage(final boolean disable) {
        new SubscriptionManager().subscribeOnPool(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                LoginHandle loginHandle = DeviceLoginManager.getInstance().loginDevice(device);
                if (loginHandle.handle == 0) {
                    viewRef.get().showDisableLinkageResult(-1);
                    return;
                }
                NET_CFG_DISABLE_LINKAGE cfg = new NET_CFG_DISABLE_LINKAGE();
                boolean config = INetSDK.GetConfig(loginHandle.handle, 9300, -1, cfg, 5000, null);
                if (config) {
                    cfg.bEnable = disable;
                    boolean setRet = INetSDK.SetConfig(loginHandle.handle, 9300, -1, cfg, 5000, null, null);
                    if (setRet) {
                        viewRef.get().showDisableLinkageResult(0);
                    } else {
                        viewRef.get().showDisableLinkageResult(-1);
                    }
                } else {
                    viewRef.get().showDisableLinkageResult(-1);
                }
            }
        });
    }

    /**
     * Reloads the device from storage. For ids of 1000000 and above, it looks the device up in
     * DeviceDao under the account name from getUsername(3), using the device's username as the
     * serial. Lower ids come from DeviceDao2 by id, and the field is replaced by whatever that
     * lookup returns.
     */
    @Override
    public void refreshDevice() {
        if (device.getId() >= 1000000) {
            DeviceEntity detailDevice = DeviceDao.getInstance(ProviderFactory.getAppProvider().getAppContext(),
                    ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(device.getUsername());
            // If no stored entity matches, the current device object is kept unchanged.
            if (detailDevice != null) {
                device = detailDevice.toDevice();
                // The stored password is encrypted, as on the hub's first load (saveDevicePassword).
                device.setPassword(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getAesKey(),
                        device.getDeviceName()));
            }
        } else {
            DeviceInfo2 deviceInfo = DeviceDao2.getInstance().getDeviceById(device.getId());
            device = deviceInfo;
        }
    }

    @Override
    public void runSyncTask(int effect) {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        // The effect value is passed unchanged to AlarmSoundSetTask. The task reports back through
        // an onResult overload, which hides the dialog shown here.
        new AlarmSoundSetTask(device, DeviceDetailPresenter.this, effect).execute();
    }

    @Override
    public void onLightAlarmOutsQueried(final int result, final ArrayList<AlarmLightChannel> sensors) {
        // Works like the other barrier callbacks: sensors are stored only for result 0 and a
        // non-empty list, and the result code is always recorded before the thread waits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result == 0 && sensors != null) {
                    if (sensors.size() > 0) {
                        alarmOutInfo.setChanged(true);
                        alarmOutInfo.setSensors(sensors);
                    }
                }
                alarmOutInfo.setBoxIndex(result);
                try {
                    LogHelper.d("blue",
                            "onQueryLightAlarmOutResult await", null);
                    syncBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * A device whose entity is marked shared (getIsShared 1) only reports its shared state.
     * Otherwise, for ids of 1000000 and above whose type is not 7, the shared accounts are loaded
     * with this presenter as callback, and the list arrives in onLoaded. The loader is kept so
     * that stopAlarmTask can detach it.
     */
    @Override
    public void checkAlarmAccess() {
        if ((device.getEntity() != null) && (device.getEntity().getIsShared() == 1)) {
            viewRef.get().showSharedState(true);
        } else {
            if ((device.getId() >= 1000000) &&
                    (device.getEntity().getDeviceType() != 7)) {
                alarmTask = new SharedAccountPresenterImpl(
                        device.getUsername(),
                        viewRef.get().getContext());
                alarmTask.setCallback(this);
                alarmTask.load();
            }
        }
    }

    @Override
    public void saveDevicePassword() {
        if (device != null) {
            // For sound-only devices the password is first recovered by decrypting the deviceName
            // field with the account AES key. In every case the wireless capability query then
            // runs and reports through onCaps.
            if (device.isSoundOnly()) {
                // The stored value is encrypted; decrypt it before use
                String oldPsw = Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getAesKey(),
                        device.getDeviceName());
                device.setPassword(oldPsw);
            }
            new WirelessCapsTask(device, DeviceDetailPresenter.this).execute();
        }
    }

    @Override
    public void onQueryDeviceStatueResult(int flag, String statue, String percent, final DeviceVersion version) {
        LogHelper.d("blue", "get cloud upgrade state result = " + flag, null);
        upgradeStatus = statue;
        upgradePercent = percent;
        this.version = version;
        // upgradeChecking is cleared and readyLatch opened before the view is touched, so a
        // waiting startUpgradeActivity goes on even when the version is null. The view is updated
        // only when the version is non-null and a view is still referenced.
        upgradeChecking = false;
        readyLatch.countDown();
        if (version != null) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showUpgradeState(statue, percent, version);
            }
        } else {
            LogHelper.d("blue", "cloud upgrade state get failed", null);
        }
    }

    @Override
    public void checkCloudUpgrade() {
        // Only ids of 1000000 and above are checked, and only when the entity's platform is 2 or
        // its capacity string contains CloudUpdate. upgradeChecking is set before the query, so an
        // upgrade tap in the meantime waits for the answer; for other devices it stays false.
        if (device.getId() >= 1000000) {
            String capacityTmp = device.getEntity().getCapacity();
            if (device.getEntity().getDevPlatform() == 2 || capacityTmp != null && capacityTmp.contains("CloudUpdate")) {
                LogHelper.d("blue", "device go get upgrade state", null);
                upgradeChecking = true;
                UpGradeModule.instance().queryDeviceStatue(device.getEntity(), DeviceDetailPresenter.this);
            } else {
                LogHelper.d("blue", "device not contains upgrade condition", null);
            }
        }

    }

    @Override
    public void loadAlarmOutInfo() {
        viewRef.get().showLoading(R.string.common_msg_wait, false);

        // A fresh status object and a reset barrier keep an earlier round's results out. The reset
        // also makes any thread still waiting from that round get BrokenBarrierException.
        alarmOutInfo = new AlarmStatus();
        syncBarrier.reset();

        // The callback is registered before the three queries start so that every result reaches
        // this presenter.
        AlarmControlManager.getInstance().setCallback(this);
        AlarmControlManager.getInstance().queryTriggerModes(device);
        AlarmControlManager.getInstance().queryExAlarmBoxes(device);
        AlarmControlManager.getInstance().queryWirelessSensors(device,
                viewRef.get().getContext().getString(R.string.alarm_out_horn));

        // Wait until the alarm-out queries have reported before showing the result
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the barrier breaks or the thread is interrupted, the exception is only
                // printed and whatever alarmOutInfo holds is shown anyway.
                try {
                    LogHelper.d("blue", "getAllAlarmOutInfo await", null);
                    syncBarrier.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                }
                viewRef.get().showAlarmOutInfo(alarmOutInfo);
            }
        }).start();
    }

    @Override
    public void loadLightInfo() {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        // This presenter is registered as the light alarm callback before the query, so the result
        // reaches it.
        LightAlarmManager.getInstance().setCallback(this);
        LightAlarmManager.getInstance().queryLightAlarm(device);
    }

    @Override
    public void queryAlarmState() {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        new ArmScheduleTask(device, DeviceDetailPresenter.this).execute();
    }

    @Override
    public void queryAlarmOut() {
        viewRef.get().showLoading(R.string.common_msg_wait, false);
        new AlarmSoundTask(device, DeviceDetailPresenter.this).execute();
    }

    @Override
    public void stopAlarmTask() {
        // Does nothing if checkAlarmAccess never started a shared-account load. Otherwise the
        // callback is cleared first and the loader is then released.
        if (alarmTask != null) {
            alarmTask.clearCallback();
            alarmTask.release();
        }
    }
}
