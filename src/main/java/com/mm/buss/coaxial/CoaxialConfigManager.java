/*
 * Single shared entry point that starts one background task per coaxial request (channel count, IO
 * capabilities, PIR alarm parameters, light configuration) and funnels the results to one
 * registered Listener. Each public request method creates a new task with this manager as its
 * callback and executes it. The task calls back into the matching result method, which forwards to
 * the listener if one is set. Because only one listener is held, results of every request go to
 * whoever called setListener last, and results arriving while no listener is set are dropped.
 */
package com.mm.buss.coaxial;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.device.DeviceInfo2;

public class CoaxialConfigManager implements CoaxialCapsTask.CapsCallback, PirParamTask.PirParamCallback, CoaxialLightTask.LightCallback, ChannelCountTask.ChannelCountCallback, PirParamSetTask.PirParamSetCallback {
    private CoaxialConfigManager() {
    }

    /**
     * Shared by all requests; replaced by setListener and checked for null before each forward.
     */
    private Listener listener = null;

    @Override
    public void onPirParamSetResult(int errorCode) {
        if (listener != null) {
            listener.onPirParamSaved(errorCode);
        }
    }

    /**
     * The second value is the 0, 1 or 2 mode computed by ChannelCountTask, passed on unchanged.
     */
    @Override
    public void onChannelCountResult(int errorCode, int result) {
        if (listener != null) {
            listener.onChannelCount(errorCode, result);
        }
    }

    public interface Listener {
        void onCapsLoaded(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps);

        void onChannelCount(int errorCode, int isSingleChannel);

        void onPirParamLoaded(int result, NET_OUT_GET_PIR_ALARM_PARAM outPirParam);

        void onLightConfigLoaded(int result, NET_CFG_COAXIAL_LIGHT_INFO lightConfio);

        void onPirParamSaved(int result);

        void onLightSwitched(int result);
    }

    /**
     * The holder class is initialised on first call, so the instance is built lazily and the JVM's
     * class initialisation creates it once.
     */
    public static CoaxialConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void queryChannelCount(DeviceInfo2 loginDevice, int channel) {
        (new ChannelCountTask(loginDevice, channel, this)).execute(new String[0]);
    }

    public void requestCaps(DeviceInfo2 loginDevice, int channel) {
        (new CoaxialCapsTask(loginDevice, channel, this)).execute(new String[0]);
    }

    public void getPirParam(DeviceInfo2 loginDevice, int channel) {
        (new PirParamTask(loginDevice, channel, this)).execute(new String[0]);
    }

    /**
     * A get is a light task with enable false and no config, so CoaxialLightTask reads the
     * configuration from the device itself.
     */
    public void getLightConfig(DeviceInfo2 loginDevice, int channel) {
        (new CoaxialLightTask(loginDevice, channel, false, (NET_CFG_COAXIAL_LIGHT_INFO) null, this)).execute(new String[0]);
    }

    public void setPirParam(DeviceInfo2 loginDevice, int channel, NET_OUT_GET_PIR_ALARM_PARAM outPirParam) {
        (new PirParamSetTask(loginDevice, channel, outPirParam, this)).execute(new String[0]);
    }

    /**
     * enable true makes CoaxialLightTask write lightConfio; if it is null, that task returns the
     * SDK's last error without writing.
     */
    public void setLightConfig(DeviceInfo2 loginDevice, int channel, NET_CFG_COAXIAL_LIGHT_INFO lightConfio) {
        (new CoaxialLightTask(loginDevice, channel, true, lightConfio, this)).execute(new String[0]);
    }

    @Override
    public void onCapsResult(int errorCode, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps) {
        if (this.listener != null) {
            this.listener.onCapsLoaded(errorCode, outCaps);
        }
    }

    @Override
    public void onPirParamResult(int errorCode, NET_OUT_GET_PIR_ALARM_PARAM outPirParam) {
        if (this.listener != null) {
            this.listener.onPirParamLoaded(errorCode, outPirParam);
        }
    }

    /**
     * isSet is the flag the task was built with, so a set reports onLightSwitched and a get
     * reports onLightConfigLoaded with the fetched config.
     */
    @Override
    public void onLightResult(int errorCode, boolean isSet, NET_CFG_COAXIAL_LIGHT_INFO light) {
        if (this.listener != null) {
            if (isSet) {
                this.listener.onLightSwitched(errorCode);
            } else {
                this.listener.onLightConfigLoaded(errorCode, light);
            }
        }

    }

    private static class InstanceHolder {
        private static final CoaxialConfigManager instance = new CoaxialConfigManager();

        private InstanceHolder() {
        }
    }
}
