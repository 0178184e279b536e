/*
 * Implements CommandSender by handing the device info, command and channel straight to
 * DeviceRequestHelper.sendCommand, adding no logic of its own.
 */
package com.mm.android.direct.more.model;

import com.mm.android.direct.request.device.DeviceRequestHelper;
import com.mm.buss.commonmodule.task.ResetPasswordTask;

public class CommandSenderImpl implements CommandSender {
    @Override
    public void send(ResetPasswordTask.DeviceInfo deviceInfo, String command, String channel) {
        DeviceRequestHelper.sendCommand(deviceInfo, command, channel);
    }
}
