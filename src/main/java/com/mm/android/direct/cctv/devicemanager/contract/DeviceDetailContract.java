/*
 * The view's default show* methods each forward one-to-one to an on* callback, usually with the
 * same arguments in the same order. An implementing screen writes only the on* methods, while the
 * presenter calls only the show* names. The actions side takes the device from the intent and
 * starts the device's tasks, from alarm access and sync to upgrade and linkage.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Context;
import android.content.Intent;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.mvp.LifecycleListener;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.buss.alarm2.AlarmStatus;
import com.mm.device.DeviceInfo2;

import java.util.List;

/**
 * The device function hub: the presenter reports its task results with show* calls, and the
 * screen takes them in its on*Result callbacks; the default methods join the two.
 */
public interface DeviceDetailContract {

    interface DetailView extends MvpView {

        void onOperationError(int error);

        void onSoundConfigResult(int error, int setting);

        void onPeriodConfigResult(int error, NET_CFG_ARMSCHEDULE_INFO info);

        void onDiskStateResult(int error, SDK_HARDDISK_STATE state);

        void onCapabilityResult(int error, boolean usb, boolean cameraUsb);

        void onAlarmOutResult(int error, ALARM_CONTROL[] states);

        void onAlarmModeResult(int error, TRIGGER_MODE_CONTROL[] modes);

        void onAlarmOutStatus(AlarmStatus status);

        void onVersionResult(String status, String softBuild, DeviceVersion version);

        void onShareListResult(List<SharedAccountEntity> list);

        void onShareStateResult(boolean share);

        void onXvrProtectResult(int error);

        /**
         * Forwards to MvpView's getContext2.
         */
        default Context getContext() {
            return getContext2();
        }

        default void showLoading(int resId, boolean cancelable) {
            showProgress(resId, cancelable);
        }

        default void hideLoading() {
            hideProgress();
        }

        /** Result of a plain set task (0 is success). */
        default void showResult(int result) {
            // Every result lands in onOperationError, success included, so that callback must test
            // for 0 itself.
            onOperationError(result);
        }

        /** Alarm sound read from the device. */
        default void showResult(int result, int setting) {
            // Overloads are chosen by argument types: showResult(int, int) goes to the sound
            // callback and showResult(int, schedule) to the period callback.
            onSoundConfigResult(result, setting);
        }

        /** Arm schedule read from the device. */
        default void showResult(int result, NET_CFG_ARMSCHEDULE_INFO schedule) {
            onPeriodConfigResult(result, schedule);
        }

        default void showHddState(int result, SDK_HARDDISK_STATE state) {
            onDiskStateResult(result, state);
        }

        /**
         * The first flag arrives in onCapabilityResult as usb and the second as cameraUsb.
         */
        default void showCaps(int result, boolean has433Gateway, boolean hasCoaxialAlarm) {
            onCapabilityResult(result, has433Gateway, hasCoaxialAlarm);
        }

        default void showAlarmControls(int result, ALARM_CONTROL[] controls) {
            onAlarmOutResult(result, controls);
        }

        default void showTriggerModes(int result, TRIGGER_MODE_CONTROL[] modes) {
            onAlarmModeResult(result, modes);
        }

        default void showAlarmOutInfo(AlarmStatus status) {
            onAlarmOutStatus(status);
        }

        /**
         * The percent string arrives in onVersionResult as its softBuild parameter.
         */
        default void showUpgradeState(String status, String percent, DeviceVersion version) {
            onVersionResult(status, percent, version);
        }

        default void showSharedAccounts(List<SharedAccountEntity> accounts) {
            onShareListResult(accounts);
        }

        default void showSharedState(boolean shared) {
            onShareStateResult(shared);
        }

        default void showDisableLinkageResult(int result) {
            onXvrProtectResult(result);
        }
    }

    /**
     * The presenter side, whose lifecycle calls come from LifecycleListener.
     */
    interface DetailActions extends LifecycleListener {

        DeviceInfo2 getDevice();

        /** Takes the device ("device" extra) from the screen's intent. */
        default void setIntent(Intent intent) {
            // A second name for LifecycleListener's onIntent, so the device extra is read the same
            // way either way.
            onIntent(intent);
        }

        /** Loads what the hub shows about the device's sharing. */
        default void loadDeviceState() {
            // Without a device nothing is loaded, and checkAlarmAccess is the only step run.
            if (getDevice() != null) {
                checkAlarmAccess();
            }
        }

        void checkAlarmAccess();

        void checkCloudUpgrade();

        void saveDevicePassword();

        void refreshDevice();

        void runSyncTask(int effect);

        void loadAlarmOutInfo();

        void loadLightInfo();

        void queryAlarmOut();

        void queryAlarmState();

        void setDisableLinkage(boolean disable);

        void startUpgradeActivity(Intent intent, Context context);

        void stopAlarmTask();
    }
}
